/*
 * Robolectric tests that drive the effect and font picker activities by clicking views and then
 * checking what happened. The helper item() walks a grid's pager down to its first page and picks
 * a cell. Each test then checks one of three outcomes: a dialog is showing while the activity
 * stays open, the market link was launched, or the result intent carries the chosen effect or font
 * in serialized form. Some tests set static state such as FontsLoader.sText or SDK_INT before the
 * clicks that depend on it.
 */
package com.valsatro.amazingtext.components;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.valsatro.amazingtext.R;
import com.valsatro.amazingtext.imaging.effects.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	/** The item at index on the first page of a grid. */
	View item(Activity picker, int gridId, int index) {
		// The grid's first child is the pager, and each page holds rows of three cells.
		ViewGroup pager = (ViewGroup) ((ViewGroup) picker.findViewById(gridId)).getChildAt(0);
		// The support library wraps each page's view in a frame.
		ViewGroup page = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		// The index splits into a row and a column, so index 4 gives row 1, column 1, and index 2
		// gives row 0, column 2.
		return ((ViewGroup) page.getChildAt(index / 3)).getChildAt(index % 3);
	}

	void assertMarketOpened(Activity picker) {
		// This reads the next started activity, so each call consumes that launch.
		assertEquals("market://details?id=com.valsatro.amazingtextplus", shadowOf(picker).getNextStartedActivity().getDataString());
	}

	@Test
	public void effectPicker() throws Exception {
		EffectPicker picker = Robolectric.setupActivity(EffectPicker.class);
		// Item 2 shows the plus label, so clicking it opens a dialog instead of returning a
		// result.
		View plusOnly = item(picker, R.id.effect_picker_horizontal_gridview, 2);
		assertEquals(View.VISIBLE, plusOnly.findViewById(R.id.effect_picker_plus_text).getVisibility());
		plusOnly.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(picker.isFinishing());

		// The first options menu item must open the market link.
		Menu menu = new RoboMenu(picker);
		picker.onCreateOptionsMenu(menu);
		picker.onOptionsItemSelected(menu.getItem(0));
		assertMarketOpened(picker);

		// Item 1 is selectable, so the result must deserialize to the same Effect instance as
		// EFFECTS entry 1.
		item(picker, R.id.effect_picker_horizontal_gridview, 1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertSame(Effect.EFFECTS.get(1), Effect.deserialize(shadowOf(picker).getResultIntent().getStringExtra("effect")));
	}

	@Test
	public void basicFonts() throws Exception {
		FontPicker picker = Robolectric.setupActivity(FontPicker.class);
		View monospace = item(picker, R.id.font_preinstalled_horizontal_gridview, 2);
		// Cell 3 has no fontName view, so the preinstalled grid has no normal font item there.
		assertNull(item(picker, R.id.font_preinstalled_horizontal_gridview, 3).findViewById(R.id.fontName));
		// With this sample text, picking monospace shows a dialog and the picker stays open.
		FontsLoader.sText = "A\uE000";
		monospace.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(picker.isFinishing());

		// With this text the same click returns the font.
		FontsLoader.sText = "Hi\nthere";
		monospace.performClick();
		assertEquals("monospace", ATFont.deserialize(shadowOf(picker).getResultIntent().getStringExtra("font")).getFontName());
	}

	@Test
	public void plusAndSdCardFonts() throws Exception {
		FontPicker picker = Robolectric.setupActivity(FontPicker.class);
		picker.findViewById(R.id.font_picker_plus_emptyview_btn).performClick();
		assertMarketOpened(picker);
		// With no font files on external storage, this grid holds two children.
		assertEquals(2, ((ViewGroup) picker.findViewById(R.id.font_sdcard_horizontal_gridview)).getChildCount());

		File fonts = new File(Environment.getExternalStorageDirectory(), "fonts");
		fonts.mkdirs();
		// This copies a font from the host machine, so the test needs that file to exist there;
		// the picker is then rebuilt so it lists the new file.
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), new File(fonts, "DejaVuSans.ttf").toPath());
		picker = Robolectric.setupActivity(FontPicker.class);
		assertEquals("DejaVuSans", ((TextView) item(picker, R.id.font_sdcard_horizontal_gridview, 0).findViewById(R.id.fontName)).getText());
	}

	@Test
	public void customBarBeforeHoneycomb() {
		// Setting SDK_INT to 10 makes the picker add its own bar as the first view of the content,
		// with the title at child 0 and the market button at child 1.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		FontPicker picker = Robolectric.setupActivity(FontPicker.class);
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("AmazingText", ((TextView) bar.getChildAt(0)).getText());
		bar.getChildAt(1).performClick();
		assertMarketOpened(picker);
	}
}
