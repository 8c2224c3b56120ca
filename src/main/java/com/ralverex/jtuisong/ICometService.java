/*
 * Runs a sticky background service that keeps one shared ICometPub connection open on a channel
 * named after the app's package, with host and port taken from net.IntelComInfo.SERVER. onCreate,
 * and each onStartCommand that finds the client missing or its thread dead, builds an ICometConf
 * and runs SubTaskPub, which calls prepare then connect off the main thread. Once connected, the
 * connection callback calls comet(). Data messages are passed to mHanlder on the service's thread,
 * stored once per EventID through CommDbPush, and re-broadcast to the app. A registered receiver
 * starts the offline worker when a "work" network-change broadcast arrives.
 */
package com.ralverex.jtuisong;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.kyleduo.icomet.Channel;
import com.kyleduo.icomet.ChannelAllocator;
import com.kyleduo.icomet.ICometCallback;
import com.kyleduo.icomet.ICometConf;
import com.kyleduo.icomet.ICometPub;
import com.kyleduo.icomet.IConnCallback;
import com.kyleduo.icomet.message.Message.Content;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ICometService extends Service {
	public static String uname;
	private static final String COMET_HOST = java.net.URI.create(net.IntelComInfo.SERVER).getHost();
	private static final String COMET_PORT = String.valueOf(java.net.URI.create(net.IntelComInfo.SERVER).getPort());

	private static final int WHAT_MESSAGE = 0;
	private static final int WHAT_CONNCTED = 1;
	private static final int WHAT_DISCONNECTED = 2;
	private static final int WHAT_DATAERROR = 3;
	public static ICometPub mClientpub;
    public static final String ACTION = "com.ralverex.jtuisong.JTuiSongServicenew";
    public static SubTask subTask;
    public static SubTaskPub subTaskpub;
    private MessageReceiver recv;
    
    /**
     * Runs before onCreate, so the currStatus() call there finds the static client already
     * assigned.
     */
    public ICometService(){
    	mClientpub=ICometPub.getInstance();		
    }
    private void log(String msg) {
		Log.d("SERVICE", msg);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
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
     * Returns START_STICKY so the system restarts the service after killing it, which calls this
     * method again and re-runs the restart checks.
     */
    public int onStartCommand(Intent intent, int flags, int startId) { 
    	try{
    		try{
    			
    			if(!isNetworkConnected(ICometService.this)){
    				
    					
    				Log.v("我的布恩", "服务已经联网了的");
					
    			}else{
    			// True only when a client already existed on entry, so the second check below does
    			// not rebuild a client that was just created in this call.
    			boolean yusu=true;
    			if (mClientpub == null) {
    				yusu=false;
    				mClientpub=null;
							mClientpub=ICometPub.getInstance();
							mClientpub.mReconnTimes=0;
							
				ICometConf conf = new ICometConf();
				conf.host = COMET_HOST;
				conf.port = COMET_PORT;
				conf.url = "stream";
				conf.iConnCallback = new MyConnCallbackpub();
				conf.iCometCallback = new MyCometCallbackpub();
				conf.channelAllocator = new MyChannelAllocatorPub();

				subTaskpub = new SubTaskPub(conf);
				subTaskpub.execute();
				Log.v("接受公共消息消息的线程死了", "公共消息线程死了huke重启了");
				
			}else{
				Log.v("接受消息的被mclientpub没有清空了", "接受消息的被mclientpubu没有");
				
			}
    		
    		// Rebuilds only when the client's receive thread is absent or dead and no earlier
    		// SubTaskPub is still pending or running, so two connect tasks are not started on the
    		// same client.
    		if((ICometPub.thread==null||!ICometPub.thread.isAlive())&&yusu&&(subTaskpub==null||subTaskpub.getStatus()==AsyncTask.Status.FINISHED)){
    			Log.v("线程没挂但是死了", "线程没挂但是死了input等于空了");
    			if (mClientpub != null){
	    			 // The old client is stopped before being replaced, and a failure while
	    			 // stopping is ignored so the restart still happens.
	    			 try{
	    				 mClientpub.stopComet();
		    			 mClientpub.stopConnect();
	    			 }catch(Exception eex){
	    					
	    				}
    			 }
    			 mClientpub=null;
				mClientpub=ICometPub.getInstance();
				mClientpub.mReconnTimes=0;
				ICometConf conf = new ICometConf();
				conf.host = COMET_HOST;
				conf.port = COMET_PORT;
				conf.url = "stream";
				conf.iConnCallback = new MyConnCallbackpub();
				conf.iCometCallback = new MyCometCallbackpub();
				conf.channelAllocator = new MyChannelAllocatorPub();

				subTaskpub = new SubTaskPub(conf);
				subTaskpub.execute();
				Log.v("接受公共消息消息的线程死了", "公共消息线程死了huke重启了");
    		}
    			}
    		
    	}catch(Exception ei){
    		ei.printStackTrace();
    	}
		
    	}catch(Exception eBBw){
    		eBBw.printStackTrace();
    	}
    	return START_STICKY;
	}
    
    /**
     * Changes only the static uname, which MyChannelAllocator reads when it builds a channel.
     */
    public static void stopService(){
		try{
			uname="nosordy";
			
		}catch(Exception ee){
			
		}
		
	}
    
    public static void changeService(String cc){
		try{
			uname=cc;
		}catch(Exception ee){
			
		}
		
	}
    
    /**
     * Throws and swallows a NullPointerException when the client was already cleared.
     */
    public static void stoppubService(){
    	try{
			mClientpub.stopComet();
			mClientpub.stopConnect();
		}catch(Exception ee){	
		}
    	
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	 // unregisterReceiver throws if recv was never registered, and the empty catch keeps the
    	 // rest of the teardown running.
    	 try{
		    	unregisterReceiver(recv); 
		}catch(Exception e){
			
		}
    	try {
    		if (mClientpub != null) {
    			 mClientpub.stopComet();
    			 mClientpub.stopConnect();
    		 }
    		// Clearing the static reference makes a later SubTaskPub or connection callback skip
    		// its work through their null checks.
    		mClientpub=null;
    		NotificationManager nf = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        	// Removes the notification with id 0 from this app.
        	nf.cancel(0);
		} catch (Exception edd) {
		}
    	
    	
	}
    class SubTask extends AsyncTask<Void, Void, Void> {
		ICometConf conf;
		public SubTask(ICometConf conf) {
			this.conf = conf;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}
    class SubTaskPub extends AsyncTask<Void, Void, Void> {
		ICometConf conf;
		public SubTaskPub(ICometConf conf) {
			this.conf = conf;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Reads the static client when the task runs, not when it is built, so a client
			// cleared in between stops the task; prepare must precede connect.
			ICometPub client = mClientpub;
			if (client == null) {
				return null;
			}
			client.prepare(conf);
			client.connect();
			return null;
		}
	}
	class MyChannelAllocator implements ChannelAllocator {
		@Override
		public Channel allocate() {
			Channel c = new Channel();
			log("uname: " + uname);
			c.cname = uname;
			c.seq = 0;
			c.token = "";
			return c;
		}
	}
    class MyChannelAllocatorPub implements ChannelAllocator {
		@Override
		public Channel allocate() {
			Channel c = new Channel();
			// Every client subscribes to the channel named by the application's package, starting
			// at sequence 0 with an empty token.
			c.cname = getPackageName();
			Log.v("包名哈哈",getPackageName() );
			c.seq = 0;
			c.token = "";
			return c;
		}
	}
	class MyConnCallback implements IConnCallback {
		@Override
		public void onDisconnect() {
			log("disconnect");
			
		}

		@Override
		public void onFail(String reason) {
			log(reason);
			
		}

		@Override
		public boolean onReconnect(int currentTimes) {
			return true;
		}

		@Override
		public void onReconnectSuccess(int currentTimes) {
			log("reconnect, times: " + currentTimes);
			
		}

		@Override
		public void onStop() {
			log("stop");
		}

		@Override
		public void onSuccess() {
			log("success");
		}
	}
    class MyConnCallbackpub implements IConnCallback {
		@Override
		public void onDisconnect() {
			log("disconnect");
			
		}

		@Override
		public void onFail(String reason) {
			log(reason);
			
		}

		@Override
		public boolean onReconnect(int currentTimes) {
			// Returns true for every reconnect attempt, whatever the count.
			return true;
		}

		@Override
		public void onReconnectSuccess(int currentTimes) {
			log("reconnect, times: " + currentTimes);
			ICometPub client = mClientpub;
			if (client != null) {
				// After a successful reconnect, comet() is called again so streaming resumes on
				// the new connection.
				client.comet();
			}
		}

		@Override
		public void onStop() {
			log("stop");
		}

		@Override
		public void onSuccess() {
			log("success");
			ICometPub client = mClientpub;
			if (client != null) {
				// Connecting alone is not enough; this call starts reading the stream, and data
				// messages then arrive in MyCometCallbackpub.
				client.comet();
			}

		}
	}
	class MyCometCallback implements ICometCallback {

		@Override
		public void onDataMsgArrived(Content arg0) {
			log(arg0.toString());
			Message msg = mHanlder.obtainMessage();
			msg.what = WHAT_MESSAGE;
			msg.obj = arg0;
			mHanlder.sendMessage(msg);
			
		}

		@Override
		public void onErrorMsgArrived(com.kyleduo.icomet.message.Message arg0) {
			log(arg0.toString());
		}

		@Override
		public void onMsgArrived(com.kyleduo.icomet.message.Message arg0) {
			log(arg0.toString());			
			
		}

		@Override
		public void onMsgFormatError() {
			log("format error");
		}
	}
    class MyCometCallbackpub implements ICometCallback {
		
		@Override
		public void onDataMsgArrived(Content arg0) {
			log(arg0.toString());
			
			// Runs on the comet client's thread, so the content is handed to mHanlder, which does
			// the database work and broadcast on the service's thread.
			Message msg = mHanlder.obtainMessage();
			msg.what = WHAT_MESSAGE;
			msg.obj = arg0;
			mHanlder.sendMessage(msg);
			
		}

		@Override
		public void onErrorMsgArrived(com.kyleduo.icomet.message.Message arg0) {
			log(arg0.toString());
		}

		@Override
		public void onMsgArrived(com.kyleduo.icomet.message.Message arg0) {
			log(arg0.toString());
		}

		@Override
		public void onMsgFormatError() {
			log("format error");
		}
	}
    public void registerMessageReceiver() {
        recv = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts this receiver ahead of lower-priority receivers of an ordered
		// broadcast with this action.
		filter.setPriority(1000);
		filter.addAction(NET_CHANGE_ACTION);
		registerReceiver(recv, filter);
    }
    public static final String NET_CHANGE_ACTION = "com.ralverex.jtuisong.netchangenew";
    public static final String NET_MSG = "com.ralverex.jtuisong.netmsgnew";
    public class MessageReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	try {
				if(NET_CHANGE_ACTION.equals(intent.getAction())){
					String messge = intent.getStringExtra(NET_MSG);  
					// A broadcast without the NET_MSG extra gives null here; the
					// NullPointerException that follows is caught below and only printed.
					if(messge.equals("nonet")){
						return;
					}
					if(messge.equals("work")){
						
						// The static isrun flag keeps a second offline worker from starting while
						// one is running.
						if(!JTuiSongNewsMainOffLine.isrun){
							JTuiSongNewsMainOffLine se=new JTuiSongNewsMainOffLine(context);
							se.start();
						}else{	
						}
					
					}
					

				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
	    }
	    }
    public void onCreate() {
    	// Restores uname from the "myname" preference when it is unset; it stays null if nothing
    	// was saved.
    	if(uname==null ||uname.equals("")){
			SharedPreferences sharedPre=getSharedPreferences("myname",Context.MODE_PRIVATE);
			String urlString=sharedPre.getString("myname", null);
			uname=urlString;
		}
		SharedPreferences wysw = getSharedPreferences("firsttime",Context.MODE_PRIVATE);
		String firsttime = wysw.getString("firsttime","0");
		// The default "0" means no first-run time is stored yet, so the current time is saved once
		// and later starts leave it unchanged.
		if(firsttime.equals("0")){
			SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String cu=sdfDateFormat.format(new Date());
			SharedPreferences.Editor editor = wysw.edit();
			editor.putString("firsttime", cu);
			editor.commit();
		}
		
		// Status 0 from currStatus() is the case in which the connect task is started here at
		// service creation.
		if(mClientpub.currStatus()==0){
				ICometConf conf = new ICometConf();
				conf.host = COMET_HOST;
				conf.port = COMET_PORT;
				conf.url = "stream";
				conf.iConnCallback = new MyConnCallbackpub();
				conf.iCometCallback = new MyCometCallbackpub();
				conf.channelAllocator = new MyChannelAllocatorPub();
				subTaskpub = new SubTaskPub(conf);
				subTaskpub.execute();
		}
    	registerMessageReceiver(); 
    	Log.v("SERVICE", "注册网络广播完成");
    	super.onCreate();
	}
    @SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CONNCTED:
				break;

			case WHAT_DISCONNECTED:
				break;
			case WHAT_DATAERROR:
				break;
			case WHAT_MESSAGE: {
				Content con = (Content) msg.obj;
				String owenString=con.text;
				String reString = con.text;
		    	long infoIDl = 0;
				String ttname="";
				Boolean needInsert=false;
				String textMsgString="";
				 try {
					
					// Expects text such as
					// {"message":{"EventID":42,"EventContent":{"a":1},"tt":"Title"}}, giving id
					// 42, content {"a":1} and title "Title"; "tt" is optional and missing EventID
					// or EventContent ends parsing with no broadcast.
					JSONObject jRes = new JSONObject(reString);
					infoIDl =jRes.getJSONObject("message").getLong("EventID");
					reString=jRes.getJSONObject("message").getJSONObject("EventContent").toString();
					textMsgString+=reString;
					try{
						ttname=jRes.getJSONObject("message").getString("tt");
					}catch(Exception edf){
					}
					PushInfo infoyuan=new PushInfo();
					infoyuan.setFlag(0);
					infoyuan.setId(infoIDl);
	        			
					// Only broadcast events that were not stored before
					if(CommDbPush.ExistInfo(ICometService.this.getApplication(), infoIDl)){
						needInsert=false;
						Log.v("数据已经存在了", owenString);
					}else{
						needInsert=true;
						Log.v("数据不存在了", owenString);
						// The broadcast depends on the result of addPushInfo; if addPushInfo
						// throws instead, needInsert keeps the true set just before and the
						// broadcast is still sent.
						needInsert=CommDbPush.addPushInfo(getApplicationContext(), infoyuan);
					}
					
					
				 } catch (Exception ef) {
					 ef.printStackTrace();
				 }
				 if(needInsert){
					 // Action, package and category are all the app's package name, so only
					 // components of this app that match that action receive the event.
					 Intent msgIntent = new Intent(getApplicationContext().getPackageName());
					 msgIntent.setAction(getApplicationContext().getPackageName());
					 msgIntent.setPackage(getApplicationContext().getPackageName());
					 msgIntent.addCategory(getApplicationContext().getPackageName());
					 msgIntent.putExtra("MYMSG", ttname);
					 msgIntent.putExtra("MYMSGEXT", textMsgString);
					 // The id is sent as a string, e.g. 42 becomes "42".
					 msgIntent.putExtra("messageID", infoIDl+"");
					 getApplicationContext().sendBroadcast(msgIntent);
				 }
				 
			}
				break;

			default:
				break;
			}
		}
	};
	
	

}
