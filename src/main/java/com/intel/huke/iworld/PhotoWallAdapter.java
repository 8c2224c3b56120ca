/*
 * Feeds a grid of photo files, showing each file as a small thumbnail decoded on the calling
 * thread and showing an add-image icon for the entry whose path is "huke". getView calls
 * getImageThumbnail each time a row is bound, which decodes the file twice: once for its size and
 * once at a reduced scale.
 */
package com.intel.huke.iworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import net.huke.renritix.pugongying.R;

public class PhotoWallAdapter extends ArrayAdapter<File> {

	private static final String TAG = "PhotoWallAdapter";
	List<File> mylist = null;
	private GridView mPhotoWall;

	public PhotoWallAdapter(Context context, int textViewResourceId,
			List<File> objects, GridView photoWall) {
		super(context, textViewResourceId, objects);
		this.mylist = objects;
		this.mPhotoWall = photoWall;
	}

	/**
	 * Picks the smaller of the two downscale ratios, so neither side shrinks below the target.
	 * Example: a 1000x800 image at 68x68 gives ratios 14 and 11, so the sample size is 11.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The first decode only fills outWidth and outHeight; the flag is cleared so that the
		// second decode returns pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// Images smaller than the target in either dimension give a ratio of 0 or less, so they
		// load at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final File photo = getItem(position);
			// A null item falls through and returns convertView unchanged, possibly null.
			if (photo != null) {
				View view;
				if (convertView == null) {
					view = LayoutInflater.from(getContext()).inflate(
							R.layout.sns_upload_with_item, null);
				} else {
					view = convertView;
				}
				ImageView photoWall = (ImageView) view
						.findViewById(R.id.sns_with_item);

				// 路径为 "huke" 的项是添加图片的占位项
				if (photo.getPath().equals("huke")) {

					photoWall.setImageResource(R.drawable.sns_add_item);
					Log.v("最后一个", mylist.size() + "---");
				} else {

					Log.v("不是最后一个", mylist.size() + "---");
					photoWall.setImageBitmap(getImageThumbnail(photo.getPath(),
							68, 68));
				}
				return view;

			}
		} catch (Exception e) {
			Log.v("kkk", "gggg");
			// After an exception the method returns null instead of a view.
			convertView = null;
		}
		return convertView;
	}

}
