package com.valsatro.amazingtext.components;

public class FontSettings {

	private ATFont mFont;
	private int mFontSize;
	private int mFontAlignment;

	/** The size is in pixels; the alignment is 0 left, 1 centre, 2 right. */
	public FontSettings(ATFont font, int fontSize, int fontAlignment) {
		mFont = font;
		mFontSize = fontSize;
		mFontAlignment = fontAlignment;
	}

	public ATFont getFont() {
		return mFont;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public int getFontAlignment() {
		return mFontAlignment;
	}
}
