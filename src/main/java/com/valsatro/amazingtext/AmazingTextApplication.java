/*
 * Stores the application instance in a static field in onCreate, so code with no Context of its
 * own can reach one, and opens the market page of the Plus package.
 */
package com.valsatro.amazingtext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AmazingTextApplication extends Application {

	/** The paid version; its installed package also brings the PLUS fonts. */
	public static final String PLUS_PACKAGE = "com.valsatro.amazingtextplus";

	/**
	 * Null until onCreate runs, so getContext returns null before then.
	 */
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void launchMarketForPlusVersion(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUS_PACKAGE)));
	}
}
