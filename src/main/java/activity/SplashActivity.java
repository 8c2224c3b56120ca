/*
 * Runs the app's launch sequence: onCreate registers a push-message receiver, sets a repeating
 * daily alarm, picks one of three cached splash images from external storage and fades it in over
 * 3 seconds. Where the user goes next depends on two SharedPreferences flags and the stored user
 * record, and outside the first run that choice is made in the fade's end callback. The receiver
 * registered in onCreate is released in onDestroy, and isForeground follows resume and pause for
 * other code to read. The class also carries a file-copy helper and bitmap decoders that retry at
 * smaller sample sizes when memory runs out.
 */
package activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;

import com.demo.chartui.FistLoadAct;
import com.intel.huke.iworld.AlarmReceivermy;
import com.intel.huke.iworld.MyGuideViewActivity;
import com.lidroid.xutils.BitmapUtils;

import data.CommDb;
import data.Tools;
import data.Userinfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jpushdemo.ExampleUtil;
import jpushdemo.MyReceiver;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import viroment.ApplicationEx;

/**
 * Launch screen: shows a random cached splash image while it fades in, schedules a daily alarm,
 * then routes to the guide screen on first run, to the village choice (FistLoadAct) until one is
 * picked, or to Main once the fade ends.
 */
public class SplashActivity extends Activity {
	
	public static BitmapUtils bitmapUtils;
	
	Timer timer = null;
	long startTime = 0;
	/**
	 * Cleared by a touch-down in onTouchEvent; the timer task reads it to end the wait early.
	 */
	Boolean _active = true;
	
