package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Stand-in for xUtils' BitmapDisplayConfig, written from this app's callers: the display settings a
 * BitmapUtils was configured with, handed to the load callbacks.
 */
public class BitmapDisplayConfig {
	/** Drawable resources shown while loading and after a failed load; 0 = none. */
	public int loadingImage, loadFailedImage;
	public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
