/*
 * Describes a font by a source type and a path and turns it into a Typeface: device families by
 * name, Plus fonts from the assets of the installed Plus package, and SD card fonts from a file.
 * It also gives a display name and a source label, checks glyph coverage of the editor's text, and
 * converts to and from JSON for storage.
 */
package com.valsatro.amazingtext.components;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.valsatro.amazingtext.AmazingTextApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ATFont {

	public static final int TYPE_DEVICE = 0;
	public static final int TYPE_PLUS = 1;
	public static final int TYPE_SDCARD = 2;

	/**
	 * Indexed by the TYPE_ constants, so their values must stay 0, 1 and 2.
	 */
	private static final String[] SOURCES = { "Device font", "AmazingText Plus", "SD card" };

	private int mType;
	/** The family name, the asset path in the Plus package or the file path, by type. */
	private String mPath;

	public ATFont(int type, String path) {
		mType = type;
		mPath = path;
	}

	public Typeface getTypeface(Context context) {
		switch (mType) {
		case TYPE_PLUS:
			try {
				return Typeface.createFromAsset(context.createPackageContext(AmazingTextApplication.PLUS_PACKAGE, 0).getAssets(), mPath);
			} catch (NameNotFoundException e) {
				// Without the Plus package installed, the default typeface is used instead of
				// failing.
				return Typeface.DEFAULT;
			}
		case TYPE_SDCARD:
			return Typeface.createFromFile(mPath);
		default:
			return Typeface.create(mPath, Typeface.NORMAL);
		}
	}

	public String getFontName() {
		String name = new File(mPath).getName();
		int dot = name.lastIndexOf('.');
		// Drops the extension unless the dot comes first: "fonts/Foo.ttf" gives "Foo", ".hidden"
		// stays whole, and "sans-serif" is unchanged.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getAuthorDisplay() {
		return SOURCES[mType];
	}

	/** Whether this font has a glyph for every character of the text being edited. */
	public boolean areAllCharactersSupported() {
		Paint paint = new Paint();
		paint.setTypeface(getTypeface(AmazingTextApplication.getContext()));
		String text = FontsLoader.sText;
		// Steps by code point rather than by char, so a surrogate pair is tested as one character;
		// whitespace is skipped.
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int c = text.codePointAt(i);
			if (!Character.isWhitespace(c) && !paint.hasGlyph(new String(Character.toChars(c)))) {
				return false;
			}
		}
		return true;
	}

	public JSONObject serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", mType);
		map.put("path", mPath);
		return new JSONObject(map);
	}

	public static ATFont deserialize(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		return new ATFont(object.getInt("type"), object.getString("path"));
	}
}
