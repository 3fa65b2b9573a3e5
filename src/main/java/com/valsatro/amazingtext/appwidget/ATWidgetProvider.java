/*
 * Handles app widget broadcasts. On update it makes sure each widget id has a database row,
 * creating a default one if it is absent, and then starts ATWidgetService to draw it without
 * forcing a new bitmap. On delete it removes the rows.
 */
package com.valsatro.amazingtext.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.db.WidgetsDb;

public class ATWidgetProvider extends AppWidgetProvider {

	/**
	 * A boolean extra for ATWidgetService: onUpdate sends false, and the editor's save sends true.
	 */
	public static final String EXTRA_FORCE_GENERATE_BITMAP = "com.valsatro.amazingtext.EXTRA_FORCE_GENERATE_BITMAP";

	/** A Uri of its own for each call, so that intents that differ only in extras stay distinct. */
	public static Uri getDummyUri() {
		return Uri.parse("amazingtext://widget/" + System.nanoTime());
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// A null lookup means there is no row yet, so a default widget is stored with the
			// newly-created flag set.
			if (WidgetsManager.getWidgetByAppWidgetId(context, appWidgetId) == null) {
				WidgetsDb.getInstance().addWidget(new ATWidget(appWidgetId));
			}
			Intent intent = new Intent(context, ATWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.putExtra(EXTRA_FORCE_GENERATE_BITMAP, false);
			context.startService(intent);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetsDb.getInstance().deleteWidgetByAppWidgetId(appWidgetId);
		}
	}
}
