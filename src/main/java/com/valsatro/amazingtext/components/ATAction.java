package com.valsatro.amazingtext.components;

import android.content.Intent;

import java.net.URISyntaxException;

/** What a tap on the widget does: 0 nothing, 1 open the editor, 2 launch an app. */
public class ATAction {

	private int mType;
	private String mLaunchUri;

	public ATAction(int type, String launchUri) {
		mType = type;
		mLaunchUri = launchUri;
	}

	public int getType() {
		return mType;
	}

	public String getLaunchUri() {
		return mLaunchUri;
	}

	public Intent getLaunchIntent() {
		try {
			return Intent.parseUri(mLaunchUri, 0);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
