package com.handmark.pulltorefresh.library;

/** Stand-in for Android-PullToRefresh's ILoadingLayout: the texts of the refresh indicator. */
public interface ILoadingLayout {
	/**
	 * Only this setter here; the library's interface has more.
	 */
	void setLastUpdatedLabel(CharSequence label);
}
