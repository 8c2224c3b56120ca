/*
 * On each broadcast, loads the stored user if needed and registers the push alias as username plus
 * "_tag". It then reads that user's stored messages from CommDb. If there are any, it posts a
 * notification with the count that opens ShowLyInfoActivity.
 */
package com.intel.huke.iworld;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralverex.jtuisong.GPushInit;

import data.CommDb;
import data.LyPushInfo;

import java.util.ArrayList;
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class AlarmReceivermy extends BroadcastReceiver {
    public AlarmReceivermy() {
    }

    public void onReceive(Context context, Intent intent) {
		
    	try {
			// Failures here are swallowed, so the alias below is set with whatever username holds.
			if (IntelComInfo.username == null || IntelComInfo.username.equals("")){
				CommDb.getuserinfo(context);
			}
		} catch (Exception localException) {
		}
		GPushInit.setalias(IntelComInfo.username+"_tag", context.getApplicationContext());
		
		List<LyPushInfo> list = new ArrayList<LyPushInfo>();

		// Repeats the load without a catch, so an exception from CommDb here reaches the broadcast
		// caller.
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")){
			CommDb.getuserinfo(context);
		}

		list = CommDb.getlylist(context, IntelComInfo.username);
		if (list != null && list.size() > 0) {
			Intent notificationIntent = new Intent(context, ShowLyInfoActivity.class);
			// Request code 0 with no flags; the intent opens ShowLyInfoActivity with no extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			// 创建一个通知
			Notification notification = new Notification();
			notification.icon = R.drawable.app_icon;
			notification.tickerText = "IMIN提醒你有" + list.size() + "新条消息";
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;
			// defaults ends as DEFAULT_ALL (sound, vibration and lights), and the builder below
			// copies that value.
			notification.defaults = Notification.DEFAULT_ALL;
			// setLatestEventInfo is gone from the SDK: the same fields, title, text and intent go through a Builder.
			notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setDefaults(notification.defaults)
					.setContentTitle(list.size() + "新条消息").setContentText("点击查看").setContentIntent(pendingIntent).build();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			// The fixed id 4387 makes each new alert replace the previous one instead of stacking.
			notificationManager.notify(4387, notification);
		}
	}
}
