/*
 * Binds group members to grid cells. Ordinary entries show a nickname and an avatar loaded from
 * the server. They also show a delete badge when their wwid is set and not "0". Entries whose head
 * is "tovak" or "owen" draw fixed add and delete tiles instead.
 */
package com.demo.chartui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class GroupUserInfoAdp extends ArrayAdapter<ContactMsg> {
	private GridView mPhotoWall;
	private static final String TAG = "PhotoWallAdapter";
	List<ContactMsg> mylist = null;
	/**
	 * Static, so each new adapter replaces the shared instance, configured as in the activity.
	 */
	public static BitmapUtils bitmapUtils;

	public GroupUserInfoAdp(Context context, int textViewResourceId,
			List<ContactMsg> objects, GridView photoWall) {
		super(context, textViewResourceId, objects);
		mylist = objects;
		mPhotoWall = photoWall;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	/**
	 * Decodes a downsampled thumbnail of the image file.
	 * 
	 * @param imagePath
	 *            path of the image file
	 * @param width
	 *            target width
	 * @param height
	 *            target height
	 * @return the thumbnail bitmap
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		// first pass only reads the image size
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		// second pass decodes the downsampled image
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ContactMsg localNews = getItem(position);
			if (localNews != null) {
				View view = null;
				// A recycled view is reused as is, so every visible state below is set again for
				// each position.
				if (convertView == null) {
					view = LayoutInflater.from(getContext()).inflate(
							R.layout.groupuserinfo, null);
				} else {
					view = convertView;
				}
				ImageView photo = (ImageView) view
						.findViewById(R.id.sns_with_item);
				ImageView imgdel = (ImageView) view.findViewById(R.id.imgdel);
				TextView txtTextView = (TextView) view
						.findViewById(R.id.txtname);
				// The badge is hidden first so a recycled cell never keeps a badge from an earlier
				// member.
				imgdel.setVisibility(View.GONE);
				if ("tovak".equals(localNews.getHead())) {
					photo.setImageResource(R.drawable.sns_add_item);
					txtTextView.setText("点击增加");
					Log.v("倒数第二个", mylist.size() + "---");
				} else if ("owen".equals(localNews.getHead())) {
					photo.setImageResource(R.drawable.sns_add_item);
					txtTextView.setText("点击删除");
					Log.v("倒数第1个", mylist.size() + "---");
				} else {
					txtTextView.setText(localNews.getNickName());
					bitmapUtils.display(photo, IntelComInfo.serverURLString2
							+ localNews.getHead());
					// Null or "0" hides the badge; the activity sets "1" on every entry when
					// delete mode starts.
					if (localNews.getWwid() != null
							&& !localNews.getWwid().equals("0")) {
						imgdel.setVisibility(View.VISIBLE);
					} else {
						imgdel.setVisibility(View.GONE);
					}
				}
				convertView = view;
			} else {
				// A null item is given an empty view so the grid still gets a cell for that
				// position.
				convertView = new View(getContext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getView failed at position " + position, e);
			// On any failure the exception is rethrown with its cause.
			throw new RuntimeException(e);
		}
		return convertView;
	}

}
