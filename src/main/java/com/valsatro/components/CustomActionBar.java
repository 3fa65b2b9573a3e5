/*
 * Builds a horizontal bar with the title as its first child and buttons after it. show then moves
 * the activity's content view below the bar in a vertical layout, so setContentView must come
 * before show.
 */
package com.valsatro.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title and a row of text buttons above the activity's content, where there is no action bar. */
public class CustomActionBar {

	private Activity mActivity;
	private LinearLayout mBar;

	public CustomActionBar(Activity activity) {
		mActivity = activity;
		mBar = new LinearLayout(activity);
		// Zero width with weight 1 lets the title fill what the buttons leave; setTitle relies on
		// it being child 0.
		mBar.addView(new TextView(activity), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitle(String title) {
		((TextView) mBar.getChildAt(0)).setText(title);
	}

	public void addActionItem(String text, View.OnClickListener listener) {
		Button button = new Button(mActivity);
		button.setText(text);
		button.setOnClickListener(listener);
		mBar.addView(button);
	}

	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		// Detached first because a view can have only one parent before it is added to the new
		// root.
		content.removeView(view);
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mBar);
		// Zero height with weight 1 gives the content all the height below the bar.
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(root);
	}
}
