/*
 * Starts the push service whenever this receiver fires, showing one toast before the start request
 * and another after it.
 */
package com.ralverex.jtuisong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 开机启动
 * 
 */
public class BootBroadCast extends BroadcastReceiver { 

		@Override 
	    public void onReceive(Context context, Intent intent) { 

			Log.v("开机启动服务", "开机启动服务");
			Toast.makeText(context, "开机启动服务！", Toast.LENGTH_SHORT).show();
			// Unlike the alarm path, this intent carries no "uname" extra for the service.
			Intent mBootIntent = new Intent(context, ICometService.class); 
	        context.startService(mBootIntent); 
	        Toast.makeText(context, "启动服务成功OK！", Toast.LENGTH_SHORT).show();
	    } 
}
