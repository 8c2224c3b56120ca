/*
 * Keeps a push connection and its heartbeat running in the background as two worker threads, and
 * reacts to network changes. onCreate and onStart both make sure the long-connection thread and
 * the SendHeartBeat thread exist and are alive, starting new ones when they are not. onCreate also
 * schedules a 20-second repeating alarm broadcast. A dynamically registered receiver pauses both
 * threads when a broadcast reports no network and resumes them when it reports the network is
 * back. onDestroy pauses the threads, closes the shared static connection and starts the service
 * again.
 */
package com.ralverex.jtuisong;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JTuiSongService  extends Service{

	public static String myname = null;
	private static final String TAG = "SERVICE";
	private static final String COMET_HOST = "203.0.113.30";
	public static final String NET_CHANGE_ACTION = "com.ralverex.jtuisong.netchangenew";//网络变化广播
	public static final String NET_MSG = "com.ralverex.jtuisong.netmsgnew";//网络状态的附加数据键
	private static final int WHAT_MESSAGE = 0;
	private static final int WHAT_CONNCTED = 1;
	private static final int WHAT_DISCONNECTED = 2;
	private static final int WHAT_DATAERROR = 3;
	private MessageReceiver recv;//广播意图接收器
	public final static String ACTION = "com.ralverex.jtuisong.JTuiSongServicenew";//上次数据更新的广播事件
	public static int tt = 0;
	public JTuiSongNewsMain jnewsMain;//长连接类
	public SendHeartBeat sendbeat;//心跳类
	public static String firsttime  = null;//第一次启动时间
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "ServiceDemo onBind");
		return null;
	}

	/**
	 * 修改消息源
	 * @param changeurl(新的地址)
	 */
	public static void changeurl(String changeurl){
		JTuiSongNewsMain.urlString = changeurl;
		try {
			JTuiSongNewsMain.conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate() {
		Log.v(TAG, "ServiceDemo onCreate");

		 Intent intent = new Intent(this, Alarmreceiver.class); //广播
         //使用Intent的action作为定时器的唯一标识
         intent.setAction("arui.alarm.action");
         PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
 
         //此处设置开始时间为系统启动后，每20秒重复执行一次定时器操作
         long firstime=android.os.SystemClock.elapsedRealtime();
  
         AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
 
         // Because the start time is the current elapsed time, the alarm fires at once and then
         // every 20 000 ms, and ELAPSED_REALTIME_WAKEUP wakes the device for it if needed.
         am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 20*1000, sender);
		super.onCreate();
		
		SharedPreferences preferences = getSharedPreferences("firsttime",
				Context.MODE_PRIVATE);
		// A missing entry reads as "0", so only the first launch stores a formatted timestamp; on
		// later launches the static firsttime is not filled here.
		String temp  =  preferences.getString("firsttime", "0");
		if(temp.equals("0")){//这次是第一次打开
			SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");//时间转化
			firsttime = sdfDateFormat.format(new Date());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("firsttime",firsttime);
			editor.commit();
		}
		
		JTuiSongNewsMain.flag = true;
		if(jnewsMain == null){
			jnewsMain = new JTuiSongNewsMain(this);
			jnewsMain.start();	
		}
		
		// A finished Java thread cannot be started again, so a dead instance left from earlier is
		// replaced by a new one.
		if(jnewsMain != null && !jnewsMain.isAlive()){
			jnewsMain = null;
			jnewsMain = new JTuiSongNewsMain(this);
			jnewsMain.start();	
		}
		if(sendbeat != null && !sendbeat.isAlive()){
			sendbeat = null;
			sendbeat = new SendHeartBeat(this,jnewsMain);
			jnewsMain.start();	
		}
		

		if(sendbeat == null){
			sendbeat = new SendHeartBeat(this,jnewsMain);
			sendbeat.start();	
		}
		registerMessageReceiver();
		Log.v(TAG, "注册网络广播");
	}
	 /**
	  * Returns false for a null context or when there is no active network; otherwise reports
	  * whether the active network is available.
	  */
	 public boolean isNetworkConnected(Context context) {
	        if (context != null) {
	            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	            if (mNetworkInfo != null) {
	                return mNetworkInfo.isAvailable();
	            }
	        }
	        return false;
	    }
	
	/**
	 * Only NET_CHANGE_ACTION is listened for; the receiver stays registered until onDestroy, which
	 * also clears recv so that onStart registers a fresh one.
	 */
	public  void registerMessageReceiver() {
		
		recv = new MessageReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);// 设置优先级，只有优先级高的可以拦截广播
		
		filter.addAction(NET_CHANGE_ACTION);
		registerReceiver(recv, filter);
		
	}

	
	/**
	 * 广播接收器
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
			if (NET_CHANGE_ACTION.equals(intent.getAction())) {// 如果广播来自网络监听
				String messge = intent.getStringExtra(JTuiSongService.NET_MSG);// 监听网络类型和连接状态
				if (messge.equals("nonet")) {// 无网络，进入阻断模式
					Log.v("收到没有网络的推送信息", "收到没有网络的推送信息");
					try {
						JTuiSongNewsMain.conn.disconnect();
					} catch (Exception e) {
					}
					// Each thread is paused only if it is not already paused, so repeated "nonet"
					// broadcasts change nothing.
					if(!jnewsMain.mPauseFlag){
						jnewsMain.onPause();		
						Log.v("收到没有网络的推送信息暂停线程成功", "收到没有网络的推送信息暂停线程成功");
					}
					
					if(!sendbeat.mPauseFlag){
						sendbeat.onPause();	
						
						Log.v("收到没有网络的信息暂停心跳机制成功", "收到没有网络的信息暂停心跳机制成功");
					
					}	
			
				} else if (messge.equals("work")) {// 有网络重启阻断，并恢复心跳
					
					  if(jnewsMain.mPauseFlag){
		            	   Log.v("收到有网络的推送信息", "收到有网络的推送信息");
		            	   // Reconnection is handed to an offline thread, which fetches what was missed
		            	   // and then resumes the push thread; its static isrun flag keeps a second one
		            	   // from starting while one is running.
		            	   if(!JTuiSongNewsMainOffLine.isrun){
		            		   JTuiSongNewsMainOffLine jnewsMainOffLine = new JTuiSongNewsMainOffLine(context,jnewsMain);
		            		   jnewsMainOffLine.start();	
		       					Log.v("收到有网络的推送信息启动线程成功", "收到有网络的推送信息启动线程成功");
		            	   }
					  }
					  
					
			            if(sendbeat.mPauseFlag){
			              	   sendbeat.onResume();		
			       			Log.v("收到有网络的信息恢复心跳机制成功", "收到有网络的信息恢复心跳机制成功");
			            }					

				}
			}
			}catch(Exception e){
				
			}

		}
	}	
	
	/**
	 * Runs for every start request through the default onStartCommand. It repairs missing threads,
	 * pauses both threads when no network is active, replaces a dead heartbeat only when online,
	 * and registers the receiver again if onDestroy cleared it.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "ServiceDemo onStart");
		Log.v(TAG, "开始心跳服务器");

		if(jnewsMain == null){
			Log.v(TAG, "ServiceDemo onStart是空的开始运行");
			jnewsMain = new JTuiSongNewsMain(this);
			jnewsMain.start();	
		}
		
		if(sendbeat == null){
			sendbeat = new SendHeartBeat(this,jnewsMain);
			sendbeat.start();	
		}
		try{
			
			if(!isNetworkConnected(this)){// 无网络，进入阻断模式
				if(!jnewsMain.mPauseFlag){
					jnewsMain.onPause();		
					Log.v("收到没有网络的推送信息暂停线程成功", "收到没有网络的推送信息暂停线程成功");
				}
				
				if(!sendbeat.mPauseFlag){
					
					sendbeat.onPause();			
					Log.v("收到没有网络的推送信息暂停线程成功", "收到没有网络的推送信息暂停线程成功");
			
				}	
			}
		}catch(Exception e){
			
		}
	
		// Only logs here; a dead long-connection thread is replaced by the heartbeat thread's own
		// check.
		if(jnewsMain.isAlive()){
			Log.v("消息服务器不是空的没有死", "消息服务器不是空的没有死");
		}else{
			Log.v("消息服务器不是空的但是死了", "消息服务器不是空的但是死了");
		}
		
		
		if(isNetworkConnected(this) && sendbeat != null){
			if(sendbeat.isAlive()){
				Log.v("心跳线程还活着", "心跳线程还活着");
			}else{
				Log.v("心跳线程已经挂了", "心跳线程经挂了");	
				sendbeat = null;
				sendbeat = new SendHeartBeat(this,jnewsMain);
				sendbeat.start();	
			}
		}	
		
		if(recv == null){
			registerMessageReceiver();
		}
		
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first; the threads are then paused rather than stopped, and
		// a start request for this same service is sent before the base teardown runs.
		unregisterReceiver(recv);//解注册消息广播接收
		try {
			JTuiSongNewsMain.conn.disconnect();
		} catch (Exception e) {
		}
		if(jnewsMain != null && !jnewsMain.mPauseFlag){
			jnewsMain.onPause();
		}
		if(sendbeat != null && !sendbeat.mPauseFlag){
			sendbeat.onPause();
		}

		// 被销毁时重新启动本服务
		Intent localIntent = new Intent();		 
		 localIntent.setClass(this, JTuiSongService.class);
		 startService(localIntent);    
		
		
		super.onDestroy();
		recv = null;
	}


	/**
	 * Returns what the base class returns; its default implementation also calls onStart, which
	 * does the actual work here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "ServiceDemo onStartCommand");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}



}
