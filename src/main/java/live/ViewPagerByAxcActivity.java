/*
 * Shows a swipeable gallery of the pictures carried by an AxcImgInfo passed in the launching
 * intent under "info". onCreate clears SyncImageLoader.myacach, reports the info id on a
 * background thread and gives SyncImageLoader the screen size. It then calls onLoaddata, which
 * prefers an info object retained across a configuration change over the intent's one. changeinfo
 * turns each picture into a NewsInfo in localList. setupViews turns localList into the static
 * mJsonArray and hands it to a ViewPagerAdapteraxc, and a 3888 message then hides the loading bar.
 * ScrollTask and switchHandler can advance the pager one page at a time while autostat is set.
 */
package live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import data.AxcImgInfo;
import data.NewsInfo;
import data.PictureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Tools;

public class ViewPagerByAxcActivity extends Activity {

	
	
	private static final String TAG = "Activity";
	private static final int ALBUM_COUNT = 100;

	/**
	 * Shared by every instance of the activity and rebuilt on each setupViews call.
	 */
	public static JSONArray mJsonArray;
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024; // 6M

	public static Map<String, String> hasload = new HashMap<String, String>();
	/**
	 * 是否自动 切换
	 */
	public static boolean autostat = true;

	private static final String[] picURL = {
			"http://photos.example:80/store/index.php/gallery/interface/contents/refer/4e12bc4dfc326e48fcd7cd55814a775cd8902cdf/path/activities/IDF Beijing/20130411_135003.jpg",
			"http://photos.example:80/store/index.php/gallery/interface/contents/refer/c81db19974dd04d7347a9a1da33ade904e7be988/path/activities/IDF Beijing/20130411_140423.jpg",
			"http://photos.example:80/store/index.php/gallery/interface/contents/refer/943aac3f39c96bf0afcdb8f20e47ee08e40d39de/path/activities/IDF Beijing/20130411_140400.jpg",
			"http://photos.example/store/index.php/gallery/interface/contents/refer/73d881b9402f77b454be393fbdbcd1057559f70d/path/activities/gallery/IMG_5892.jpg",
			"http://photos.example:80/store/index.php/gallery/interface/contents/refer/0eaf888f19603217f4b37e5ef39283209c6e3329/path/activities/IDF Beijing/20130411_143325.jpg",
			"http://photos.example:80/store/index.php/gallery/interface/contents/refer/e82f3f20ec76d5885f80c8f282b0f637863c7d5a/path/activities/IDF Beijing/20130411_134905.jpg",
			"http://photos.example/store/index.php/gallery/interface/contents/refer/950f3bab2bb569453a2d77ab00a6c66eb379ff9a/path/activities/gallery/IMG_5266.JPG",
			"http://photos.example/store/index.php/gallery/interface/contents/refer/3ac18e6782610cae59f1a7fbdd28278869b126bc/path/activities/gallery/IMG_5430.JPG" };

	
	private static final String[] picTitle = { "Title 1", "Title 2", "Title 3",
			"Title 4", "Title 5", "Title 6", "Title 7" };

	private SyncImageLoader syncImageLoader;

	private ViewPager mViewPager;

	private ViewPagerAdapteraxc mViewPagerAdapter;

	private int switchImageCount;
	private int currentItem = 0;

	
	AxcImgInfo axcinfo;

	private GestureDetector mGestureDetector;
	private NewsInfo info;
	LinearLayout loadingbar;
	List<NewsInfo> localList =new ArrayList<NewsInfo>();
	boolean next = false;
	/**
	 * Created on the thread that builds the activity, so its messages run on that thread's looper;
	 * 3888 hides the loading bar, while 2888 and 5888 show messages through Tools.displayMsg.
	 */
	final Handler inithandler = new Handler() {

		public void handleMessage(Message paramMessage) {
			
			super.handleMessage(paramMessage);
			if (paramMessage.what == 3888) {
				Log.v("进入这里了3888", "进入这里了3888");
				loadingbar.setVisibility(View.GONE);
			} else if (paramMessage.what == 2888) {
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(ViewPagerByAxcActivity.this, "没有数据");
			}
			else if (paramMessage.what == 5888) {
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(ViewPagerByAxcActivity.this, "网络不给力");
			}
		}
	};

	
	public void changeinfo(AxcImgInfo info){
		try
		{
			// If getImgs returns null or fails, the catch shows a message and localList keeps
			// whatever was added so far.
			for (PictureInfo pc:info.getImgs()){
				NewsInfo ninfo =new NewsInfo();
				ninfo.setTitleimg(pc.getImgurl());
				// Only the image url is filled; setupViews reads nothing else from these entries.
				localList.add(ninfo);
			}
		}catch(Exception e)
		{
			Tools.displayMsg(this, "请求数据失败lwa,返回后重试lwa");
			e.printStackTrace();
		}
	}
	boolean myowen =true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.v("我启动了", "我启动了");
		Intent intent = getIntent();
		// getExtras must be non-null; a missing "info" extra leaves axcinfo null, which later
		// shows a message instead of pages.
		axcinfo = (AxcImgInfo) intent.getExtras().getSerializable("info");
		SyncImageLoader.myacach.clear();
			sendhpinfo();
			// loadingbar must be found before onLoaddata runs, because its 3888 message hides this
			// view.
			loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
			int densityDpi = metric.densityDpi;
			syncImageLoader = new SyncImageLoader();

