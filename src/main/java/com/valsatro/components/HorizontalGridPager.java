/*
 * Pages a list of items as grids of three columns by two rows. The adapter only counts pages and
 * creates one GridFragment per page number. Each fragment builds its own grid, asking the pager's
 * adapter for item views and filling empty cells with blank views. Item views may be cached by
 * position and moved into a newly built page.
 */
package com.valsatro.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class HorizontalGridPager extends ViewPager {

	private static final int COLUMNS = 3;
	private static final int ROWS = 2;

	public HorizontalGridPager(Context context) {
		super(context);
	}

	public abstract static class AbstractGridAdapter<T> extends FragmentPagerAdapter {

		protected Activity mActivity;
		protected List<T> mItemsList;
		/**
		 * Set by HorizontalGridView when the adapter is attached.
		 */
		boolean mCanCacheViews;
		private SparseArray<View> mCachedViews = new SparseArray<View>();

		public AbstractGridAdapter(Activity activity, FragmentManager fragmentManager, List<T> itemsList) {
			super(fragmentManager);
			mActivity = activity;
			mItemsList = itemsList;
		}

		public abstract View getView(LayoutInflater inflater, int position);

		private View getItemView(LayoutInflater inflater, int position) {
			// A cached view still inside an old page's row is detached before reuse, since it can
			// have only one parent.
			View view = mCachedViews.get(position);
			if (view == null) {
				view = getView(inflater, position);
				if (mCanCacheViews) {
					mCachedViews.put(position, view);
				}
			} else if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}

		@Override
		public int getCount() {
			// Rounds the division up: 7 items give (7 + 5) / 6 = 2 pages, and no items give 0.
			return (mItemsList.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
		}

		@Override
		public Fragment getItem(int page) {
			Bundle args = new Bundle();
			args.putInt("page", page);
			Fragment fragment = new GridFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	/** One page; it takes its items from the adapter of the pager that holds it. */
	public static class GridFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The container is the pager itself, so the fragment reaches the adapter without
			// holding a reference to it.
			AbstractGridAdapter<?> adapter = (AbstractGridAdapter<?>) ((ViewPager) container).getAdapter();
			int first = getArguments().getInt("page") * COLUMNS * ROWS;
			LinearLayout grid = new LinearLayout(getActivity());
			grid.setOrientation(LinearLayout.VERTICAL);
			LinearLayout row = null;
			for (int i = 0; i < COLUMNS * ROWS; i++) {
				// New rows start at cells 0 and 3, each taking an equal share of the height.
				if (i % COLUMNS == 0) {
					row = new LinearLayout(getActivity());
					grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
				}
				// Cells past the end of the list get blank views so the columns keep equal widths:
				// with 7 items, page 1 shows item 6 in cell 0 and blanks in cells 1 to 5.
				View item = first + i < adapter.mItemsList.size() ? adapter.getItemView(inflater, first + i) : new View(getActivity());
				row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			return grid;
		}
	}
}
