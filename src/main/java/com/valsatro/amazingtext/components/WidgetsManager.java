/*
 * Finds the stored widget for an app widget id through the WidgetsDb singleton, returning null
 * when there is no row.
 */
package com.valsatro.amazingtext.components;

import android.content.Context;

import com.valsatro.amazingtext.db.WidgetsDb;

public class WidgetsManager {

	public static ATWidget getWidgetByAppWidgetId(Context context, int appWidgetId) {
		return WidgetsDb.getInstance().getWidgetByAppWidgetId(appWidgetId);
	}
}
