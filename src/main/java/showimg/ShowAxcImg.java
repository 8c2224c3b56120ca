/*
 * Displays the pictures of an AxcImgInfo as pages of a ViewPager, where each page is an
 * ImageViewTouch that xUtils BitmapUtils fills asynchronously from a server URL. onCreate binds
 * the views and calls onLoaddata2, which flattens the album into localList through changeinfo,
 * builds an ImagePagerAdapter and jumps to the album's index. After a configuration change, an
 * AxcImgInfo retained by onRetainNonConfigurationInstance takes precedence over the Intent extra.
 * One touch listener on the pager splits each event between a scale detector, a gesture detector
 * and the pager itself. It uses the shared flags mOnScale and mOnPagerScoll and the on-screen
 * bounds of the current picture to decide whether a drag pans the picture or turns the page.
 * Header and bottom bars fade in and out on single taps, and mPosition ties page changes to the
 * page counter and the previous/next buttons.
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

import data.AxcImgInfo;
import data.NewsInfo;
import data.PictureInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

/**
 * Shows a set of images in a pager. Each page is an ImageViewTouch that can be
 * scrolled or zoomed with the fingers.
 */
public class ShowAxcImg extends Activity implements View.OnClickListener {

	private ViewGroup mHeader;
	private ViewGroup mBottom;

	private RelativeLayout mRootLayout;

	private TextView mPageShwo;
	private TextView mPicName;

	private Button mNext;
	private Button mPrevious;
	private Button mOpen;
	private Button mMore;

	private ZoomControls mZoomButtons;
	/**
	 * 加载提示动画
	 */
	LinearLayout loadingbar;
	private ViewPager mViewPager;
	private ImagePagerAdapter mPagerAdapter;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Set in onScaleBegin and cleared 300 ms after onScaleEnd; while it is true the touch listener
	 * keeps events from the gesture detector and skips the pan-or-page decision.
	 */
	private boolean mOnScale = false;
	/**
	 * True while the pager is dragged or reports scrolling; while it is set the touch listener
	 * feeds neither detector, so a page swipe is not also read as a pan or a pinch.
	 */
	private boolean mOnPagerScoll = false;

	/**
	 * True between onStop and onStart; dispatchTouchEvent then swallows every touch, and onScroll
	 * and onDoubleTap return false.
	 */
	private boolean mPaused;

	/**
	 * Records whether the header and bottom bars are showing, so a single tap knows which way to
	 * toggle them.
	 */
	private boolean mControlsShow = false;

	/**
	 * Index of the page in view; it is written by the pager setup, by onPageSelected and by the
	 * previous/next buttons, and read by the counter text and the button enabling.
	 */
	private int mPosition;

	private AlertDialog mMoreDialog;

	/**
	 * Gap between pages in density-independent pixels, converted to pixels when the pager is set
	 * up.
	 */
	private static final int PAGER_MARGIN_DP = 40;

	/**
	 * Fade duration in milliseconds for showing or hiding the header and bottom bars.
	 */
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

	// This is the minimal size for the decoded image to be used for slide show.
	// If the size is too small, we cannot scale it later for full screen.
	private static final int REQUIRED_BITMAP_SIZE = 400;
	/**
	 * Image loader created in onCreate with a disk cache on external storage; the adapter uses it
	 * for every page.
	 */
	public BitmapUtils bitmapUtils2;

	private NewsInfo info;

	/**
	 * 将AxcImgInfo中的图片转换成NewsInfo加入列表
	 * 
	 * @param info1
	 */
	public void changeinfo(AxcImgInfo info1) {
		// Each picture of the album becomes one NewsInfo, with the picture URL as its image path
		// and the album title as its title, appended to localList in album order; any exception,
		// such as a null picture list, shows a retry message and keeps whatever was appended
		// before it.
		try {
			for (PictureInfo pc : info1.getImgs()) {
				NewsInfo news = new NewsInfo();
				news.setTitleimg(pc.getImgurl());
				news.setTitle(info1.getTitle());
				localList.add(news);
			}
		} catch (Exception e) {
			Tools.displayMsg(this, "请求数据失败,返回后重试");
			e.printStackTrace();
		}

	}

