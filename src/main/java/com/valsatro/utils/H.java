package com.valsatro.utils;

import android.view.MenuItem;

/** Reflective calls to MenuItem members that older versions lack; there they do nothing. */
public class H {

	public static void MenuItem_setShowAsAction(MenuItem item, int actionEnum) {
		try {
			MenuItem.class.getMethod("setShowAsAction", int.class).invoke(item, actionEnum);
		} catch (Exception e) {
		}
	}

	public static int MenuItem_SHOW_AS_ACTION_ALWAYS() {
		try {
			return MenuItem.class.getField("SHOW_AS_ACTION_ALWAYS").getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
