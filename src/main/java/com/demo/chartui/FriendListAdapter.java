/*
 * Adapts a list of group names and a parallel list of contact lists to an expandable list: group i
 * is titled parents.get(i) and its rows come from child.get(i). Group rows reuse convertView
 * through a GroupViewHolder tag, while child rows are inflated anew on every call. A contact row
 * shows nickname and head image, loaded by the shared bitmapUtils and passed through
 * CustomBitmapLoadCallBack, plus a text whose click calls delguanzhu on the hosting FriendList.
 * displayMode 2 hides both the image and that text.
 */
package com.demo.chartui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class FriendListAdapter extends BaseExpandableListAdapter{

    //上下文引用
    private Context mContext;
    
    //Holder引用
    private GroupViewHolder groupViewHolder;
    /**
     * Overwritten for each child row and never stored as a tag, so it only holds the last bound
     * row.
     */
    private ChildViewHolder childViewHolder;
    
    //Child分组
    private ArrayList<ArrayList<ContactMsg>> child;
    //Group分组
    private ArrayList<String> parents;
    
    //加载view的Inflater
    private LayoutInflater mInflater;
    
    /**
     * Static, so each new adapter replaces the instance for all holders of this class.
     */
    public static BitmapUtils bitmapUtils;
    
    /**
	 * 显示模式
	 * 2：隐藏头像
	 * */
	private int displayMode = 0;
	
    /**
     * The mode argument does not feed displayMode; this constructor always sets it to 2, hiding
     * heads and the follow text.
     */
    public FriendListAdapter(int mode,Context context, ArrayList<String> groups,ArrayList<ArrayList<ContactMsg>> child){
    	mContext=context;
    	displayMode = 2;
        mInflater = LayoutInflater.from(mContext); 
        parents = groups;
        this.child=child;
        
        bitmapUtils = new BitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
        bitmapUtils.configDefaultLoadingImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);
    }
    
    /**
     * Leaves displayMode at 0, so rows show both the head image and the follow text.
     */
    public FriendListAdapter(Context context, ArrayList<String> groups,ArrayList<ArrayList<ContactMsg>> child){
    	mContext=context;
        mInflater = LayoutInflater.from(mContext); 
        parents = groups;
        this.child=child;
        
        bitmapUtils = new BitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
        bitmapUtils.configDefaultLoadingImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);
    }
    
    @Override
    public Object getChild(int arg0, int arg1) {
        // Indexes child by group first, then row; both lists must stay aligned with parents.
        return child.get(arg0).get(arg1);
        
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within a group, which fits hasStableIds returning false.
        return childPosition;  
    }
    
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

		// A null contact skips binding and gets a plain row, never another contact's recycled row.
		final ContactMsg con = child.get(groupPosition).get(childPosition);

		if (con != null) {
			// A new holder and a new inflated view every call; convertView is never reused for
			// children.
			childViewHolder = new ChildViewHolder();

			// A group whose name equals this marker string gets the bare new_list_item row with
			// nothing bound.
			if (parents.get(groupPosition).equals("*ljkljkaasdfafd")) {
				convertView = mInflater.inflate(R.layout.new_list_item,null);
				
			} else {
				convertView = mInflater.inflate(R.layout.friend_list_child_item,null);
				childViewHolder.img = (ImageView) convertView.findViewById(R.id.img_child);
				childViewHolder.tViewChildName = (TextView) convertView.findViewById(R.id.txt_child);
				childViewHolder.txt_gz = (TextView) convertView.findViewById(R.id.txt_gz);
				
				if(displayMode==2){
					childViewHolder.img.setVisibility(View.GONE);
					// the village list (FistLoadAct) has nothing to unfollow; its click assumes FriendList
					childViewHolder.txt_gz.setVisibility(View.GONE);
				}

				// Runs in display mode 2 as well, so a hidden image view still starts a load.
				if (con.getHead() != null && !con.getHead().equals("")) {
					bitmapUtils.display(childViewHolder.img, IntelComInfo.serverURLString3 + con.getHead(), new CustomBitmapLoadCallBack());
				}

				// A null or empty nickname leaves the layout's default text.
				if (con.getNickName() != null&& !con.getNickName().equals("")) {
					childViewHolder.tViewChildName.setText(con.getNickName());
				}
				
				// 点击取消关注
				childViewHolder.txt_gz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((FriendList)(FriendList) mContext).delguanzhu(con.getUserName());
					}
				});

			}
		}
		// Checked separately from the branch above, so only a null contact reaches this inflate.
		if (con == null) {
			convertView = mInflater.inflate(R.layout.new_list_item,null);
		}
		return convertView;
		
	}
    
	@Override
	public int getChildrenCount(int groupPosition) {
		// 每个分组中孩子的数量
		return child.get(groupPosition).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// 取得组中数据
		return parents.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		// 组中有多少分组
		return parents.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
        // Standard holder reuse: a new view stores its holder as a tag and a recycled view reads
        // it back.
        if (convertView == null)  
        {  
            groupViewHolder = new GroupViewHolder();  
            convertView = mInflater.inflate(R.layout.friend_list_parent_item,null);  
            groupViewHolder.tViewGroupName = (TextView) convertView.findViewById(R.id.txt_parent);  
            convertView.setTag(groupViewHolder);  
        }  
        else  
        {  
        groupViewHolder = (GroupViewHolder) convertView.getTag();  
        }  
        // Both branches show the group name unchanged; "*" is written literally.
        if(parents.get(groupPosition).equals("*")){
        	groupViewHolder.tViewGroupName.setText("*");
        }else{
        	//将父分组项的名称放入父分组项中对应的TextView控件中   
        	groupViewHolder.tViewGroupName.setText(parents.get(groupPosition));  
        }
        
        return convertView;
	}
	
	/**
	 * 分别保存父、子View中控件的引用。
	 */
	class GroupViewHolder {  
	    TextView tViewGroupName;  
	}  
	
	class ChildViewHolder {  
	    TextView tViewChildName;  
	    TextView txt_gz;
	    ImageView img;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, including the marker and null rows.
		return true;
	}
    
	/**
	 * 异步加载图片
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			// Uses argument 5 with toRonudCorner, against 8 in FriendItemDetail's callback.
			container.setImageBitmap(HttpService.toRonudCorner(bitmap,5));
		}
	}
	
}