	/**
	 * Prepares the pager from an AxcImgInfo without any network call: a value retained across a
	 * configuration change wins, otherwise the one read from the Intent in onCreate is used; with
	 * no album a failure message appears and the loading bar stays visible.
	 */
	public void onLoaddata2() {
		Message msg = new Message();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		// Non-null only when this activity is recreated after a configuration change; it then
		// holds what onRetainNonConfigurationInstance returned.
		Object data = getLastNonConfigurationInstance();
		// 已经保存了数据
		if (data != null) {

			Log.v("保存了数据的", "保存了数据的");
			/**
			 * 对一些成员变量进行赋值
			 */
			AxcImgInfo localList1 = (AxcImgInfo) data;
			if (localList1 != null) {

				axcinfo = (AxcImgInfo) data;
			}
			// 如果数据不存在，可能是访问参数有问题
			if (axcinfo == null) {
				Tools.displayMsg(ShowAxcImg.this, "获取数据失败,请重试");
			} else {
				// 将请求来的数据进行转换,然后渲染到下面去
				changeinfo(axcinfo);

				/**
				 * 移除动画
				 */
				loadingbar.setVisibility(View.GONE);

				float scale = getResources().getDisplayMetrics().density;
				// Rounds the dp margin to pixels: density 1.5 gives 1.5 * 40 + 0.5 = 60.5, which
				// truncates to 60 px, and density 0.75 gives 30.
				int margin = (int) ((scale * PAGER_MARGIN_DP) + 0.5f);
				mViewPager.setPageMargin(margin);
				mViewPager
						.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
				// The adapter reads localList for its count and items, so it is built only after
				// changeinfo has filled the list.
				mPagerAdapter = new ImagePagerAdapter();
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setOnPageChangeListener(mPageChangeListener);
				// Touch routing goes on the pager only after the adapter exists, since the
				// listener finds the current page's view through the adapter.
				setupOnTouchListeners(mViewPager);

				// The album's own index picks the starting page; setCurrentItem with false jumps
				// there without a scroll animation.
				mPosition = axcinfo.getIndex();

				mViewPager.setCurrentItem(mPosition, false);
				// Counter, title and buttons are refreshed after mPosition is set, because each of
				// them reads it.
				updateShowInfo();
				updatePreNextButtonEnable();
				showControls();
			}

		} else {
			Log.v("直接进来的", "直接进来的");
			// 直接进来的时候
			// 将请求来的数据进行转换,然后渲染到下面去
			if (axcinfo == null) {
				Tools.displayMsg(ShowAxcImg.this, "获取数据失败,请返回重试");
			} else {
				// Same setup as the retained branch, this time using the album read from the
				// Intent.
				changeinfo(axcinfo);

				/**
				 * 移除动画
				 */
				loadingbar.setVisibility(View.GONE);

				float scale = getResources().getDisplayMetrics().density;
				int margin = (int) ((scale * PAGER_MARGIN_DP) + 0.5f);
				mViewPager.setPageMargin(margin);
				mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
				mPagerAdapter = new ImagePagerAdapter();
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setOnPageChangeListener(mPageChangeListener);
				setupOnTouchListeners(mViewPager);

				mPosition = axcinfo.getIndex();

				mViewPager.setCurrentItem(mPosition, false);
				updateShowInfo();
				updatePreNextButtonEnable();
				showControls();

			}

		}
	}

	/**
	 * 要显示的图片列表
	 */
	List<NewsInfo> localList = new ArrayList<NewsInfo>();

	AxcImgInfo axcinfo;

