package com.valsatro.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Shows an adapter's items in horizontal pages, or the empty view when there are none. */
public class HorizontalGridView extends FrameLayout {

	/** Each pager's id must be unique in its activity, as the pages' fragments are found by it. */
	private static int sNextPagerId = 0x00f00000;

	private HorizontalGridPager mPager;
	private boolean mCanCacheViews;
	private View mEmptyView;
	private int mEmptyViewResourceId;

	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new HorizontalGridPager(context);
		mPager.setId(++sNextPagerId);
		addView(mPager);
	}

	public void setCanCacheViews(boolean canCacheViews) {
		mCanCacheViews = canCacheViews;
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
	}

	public void setEmptyViewResourceId(int emptyViewResourceId) {
		mEmptyViewResourceId = emptyViewResourceId;
	}

	public void setGridAdapter(HorizontalGridPager.AbstractGridAdapter<?> adapter) {
		adapter.mCanCacheViews = mCanCacheViews;
		mPager.setAdapter(adapter);
		if (adapter.mItemsList.isEmpty()) {
			if (mEmptyView == null && mEmptyViewResourceId != 0) {
				mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyViewResourceId, this, false);
			}
			if (mEmptyView != null) {
				addView(mEmptyView);
			}
		}
	}
}
