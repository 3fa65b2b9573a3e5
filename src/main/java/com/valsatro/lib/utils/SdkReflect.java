package com.valsatro.lib.utils;

import android.os.Build;

public class SdkReflect {

	/** SDK_INT is read by reflection, as Android 1.5 lacks it. */
	public static boolean isAtLeastHoneycomb30() {
		try {
			return Build.VERSION.class.getField("SDK_INT").getInt(null) >= Build.VERSION_CODES.HONEYCOMB;
		} catch (Exception e) {
			return false;
		}
	}
}
