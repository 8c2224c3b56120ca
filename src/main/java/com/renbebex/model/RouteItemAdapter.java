/*
 * Fills one route_item row per RouteInfo with its time and text, reusing the row view the list
 * passes back instead of inflating a new one.
 */
package com.renbebex.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.huke.renritix.pugongying.R;

/**
 * Rows of the status timeline: each step's time and status text.
 */
public class RouteItemAdapter extends ArrayAdapter<RouteInfo> {

	public RouteItemAdapter(Context context, List<RouteInfo> infos) {
		super(context, R.layout.route_item, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent but not attached to it, so the ListView can add the row
		// itself.
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.route_item, parent, false);
		RouteInfo info = getItem(position);
		((TextView) v.findViewById(R.id.txt_route_time)).setText(info.getTime());
		((TextView) v.findViewById(R.id.txt_route_info)).setText(info.getInfo());
		return v;
	}
}
