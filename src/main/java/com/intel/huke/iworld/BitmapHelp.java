/*
 * Lazily creates one shared BitmapUtils. Later calls return that first instance and ignore their
 * context and cacheurl arguments.
 */
package com.intel.huke.iworld;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext, String cacheurl) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext, cacheurl);
		}
		return bitmapUtils;
	}

}
