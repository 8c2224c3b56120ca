/*
 * Restarts the push service when the alarm broadcast arrives, passing the user name that was saved
 * earlier as the "uname" extra.
 */
package com.ralverex.jtuisong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class Alarmreceiver extends BroadcastReceiver {

	
	public void onReceive(Context context, Intent intent) {
		// Only the "arui.alarm.action" action starts the service, and all other intents are
		// ignored.
		if (intent.getAction().equals("arui.alarm.action")) {
			Intent startservice = new Intent(context.getApplicationContext(),ICometService.class);
			SharedPreferences spers = context.getSharedPreferences("myname", 
					android.content.Context.MODE_PRIVATE);
			// The name is read under key "myname" from the private preferences file of the same
			// name; if nothing is stored, the extra carries null.
			String alname = spers.getString("myname", null);
			String batteryuname=alname;
			startservice.putExtra("uname", batteryuname);
			context.startService(startservice);
			Log.v("开机启动服务", "开机启动服务");
		}

	}

}
