/*
 * Adds a widget through the shadow AppWidgetManager, runs the services it starts, updates it
 * again, and then draws its view at 400 by 100 px over a solid background. runServices is shared
 * with WidgetTest.
 */
package com.valsatro.amazingtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valsatro.amazingtext.appwidget.ATWidgetProvider;
import com.valsatro.amazingtext.appwidget.ATWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** The start: plays the home screen, adds a widget and writes it, drawn, to target/widget.png. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	@Test
	public void addWidget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(ATWidgetProvider.class, R.layout.appwidget_loading);
		// createWidget delivers the provider's update, which queues a service start; this runs it.
		runServices();
		// A home screen updates its widgets again later.
		new ATWidgetProvider().onUpdate(app, awm, new int[] { id });
		runServices();

		View view = shadowOf(awm).getViewFor(id);
		// EXACTLY is or-ed into each size, so the view is measured at exactly 400 by 100 px.
		view.measure(400 | View.MeasureSpec.EXACTLY, 100 | View.MeasureSpec.EXACTLY);
		view.layout(0, 0, 400, 100);
		Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		// An opaque background makes the widget's transparent parts visible in the PNG.
		bitmap.eraseColor(0xff336699);
		view.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/widget.png"));
	}

	static void runServices() {
		Intent intent;
		// Drains the queue, handling each started service intent in turn, including any started
		// while the loop runs.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(ATWidgetService.class, intent).create().handleIntent();
		}
	}
}
