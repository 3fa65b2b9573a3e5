/*
 * Robolectric tests of the widget flow. Each test begins with a fresh database helper and one
 * added widget, then drives ATWidgetService directly and inspects the shadow view, the started
 * activities and the database. update writes a row with chosen text, alignment and action and runs
 * the service; pick fakes a picker result in the editor.
 */
package com.valsatro.amazingtext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.valsatro.amazingtext.appwidget.*;
import com.valsatro.amazingtext.components.*;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	android.app.Application app = RuntimeEnvironment.getApplication();
	AppWidgetManager awm = AppWidgetManager.getInstance(app);
	int id;

	@Before
	public void addWidget() {
		// Closing and clearing the singleton makes getInstance open a new helper, so no test keeps
		// one from an earlier test.
		WidgetsDb.getInstance().close();
		ReflectionHelpers.setStaticField(WidgetsDb.class, "sInstance", null);
		id = shadowOf(awm).createWidget(ATWidgetProvider.class, R.layout.appwidget_loading);
		HomeScreen.runServices();
	}

	ATWidget widget() {
		return WidgetsManager.getWidgetByAppWidgetId(app, id);
	}

	void update(String text, int alignment, int action, boolean force) {
		// The launch target for action 2; the tap test expects a.b.Main to be started.
		String launch = new Intent().setClassName("a.b", "a.b.Main").toUri(0);
		FontSettings fontSettings = new FontSettings(FontsLoader.getDefaultFont(), 40, alignment);
		// Keeps the stored row id so that updateWidget overwrites the added widget's row.
		WidgetsDb.getInstance().updateWidget(new ATWidget(widget().getId(), id, text, fontSettings, Effect.EFFECTS.get(0), new ATAction(action, launch), false));
		run(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(ATWidgetProvider.EXTRA_FORCE_GENERATE_BITMAP, force));
	}

	void run(Intent intent) {
		Robolectric.buildIntentService(ATWidgetService.class, intent).create().handleIntent();
		// Runs tasks posted to the main thread before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	View view(int viewId) {
		return shadowOf(awm).getViewFor(id).findViewById(viewId);
	}

	@Test
	public void addedWidgetOpensEditorAndShowsTextImage() throws Exception {
		// The first draw of a newly added widget opens the editor for its row and clears the
		// newly-created flag.
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(widget().getId(), editor.getLongExtra(WidgetEditor.EXTRA_WIDGET_ID, -1));
		assertFalse(widget().isNewlyCreatedWidget());
		// Reads the saved PNG through the provider, with the app widget id as the last path
		// segment.
		int width = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(android.net.Uri.withAppendedPath(ATWidgetDataProviderAbstract.CONTENT_URI, "" + id))).getWidth();
		assertTrue(width > 100);
		assertEquals(width, ((ImageView) view(R.id.image)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void alignmentAndTapAction() {
		// Expected gravity for alignments 0, 1 and 2.
		int[] gravities = { Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT };
		// Expected started class for actions 0, 1 and 2: none, the editor and the chosen app.
		String[] started = { null, WidgetEditor.class.getName(), "a.b.Main" };
		app.getApplicationInfo().targetSdkVersion = 24; // refuses world-readable files
		for (int i = 0; i < 3; i++) {
			update("A", i, i, true);
			assertEquals(gravities[i], ((LinearLayout) view(R.id.appwidget_layout)).getGravity());
			// Cleared so that the next started activity is the one this click produced.
			shadowOf(app).clearNextStartedActivities();
			view(R.id.appwidget_layout).performClick();
			ComponentName component = shadowOf(app).getNextStartedActivity().getComponent();
			assertEquals(started[i], component == null ? null : component.getClassName());
		}
	}

	@Test
	public void emptyTextShowsErrorUnlessSavedImageIsReused() {
		// Without forcing, the image saved during setup is reused, so empty text still shows an
		// image.
		update("", 1, 1, false);
		assertNotNull(view(R.id.image));
		// Forcing a redraw of empty text gives the error layout and a toast.
		update("", 1, 1, true);
		assertNotNull(view(R.id.appwidget_error_layout));
		assertEquals("AmazingText: An error has occured.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletedWidgetShowsDeletedLayout() {
		new ATWidgetProvider().onDeleted(app, new int[] { id });
		// With the row gone, the service shows the removed message instead of an image.
		run(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals("This widget was removed.", ((TextView) shadowOf(awm).getViewFor(id)).getText());
	}

	@Test
	public void editorSavesWidgetAndRedraws() {
		Intent intent = new Intent().putExtra(WidgetEditor.EXTRA_WIDGET_ID, widget().getId());
		// setup runs create, start and resume, so the views are filled from the row.
		Activity editor = Robolectric.buildActivity(WidgetEditor.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.text)).setText("Hi");
		((EditText) editor.findViewById(R.id.size)).setText("30");
		((Spinner) editor.findViewById(R.id.alignment)).setSelection(2);
		// Index 2 of the default fonts is monospace, which the name check below expects.
		pick(editor, R.id.font, "font", FontsLoader.getDefaultFonts().get(2).serialize());
		pick(editor, R.id.effect, "effect", Effect.EFFECTS.get(1).serialize());
		editor.findViewById(R.id.save).performClick();

		FontSettings f = widget().getFontSettings();
		assertEquals("Hi 30 2 monospace", widget().getText() + " " + f.getFontSize() + " " + f.getFontAlignment() + " " + f.getFont().getFontName());
		assertSame(Effect.EFFECTS.get(1), widget().getEffect());
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(ATWidgetProvider.EXTRA_FORCE_GENERATE_BITMAP, false));
	}

	void pick(Activity editor, int button, String extra, Object result) {
		shadowOf(app).clearNextStartedActivities();
		editor.findViewById(button).performClick();
		// Delivers RESULT_OK with the JSON string that onActivityResult reads for that request.
		shadowOf(editor).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(extra, result.toString()));
	}
}
