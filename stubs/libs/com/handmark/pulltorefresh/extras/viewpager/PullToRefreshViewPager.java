package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Stand-in for Android-PullToRefresh's extras PullToRefreshViewPager, written from
 * fragmentlist/ActivFragement: a ViewPager (with a view id of its own, which its fragment adapter
 * needs) that refreshes when pulled right on its first page.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context);
		pager.setId(generateViewId());
		return pager;
	}

	@Override
	public boolean isReadyForPullStart() {
		return getRefreshableView().getCurrentItem() == 0;
	}

	/** Pulls start from the first page only. */
	@Override
	public boolean isReadyForPullEnd() {
		// Always false here; the library's version also lets a pull start on the last page.
		return false;
	}
}
