/*
 * Logging shortcuts under one tag; e logs the throwable's text together with its stack trace.
 */
package com.valsatro.amazingtext.log;

import android.util.Log;

public class L {

	private static final String TAG = "AmazingText";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