			// fbl is the pixel count, e.g. a 1080 x 1920 screen gives 2073600.
			SyncImageLoader.fbl = width * height;
			SyncImageLoader.width = width;
			SyncImageLoader.height = height;
			if (axcinfo == null) {
				Log.v("axc为空天啊", "axc为空天啊");
			} else {
				Log.v("axcbubu为空天啊", "axcbubu为空天啊");
			}
			onLoaddata();
	}

	private void sendhpinfo() {
		try {
			new Thread() {
				@Override
				public void run() {
					// axcinfo is read when the thread runs; with no info, nothing is sent.
					if (axcinfo == null) {
						return;
					}
					// The request runs on this new thread, so onCreate does not wait for it.
					HttpService.sendaxctongj(ViewPagerByAxcActivity.this, axcinfo
							.getInfoid()+"");
					Log.v("正在发送消息", "正在发送消息");
				}
			}.start();
		} catch (Exception e) {
		}
	}
	
	
	public void onLoaddata(){
		
		Message localMessage = new Message();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		
		
		// Non-null only after a configuration change, when onRetainNonConfigurationInstance
		// returned the previous axcinfo.
		Object data1 = getLastNonConfigurationInstance();
		if (data1 != null) {
			Log.v("保存了数据的", "保存了数据的");
			if ((AxcImgInfo) data1 != null)
			{
				// The retained object replaces the intent's info, so the recreated activity shows
				// the same gallery.
				axcinfo = (AxcImgInfo) data1;
			}
			if (axcinfo == null) {
				Tools.displayMsg(this, "获取数据失败,请重试");
			} else {
					changeinfo(axcinfo);
				localMessage.what = 3888;
				Log.v("数据请求完毕", "重新加载");
				setupViews();
				// The message is queued, so the bar is hidden only after setupViews has returned
				// and the pager is set.
				inithandler.sendMessage(localMessage);
				}
		} else {
			
			Log.v("直接进来的", "直接进来的");
			
			if (axcinfo == null) {
				Tools.displayMsg(this, "获取数据失败,请返回重试");
			} else {
				changeinfo(axcinfo);
				setupViews();
				localMessage.what = 3888;
				inithandler.sendMessage(localMessage);
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handing back axcinfo lets the next instance reuse it in onLoaddata instead of the
		// intent's copy.
		if (axcinfo != null) {
			return axcinfo;
		} else {
			return null;
		}
	}

	/**
	 * Builds the page data from localList and sets up the view pager.
	 */
	private void setupViews() {

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi;
		int jiegou = 320;
		int detal = Math.abs(320 - width);
		int[] counts = { 320, 480, 640, 1024 };
		for (int i = 0; i < counts.length; i++) {
			if (Math.abs(counts[i] - width) <= detal) {
				detal = Math.abs(counts[i] - width);
				jiegou = counts[i];
			}
		}
		if (!Tools.isWifiActive(this)) {
			jiegou = 480;
		}
		

		String addstr = "?size=s_" + jiegou + "&thumb=1";
		mJsonArray = new JSONArray();
		int i =1;
		int width1=localList.size();
		// i counts added entries, so with three pictures the second gets the title (2/3) followed
		// by the info title.
		for (NewsInfo info:localList) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Each page url is the server prefix joined to the picture's image path.
				jsonObject.put("url", IntelComInfo.serverURLString2
						+ info.getTitleimg() );
				jsonObject.put("title", "("+i+"/"+width1+")"+axcinfo
						.getTitle());
				mJsonArray.put(jsonObject);
				i++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPagerAdapter = new ViewPagerAdapteraxc(this, mJsonArray,this);
		// The adapter gets the same screen size as SyncImageLoader, set before setAdapter so the
		// pages built afterwards use it.
		mViewPagerAdapter.fbl = metric.widthPixels*metric.heightPixels;
		mViewPagerAdapter.width = metric.widthPixels;
		mViewPagerAdapter.height = metric.heightPixels;
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		// ScrollTask wraps around at this count.
		switchImageCount = mViewPagerAdapter.getCount();
		if (axcinfo == null) {
			data.Tools.displayMsg(this, "请求数据失败stvuview，请返回后重试");
		} else {
			try {
				// Opens at the picture index carried by the info; a failing call shows a message
				// instead.
				mViewPager.setCurrentItem(axcinfo.getIndex());
				
			} catch (Exception e) {
				data.Tools.displayMsg(this, "请求数据失败异常啦，请返回后重试异常啦");
				e.printStackTrace();
			}
		}
		
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "准备Stop");
		super.onStop();
		
	}
	
	

	/**
	 * 自动切换到下一屏
	 */
	private class ScrollTask implements Runnable {

		public void run() {

			// mViewPager must already be set by setupViews; locking on null throws before the try
			// is reached.
			synchronized (mViewPager) {
				try {

					if (autostat) {

						// Wraps back to the first page, e.g. with 5 pages item 4 becomes 0; a zero
						// count throws ArithmeticException, which the catch logs.
						currentItem = (currentItem + 1) % switchImageCount;
						// The page change is handed to switchHandler, so the pager is touched only
						// on that handler's thread.
						switchHandler.obtainMessage().sendToTarget();

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}

	}

	private Handler switchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Applies the index chosen by ScrollTask; the message itself carries no data.
			mViewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Registered in setupViews; none of its callbacks act, so swipes do not update currentItem.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		
		int mycount =0;
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	public boolean isok =true;
	boolean huke =true;
	
	float firstx=0;
	float seconde=0;
	

}
