package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Stand-in for xUtils' DefaultBitmapLoadCallBack, written from this app's callers: BitmapUtils.display
 * calls it on the main thread; the app's subclasses override these three methods.
 */
public class DefaultBitmapLoadCallBack<T extends View> {

	/** While the image downloads (total = -1 when the size is unknown). */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	/**
	 * Views other than ImageView are left unchanged here; xUtils sets the bitmap as their
	 * background.
	 */
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		}
	}

	/** drawable is the configured load-failed image, or null. */
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		}
	}
}
