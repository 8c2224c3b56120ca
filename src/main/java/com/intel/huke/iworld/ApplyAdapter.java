/*
 * Lists ActUserInfo rows from apply_item, reusing convertView when the list offers one.
 * ApplyedAdapter builds on this getView by calling it first and then showing the hours field this
 * one hides.
 */
package com.intel.huke.iworld;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import data.ActUserInfo;

import net.huke.renritix.pugongying.R;

/**
 * Rows of the activities the user applied to: name, start time and manager.
 */
public class ApplyAdapter extends ArrayAdapter<ActUserInfo> {

	public ApplyAdapter(Context context, List<ActUserInfo> infos) {
		super(context, R.layout.apply_item, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.apply_item, parent, false);
		ActUserInfo info = getItem(position);
		((TextView) v.findViewById(R.id.txt_act_name)).setText(info.getName());
		((TextView) v.findViewById(R.id.txt_act_time)).setText("开始时间:" + info.getStartTime());
		((TextView) v.findViewById(R.id.txt_act_manager)).setText("负责人:" + info.getActivityManager());
		// Hidden here so rows of this adapter show no hours; the subclass turns the field back on
		// after calling this.
		v.findViewById(R.id.txt_act_hours).setVisibility(View.GONE);
		return v;
	}
}
