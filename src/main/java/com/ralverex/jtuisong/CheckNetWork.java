/*
 * Turns system connectivity changes into an app broadcast on "com.ralverex.jtuisong.netchangenew".
 * Its "com.ralverex.jtuisong.netmsgnew" extra is "work" when Wi-Fi or mobile data is connected and
 * "nonet" otherwise. Wi-Fi is checked before mobile, and toasts appear only for a Wi-Fi connection
 * or for no network.
 */
package com.ralverex.jtuisong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CheckNetWork extends BroadcastReceiver {

	public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	NetworkInfo.State wifiState = null;
	NetworkInfo.State mobileState = null;

	@Override
	public void onReceive(Context context, Intent intent) {// 网络状态变化的时候，会发送広播
		 // Any failure here, such as a null Wi-Fi NetworkInfo, is printed, and no broadcast is
		 // sent for that change.
		 try {
		if (ACTION.equals(intent.getAction())) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			//获取当前wifi网络状态
			wifiState = cm.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			//获取当前手机网络状态
			try {
				// This is wrapped in its own try so that a device without mobile network info
				// still reaches the decision below, with mobileState left at its previous value.
				mobileState = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != wifiState
					&& NetworkInfo.State.CONNECTED == wifiState) {
				Toast.makeText(context, "无线网络连接成功！",
						Toast.LENGTH_SHORT).show();
				Intent netintent = new Intent("com.ralverex.jtuisong.netchangenew");
				netintent.putExtra("com.ralverex.jtuisong.netmsgnew", "work");
				context.sendBroadcast(netintent);

			} else {
				// This branch is reached only when Wi-Fi is not connected, so the wifiState test
				// here always holds. A connected mobile network sends "work" without a toast.
				if (null != mobileState
						&& NetworkInfo.State.CONNECTED != wifiState
						&& NetworkInfo.State.CONNECTED == mobileState) {
					Intent netintent = new Intent("com.ralverex.jtuisong.netchangenew");
					netintent.putExtra("com.ralverex.jtuisong.netmsgnew", "work");
					context.sendBroadcast(netintent);
				} else {
					Toast.makeText(context, "手机没有任何网络...",
							Toast.LENGTH_SHORT).show();
					Intent netintent = new Intent("com.ralverex.jtuisong.netchangenew");
					netintent.putExtra("com.ralverex.jtuisong.netmsgnew", "nonet");
					context.sendBroadcast(netintent);
				}
			}

		}
		 } catch (Exception e) {
				e.printStackTrace();
			}
	}

}
