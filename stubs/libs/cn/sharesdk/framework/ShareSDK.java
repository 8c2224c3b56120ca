package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's ShareSDK class, written from this app's callers: sharing goes through
 * OnekeyShare's stand-in (Android's share chooser), which needs no set-up, so there is nothing to
 * start or stop.
 */
public class ShareSDK {
	/**
	 * Empty here; ShareSDK's own initSDK sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
