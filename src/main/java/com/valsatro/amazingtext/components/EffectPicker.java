/*
 * Shows every effect in a paged horizontal grid and returns the one the user picks to the calling
 * activity. EffectAdapter builds one preview tile per effect. Tapping a free effect finishes the
 * activity with RESULT_OK and the serialized effect under the "effect" extra. Tapping a Plus-only
 * effect shows an alert instead. On older platforms, a custom action bar replaces the options
 * menu, and both routes share one handler that opens the market page for the Plus version.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.AmazingTextDialogs;
import com.valsatro.amazingtext.R;
import com.valsatro.amazingtext.imaging.effects.Effect;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridPager;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.H;

import java.util.List;

public class EffectPicker extends FragmentActivity {

	private static final int OPTIONS_MENU_MORE_EFFECTS = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.effect_picker);

		// Cancelled is the default result, so leaving without choosing an effect reports
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		// Below Honeycomb there is no platform action bar, so the custom bar carries the
		// more-effects action; newer platforms add it through onCreateOptionsMenu.
		if (!SdkReflect.isAtLeastHoneycomb30()) {
			setupCustomActionBar();
		}

		HorizontalGridView effectsHorizontalGridView = (HorizontalGridView) findViewById(R.id.effect_picker_horizontal_gridview);
		effectsHorizontalGridView.setCanCacheViews(true);

		FragmentManager fm = getSupportFragmentManager();
		EffectAdapter effectAdapter = new EffectAdapter(this, fm, Effect.EFFECTS);
		effectsHorizontalGridView.setGridAdapter(effectAdapter);
	}

	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		customActionBar.setTitle(getResources().getString(R.string.app_name));
		customActionBar.addActionItem("MORE EFFECTS..", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_MORE_EFFECTS);
			}
		});
		customActionBar.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (SdkReflect.isAtLeastHoneycomb30()) {
			MenuItem moreEffectsItem = menu.add(0, OPTIONS_MENU_MORE_EFFECTS, 0, "MORE EFFECTS..");
			H.MenuItem_setShowAsAction(moreEffectsItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
		}
		return true;
	}

	/**
	 * Both the custom bar and the platform menu call this, so they share one action; unknown ids
	 * do nothing.
	 */
	private void onOptionsItemSelectedItemId(int itemId) {
		switch (itemId) {
		case OPTIONS_MENU_MORE_EFFECTS:
			AmazingTextApplication.launchMarketForPlusVersion(this);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids this activity does not handle.
		onOptionsItemSelectedItemId(item.getItemId());

		return true;
	}

	public static class EffectAdapter extends HorizontalGridPager.AbstractGridAdapter<Effect> {

		public EffectAdapter(Activity activity, FragmentManager fragmentManager, List<Effect> effectsList) {
			super(activity, fragmentManager, effectsList);
		}

		@Override
		public View getView(LayoutInflater inflater, int position) {
			View itemView = inflater.inflate(R.layout.effect_picker_item, null);

			final Effect effect = mItemsList.get(position);

			// Set preview image
			ImageView iv = (ImageView) itemView.findViewById(R.id.image);
			// Plus-only effects get a visible Plus label over their preview, drawn in the default
			// font.
			iv.setImageResource(effect.getPreviewResource());

			if (!effect.isAvailableInFree()) {
				TextView plusText = (TextView) itemView.findViewById(R.id.effect_picker_plus_text);
				plusText.setTypeface(FontsLoader.getDefaultFont().getTypeface(mActivity));
				plusText.setVisibility(View.VISIBLE);
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!effect.isAvailableInFree()) {
						AmazingTextDialogs.showPlusOnlyAlert(mActivity);
					} else {
						Intent intent = new Intent();
						// The effect is passed back as the string form of its serialized value,
						// not as the object itself.
						intent.putExtra("effect", effect.serialize().toString());
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					}
				}
			});

			return itemView;
		}
	}
}
