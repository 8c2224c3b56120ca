package model;

import android.widget.Adapter;

/**
 * One section of a CategoryAdapter: its title and the adapter of its rows.
 */
public class Category {

	private final String mTitle;
	private final Adapter mAdapter;

	/**
	 * The adapter is kept as given; the section's rows come from it.
	 */
	public Category(String title, Adapter adapter) {
		mTitle = title;
		mAdapter = adapter;
	}

	public String getTitle() {
		return mTitle;
	}

	public Adapter getAdapter() {
		return mAdapter;
	}
}
