/*
 * Lets the user pick a font from three tabs, for preinstalled, Plus-package and SD-card fonts, and
 * returns the choice to the caller. Each tab is a paged horizontal grid filled by its own
 * FontAdapter. The Plus and SD-card grids show an empty view when they have no fonts. Tapping a
 * font whose glyphs cover all required characters finishes with RESULT_OK and the serialized font
 * under the "font" extra; otherwise an alert is shown. On older platforms, a custom action bar
 * carries the more-fonts action that the options menu provides on newer ones.
 */
package com.valsatro.amazingtext.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.AmazingTextDialogs;
import com.valsatro.amazingtext.R;
import com.valsatro.amazingtext.log.L;
import com.valsatro.components.CustomActionBar;
import com.valsatro.components.HorizontalGridPager;
import com.valsatro.components.HorizontalGridView;
import com.valsatro.lib.utils.SdkReflect;
import com.valsatro.utils.H;

import java.util.List;

public class FontPicker extends FragmentActivity {
	
	private static final int OPTIONS_MENU_MORE_FONTS = 10;
	
	/**
	 * Tags that identify the three tabs in the TabHost.
	 */
	private static final String TAB_DEFAULT_TAG = "DEFAULT_TAB";
	private static final String TAB_PLUS_TAG = "PLUS_TAB";
	private static final String TAB_SDCARD_TAG = "SDCARD_TAB";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.font_picker_tabs);
        
        // Cancelled is the default result, so backing out without a choice reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        
        // Below Honeycomb there is no platform action bar, so the more-fonts action goes on a
        // custom bar instead of the options menu.
        if (!SdkReflect.isAtLeastHoneycomb30()) {
        	setupCustomActionBar();
        }
        
        HorizontalGridView preinstalledHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_preinstalled_horizontal_gridview);
        
        HorizontalGridView plusHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_plus_horizontal_gridview);
        
        HorizontalGridView sdcardHorizontalGridView = (HorizontalGridView) findViewById(R.id.font_sdcard_horizontal_gridview);
        
        // View caching is turned on for all three grids.
        preinstalledHorizontalGridView.setCanCacheViews(true);
        plusHorizontalGridView.setCanCacheViews(true);
        sdcardHorizontalGridView.setCanCacheViews(true);

        FragmentManager fm = getSupportFragmentManager();
        
        // Preinstalled Fonts Tab
        FontAdapter preinstalledFontsAdapter = new FontAdapter(this, fm, FontsLoader.getDefaultFonts());
        preinstalledHorizontalGridView.setGridAdapter(preinstalledFontsAdapter);
        
        // Plus Fonts Tab
        FontAdapter plusFontsAdapter = new FontAdapter(this, fm, FontsLoader.getExternalPackagesFonts(this));
    	LayoutInflater inflater = getLayoutInflater();
    	
        View plusEmptyView = inflater.inflate(R.layout.font_picker_plus_emptyview, null);
        Button plusEmptyViewButton = (Button) plusEmptyView.findViewById(R.id.font_picker_plus_emptyview_btn);
        TextView plusEmptyViewText1 = (TextView) plusEmptyView.findViewById(R.id.font_picker_plus_emptyview_txt_1);
        
        plusEmptyViewText1.setVisibility(View.VISIBLE);
        plusEmptyViewButton.setText("GET AMAZINGTEXT PLUS");
        plusEmptyViewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AmazingTextApplication.launchMarketForPlusVersion(FontPicker.this);
			}
		});
        
        // The empty view is set before the adapter, so it is already in place when the grid first
        // sees the adapter's item count.
        plusHorizontalGridView.setEmptyView(plusEmptyView);
        plusHorizontalGridView.setGridAdapter(plusFontsAdapter);
        
        // SDCard Fonts Tab
        FontAdapter sdcardFontsAdapter = new FontAdapter(this, fm, FontsLoader.getSDCardFonts());
        // The SD-card tab takes its empty view as a layout id rather than as an inflated view.
        sdcardHorizontalGridView.setEmptyViewResourceId(R.layout.font_picker_sdcard_emptyview);
        sdcardHorizontalGridView.setGridAdapter(sdcardFontsAdapter);
        
        // Create the TabSpecs
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before addTab for a TabHost obtained with findViewById; without it,
        // adding tabs fails.
        tabHost.setup();
        
        TabHost.TabSpec defaultTabSpec = tabHost.newTabSpec(TAB_DEFAULT_TAG);
        // Each tab's content is one of the grids already in this layout, matched by view id.
        defaultTabSpec.setContent(R.id.font_preinstalled_horizontal_gridview);
        
        TabHost.TabSpec plusTabSpec = tabHost.newTabSpec(TAB_PLUS_TAG);
        plusTabSpec.setContent(R.id.font_plus_horizontal_gridview);
        
        TabHost.TabSpec sdCardTabSpec = tabHost.newTabSpec(TAB_SDCARD_TAG);
        sdCardTabSpec.setContent(R.id.font_sdcard_horizontal_gridview);
        
        // Each indicator is inflated with a null parent, so it has no layout params until addTab
        // attaches it.
        View tabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
        ((TextView) tabIndicator.findViewById(android.R.id.title)).setText("BASIC");
        defaultTabSpec.setIndicator(tabIndicator);
        
        View plusTabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
        ((TextView) plusTabIndicator.findViewById(android.R.id.title)).setText("PLUS");
        plusTabSpec.setIndicator(plusTabIndicator);
        
        View sdcardTabIndicator = inflater.inflate(R.layout.tab_indicator_holo, null);
        ((TextView) sdcardTabIndicator.findViewById(android.R.id.title)).setText("SD CARD");
        sdCardTabSpec.setIndicator(sdcardTabIndicator);
        
        // Add the TabSpecs to the TabHost
        tabHost.addTab(defaultTabSpec);
        tabHost.addTab(plusTabSpec);
        tabHost.addTab(sdCardTabSpec);
        
        // Hack to fix the tab indicator height
        tabIndicator.getLayoutParams().height = (int) getResources().getDimension(R.dimen.action_bar_default_height);
	}
	
	private void setupCustomActionBar() {
		CustomActionBar customActionBar = new CustomActionBar(this);
		customActionBar.setTitle(getResources().getString(R.string.app_name));
		customActionBar.addActionItem("MORE FONTS..", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOptionsItemSelectedItemId(OPTIONS_MENU_MORE_FONTS);
			}
		});
		customActionBar.show();
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if (SdkReflect.isAtLeastHoneycomb30()) {
			MenuItem moreFontsItem = menu.add(0, OPTIONS_MENU_MORE_FONTS, 0, "MORE FONTS..");
			H.MenuItem_setShowAsAction(moreFontsItem, H.MenuItem_SHOW_AS_ACTION_ALWAYS());
		}
    	return true;
    }
    
    /**
     * The custom bar and the platform menu both call this, so the two paths share one action;
     * other ids are ignored.
     */
    private void onOptionsItemSelectedItemId(int itemId) {
    	switch (itemId) {
		case OPTIONS_MENU_MORE_FONTS:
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
	
    public static class FontAdapter extends HorizontalGridPager.AbstractGridAdapter<ATFont> {

		public FontAdapter(Activity activity, FragmentManager fragmentManager, List<ATFont> fontsList) {
			super(activity, fragmentManager, fontsList);
		}

		@Override
		public View getView(LayoutInflater inflater, int position) {
			L.d("FontPicker.FontAdapter.getView(): position: " + position);
			View itemView = inflater.inflate(R.layout.font_picker_item, null);
			
			final ATFont font = mItemsList.get(position);
			// The font's own typeface renders its name, so each tile previews the font; the size
			// is fixed at 20 dip on every density.
			Typeface tf = font.getTypeface(mActivity);
			
			TextView fontNameTextView = ((TextView) itemView.findViewById(R.id.fontName));
			fontNameTextView.setText(font.getFontName());
			fontNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			fontNameTextView.setTypeface(tf);
			
			TextView authorTextView = ((TextView) itemView.findViewById(R.id.fontAuthor));
			authorTextView.setText(font.getAuthorDisplay());
			
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The character check comes before returning a result, so a font that cannot
					// draw every required character is never sent back to the caller.
					if (!font.areAllCharactersSupported()) {
						AmazingTextDialogs.showUnsupportedCharactersAlert(mActivity);
					} else {
						Intent intent = new Intent();
						// The chosen font is passed back as the string form of its serialized
						// value under the "font" key.
						intent.putExtra("font", font.serialize().toString());
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					}
				}
			});
			
			return itemView;
		}
	}
}
