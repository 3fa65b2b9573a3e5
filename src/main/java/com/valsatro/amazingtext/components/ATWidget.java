/*
 * Holds one widget's stored state: the database row id, app widget id, text, font settings,
 * effect, tap action and a newly-created flag. Only that flag has a setter, so the editor changes
 * anything else by building a new ATWidget.
 */
package com.valsatro.amazingtext.components;

import com.valsatro.amazingtext.imaging.effects.Effect;

public class ATWidget {

	/**
	 * Stays 0 for a widget built before insertion; WidgetsDb.addWidget returns the new row id but
	 * does not set it here.
	 */
	private long mId;
	private int mAppWidgetId;
	private String mText;
	private FontSettings mFontSettings;
	private Effect mEffect;
	private ATAction mAction;
	private boolean mIsNewlyCreatedWidget;

	public ATWidget(long id, int appWidgetId, String text, FontSettings fontSettings, Effect effect, ATAction action, boolean isNewlyCreatedWidget) {
		mId = id;
		mAppWidgetId = appWidgetId;
		mText = text;
		mFontSettings = fontSettings;
		mEffect = effect;
		mAction = action;
		mIsNewlyCreatedWidget = isNewlyCreatedWidget;
	}

	public ATWidget(int appWidgetId) {
		// The defaults are the first device font at 40 px, centred, the first effect, and action 1
		// (open the editor) with no launch Uri.
		this(0, appWidgetId, "Amazing Text", new FontSettings(FontsLoader.getDefaultFont(), 40, 1), Effect.EFFECTS.get(0), new ATAction(1, null), true);
	}

	public long getId() {
		return mId;
	}

	public int getAppWidgetId() {
		return mAppWidgetId;
	}

	public String getText() {
		return mText;
	}

	public FontSettings getFontSettings() {
		return mFontSettings;
	}

	public Effect getEffect() {
		return mEffect;
	}

	public ATAction getAction() {
		return mAction;
	}

	public boolean isNewlyCreatedWidget() {
		return mIsNewlyCreatedWidget;
	}

	public void setIsNewlyCreatedWidget(boolean isNewlyCreatedWidget) {
		mIsNewlyCreatedWidget = isNewlyCreatedWidget;
	}
}
