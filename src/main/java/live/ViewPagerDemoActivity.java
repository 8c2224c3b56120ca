/*
 * Shows a full-screen photo pager for one news item passed in the launching intent. onCreate reads
 * the item and screen size, then onLoaddata either reuses a list kept across a configuration
 * change or fetches the photo list on a background thread, which reports back to inithandler with
 * a what code. Code 3888 makes setupViews build mJsonArray of url/title entries that the adapter,
 * the auto-scroll task and the page listener all read. Between onStart and onStop a scheduled task
 * advances one page every five seconds, but only past a page whose url is a key in the static
 * hasload map.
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
import android.view.WindowManager;
import android.widget.LinearLayout;

import data.NewsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

public class ViewPagerDemoActivity extends Activity  {
    private static final String TAG = "Activity";
    private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ; // 设置堆内存大小
    private static final int ALBUM_COUNT = 100;
	/**
	 * Stays null until setupViews runs, and ScrollTask returns early while it is null.
	 */
	private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private static final String[] picURL = {
            "http://test.photos.example:80/store/index.php/gallery/interface/contents/refer/4e12bc4dfc326e48fcd7cd55814a775cd8902cdf/path/activities/IDF Beijing/20130411_135003.jpg",
            "http://test.photos.example:80/store/index.php/gallery/interface/contents/refer/c81db19974dd04d7347a9a1da33ade904e7be988/path/activities/IDF Beijing/20130411_140423.jpg",
            "http://test.photos.example:80/store/index.php/gallery/interface/contents/refer/943aac3f39c96bf0afcdb8f20e47ee08e40d39de/path/activities/IDF Beijing/20130411_140400.jpg",
            "http://test.photos.example/store/index.php/gallery/interface/contents/refer/73d881b9402f77b454be393fbdbcd1057559f70d/path/activities/gallery/IMG_5892.jpg",
            "http://test.photos.example:80/store/index.php/gallery/interface/contents/refer/0eaf888f19603217f4b37e5ef39283209c6e3329/path/activities/IDF Beijing/20130411_143325.jpg",
            "http://test.photos.example:80/store/index.php/gallery/interface/contents/refer/e82f3f20ec76d5885f80c8f282b0f637863c7d5a/path/activities/IDF Beijing/20130411_134905.jpg",
            "http://test.photos.example/store/index.php/gallery/interface/contents/refer/950f3bab2bb569453a2d77ab00a6c66eb379ff9a/path/activities/gallery/IMG_5266.JPG",
            "http://test.photos.example/store/index.php/gallery/interface/contents/refer/3ac18e6782610cae59f1a7fbdd28278869b126bc/path/activities/gallery/IMG_5430.JPG" };
    
    private static final String[] picTitle = { "Title 1", "Title 2", "Title 3",
            "Title 4", "Title 5", "Title 6", "Title 7"};
    
    /**
     * Set from the adapter's page count in setupViews and used as the modulus that wraps the
     * auto-scroll back to page 0.
     */
    private int switchImageCount;
    /**
     * Written by ScrollTask on the scheduler thread and by onPageSelected on the main thread, and
     * read by switchHandler when it moves the pager.
     */
    private int currentItem;
    private ScheduledExecutorService scheduledExecutorService;
    LinearLayout loadingbar;
    /**
     * Launch item from the intent; its getIword_news_id value is sent with the photo-list request.
     */
    private NewsInfo info;
    
    private SyncImageLoader syncImageLoader;
    /**
     * Returned from onRetainNonConfigurationInstance so a recreated activity can skip the network
     * request.
     */
    List<NewsInfo> localList = null;
    boolean next = false;
    /**
     * Created with the activity on the main thread, so setupViews and the toasts run there. The
     * codes are: 3888 means the list is ready, 2888 means the request returned null, and 5888
     * means there is no network.
     */
    final Handler inithandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if(msg.what==3888){
					Log.v("进入这里了3888","进入这里了3888");
					loadingbar.setVisibility(View.GONE);
					setupViews();
					
				}else if(msg.what==2888){
					Log.v("进入这里了","进入这里了2888");
					Tools.displayMsg(ViewPagerDemoActivity.this, "没有数据");
				}else if(msg.what==5888){
					Log.v("进入这里了","进入这里了2888");
					Tools.displayMsg(ViewPagerDemoActivity.this, "网络不给力");
				}
			};
		};

    /**
     * One Message is filled by whichever branch runs, so each call sends at most one code.
     */
    public   void onLoaddata(){
    	Message localMessage = new Message();
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float densityDpi2 = dm.density;
        // Non-null only when the previous instance returned a list from
        // onRetainNonConfigurationInstance, so the pager is rebuilt at once without a request.
        final Object data =  this.getLastNonConfigurationInstance();
    	if(data!=null){
    		Log.v("保存了数据的","保存了数据的");
    		   localList = (List<NewsInfo>)data;
    		   	localMessage.what = 3888;
        		Log.v("数据请求完毕","重新加载");
        		inithandler.sendMessage(localMessage);
    	}else{
    		int densityDpi = dm.densityDpi;
			 	try {
			 		// The request runs off the main thread and returns its result only through
			 		// inithandler.
			 		new Thread(){
		       		 	public void run() {
		       		 		super.run();
		       				if(localList==null||localList.isEmpty())//若不存在就从网络获取数据
		       				{
		       					Log.v("ID----------",info.getId()+"");
		       					if(ApplicationEx.isNetworkConnected(ViewPagerDemoActivity.this)){//判断网络还能用不
		       						Log.v("我的iD",info.getId()+"+------");//得到动态刷新的接口的数据
		       						// Sends the news id and the screen width in pixels as strings;
		       						// for example, a width of 720 is sent as "720".
		       						localList = HttpService.getlivephotoList(ViewPagerDemoActivity.this,info.getIword_news_id()+"", width+"");
		       						if(localList!=null){
		       							localMessage.what = 3888;
		       		        			Log.v("数据请求完毕","重新加载");
		       		        			inithandler.sendMessage(localMessage);
		     						 }else{
		     							localMessage.what = 2888;
		     							inithandler.sendMessage(localMessage);
		     						 }
		       					}else{
		       						localMessage.what = 5888;
		       						inithandler.sendMessage(localMessage);
		       					}
		     				}
		       				
		       			};
		       		}.start();
				} catch (Throwable e) {
					throw e;
			}
		}
         
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        Log.v("我启动了","我启动了");
        Intent intent =getIntent();
    	// The launching intent must carry a serializable NewsInfo under "info". Without it this
    	// line throws, because info is read later without a check.
    	info  = (NewsInfo)intent.getExtras().getSerializable("info");
    	// Clears the static SyncImageLoader.myacach before any page of this item is built.
    	SyncImageLoader.myacach.clear();
       loadingbar = (LinearLayout)findViewById(R.id.loadingbar);
       DisplayMetrics dm = new DisplayMetrics();
	   this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	   int width = dm.widthPixels;
	   int heightPixels = dm.heightPixels;
	   float densityDpi2 = dm.density;
	   int densityDpi = dm.densityDpi;
	   syncImageLoader = new SyncImageLoader();
	   // fbl is the screen area in pixels; for example, 720 by 1280 gives 921600.
	   SyncImageLoader.fbl = width*heightPixels;
	   SyncImageLoader.width = width; 
	   SyncImageLoader.height = heightPixels;  
	   onLoaddata();
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	return localList ;
    }
    
    public static  JSONArray mJsonArray;
	/**
	 * Static, so entries last across activity instances for the life of the process; a page counts
	 * as ready only when its url is a key here.
	 */
	public static Map<String, String> hasload = new HashMap<String, String>();//运行期间，存储已加载的图层信息
    
    /**
     * ScrollTask advances only while this shared flag is true.
     */
    public static boolean autostat = true;
    private void setupViews() {
    	 DisplayMetrics dm = new DisplayMetrics();
    	 this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	 int width = dm.widthPixels;
		 int heightPixels = dm.heightPixels;
		 float densityDpi2 = dm.density;
		 int densityDpi = dm.densityDpi;
    		// Finds the smallest distance from the width to 320, 480, 640 or 1024. For a width of
    		// 720 the distances are 400, 240, 80 and 304, so it ends at 80. picSize below stays
    		// fixed at 640.
    		int listdistance = Math.abs(320-width);
    		int[] gapsize = {320,480,640,1024};
    		for (int i = 0; i < gapsize.length; i++) {
    			if (Math.abs(gapsize[i]-width)<=listdistance) {
    				listdistance = Math.abs(gapsize[i]-width);
    			}
    		}
    		if(!Tools.isWifiActive(ViewPagerDemoActivity.this)){
    				}
    		// 图片尺寸固定使用640
    		int picSize = 640;
    		// Suffix added to every image url, giving "?size=s_640&thumb=1".
    		String sizess = "?size=s_"+picSize+"&thumb=1";
    		mJsonArray = new JSONArray();
    		JSONObject htmlHolder;
    		int kokokoko =1;
    		// localList is non-null here, because code 3888 is sent only after a non-null list is
    		// stored.
    		int size = localList.size();
    		for (NewsInfo newsInfo : localList) {
    			htmlHolder = new JSONObject();
    			try {
    				htmlHolder.put("url", newsInfo.getTitleimg()+sizess);
    				// The prefix is the 1-based position over the total; for example, the third of
    				// 12 gives "(3/12)". The counter moves only after a successful put.
    				htmlHolder.put("title", "("+(kokokoko)+"/"+size+")"+newsInfo.getTitle());
    				mJsonArray.put(htmlHolder);	
    				kokokoko++;
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        
        mViewPagerAdapter = new ViewPagerAdapter(this,mJsonArray,this);
        mViewPagerAdapter.fbl = dm.widthPixels*dm.heightPixels;
        mViewPagerAdapter.width = dm.widthPixels;
        mViewPagerAdapter.height = dm.heightPixels;
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        switchImageCount = mViewPagerAdapter.getCount(); 
    }
    
    @Override
    protected void onStart() {
    	try {
	    		super.onStart();
				scheduledExecutorService = Executors
				    .newSingleThreadScheduledExecutor();
				      	//view刚创建使用 当view再次回到前台调用onResume
				Log.i(TAG,"自动切换图片");
				// The first run comes after 5 seconds and then every 5 seconds. A new executor is
				// made on each onStart because onStop shuts the old one down, and a shut-down
				// executor takes no new work.
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5,5, TimeUnit.SECONDS); 
			} catch (Exception e) {
			}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
    protected void onStop() {
            scheduledExecutorService.shutdown();
            Log.i(TAG,"准备Stop");
        super.onStop();
    }

	/**
	 * Runs on the scheduler thread and never touches views itself; it posts to switchHandler,
	 * which changes the page on the main thread.
	 */
	private class ScrollTask implements Runnable {
        public void run() {
        	if (mViewPager == null) {
        		return;
        	}
        	synchronized (mViewPager) {
        		try {
        		if(autostat){
        			// A tick that finds the current image not yet loaded sets isok false. The next
        			// tick only resets it to true, so the check is retried two ticks (10 seconds)
        			// later.
        			if(isok){
        				if(hasload.containsKey(((JSONObject) mJsonArray.get(currentItem)).getString("url"))){
        					isok = true;
	        				// With 8 pages, moving on from page 7 gives (7+1)%8 = 0.
	        				currentItem = (currentItem + 1) % switchImageCount;
	    	            	switchHandler.obtainMessage().sendToTarget();
        				}else{
        					isok = false;
        				}
        			}else{
        				isok = true;
        			}
        		}
        		} catch (JSONException e) {
    				e.printStackTrace();
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
        }
        }
	}
	//切换图片
	public boolean isok = true;
    /**
     * The message carries no data; currentItem is read when the message is handled, not when it is
     * sent.
     */
    private Handler switchHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		mViewPager.setCurrentItem(currentItem);
    	};
    };
    
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    	int mycount = 0;
        public void onPageScrollStateChanged(int state) {
        	try {
				// If the current page's image is not yet in hasload, setCurrentItem is called
				// again with the same index.
				if(!hasload.containsKey(((JSONObject) mJsonArray.get(mViewPager.getCurrentItem())).getString("url"))){
		    	   		mViewPager.setCurrentItem(mViewPager.getCurrentItem());
		       }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        /**
         * Casts the adapter's mHashMap entry for this index, so the adapter must hold a
         * ViewPagerItemView under that key; its statues is reset and starttime is called before
         * any checks.
         */
        public void onPageSelected(int index) {
        	ViewPagerItemView mycurrentView = (ViewPagerItemView)(mViewPagerAdapter.mHashMap
        			.get(index));
        	mycurrentView.statues = 0;
        	mycurrentView.starttime();
        	Log.v("目前线程里面有",SyncImageLoader.count+"");
        	// The pager already reports the new index, so this is the page before it.
        	mycount =mViewPager.getCurrentItem()-1;
        	if(index>0){
        	try {
				// If the previous page's image is not loaded, a toast is shown and the pager goes
				// back to that page, leaving currentItem unchanged. For example, selecting page 4
				// while page 3 is loading returns to page 3. Page 0 skips this check.
				if(!hasload.containsKey(((JSONObject) mJsonArray.get(mycount)).getString("url"))){
				 	Tools.displayMsg(ViewPagerDemoActivity.this, "亲,图片还在下载中");
				 	mViewPager.setCurrentItem(mycount);
				 	return;
		       }
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	}
        	currentItem = index;
        	Log.v("这是第几个",(mViewPager.getCurrentItem())+""); 
        }
	}
    float firstx = 0;
    float seconde = 0;
    boolean myowen = true;
    boolean huke = true;
	private GestureDetector mGestureDetector;
	
}
