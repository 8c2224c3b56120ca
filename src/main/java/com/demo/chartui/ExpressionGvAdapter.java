/*
 * The constructor turns a page number into a slice of the shared resource array, and every lookup
 * adds start to the position in the grid.
 */
package com.demo.chartui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.huke.renritix.pugongying.R;

/**
 * One page of the emoticon grid: the faces from index*pageItemCount on, at most pageItemCount.
 */
public class ExpressionGvAdapter extends BaseAdapter {
	private int start;
	private int count;
	private int[] expressResIds;
	private LayoutInflater inflater;

	public ExpressionGvAdapter(int index, int pageItemCount, int[] expressResIds, LayoutInflater inflater) {
		this.start = index * pageItemCount;
		// The last page may be partial, and pages past the end are empty: with 50 faces and 21 per
		// page, page 2 starts at 42 and holds 8, and page 3 gets 0 instead of a negative count.
		this.count = Math.max(0, Math.min(pageItemCount, expressResIds.length - start));
		this.expressResIds = expressResIds;
		this.inflater = inflater;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return expressResIds[start + position];
	}

	public long getItemId(int position) {
		// The id is the index in the whole array, so it is unique across pages.
		return start + position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only inflated when no recycled view is offered; the image is set every time.
			convertView = inflater.inflate(R.layout.express_gv_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.img_express)).setImageResource(expressResIds[start + position]);
		return convertView;
	}
}
