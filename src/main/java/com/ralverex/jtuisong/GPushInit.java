/*
 * Static entry points that start, stop and redirect the push service. They share state through the
 * static flag, conn and urlString fields of JTuiSongNewsMain. stop clears the flag and disconnects
 * before stopping the service. changeurl rewrites the subscribe URL and then drops the current
 * connection.
 */
package com.ralverex.jtuisong;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GPushInit {
	
	/**
	 * 启动推送服务
	 * @param context
	 */
	public static void init(Context context) {
		
		Intent navigationIntent = new Intent(context.getApplicationContext(),
				ICometService.class);
		// The user name is fixed here, whereas the alarm path reads it from preferences.
		navigationIntent.putExtra("uname", "huke");
		context.startService(navigationIntent);
		
	}
	
	/**
	 * 断开连接并停止推送服务
	 */
	public static void stop(Context context) {

		try {
			Log.v("正在停在服务", "正在停在服务");
			JTuiSongNewsMain.flag = false;
			try {
				// Failures from disconnect, including a null conn, are caught, so the service is
				// still stopped.
				JTuiSongNewsMain.conn.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent pushIntent = new Intent(context.getApplicationContext(),
					ICometService.class);
			context.stopService(pushIntent);
			Log.v("正在停在服务完成", "正在停在服务完成");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void setalias(String alias,Context mc) {
	
	}
	
	/**
	 * 更换订阅地址并断开当前连接
	 */
	public static void changeurl(String ip,Context context) {
		// The chanelid value is the package name and the given ip joined by "|".
		JTuiSongNewsMain.urlString = "http://203.0.113.10:2080/subs?chanelid="
			+ context.getPackageName() + "|" + ip;      
	       
		try {
			JTuiSongNewsMain.conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