	/**
	 * 从请求中获得数据,然后交给handler处理
	 */
	public void onLoaddata() {
		// Fetches the picture list for the news id on a background thread and reports to
		// inithandler by message code: 3888 when a list arrives, 2888 when the service returns
		// null and 5888 without a network; when a retained instance exists it is taken as
		// localList and 3888 is sent at once.
		Message msg = new Message();
		/**
		 * 根据屏幕宽度获取适合的图片大小
		 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		Object data = getLastNonConfigurationInstance();
		// 已经保存了数据
		if (data != null) {

			Log.v("保存了数据的", "保存了数据的");
			// 重新加载数据
			localList = (List<NewsInfo>) data;
			msg.what = 3888;
			Log.v("数据请求完毕", "重新加载");
			inithandler.sendMessage(msg);
		} else {// 直接进来
			int dengji = densityDpi;
			try {
				// The request runs off the main thread; its results reach the views only through
				// inithandler, because views must be changed on the thread that owns them.
				new Thread() {
					public void run() {
						super.run();
						// localList 为空的时候才去请求,否则就是已经获取到了
						if (localList == null || localList.isEmpty()) {
							// 判断上网问题
							if (ApplicationEx.isNetworkConnected(ShowAxcImg.this)) {
								// The request passes the news id and the screen width in pixels,
								// both converted to strings.
								localList = HttpService.getlivephotoList(
										ShowAxcImg.this, "" + info.getIword_news_id(),""+width);
								if (localList != null) {
									msg.what = 3888;
									Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(msg);
								} else {
									msg.what = 2888;
									inithandler.sendMessage(msg);
								}
							} else {// 网络不给力的时候
								msg.what = 5888;

								inithandler.sendMessage(msg);
							}
						}
					}
				}.start();
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimgviewpager);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The album to show comes from the Intent extra "info"; onLoaddata2 relies on it when
		// nothing was retained.
		axcinfo = (AxcImgInfo) bundle.getSerializable("info");// 直接将从头返回过来的数据传过来
		// Pictures are cached on disk in an IMINAPPFILES folder on external storage, and any
		// failed load shows default_image instead.
		bitmapUtils2 = new BitmapUtils(getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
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
		// The zoom buttons start hidden, and showControls keeps them hidden.
		mZoomButtons.setVisibility(View.GONE);
		mZoomButtons.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each zoom step acts on the page currently in view.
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

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		sizeString = "?size=s_320";
		int isbest = 0;
		int jiegou2 = Math.abs(320 - width);
		int[] daxiao = { 320, 480, 640, 1024 };
		for (int i = 0; i < daxiao.length; i++) {// 得到最接近屏幕宽度的尺寸
			if (Math.abs(daxiao[i] - width) <= jiegou2) {
				jiegou2 = Math.abs(daxiao[i] - width);
				isbest = daxiao[i];
			}
		}
		int jiegou = 640;
		if (Tools.isWifiActive(ShowAxcImg.this)) {
			jiegou = 640;
		}
		sizeString = "?size=s_"
				+ jiegou
				+ "&thumb=1";

		// Setup runs last, after every view field is bound, because onLoaddata2 uses the pager,
		// the loading bar, the labels and the buttons.
		onLoaddata2();
	}

	private List<String> mImageList;

	/**
	 * Shows a 1-based page counter and the title, so mPosition 0 of 5 pictures gives "1/5"; with
	 * an empty list both labels are left unchanged.
	 */
	private void updateShowInfo() {
		if (localList.size() > 0) {
			mPageShwo.setText(String.format("%d/%d", mPosition + 1,
					localList.size()));
			mPicName.setText(getPositionFileName(mPosition));
		}
	}

	/**
	 * Previous is enabled above the first page and next below the last; with 5 pictures at index 4
	 * only previous is enabled, and with no pictures both are disabled.
	 */
	private void updatePreNextButtonEnable() {
		mPrevious.setEnabled(mPosition > 0);
		mNext.setEnabled(mPosition < localList.size() - 1);
	}

	private void updateZoomButtonsEnabled() {
		ImageViewTouch imageView = getCurrentImageView();
		if (imageView != null) {
			imageView.getScale();
		}
	}

	/**
	 * Fades the header and bottom bars in over 500 ms; fillAfter keeps the final alpha once the
	 * animation ends.
	 */
	private void showControls() {
		AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
		alphaAni.setFillAfter(true);
		alphaAni.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(alphaAni);
		mBottom.startAnimation(alphaAni);

		mControlsShow = true;

		mZoomButtons.setVisibility(View.GONE);
		mHeader.setVisibility(View.VISIBLE);
		mBottom.setVisibility(View.VISIBLE);
	}

	/**
	 * Mirror of showControls: it fades the bars to alpha 0 and marks them hidden, so the next
	 * single tap shows them again.
	 */
	private void hideControls() {
		AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
		alphaAni.setFillAfter(true);
		alphaAni.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(alphaAni);
		mBottom.startAnimation(alphaAni);

		mControlsShow = false;

		mHeader.setVisibility(View.GONE);
		mBottom.setVisibility(View.GONE);
	}

	/**
	 * Keeps mPosition and the displayed info in step with the pager, and maintains mOnPagerScoll
	 * so the touch listener can keep the detectors out of page swipes.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position, int prePosition) {
			try {
				// The page being left is reset through setImageBitmapResetBase, so a zoomed or
				// panned picture comes back in its base state; views holds only live pages, so a
				// missing one is skipped.
				ImageViewTouch preImageView = mPagerAdapter.views
						.get(prePosition);
				if (preImageView != null && preImageView.mBitmapDisplayed != null) {
					preImageView.setImageBitmapResetBase(
							preImageView.mBitmapDisplayed.getBitmap(), true);
				}
				// The position and UI updates follow the reset, and any exception in this block
				// skips them silently.
				mPosition = position;
				updateZoomButtonsEnabled();
				updateShowInfo();
				updatePreNextButtonEnable();
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Every scroll callback marks the pager as scrolling; only a state change clears the
			// flag.
			mOnPagerScoll = true;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Per the inline notes, state 1 is a drag and state 2 is a settle; only a drag keeps
			// the flag set, so touches during settling and idle reach the detectors again.
			if (state == 1) {// 拖动中
				mOnPagerScoll = true;
			} else if (state == 2) {// 自动滑到位中
				mOnPagerScoll = false;
			} else {
				mOnPagerScoll = false;
			}
		}

	};

	/**
	 * Returns the title at the given position, or an empty string when the index is out of range
	 * or the lookup throws.
	 */
	private String getPositionFileName(int position) {
		String fileName = "";
		try {
			fileName = localList.get(position).getTitle();
		} catch (Exception e) {
		}
		return fileName;
	}

	/**
	 * 进行相应的赋值
	 */
	// 数据请求完毕后从这里过渡一下
	final Handler inithandler = new Handler() {

		// Runs on the main thread. Code 3888 performs the same pager setup as onLoaddata2 but
		// always starts at page 0. Codes 2888 and 5888 only show a message and leave the loading
		// bar visible.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 3888) {

				/**
				 * 移除动画
				 */
				loadingbar.setVisibility(View.GONE);

				float density = getResources().getDisplayMetrics().density;
				int margin = (int) ((density * PAGER_MARGIN_DP) + 0.5f);
				mViewPager.setPageMargin(margin);
				mViewPager
						.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
				mPagerAdapter = new ImagePagerAdapter();
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setOnPageChangeListener(mPageChangeListener);
				setupOnTouchListeners(mViewPager);

				mPosition = 0;

				mViewPager.setCurrentItem(mPosition, false);
				updateShowInfo();
				updatePreNextButtonEnable();
				showControls();

			} else if (msg.what == 2888) {
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(ShowAxcImg.this, "没有数据");
			} else if (msg.what == 5888) {
				Log.v("进入这里了", "进入这里了2888");
				Tools.displayMsg(ShowAxcImg.this, "网络不给力");
			}
		};
	};

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			while (true) {
				if (width_tmp / 2 < REQUIRED_BITMAP_SIZE
						|| height_tmp / 2 < REQUIRED_BITMAP_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize(power of 2)
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared when the activity is visible again, so touches resume.
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Set once the activity is no longer visible, so dispatchTouchEvent drops touches.
		mPaused = true;
	}

	/**
	 * Creates both detectors and one listener that decides, for each event, which detectors see it
	 * and whether the pager itself gets it; the scale detector is created only on API 7 and above,
	 * and its later use repeats that check.
	 */
	private void setupOnTouchListeners(View rootView) {
		try {
			if (Build.VERSION.SDK_INT >= 7) {
				mScaleGestureDetector = new ScaleGestureDetector(this,
						new MyOnScaleGestureListener());
			}
			mGestureDetector = new GestureDetector(this, new MyGestureListener());
			View.OnTouchListener rootListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						Log.v("简历了", "简历了");
						// The gesture detector sees the event only when no pinch is active and the
						// pager is not scrolling, so a two-finger zoom or a page swipe is not read
						// as a pan, a tap or a double tap.
						if (!mOnScale) {
							Log.v("简历了1", "简历了1");
							if (!mOnPagerScoll) {
								Log.v("简历了2", "简历了2");
								mGestureDetector.onTouchEvent(event);
							}
						}
						// Pinch tracking continues while a pinch is active but pauses while the
						// pager scrolls.
						if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
							mScaleGestureDetector.onTouchEvent(event);
						}
						ImageViewTouch imageView = getCurrentImageView();
						Log.v("简历了3", "简历了3");
						// Only a page whose bitmap has finished loading (huke is set in
						// onLoadCompleted) takes part; otherwise returning false lets the pager
						// handle the event in its usual way.
						if (imageView != null
								&& imageView.mBitmapDisplayed != null
								&& imageView.huke) {

							if (!mOnScale && imageView.mBitmapDisplayed != null) {
								// Maps the bitmap's own bounds through the image matrix to find
								// where the picture sits on screen.
								Matrix m = imageView.getImageViewMatrix();
								RectF rect = new RectF(0, 0,
										imageView.mBitmapDisplayed.getBitmap()
												.getWidth(),
										imageView.mBitmapDisplayed.getBitmap()
												.getHeight());
								m.mapRect(rect);

								// 图片两边都超出屏幕时由图片自己处理,否则交给ViewPager翻页
								if (rect.right > imageView.getWidth() + 0.1) {
									if (rect.left < -0.1) {
										// do nothing
									} else {
										try {
											// An ArrayIndexOutOfBoundsException from the pager is
											// ignored, and the event still counts as consumed.
											mViewPager.onTouchEvent(event);
										} catch (ArrayIndexOutOfBoundsException e) {
										}
									}
								} else {
									try {
										mViewPager.onTouchEvent(event);
									} catch (ArrayIndexOutOfBoundsException e) {
									}
								}
							}
						} else {
							Log.v("简历了4", "简历了4");
							return false;
						}
						// Once a loaded page is present the event is reported consumed, even
						// during a pinch.
						return true;
					} catch (Exception e) {
						return true;
					}
				}

			};
			rootView.setOnTouchListener(rootListener);
		} catch (Exception e) {

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// While paused, every touch is consumed here and never reaches any view.
		if (mPaused)
			return true;
		return super.dispatchTouchEvent(m);
	}

	/**
	 * Tracks a pinch on the current page, remembers the last scale and focus point, and on release
	 * brings the scale back within the view's zoom range.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last scale and focus point from onScale, which onScaleEnd uses to settle the zoom around
		 * the same point.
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
				// Past the maximum, an animation runs with arguments currentScale / mMaxZoom and
				// 1, and the scale is then set to mMaxZoom; with a maximum of 3 and a pinch to
				// 4.5, the arguments are 1.5 and 1 and the zoom ends at 3.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(
							currentScale / imageView.mMaxZoom,
							1f,
							currentMiddleX,
							currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					// Below the minimum, the animation runs with currentScale and mMinZoom and the
					// scale is then set to the minimum; inside the range the pinched scale is
					// applied unchanged.
					if (currentScale < imageView.mMinZoom) {
						imageView.zoomToNoCenterWithAni(
								currentScale,
								imageView.mMinZoom,
								currentMiddleX,
								currentMiddleY);
						currentScale = imageView.mMinZoom;
						imageView.zoomToNoCenterValue(currentScale,
								currentMiddleX, currentMiddleY);
					} else {
						imageView.zoomToNoCenter(currentScale, currentMiddleX,
								currentMiddleY);
					}
				}
				imageView.center(true, true);
				// mOnScale is cleared 300 ms later rather than at once, so touch events arriving
				// just after the fingers lift are still kept from the gesture detector and the
				// pan-or-page decision.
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
			// Raising mOnScale here stops the touch listener from feeding the gesture detector for
			// the rest of the pinch.
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector,
				float focusX,
				float focusY) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The target is the view's current scale times this step's factor, so 2.0 * 1.1
				// gives 2.2; it is always recorded but applied about the focus only while the
				// detector reports a pinch in progress.
				float scale = imageView.getScale() * detector.getScaleFactor();

				currentScale = scale;
				currentMiddleX = focusX;
				currentMiddleY = focusY;

				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(scale, focusX, focusY);
				}

			}
			return true;
		}

	}

	/**
	 * Handles one-finger pans, single taps that toggle the controls and double-tap zoom on the
	 * current page.
	 */
	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX, float distanceY) {
			// During a pinch the scroll is ignored but still reported as handled; with no loaded
			// picture it returns false.
			if (!mOnScale) {
				if (mPaused)
					return false;
				ImageViewTouch imageView = getCurrentImageView();
				if (imageView != null && imageView.mBitmapDisplayed != null
						&& imageView.huke) {
					// Moves the picture by the negated scroll distances, then calls center on it.
					imageView.panBy(-distanceX, -distanceY);
					imageView.center(true, true);
					imageView.center(true, true);
				} else {
					return false;
				}

			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {

			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// A confirmed single tap toggles the bars according to mControlsShow.
			if (mControlsShow) {
				hideControls();

			} else {
				updateZoomButtonsEnabled();
				showControls();

			}

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused)
				return false;
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// Switch between the original scale and 3x scale.
				if (imageView.mBaseZoom < 1f) {
					if (imageView.getScale() > 2f) {
						imageView.zoomTo(1f);
					} else {
						imageView.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
					imageView.zoomTo(imageView.mMinZoom);
				} else {
					imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
							e.getY());
				}
				updateZoomButtonsEnabled();
			}

			return true;
		}
	}

	/**
	 * Builds one ImageViewTouch per entry of localList and records the live pages in views, so the
	 * activity can find the page in view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Keyed by page position; it is filled in instantiateItem and emptied in destroyItem, so
		 * it holds only the pages the pager currently keeps, and lookups for any other position
		 * return null.
		 */
		public Map<Integer, ImageViewTouch> views = new HashMap<Integer, ImageViewTouch>();

		@Override
		public int getCount() {
			return localList.size();
		}

		public String getUtf8Url(String str) {
			try {
				str = URLEncoder.encode(str, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageViewTouch mImageView = null;
			try {
				mImageView = new ImageViewTouch(
						ShowAxcImg.this);
				mImageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

				mImageView.setBackgroundColor(Color.BLACK);
				mImageView.setFocusableInTouchMode(true);

				// The picture URL is the server prefix followed by the stored path, with no
				// further encoding.
				String ccString = IntelComInfo.serverURLString2
						+ // 真实数据
						localList.get(position).getTitleimg();
				Log.v("url地址", ccString);
				// The loading bar is shown for each newly created page, and onLoadCompleted hides
				// it again.
				loadingbar.setVisibility(View.VISIBLE);
				// Loading is asynchronous; the bitmap arrives through CustomBitmapLoadCallBack,
				// which also marks the view as loaded.
				bitmapUtils2.display(mImageView, ccString,
						new CustomBitmapLoadCallBack());

				((ViewPager) container).addView(mImageView);
				views.put(position, mImageView);
				// The view itself serves as the page key, which isViewFromObject compares by
				// identity.
				return mImageView;
			} catch (Exception e) {
				// On any failure null is returned and nothing is recorded in views.
				mImageView = null;
			}
			return mImageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				// Only loaded views are cleared before removal; the position is then dropped from
				// views.
				ImageViewTouch view = (ImageViewTouch) object;
				if (view.huke) {
					view.clear();
				}
				((ViewPager) container).removeView(view);
				views.remove(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageViewTouch) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	private ImageViewTouch getCurrentImageView() {
		// Returns the live view for the pager's current item, or null when that page is not
		// instantiated.
		return mPagerAdapter.views.get(mViewPager.getCurrentItem());
	}

	private Uri getCurrentImageUri() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open: {
			Intent viewIntent = new Intent();
			viewIntent.setAction(Intent.ACTION_VIEW);
			viewIntent.setDataAndType(getCurrentImageUri(), "image/*");
			startActivity(viewIntent);
		}
			break;
		case R.id.btn_pre:
			// mPosition moves before setCurrentItem, and onPageSelected then sets it again to the
			// same index; the buttons are refreshed whether or not the page changed.
			if (mPosition > 0) {
				mViewPager.setCurrentItem(--mPosition);
			}
			updatePreNextButtonEnable();
			break;
		case R.id.btn_next:
			if (mPosition < localList.size() - 1) {
				mViewPager.setCurrentItem(++mPosition);
			}
			updatePreNextButtonEnable();
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the album to the next instance after a configuration change, where onLoaddata2 uses it
	 * instead of the Intent extra; returns null when no album was loaded.
	 */
	public Object onRetainNonConfigurationInstance() {
		if (axcinfo != null) {

			return axcinfo;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs on both paths, so a failure while clearing the image still lets
		// teardown complete.
		try {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				imageView.clear();
			}
			super.onDestroy();
		} catch (Exception e) {
			super.onDestroy();
		}

	}

	/**
	 * 自定义图片加载的回调,加载失败时提示用户
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		/**
		 * Empty override, so download progress is not shown.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// A failed page keeps the default image set by configDefaultLoadFailedImage and shows
			// a message asking the user to move on.
			Tools.displayMsg(ShowAxcImg.this, "图片下载失败,请滑动查看下一张图片");
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// huke is set before the bitmap is installed; the touch listener, onScroll and
			// destroyItem rely on it to treat the page as loaded, and the loading bar is then
			// hidden.
			try {
				((ImageViewTouch) container).huke = true;
				((ImageViewTouch) container)
						.setImageBitmapResetBase(bitmap, true);
				loadingbar.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}

	String sizeString;

	/**
	 * Log tag, used when onScaleEnd logs the scale against the maximum.
	 */
	private static final String TAG = ShowAxcImg.class.getSimpleName();

	/**
	 * 用来测试的数据
	 */
	private static final String[] picURL = new String[] {
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg",
			"http://images.example:10101/store/index.php/iworld/interface/contents/refer/YOUR_REFER_TOKEN/path/activities/中国慈展会第一天/IMG_20140919_102151_671.jpg?thumb=1&size=normal",
			"http://www.baidu.com/img/baidu_jgylogo3.gif?v=11095154.gif",
			"http://t11.baidu.com/it/u=2814180496,831680528&fm=59",
			"http://a.hiphotos.baidu.com/image/pic/item/0dd7912397dda1446554fbb5b0b7d0a20cf4865c.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/9345d688d43f87949450e329d01b0ef41bd53a0d.jpg",
			"http://d.hiphotos.baidu.com/image/pic/item/d0c8a786c9177f3e7c53560a72cf3bc79f3d5655.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/37d3d539b6003af392375b64372ac65c1038b621.jpg", };

}