	// 闹钟的时分
	private int mHour = -1;
	private int mMinute = -1;
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), used as the repeat interval of the alarm set
	 * in naozhong.
	 */
	public static final long DAY=86400000;
	

	// for receive customer msg from jpush server
	private MyReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;
	private EditText msgText;// 推送临时的editext
	
	/**
	 * Listens for MESSAGE_RECEIVED_ACTION at system-high priority; the receiver kept in
	 * mMessageReceiver must stay set, because onDestroy unregisters it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch-down counts, and returning true consumes every touch event on this screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}
	
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "iworld_activity";	
	
    
    @SuppressWarnings("unused")
	private boolean isFirstEnter(Context context, String className) { 
     	// Null or empty arguments give false, while any other stored value, including a missing
     	// one, gives true unless it equals "false" ignoring case.
     	if (context == null || className == null || "".equalsIgnoreCase(className)) return false; 
//     	判断leadGuide引导页面是否已经显示过了，默认显示没有显示过
     	SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_WORLD_READABLE); 
     	if (!preferences.getString(KEY_GUIDE_ACTIVITY, "").equalsIgnoreCase("false")) return true; 
     	return false;
     } 
    
    
    

    
	/**
	 * 设置定时器任务
	 */
	public void setTimer() {
		timer = new Timer(true);
		// First run is immediate, then every 700 ms on the timer's daemon thread until the task
		// cancels itself.
		timer.schedule(task, 0,700);
	}

	private final TimerTask task = new TimerTask() {
		public void run() {
			// Once at least 2000 ms separate the scheduled run from startTime, or a touch has
			// cleared _active, posts message 1 and cancels both the task and the timer so no
			// further message follows.
			if (task.scheduledExecutionTime() - startTime >= 2000 || !_active) {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
				timer.cancel();
				this.cancel();
			}
		}
	};

	/**
	 * 处理定时器消息
	 */
	private final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both storage branches route the same way, to NewAccActivity when no user record is
			// stored and to Main otherwise; only the message shown first differs.
			if (msg.what == 1) {
				if (ApplicationEx.isSDCardMounted()
						&& !ApplicationEx.isSDCardMountedReadOnly()) {
					Tools.displayMsg(SplashActivity.this, "有数据库");

					if (CommDb.getuserinfo(SplashActivity.this) == null) {
						Intent intent = new Intent(SplashActivity.this,
								NewAccActivity.class);
						SplashActivity.this.finish();
						SplashActivity.this.startActivity(intent);
					} else {
						Tools.displayMsg(SplashActivity.this,
								IntelComInfo.username);
						
						Intent intent = new Intent(SplashActivity.this,
								Main.class);
						SplashActivity.this.finish();
						SplashActivity.this.startActivity(intent);
					}

				} else {
					Tools.displayMsg(SplashActivity.this, "请插入存储卡.");

					if (CommDb.getuserinfo(SplashActivity.this) == null) {
						Intent intent = new Intent(SplashActivity.this,
								NewAccActivity.class);
						SplashActivity.this.finish();
						SplashActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(SplashActivity.this,
								Main.class);
						SplashActivity.this.finish();
						SplashActivity.this.startActivity(intent);
					}
				}

			}
			super.handleMessage(msg);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_splash);
		registerMessageReceiver();  
		
		naozhong();
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.clearCache();
		ImageView bg = (ImageView) this.findViewById(R.id.imgflash);
		Random megerer=new Random();
		// nextInt(3) gives 0 to 2, so the index is 1, 2 or 3 and picks one of three numbered
		// files.
		int partIndex=megerer.nextInt(3)+1;
		Log.v("XXXX", partIndex+"");
		final File destFrom = new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flash/"+partIndex+".jpg");
		File destFromPath = destFrom.getParentFile();  
		if(!destFromPath.exists()){    
			 destFromPath.mkdirs();  
		}
		
		Log.v("XXXXpath", destFrom.getPath());
		
		// The image is shown only when the file exists and is non-empty; otherwise 1.jpg from a
		// second directory is tried, and if that also fails the view keeps what the layout gives
		// it.
		if (destFrom.exists()&destFrom.length() > 0) {
			bitmapUtils.display(bg, destFrom.getPath());
			Log.v("闪频文件存在的", "闪频文件存在的");

		} else
		{
			File destallFrom = new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flash.flash/1.jpg");
			if (destallFrom.exists()&destallFrom.length() > 0) {
				Log.v("闪频文件存在的默认第一张", "闪频文件存在的默认第一张");
			   bitmapUtils.display(bg, destallFrom.getPath());
			}
		}
		
		final File descallFrom = new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flashtem/1.jpg");
		File desallFromPath = descallFrom.getParentFile();  
		if(!desallFromPath.exists()){    
			   desallFromPath.mkdirs();  
		}     

		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		// The 3000 ms fade from 0.1 to full opacity sets how long the splash stays up, because the
		// routing below runs in its end callback.
		aa.setDuration(3000);
		bg.startAnimation(aa);
		
		//判断是不是首次执行 观看引导页
		SharedPreferences setting =getSharedPreferences("bmh", Context.MODE_PRIVATE);
		Boolean user_first = setting.getBoolean("yzpFIRSTyzp",true);
		Boolean user_first_homeclose = setting.getBoolean("FIRSTCC",true);
		if (user_first) {// 第一次
		    // The flag is written before leaving, so the next launch skips the guide and takes the
		    // fade path; on this run no listener is attached and the guide opens at once.
		    setting.edit().putBoolean("yzpFIRSTyzp", false).commit();
			Intent intent = new Intent(SplashActivity.this,
					MyGuideViewActivity.class);
			SplashActivity.this.finish();
			SplashActivity.this.startActivity(intent);
		}else {
			// 不是首次启动
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					try {
						// FIRSTCC is read once before the fade starts, so a change during the fade
						// has no effect on this launch.
						if (user_first_homeclose) {// 还没选村
							SplashActivity.this.finish();
							SplashActivity.this.startActivity(new Intent(SplashActivity.this, FistLoadAct.class));
						} else if (CommDb.getuserinfo(SplashActivity.this) != null&&!CommDb.getuserinfo(SplashActivity.this).getToken().equals("米有")) {
							
							//获取本地昵称
							SharedPreferences ed = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							String user_nick= ed.getString("nickname", "");  
							IntelComInfo.nickNameString=user_nick;
							
							Intent intent = new Intent(SplashActivity.this, Main.class);
							SplashActivity.this.finish();
							SplashActivity.this.startActivity(intent);
						} else {
							
							// With no real account, a placeholder record is written with "米有" as
							// token and secure string, so the next launch still sees a record but
							// takes this same branch.
							Userinfo userinfo =new  Userinfo();
							userinfo.setToken("米有") ;
							userinfo.setUserName("123456789_14063")  ;
							userinfo.setSecuString("米有");
							CommDb.insertorupdateaccount(SplashActivity.this, userinfo);
							
							IntelComInfo.username=userinfo.getUserName();
							
							Intent intent = new Intent(SplashActivity.this,
									Main.class);
							SplashActivity.this.finish();
							SharedPreferences  preferences =getSharedPreferences("IMINFILE", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor =preferences.edit();
							editor.putString("owenname", "123456");
							editor.commit();
							SplashActivity.this.startActivity(intent);
						}

					} catch (Exception e) {
						// Any failure here is only printed, and the screen stays where it was.
						e.printStackTrace();
					}
				}
			});
		}

	}
	
	/**
	 * Reads src in 5 KB chunks and writes each chunk to dst, which FileOutputStream creates or
	 * truncates; IO errors go to the caller after both streams are closed in finally.
	 */
	public  void copyFile(File src, File dst) throws IOException{  
        
        BufferedInputStream inBuff = null;  
        BufferedOutputStream outBuff = null;  
        
        try{  
            //新建输入输出流对象  
            inBuff = new BufferedInputStream(new FileInputStream(src));  
            outBuff = new BufferedOutputStream(new FileOutputStream(dst));  
              
            //缓冲数组  
            byte[] b = new byte[1024 * 5];  
            //读取数据到缓冲数组中，
            int len;  
            while ((len = inBuff.read(b)) != -1){  
            	//写出缓冲数组  
            	outBuff.write(b, 0, len);
            	
            }  
              
            //刷出缓冲区  
            outBuff.flush();  
            
          
            
        } finally{  
            //关闭流  
            if (inBuff != null)  
                inBuff.close();  
            if (outBuff !=null)  
                outBuff.close();  
        }
    }
	/**
	 * imgUrl is used as a file name under /czhflash/ on external storage, not fetched; the result
	 * is null when the file is missing or any exception occurs.
	 */
	public Bitmap loadImageFromUrl(String imgUrl)
	{
		String imgName = imgUrl;
		Bitmap d = null;

		try
		{
			File cachePath = new File(
					Environment.getExternalStorageDirectory()
							+ "/czhflash/" + imgName);
			File f=cachePath;
			File path=f.getParentFile();  
	        if(!path.exists()){    
	        	 path.mkdirs();  
	        }  
			boolean find = false;
			if (f.exists())
			{
				find = true;
			} 

			if (find)
			{

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				
				// A sample size of 2 halves each side, so a 1000x800 image decodes to 500x400 in
				// RGB_565 at 2 bytes per pixel.
				opt.inSampleSize = 2;
				int w = opt.outWidth;
				try
				{
					opt.inJustDecodeBounds = false;
					d = BitmapFactory.decodeFile(f.getPath(), opt);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();

					// Out of memory at half size falls back to quarter-size, then eighth-size
					// decoding.
					d = this.createFitinBitmap(f.getPath());

				}
			}

		}
		catch (Exception e)
		{
			
		}
		return d;
	}
	
	
	/**
	 * Decodes at sample size 4 (1000x800 becomes 250x200) and, if that runs out of memory, retries
	 * at 8 (125x100); returns null if both attempts fail.
	 */
	public Bitmap createFitinBitmap(String path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable= true;
			opt.inInputShareable=true;
			opt.inPurgeable = true;
			opt.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(path, opt);
		} catch (OutOfMemoryError e) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable= true;
				opt.inInputShareable=true;
				opt.inSampleSize = 8;
				bitmap = BitmapFactory.decodeFile(path, opt);
			} catch (OutOfMemoryError e2) {
			}
		}
		return bitmap;
	}

   	@Override
	protected void onResume() {
		// Static, so code outside this activity can check whether the splash is in front.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate; leaving this out would leak the receiver
		// when the activity is destroyed.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	
	protected void naozhong() {
		Calendar calendar = Calendar.getInstance();
   		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
   		
   		if (mHour == -1 && mMinute == -1)
   		{

   			mHour = calendar.get(Calendar.HOUR_OF_DAY);
   			mMinute = calendar.get(Calendar.MINUTE);
   		}

   		Intent intent = new Intent(this, AlarmReceivermy.class);
   		// Request code 0 and the same intent give the same PendingIntent on every launch, so each
   		// call to setRepeating replaces the alarm set before rather than adding another.
   		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);

   		// 开机以来的毫秒数
   		long systemTime = SystemClock.elapsedRealtime();

   		final long now = System.currentTimeMillis();
   		calendar.setTimeInMillis(System.currentTimeMillis());
   		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
   		calendar.set(Calendar.MINUTE, 16);
   		// selectTime is 08:16 GMT+8 today before the "already passed" check runs.
   		calendar.set(Calendar.HOUR_OF_DAY, 8);
   		calendar.set(Calendar.SECOND, 0);
   		calendar.set(Calendar.MILLISECOND, 0);
   		long selectTime = calendar.getTimeInMillis();
   		
   		// 如果此时的时刻大于设定的时刻
   		if (now > selectTime)
   		{
   			// Example: at 09:00 GMT+8 today's 08:16 has passed, so the target becomes 08:16
   			// tomorrow, 83,760,000 ms away.
   			calendar.add(Calendar.DAY_OF_MONTH, 1);// 让日期加1
   			selectTime = calendar.getTimeInMillis();
   		}
   		// 计算现在时间到设定时间的时间差
   		long time = selectTime - now;
   		// 现在毫秒+时间差
   		systemTime = systemTime + time;
   		// 得到AlarmManager 单例对象
   		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
   		// 闹铃
   		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, systemTime,
   				DAY, sender);
	}

	/**
	 * 接收 JPush 发来的自定义消息
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Builds "message : …" and adds an "extras : …" line only when the extras are not
			// empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				 Tools.displayMsg(SplashActivity.this, "我靠我点击了啊");
				
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());					
				Log.v("aaa数据来了啊sss","点击了 ssss");
			}
		}

		private void setCostomMsg(String msg) {
			// Does nothing while msgText is null.
			if (null != msgText) {
				msgText.setText(msg);
				msgText.setVisibility(View.VISIBLE);
			}
		}
	}

}
