package com.intel.huke.iworld;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import data.ActUserInfo;

import net.huke.renritix.pugongying.R;

/**
 * Rows of the activities the user took part in: as ApplyAdapter, plus the hours served.
 */
public class ApplyedAdapter extends ApplyAdapter {

	public ApplyedAdapter(Context context, List<ActUserInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills name, time and manager but hides the hours view, so it has to be made
		// visible again after this call.
		View v = super.getView(position, convertView, parent);
		TextView hours = (TextView) v.findViewById(R.id.txt_act_hours);
		hours.setText("时长:" + getItem(position).getHours());
		hours.setVisibility(View.VISIBLE);
		return v;
	}
}
