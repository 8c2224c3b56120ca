/*
 * parents holds the section letters, and child, at the same index, holds the groups filed under
 * each letter. Both lists are kept by reference, so the caller's changes appear after
 * notifyDataSetChanged. Pictures load through a BitmapUtils from BitmapHelp, cached under
 * IMINAPPFILES on external storage, with default_image shown while loading and on failure.
 */
package com.demo.chartui;

import java.util.ArrayList;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * My groups by initial letter: group rows are the letters, child rows show each group's picture
 * and name. parents and child must stay the same length.
 */
public class FriendGroupActivityAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> parents;
	private ArrayList<ArrayList<GroupInfo>> child;
	private BitmapUtils bitmapUtils;

	public FriendGroupActivityAdapter(Context context, ArrayList<String> parents, ArrayList<ArrayList<GroupInfo>> child) {
		mInflater = LayoutInflater.from(context);
		this.parents = parents;
		this.child = child;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, because they are only positions; hasStableIds returning
		// false is consistent with that.
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout_ attributes are not applied.
			convertView = mInflater.inflate(R.layout.friend_list_child_item, null);
			// Hidden once at inflation; recycled rows stay hidden, because nothing here shows it
			// again.
			convertView.findViewById(R.id.txt_gz).setVisibility(View.GONE);
		}
		GroupInfo info = child.get(groupPosition).get(childPosition);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_child);
		// A null or empty path skips loading; the else branch also clears a picture left on a
		// recycled row.
		if (info.getPic() != null && !info.getPic().equals("")) {
			bitmapUtils.display(img, IntelComInfo.serverURLString2 + info.getPic());
		} else {
			img.setImageResource(R.drawable.default_image);
		}
		((TextView) convertView.findViewById(R.id.txt_child)).setText(info.getGname());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if child has fewer entries than parents.
		return child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	public int getGroupCount() {
		return parents.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Section rows only show the letter; expansion state does not change them.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_list_parent_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_parent)).setText(parents.get(groupPosition));
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
