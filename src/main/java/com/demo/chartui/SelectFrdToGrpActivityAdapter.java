/*
 * Backs a two-level list: each title in parents heads the matching ContactMsg rows in child. The
 * group titled "*" shows the header "群聊" and renders its rows from new_list_item without binding
 * any contact data. Other groups render a row with an avatar loaded through the shared static
 * bitmapUtils, a checkbox, a nickname and a txt_gz view whose click calls delguanzhu on the host
 * context. Group views reuse convertView through a tagged holder. Child views are inflated fresh
 * on every call.
 */
package com.demo.chartui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.ArrayList;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class SelectFrdToGrpActivityAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Runs parallel to child: parents.get(i) titles the rows in child.get(i), and both are indexed
	 * by the same groupPosition, so the two lists must have the same length.
	 */
	private ArrayList<String> parents;
	private ArrayList<ArrayList<ContactMsg> > child;
	private Context mContext;
	/**
	 * Static, so each new adapter replaces the instance that every other reader of this field
	 * sees.
	 */
	public  static BitmapUtils bitmapUtils;
	
	public  SelectFrdToGrpActivityAdapter(Context context, 
			ArrayList<String> groups,
			ArrayList<ArrayList<ContactMsg> > child) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.parents = groups;
		this.child = child;
		bitmapUtils = new BitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage (R.drawable.user_iconn);
		bitmapUtils.configDefaultLoadFailedImage (R.drawable.user_iconn);
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves memory for
		// avatars.
		bitmapUtils.configDefaultBitmapConfig (Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child position alone, so rows in different groups share ids; hasStableIds
		// returns false accordingly.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// A null entry skips all inflation and gets an empty placeholder view.
		final ContactMsg con = (ContactMsg)child.get(groupPosition).get(childPosition);

		if (con != null) {
			// The holder is never stored as a tag and convertView is overwritten below, so every
			// row is inflated again on each call.
			ChildViewHolder childViewHolder = new ChildViewHolder();
			// "*" marks the group-chat section; its rows use a different layout and leave con
			// unbound.
			if (parents.get(groupPosition).equals("*")) {
				convertView = mInflater.inflate(R.layout.new_list_item, null);
			} else {
				convertView = mInflater.inflate(R.layout.selecfrdchil, null);
				childViewHolder.img = (ImageView) convertView.findViewById(R.id.img_child);
				childViewHolder.tViewChildName = (TextView) convertView.findViewById(R.id.txt_child);
				
				childViewHolder.txt_gz = (TextView) convertView.findViewById(R.id.txt_gz);
				childViewHolder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.groupCheckBox);
				// 头像
				if (con.getHead() != null && !con.getHead().equals("")) {
					// The avatar URL is the server prefix followed by the head path. The custom
					// callback decides what finally appears in the ImageView.
					bitmapUtils.display (childViewHolder.img, IntelComInfo.serverURLString3+ con.getHead(),
							new CustomBitmapLoadCallBack());

				}
				//checkbox的状态 显示

				if (con.getCheckBoolean() != null && con.getCheckBoolean()) {
					childViewHolder.groupCheckBox.setChecked(true);
				}else{
					childViewHolder.groupCheckBox.setChecked(false);
				}
				// 用户名
				if (con.getNickName() != null && !con.getNickName().equals("")) {
					childViewHolder.tViewChildName.setText(con.getNickName());
				}
				// The click handler casts mContext, so the context passed to the constructor must
				// be a FriendList or the click throws ClassCastException.
				childViewHolder.txt_gz.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((FriendList)mContext).delguanzhu(con.getUserName());
					}
				});
			}
		} else {
			convertView = new View(mContext);
		}
		// An empty view stands in when the child entry itself is null.
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parents.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A recycled group view carries its holder in the tag, so findViewById runs only when a
		// new view is inflated.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.friend_list_parent_item,
					null);
			groupViewHolder.tViewGroupName = (TextView) convertView
					.findViewById(R.id.txt_parent);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The "*" key is never shown as text; it is displayed as "群聊".
		if (parents.get(groupPosition).equals("*")) {
			groupViewHolder.tViewGroupName.setText("群聊");

		}else {
			groupViewHolder.tViewGroupName.setText(parents.get(groupPosition));
		}
		

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		TextView tViewGroupName;
	}

	class ChildViewHolder {
		TextView tViewChildName;
		CheckBox groupCheckBox;
		TextView txt_gz;
		ImageView img;
	}

	public  class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Overriding this skips the default display, so only the bitmap returned by
			// HttpService.toRonudCorner with 5 is set on the view.
			container.setImageBitmap(HttpService.toRonudCorner(bitmap,5));
		}

		/**
		 * The empty override keeps the loading placeholder up until the load completes.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
	}
}
