/*
 * Builds lists of ATFont from three sources: the three device families, the font assets of the
 * Plus package, and .ttf or .otf files in a fonts folder on external storage. It also holds the
 * editor's current text for ATFont's glyph check.
 */
package com.valsatro.amazingtext.components;

import android.content.Context;
import android.os.Environment;

import com.valsatro.amazingtext.AmazingTextApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontsLoader {

	private static final String[] DEFAULT_FAMILIES = { "sans-serif", "serif", "monospace" };

	/** The text being edited, set by the editor before it opens the picker. */
	static String sText = "";

	public static ATFont getDefaultFont() {
		// The first family, sans-serif, is the default; a new list is built on every call.
		return getDefaultFonts().get(0);
	}

	public static List<ATFont> getDefaultFonts() {
		List<ATFont> fonts = new ArrayList<ATFont>();
		for (String family : DEFAULT_FAMILIES) {
			fonts.add(new ATFont(ATFont.TYPE_DEVICE, family));
		}
		return fonts;
	}

	/** The fonts in assets/fonts of the Plus package; none when it is not installed. */
	public static List<ATFont> getExternalPackagesFonts(Context context) {
		List<ATFont> fonts = new ArrayList<ATFont>();
		try {
			// Any failure, such as the package not being installed or the folder being absent,
			// leaves the list empty.
			for (String name : context.createPackageContext(AmazingTextApplication.PLUS_PACKAGE, 0).getAssets().list("fonts")) {
				fonts.add(new ATFont(ATFont.TYPE_PLUS, "fonts/" + name));
			}
		} catch (Exception e) {
		}
		return fonts;
	}

	public static List<ATFont> getSDCardFonts() {
		List<ATFont> fonts = new ArrayList<ATFont>();
		File[] files = new File(Environment.getExternalStorageDirectory(), "fonts").listFiles();
		if (files != null) {
			// Sorted by path, since listFiles returns files in no fixed order.
			Arrays.sort(files);
			for (File file : files) {
				// The name is lower-cased first, so FOO.TTF matches as well.
				if (file.getName().toLowerCase().matches(".*\\.(ttf|otf)")) {
					fonts.add(new ATFont(ATFont.TYPE_SDCARD, file.getPath()));
				}
			}
		}
		return fonts;
	}
}
