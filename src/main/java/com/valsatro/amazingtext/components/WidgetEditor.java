/*
 * Edits one stored widget, found by the row id in EXTRA_WIDGET_ID. The font, effect, action type
 * and launch Uri are held in fields while sub-activities are open, and onActivityResult fills them
 * from the font picker, the effect picker or the app chooser. Text, size and alignment are read
 * from the views only on save, which writes a new ATWidget over the row and starts a forced
 * redraw.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.valsatro.amazingtext.R;
import com.valsatro.amazingtext.appwidget.ATWidgetProvider;
import com.valsatro.amazingtext.appwidget.ATWidgetService;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.amazingtext.log.L;

import org.json.JSONException;

public class WidgetEditor extends Activity {

	public static final String EXTRA_WIDGET_ID = "com.valsatro.amazingtext.EXTRA_WIDGET_ID";

	private static final int REQUEST_FONT = 1;
	private static final int REQUEST_EFFECT = 2;
	private static final int REQUEST_APP = 3;

	private ATWidget mWidget;
	private ATFont mFont;
	private Effect mEffect;
	/**
	 * The last action position the listener saw, so the app chooser opens only when the selection
	 * changes to 2.
	 */
	private int mActionType;
	private String mLaunchUri;

	private EditText mText;
	private EditText mSize;
	private Spinner mAlignment;
	private Spinner mAction;
	private Button mFontButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives id 0, which matches no AUTOINCREMENT row, so the editor closes.
		mWidget = WidgetsDb.getInstance().getWidget(getIntent().getLongExtra(EXTRA_WIDGET_ID, 0));
		if (mWidget == null) {
			finish();
			return;
		}
		setContentView(R.layout.widget_editor);
		FontSettings fontSettings = mWidget.getFontSettings();
		mFont = fontSettings.getFont();
		mEffect = mWidget.getEffect();
		mActionType = mWidget.getAction().getType();
		mLaunchUri = mWidget.getAction().getLaunchUri();

		mText = (EditText) findViewById(R.id.text);
		mText.setText(mWidget.getText());
		mSize = (EditText) findViewById(R.id.size);
		mSize.setText(String.valueOf(fontSettings.getFontSize()));
		mAlignment = (Spinner) findViewById(R.id.alignment);
		// Spinner positions are used directly as the stored alignment and action values, 0 to 2.
		mAlignment.setSelection(fontSettings.getFontAlignment());
		mAction = (Spinner) findViewById(R.id.action);
		mAction.setSelection(mActionType);
		mAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing to position 2 from another action opens a chooser of launcher apps;
				// selecting 2 again does not.
				if (position == 2 && mActionType != 2) {
					Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
					pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
					startActivityForResult(pickIntent, REQUEST_APP);
				}
				mActionType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mFontButton = (Button) findViewById(R.id.font);
		mFontButton.setText(mFont.getFontName());
	}

	public void pickFont(View v) {
		// ATFont.areAllCharactersSupported reads this static text, so it is set before the picker
		// starts.
		FontsLoader.sText = mText.getText().toString();
		startActivityForResult(new Intent(this, FontPicker.class), REQUEST_FONT);
	}

	public void pickEffect(View v) {
		startActivityForResult(new Intent(this, EffectPicker.class), REQUEST_EFFECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled font or effect pick keeps the previous choice.
		if (resultCode != RESULT_OK) {
			// Without a picked app, a tap opens the editor again.
			if (requestCode == REQUEST_APP) {
				mAction.setSelection(1);
			}
			return;
		}
		try {
			if (requestCode == REQUEST_FONT) {
				// The pickers return their choice as the JSON of serialize(); a bad value is
				// logged and the old choice is kept.
				mFont = ATFont.deserialize(data.getStringExtra("font"));
				mFontButton.setText(mFont.getFontName());
			} else if (requestCode == REQUEST_EFFECT) {
				mEffect = Effect.deserialize(data.getStringExtra("effect"));
			} else {
				// Any other request is the app chooser, whose result intent is stored as the
				// launch Uri.
				mLaunchUri = data.toUri(0);
			}
		} catch (JSONException e) {
			L.e(e);
		}
	}

	public void save(View v) {
		// The size field must hold an integer, or parseInt throws NumberFormatException.
		FontSettings fontSettings = new FontSettings(mFont, Integer.parseInt(mSize.getText().toString()), mAlignment.getSelectedItemPosition());
		// The row id, app widget id and newly-created flag carry over; the rest comes from the
		// fields and views.
		mWidget = new ATWidget(mWidget.getId(), mWidget.getAppWidgetId(), mText.getText().toString(), fontSettings, mEffect, new ATAction(
				mAction.getSelectedItemPosition(), mLaunchUri), mWidget.isNewlyCreatedWidget());
		WidgetsDb.getInstance().updateWidget(mWidget);

		Intent intent = new Intent(this, ATWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidget.getAppWidgetId());
		// True makes the service draw a new bitmap instead of reusing the saved one.
		intent.putExtra(ATWidgetProvider.EXTRA_FORCE_GENERATE_BITMAP, true);
		startService(intent);
		finish();
	}
}
