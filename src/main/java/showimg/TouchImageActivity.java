/*
 * Shows the photos of one news item as a swipeable, zoomable gallery. onCreate reads a NewsInfo
 * from the intent extras, sets up an xUtils BitmapUtils with a disk cache, wires the buttons and
 * zoom controls, then calls onLoaddata. onLoaddata either reuses the list kept across a
 * configuration change or fetches it on a background thread through HttpService, and reports back
 * to inithandler with message code 3888, 2888 or 5888. On 3888 the handler installs
 * ImagePagerAdapter on the pager, attaches the page and touch listeners and shows page 0. Bitmaps
 * load lazily per selected page, and a touch listener on the pager shares each event between the
 * gesture detector, the scale detector and the pager, using the mOnScale and mOnPagerScoll flags.
 */
package showimg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import data.NewsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class TouchImageActivity extends Activity implements View.OnClickListener{

	private static final String TAG = TouchImageActivity.class.getSimpleName();
	
	public BitmapUtils bitmapUtils2;
	/**
	 * Lower bound used by decodeFile: the image keeps being halved only while both halves stay at
	 * or above this many pixels.
	 */
	private static final int REQUIRED_BITMAP_SIZE = 400;
	/**
	 * Gap between pages in dp; inithandler converts it to pixels with the screen density.
	 */
	private static final int PAGER_MARGIN_DP = 40;
	/**
	 * Duration in milliseconds of the fade-in and fade-out used by showControls and hideControls.
	 */
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	
	private ViewPager mViewPager;
	private Button mPrevious;
	private Button mNext;
	private TextView mPageShwo;
	private Button mOpen;
	private Button mMore;
	private AlertDialog mMoreDialog;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private ZoomControls mZoomButtons;
	private RelativeLayout mRootLayout;
	private ViewGroup mHeader;
	private ViewGroup mBottom;
	private TextView mPicName;
    LinearLayout loadingbar;
	/**
	 * True from onScaleBegin until 300 ms after onScaleEnd; while set, the single-finger gesture
	 * detector is not fed and events are not forwarded to the pager.
	 */
	private boolean mOnScale = false;
	/**
	 * Set during page scrolling; while true, neither detector receives touch events.
	 */
	private boolean mOnPagerScoll = false;
	/**
	 * Set in onStop and cleared in onStart; dispatchTouchEvent swallows every touch while it is
	 * true.
	 */
	private boolean mPaused;
	/**
	 * Raw X of the last ACTION_MOVE; x1 below holds the raw X of the last ACTION_DOWN. The root
	 * touch listener compares them when no loaded image is shown.
	 */
	int x2 ;
	float x1 ;
	private boolean mControlsShow = false;
	/**
	 * Index of the page shown; drives the page counter, the title and the enabled state of the
	 * previous/next buttons.
	 */
	public int mPosition;
	String sizeString;
	/** 自定义适配器 */
	private ImagePagerAdapter mPagerAdapter;
	private NewsInfo info;
	private static final String[] picURL = {
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
		"http://content.example:10101/store/index.php/iworld/interface/contents/refer/f2ac660d4663350afb5c496961145dcf39267311/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
		"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
		"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
		"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
		"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
		"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
    };
	
	private List<String> mImageList;
	/**
	 * All pages come from this list. It stays null until loaded or restored, and getCount,
	 * updateShowInfo and the button handlers dereference it, so they may only run after message
	 * 3888.
	 */
	List<NewsInfo> localList=null;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread where the views may be touched, even though onLoaddata posts from a worker thread.
	 */
	final Handler inithandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 3888 means localList holds the data; this is the only branch that builds the pager
			// and hides the loading bar.
			if(msg.what==3888){
				loadingbar.setVisibility(View.GONE);
				final float density = getResources().getDisplayMetrics().density;
				// Adding 0.5 before the cast rounds to the nearest pixel. For example, 40 dp at
				// density 1.5 gives 60.5, which is cast to 60 px.
				int margin = (int) (PAGER_MARGIN_DP * density + 0.5f);
				mViewPager.setPageMargin(margin);
				mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
				/** 图片 */
				mPagerAdapter=new ImagePagerAdapter();
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setOnPageChangeListener(mPageChangeListener);
				// The touch listener reaches pages through mPagerAdapter.views, so it is attached
				// only after the adapter exists.
				setupOnTouchListeners(mViewPager);
				
				mPosition=0;
				
				mViewPager.setCurrentItem(mPosition, false);
				
				updateShowInfo();
				updatePreNextButtonEnable();
				showControls();
			}else if(msg.what==2888){
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(TouchImageActivity.this, "没有数据");
			}else if(msg.what==5888){
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(TouchImageActivity.this, "网络不给力");
			}
		}
	};
	//加载数据
	public void onLoaddata(){
		// A single Message object is shared by every branch below; each path sends it exactly
		// once.
		final Message msg = new Message();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		// Returns whatever onRetainNonConfigurationInstance returned before the activity was
		// recreated, which is localList. A rotation therefore rebuilds the pager without another
		// request.
		final Object savedata=getLastNonConfigurationInstance();
		if(savedata!=null){
			Log.v("保存了数据的", "保存了数据的");
			localList=(List)savedata;
			msg.what=3888;
			Log.v("数据请求完毕", "重新加载");
			inithandler.sendMessage(msg);
		}else{
			
		try{
			new Thread(){
				@Override
				public void run() {
					super.run();
					// Fetches only when nothing is loaded yet; a non-empty list leaves the thread
					// without sending any message.
					if(localList==null||localList.isEmpty()){
						if(ApplicationEx.isNetworkConnected(TouchImageActivity.this)){
							// The news id and the screen width in pixels are passed as strings; a
							// null result is reported as 2888.
							localList= HttpService.getlivephotoList(TouchImageActivity.this,info.getIword_news_id()+"",width+"");
						if(localList!=null){
							msg.what=3888;
							Log.v("数据请求完毕", "重新加载");
						inithandler.sendMessage(msg);
						}else{
							msg.what=2888;
							inithandler.sendMessage(msg);
						}
					}else{
						msg.what=5888;
						inithandler.sendMessage(msg);
					}
					}
					
				}
			}.start();
		}catch(Throwable t){
			throw t;
		}
		
	}
		
}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimgviewpager);

		/** 初始化数据 */
		Intent intent=getIntent();
		Bundle bunde=intent.getExtras();
	    // The launching intent must carry extras with a Serializable NewsInfo under the key info;
	    // onLoaddata later reads its news id.
	    info=(NewsInfo)bunde.getSerializable("info");
		// Downloaded images are cached in memory and, after the next call, on disk under this
		// external storage directory.
		bitmapUtils2 = new BitmapUtils(getApplicationContext(),Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
		bitmapUtils2.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils2.configDiskCacheEnabled(true);
		mRootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mHeader = (ViewGroup) findViewById(R.id.ll_header);
		mBottom = (ViewGroup) findViewById(R.id.ll_bottom);
		mPageShwo = (TextView) findViewById(R.id.tv_page);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		mPicName = (TextView) findViewById(R.id.tv_pic_name);

		mNext = (Button) findViewById(R.id.btn_next);
		mNext.setOnClickListener(this);
		mPrevious = (Button) findViewById(R.id.btn_pre);
		mPrevious.setOnClickListener(this);
		mOpen = (Button) findViewById(R.id.btn_open);
		mOpen.setOnClickListener(this);
		mMore = (Button) findViewById(R.id.btn_dialog);
		mMore.setOnClickListener(this);

		mZoomButtons = (ZoomControls) findViewById(R.id.zoomButtons);
		mZoomButtons.setVisibility(View.GONE);
		mZoomButtons.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentImageView().zoomIn();
				updateZoomButtonsEnabled();
			}
		});
		mZoomButtons.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurrentImageView().zoomOut();
				updateZoomButtonsEnabled();
			}
		});
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		sizeString="?size=s_320";
		int jiegou=320;
		// Picks the candidate size closest to the screen width; ties go to the larger one because
		// of <=. For example, width 720 gives distances 400, 240, 80 and 304, so jiegou becomes
		// 640.
		int jiegou2=Math.abs(320-width);
		int ints[]={320,480,640,1024};
		for(int i=0;i<ints.length;i++){
			if((Math.abs(ints[i]-width))<=jiegou2){
				jiegou2=Math.abs(ints[i]-width);
				jiegou=ints[i];
			}
		}
		if(Tools.isWifiActive(TouchImageActivity.this)){	
		}else{
		}
		// Overwrites the choice above, so sizeString always ends up as ?size=s_640&thumb=1.
		jiegou=640;
		 sizeString="?size=s_"+jiegou+"&thumb=1";
		// Runs last because inithandler uses the views looked up above.
		onLoaddata();

	}

	/** 更新显示界面 */
	private void updateShowInfo() {
		// With an empty list the counter and title keep their previous text.
		if (localList.size() > 0) {
			// One-based counter; for example, mPosition 0 with 12 photos shows 1/12.
			mPageShwo.setText(String.format("%d/%d", mPosition + 1,localList.size()));
			mPicName.setText(getPositionFileName(mPosition));
		}
	}

	/**
	 * Both buttons end up disabled when the list holds a single photo.
	 */
	private void updatePreNextButtonEnable() {
		mPrevious.setEnabled(mPosition > 0);
		mNext.setEnabled(mPosition < localList.size() - 1);
	}

	private void updateZoomButtonsEnabled() {
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			float scale = imageView.getScale();
		}
	}

	/** 自定义适配器 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds only pages currently added to the pager; destroyItem removes entries, so lookups
		 * for far pages return null.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return localList.size();
		}
		//URL 编码
		public  String getUtf8Url(String s)   {     
			try
			{   
			 s = URLEncoder.encode(s, "UTF-8");   
			}   
			catch(Exception ex)   
			{   
			ex.printStackTrace();   
			}   
			return s;   
			}           

		@Override
		public Object instantiateItem(final View container, final int position) {
			ImageViewTouch imageView =null;
			try{
				imageView= new ImageViewTouch(TouchImageActivity.this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setBackgroundColor(Color.BLACK);
				imageView.setFocusableInTouchMode(true);
				// This URL must match the key that destroyItem clears from the memory cache and
				// the URL onPageSelected loads, or cache entries would not line up.
				String ccString=localList.get(position).getTitleimg()+"?thumb=1&size=s_320";
				Log.v("url地址", ccString);
				if(position==0){
					loadingbar.setVisibility(View.VISIBLE);
					CustomBitmapLoadCallBack cc = new CustomBitmapLoadCallBack();
					cc.index=position;
					cc.myViewPager=mViewPager;
					bitmapUtils2.display(imageView, ccString,cc);
				  }
					
					((ViewPager) container).addView(imageView);
					views.put(position, imageView);
			
			}catch(Exception e){
				e.printStackTrace();
				imageView=null;
			}
			return imageView;
		}
	

	
		// 回收
		@Override
		public void destroyItem(View container, int position, Object object) {
			try{
				ImageViewTouch imageView = (ImageViewTouch) object;
				// huke is set only in onLoadCompleted, so only views that hold a loaded bitmap are
				// recycled; every view leaves the container and the map.
				if(imageView.huke){
					bitmapUtils2.clearMemoryCache(localList.get(position).getTitleimg()+"?thumb=1&size=s_320");
					imageView.mBitmapDisplayed.recycle();
					imageView.clear();
				}
				((ViewPager) container).removeView(imageView);
				// Removing the entry makes getCurrentImageView return null for this position until
				// the page is built again.
				views.remove(position);
		
			}catch(Exception e){Log.v("我靠shit", "杀马特");
				e.printStackTrace();
			}
		}
		

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object imageView) {
			// Pages are matched by identity, since each page object is the view itself.
			return view == ((ImageViewTouch) imageView);
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so nothing is handed to restoreState.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

	}//图片适配器

	/**
	 * Fades both bars in, but then sets the bottom bar GONE, so only the header ends up visible.
	 * setFillAfter keeps the final alpha after the animation.
	 */
	private void showControls() {
		AlphaAnimation anim_in = new AlphaAnimation(0, 1);
		anim_in.setFillAfter(true);
		anim_in.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(anim_in);
		mBottom.startAnimation(anim_in);
		mControlsShow = true;
		mZoomButtons.setVisibility(View.GONE);
		mHeader.setVisibility(View.VISIBLE);
		mBottom.setVisibility(View.GONE);
	}

	/**
	 * Fades both bars out and hides them; mControlsShow tells onSingleTapConfirmed which of the
	 * two methods to call next.
	 */
	private void hideControls() {
		AlphaAnimation anim_in = new AlphaAnimation(1, 0);
		anim_in.setFillAfter(true);
		anim_in.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(anim_in);
		mBottom.startAnimation(anim_in);
		mControlsShow = false;
		mHeader.setVisibility(View.GONE);
		mBottom.setVisibility(View.GONE);
	}

	/**
	 * Returns the photo title, or an empty string when the index is outside the list or the list
	 * is null.
	 */
	private String getPositionFileName(int position) {
		try {
			return localList.get(position).getTitle();
		} catch (Exception e) {
			return "";
		}
	}

	private Uri getCurrentImageUri() {
		return null;
	}

	/** 根据图片文件和缩放比例得到Bitmap */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < REQUIRED_BITMAP_SIZE
						|| height_tmp / 2 < REQUIRED_BITMAP_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	/**
	 * Tracks page scrolling for the touch listener and starts the download for each newly selected
	 * page.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

			// State 1 sets the scrolling flag and any other value clears it; onPageScrolled sets
			// it again on every scroll step.
			if (state == 1) {
				mOnPagerScoll = true;
			} else if (state == 2) {
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}

		@Override
		public void onPageSelected(int position,int preposition) {
			try{	
				ImageViewTouch	NextLure = mPagerAdapter.views.get(position);
				ImageViewTouch	PreLure = mPagerAdapter.views.get(preposition);
					String ccString=localList.get(position).getTitleimg()+"?thumb=1&size=s_320";
					Log.v("url地址", ccString);
					Log.v("下载的地址", position+"");
					loadingbar.setVisibility(View.VISIBLE);
					CustomBitmapLoadCallBack cc = new CustomBitmapLoadCallBack();
					cc.index=position;
					cc.myViewPager=mViewPager;
					bitmapUtils2.display(NextLure, ccString,cc);			
				// Button presses and swipes both arrive here, so mPosition and the counter stay in
				// step with the pager.
				mPosition = position;
				updateShowInfo();	
			}catch(Exception e){
				Log.v("我靠", "shit");
				e.printStackTrace();
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mOnPagerScoll = true;
		}

	};
	/**
	 * The index records which page a load was started for; the bar is hidden only if that page is
	 * still current, so a late load for a page swiped away leaves the current page's bar alone.
	 */
	public class CustomBitmapLoadCallBack extends
	  DefaultBitmapLoadCallBack<ImageView> {
		public int index;
		public ViewPager myViewPager;
	    @Override
	    public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
	    }
	 
	    @Override
	    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	    	// On failure the view shows the configured default image and a toast is displayed; the
	    	// loading bar stays visible.
	    	Tools.displayMsg(TouchImageActivity.this, "图片下载失败,请滑动查看下一张图片");
	    }
	 
	    @Override
	    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
	    	try{
	    		((ImageViewTouch)container).huke = true;
	    		((ImageViewTouch)container).setImageBitmapResetBase(bitmap, true);
	    		if(index==myViewPager.getCurrentItem()){
					loadingbar.setVisibility(View.GONE);
				}
	    	
	    	}catch(Exception e){
	    		
	    	}
	    
	    }
	}
	 
	

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	/**
	 * Wires both gesture detectors and the routing listener onto the pager. Exceptions during
	 * setup are swallowed, which leaves the pager without the listener.
	 */
	private void setupOnTouchListeners(View rootView) {
		try {
			// ScaleGestureDetector is created only on API level 7 and above; the later check in
			// onTouch uses the same condition, so the detector is never used when it was not
			// created.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(TouchImageActivity.this,new MyOnScaleGestureListener());
			}
			mGestureDetector = new GestureDetector(TouchImageActivity.this,new MyGestureListener());
			View.OnTouchListener rootListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x1 = (int) event.getRawX();
						break;
					case MotionEvent.ACTION_MOVE:
						x2 = (int) event.getRawX();
						break;
					default:
						break;
					}
					Log.v("简历了","简历了");
					// The tap, double-tap and scroll detector only sees events while no pinch and
					// no page scroll is in progress.
					if (!mOnScale) {
						Log.v("简历了1","简历了1");
					if (!mOnPagerScoll) {
						Log.v("简历了2","简历了2");
					mGestureDetector.onTouchEvent(event);
					}
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1&& !mOnPagerScoll) {
					mScaleGestureDetector.onTouchEvent(event);
					}
					ImageViewTouch imageView = getCurrentImageView();
					Log.v("简历了3","简历了3");
					// The pager receives the event only when a loaded image is shown. For example,
					// in a 1080 px wide view, an image mapped to left -200 and right 1080 lets the
					// swipe reach the pager, while left -200 and right 1500 does not, and that
					// drag pans the image instead.
					if (imageView != null&&imageView.mBitmapDisplayed!=null&&imageView.huke) {
						if(!mOnScale&&imageView.mBitmapDisplayed!=null){
							Matrix m = imageView.getImageViewMatrix();
							RectF rect=new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(),	imageView.mBitmapDisplayed.getBitmap().getHeight());
							m.mapRect(rect);
							// hand the event to the pager once the image is not wider than the view on both sides
							if(rect.right <= imageView.getWidth() + 0.1||rect.left >= -0.1){
								try{
									mViewPager.onTouchEvent(event);
								}catch(ArrayIndexOutOfBoundsException e){
								}
							}
						}
					} else {
						Log.v("简历了4","简历了4");
						// Without a loaded image, the result is true only for a leftward drag. For
						// example, down at x1 500 and move at x2 300 returns true.
						result = x2 < x1; 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			};
			rootView.setOnTouchListener(rootListener);
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// Returning true here consumes the event without passing it to any view.
		if (mPaused) {
			return true;
		}
		return super.dispatchTouchEvent(m);
	}

	/** 保存照片墙中的图片 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The list handed over here comes back from getLastNonConfigurationInstance in onLoaddata
		// after recreation.
		return localList;
	}

	@Override
	protected void onDestroy() {
		try{
			// Only the current page's bitmap is recycled; super.onDestroy runs on both the normal
			// and the exception path.
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				imageView.mBitmapDisplayed.recycle();
				imageView.clear();
			}
			super.onDestroy();
		}catch(Exception e){
		e.printStackTrace();
		super.onDestroy();
		}
	
	}
	/** Zoom */
	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last scale and focus point computed in onScale; onScaleEnd uses them to clamp and settle
		 * the zoom.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			updateZoomButtonsEnabled();
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				Log.d(TAG, "currentScale: " + currentScale + ", maxZoom: "
						+ imageView.mMaxZoom);
				// A scale outside mMinZoom to mMaxZoom is animated back and currentScale is
				// clamped to the limit it crossed. For example, with mMaxZoom 4, a pinch to 5 ends
				// at 4.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom,1, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,	currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,	currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX,currentMiddleY);
				}
				imageView.center(true, true);
				// mOnScale stays true for 300 ms after the pinch, so fingers lifting right
				// afterwards are still kept from the gesture detector and from being forwarded to
				// the pager.
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300); 
			}
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx,float my) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The new scale is the current scale times this step's factor. For example, 2.0 *
				// 1.1 gives 2.2; the zoom is applied only while the detector reports the gesture
				// in progress.
				float ns = imageView.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(ns, mx, my);
				}
			}
			return true;
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mControlsShow) {
				hideControls();
			} else {
				updateZoomButtonsEnabled();
				showControls();
			}
			return true;
		}
		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			if (!mOnScale) {
				if (mPaused) {
					return false;
				}
				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null&&imageView.mBitmapDisplayed!=null&&imageView.huke) {
					imageView.panBy(-distanceX, -distanceY);
					imageView.center(true, true);
					imageView.center(true, true);
					return true;
				}
				return false;
			}
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			} 
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				if (imageView.mBaseZoom < 1.f) {
					if (imageView.getScale() > 2) {
					imageView.zoomTo(1);
					} else {
					imageView.zoomToPoint(3, e.getX(), e.getY());
					}
				} else {
					if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2) {
					imageView.zoomTo(imageView.mMinZoom);
					} else {
					imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
					e.getY());
					}
				}
				updateZoomButtonsEnabled();
			}
			return true;
		}
	}

  /**
   * Requires mPagerAdapter, which exists only after message 3888; returns null when the current
   * page is not in the views map.
   */
  private ImageViewTouch getCurrentImageView() {
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre: {
			// setCurrentItem also triggers onPageSelected, which sets mPosition to the same value
			// and starts the page's download.
			if (mPosition > 0) {
				--mPosition;
				mViewPager.setCurrentItem(mPosition);
			}
			updatePreNextButtonEnable();
		}
			break;
		case R.id.btn_next: {
			if (mPosition < localList.size() - 1) {
				++mPosition;
				mViewPager.setCurrentItem(mPosition);
			}
			updatePreNextButtonEnable();
		}
			break;
		case R.id.btn_open: {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(getCurrentImageUri(), "image/*");
			startActivity(intent);
		}
			break;
		}
	}
	
}
