/*
 * Shows one image with its title, both read from a JSONObject with "url" and "title" keys, inside
 * a FrameLayout that other code builds and fills. setData loads the image through SyncImageLoader
 * and falls back to setData2 for one more attempt when it gets no usable bitmap. setData3 loads
 * through the shared xUtils BitmapUtils and fades the image in from CustomBitmapLoadCallBack.
 * Every path ends by setting the shared flags canclick, loadfish and statues. When a load ends on
 * the placeholder, canclick is true, and a single tap posts message 9999 so reload deletes the
 * cached file and fetches the image again. reload reads mObject, so one of the setData methods
 * must run first.
 */
package live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;

import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.Tools;

public class ViewPagerItemViewAxc extends FrameLayout {
	/**
	 * Time in milliseconds that the tap thread waits; a second tap inside this window cancels the
	 * reload that a single tap would trigger.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	public ImageView mAlbumImageView;
	private TextView mALbumNameTextView;
	private ProgressBar prb;
	private ProgressBar prb2;
	private Bitmap mBitmap;
	SyncImageLoader syncImageLoader;
	private JSONObject mObject;
	Context ctxContext;
	/**
	 * Static, so all instances share it; each call of the first constructor fetches it again and
	 * reconfigures it, and setData3 needs that to have happened at least once.
	 */
	public static BitmapUtils bitmapUtils;
	Activity act;
	/**
	 * True while no tap is pending; the first tap sets it false and the tap thread or a second tap
	 * sets it back.
	 */
	private boolean waitDouble = true;// 双击等待  
	/**
	 * Reset to 0 after each successful load; message 8888 copies it into prb2.
	 */
	public int statues = 0;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * Set true each time a load ends on the placeholder image; a single tap starts a reload only
	 * while this is true.
	 */
	public boolean canclick = false;
	public boolean notautoclck = true;
	/**
	 * Cleared at the start of each SyncImageLoader callback and set true only once a bitmap has
	 * been shown.
	 */
	public boolean loadfish = false;
	boolean isrun = false;
	// 9999：重新加载图片；8888：更新进度条
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			if (paramMessage.what == 9999) {
				reload();
			} else if (paramMessage.what == 8888) {
				prb2.setProgress(statues);
			}
			super.handleMessage(paramMessage);
		}
	};

	/**
	 * Also writes fbl, width and height into static fields of SyncImageLoader, so the last
	 * instance built sets them for every loader.
	 */
	public ViewPagerItemViewAxc(Context context, int fbl, int width,
			int heigh, Activity act) {
		super(context);
		this.ctxContext = context;
		this.act = act;
		setupViews();
		DisplayMetrics dm = new DisplayMetrics();
		syncImageLoader = new SyncImageLoader();
		SyncImageLoader.fbl = fbl;
		SyncImageLoader.width = width;
		SyncImageLoader.height = heigh;
		// The disk cache sits in the same IMINAPPFILES folder that reload and the error paths
		// delete files from.
		bitmapUtils = BitmapHelp.getBitmapUtils(
				context.getApplicationContext(),
				Environment.getExternalStorageDirectory()
						+ "/IMINAPPFILES/");// 创建xutils的BitmapUtils
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);// 设置默认展示图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);// 设置加载失败展示图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);// 设置图片显示配置
		bitmapUtils.configDiskCacheEnabled(true);// 设置是否开启磁盘缓存
	}

	/**
	 * Creates no syncImageLoader and configures no bitmapUtils, so an instance built this way
	 * relies on another instance to have set up bitmapUtils.
	 */
	public ViewPagerItemViewAxc(Context context, AttributeSet attrs,
			Activity act) {
		super(context, attrs);
		this.ctxContext = context;
		this.act = act;
		setupViews();
	}

	private void setupViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.viewpager_itemviewaxc, null);
		mAlbumImageView = (ImageView) view.findViewById(R.id.album_imgview);
		mAlbumImageView.setOnClickListener(new ImageOnClickListener());
		prb = (ProgressBar) view.findViewById(R.id.progressBarowen);
		prb2 = (ProgressBar) view.findViewById(R.id.prbtime);
		prb2.setVisibility(View.GONE);
		mALbumNameTextView = (TextView) view.findViewById(R.id.album_name);
		addView(view);
	}

	/**
	 * Tells a single tap from a double tap. With one tap at 0 ms, the thread wakes at 350 ms,
	 * still finds waitDouble false and posts 9999 if canclick is set. With taps at 0 and 200 ms,
	 * the second tap sets waitDouble back to true, so the thread does nothing.
	 */
	private class ImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				if (waitDouble) {
					waitDouble = false;
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(DOUBLE_CLICK_TIME);
								if (!waitDouble) {
									waitDouble = true;// 修改单击变量  
									if (canclick) {
										/* 发送重新加载消息到消息队列 */
										Log.v("我重新加载了啊", "红心加载");
										// The message goes through inithandler because this code
										// runs on the background thread, not the one that owns the
										// views.
										Message localMessage = new Message();
										localMessage.what = 9999;
										inithandler.sendMessage(localMessage);
									}
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					thread.start();
				} else {
					waitDouble = true;//重新修改
					if (loadfish) {
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * A missing "url" or "title" key throws before the spinner is shown, so only mObject changes.
	 * A null or recycled bitmap starts setData2, while an error while showing the bitmap deletes
	 * the cached file and shows the placeholder.
	 */
	public void setData(final JSONObject object) {
		mObject = object;
		try {
			SyncImageLoader.count++;
			final String url = object.getString("url");
			String title = object.getString("title");
			prb.setVisibility(View.VISIBLE);
			syncImageLoader.loadImage(0, url,
					new SyncImageLoader.OnImageLoadListener() {
						public void onError(Integer t) {
						}

						public void onImageLoad(Integer t,
								Bitmap drawable) {
							loadfish = false;
							if (drawable != null && !drawable.isRecycled()) {
								try {
									Log.v("图片加载完毕ok", "图片加载完毕ok");
									mAlbumImageView
											.setImageBitmap(drawable);
									mAlbumImageView
											.setScaleType(ImageView.ScaleType.FIT_CENTER);
									prb.setVisibility(View.GONE);
									Log.v("图片加载完毕konjianxiaos",
											"kongjianxiaoshi");
									canclick = false;
									statues = 0;
									loadfish = true;
								} catch (Exception e) {
									e.printStackTrace();
									try {
										// 删除可能损坏的缓存图片
										String[] s = url.split("/");
										String filename = s[s.length - 1];
										if (filename.indexOf("?size") > -1) {
											filename = filename
													.substring(
															0,
															filename.indexOf("?size"));
											Log.v("文件名称", filename);
										}
										File f = new File(
												Environment
														.getExternalStorageDirectory()
														+ "/IMINAPPFILES/"
														+ filename);// 具体图片路径
										f.getParentFile();
										try {
											if (f.exists()) {
												f.delete();
											}
										} catch (Exception e1) {

										}
										mAlbumImageView
												.setImageResource(R.drawable.biz_pic_empty_view);
										mAlbumImageView
												.setScaleType(ImageView.ScaleType.CENTER);
										prb.setVisibility(View.GONE);
										canclick = true;
										e.printStackTrace();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							} else {
								Log.v("下载图片为空", "第三次下载图片");
								Tools.writeFileToSD("开启第三次下载图片");
								setData2(object);
							}
						}
					});
			// Runs after loadImage returns, which may come before or after the listener has run.
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	// 使用xUtils的BitmapUtils加载图片
	public void setData3(JSONObject object) {
		// Uses the static bitmapUtils, which must already be set by the first constructor; spinner
		// and flags are then handled in CustomBitmapLoadCallBack.
		mObject = object;
		String string = null;
		try {
			SyncImageLoader.count++;
			String url = object.getString("url");
			String title = object.getString("title");
			string = url;
			Log.v("新版本的下载地址", string);
			prb.setVisibility(View.VISIBLE);
			bitmapUtils.display(mAlbumImageView, string,
					new CustomBitmapLoadCallBack());
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	/**
	 * Cross-fades over 500 ms from a transparent layer to the loaded bitmap.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * 最后一次重新加载的地方
	 * 
	 * @param object
	 */
	public void setData2(JSONObject object) {
		// Works like setData, except that a null or recycled bitmap ends here on the placeholder
		// with canclick set, so the user can tap to call reload.
		mObject = object;
		try {
			SyncImageLoader.count++;
			final String url = object.getString("url");
			String title = object.getString("title");
			prb.setVisibility(View.VISIBLE);
			syncImageLoader.loadImage(0, url,					
					new SyncImageLoader.OnImageLoadListener() {
						public void onError(Integer t) {
						}

						public void onImageLoad(Integer t,
								Bitmap drawable) {
							loadfish = false;
							if (drawable != null && !drawable.isRecycled()) {
								try {
									mAlbumImageView
											.setImageBitmap(drawable);
									mAlbumImageView
											.setScaleType(ImageView.ScaleType.FIT_CENTER);
									prb.setVisibility(View.GONE);
									canclick = false;
									statues = 0;
									loadfish = true;
								} catch (Exception e) {
									e.printStackTrace();
									try {
										// 删除可能损坏的缓存图片
										String[] s = url.split("/");
										String filename = s[s.length - 1];
										if (filename.indexOf("?size") > -1) {
											filename = filename
													.substring(
															0,
															filename.indexOf("?size"));
											Log.v("文件名称", filename);
										}
										File f = new File(
												Environment
														.getExternalStorageDirectory()
														+ "/IMINAPPFILES/"
														+ filename);// 具体图片路径
										f.getParentFile();
										try {
											if (f.exists()) {
												f.delete();
											}
										} catch (Exception e1) {

										}
										mAlbumImageView
												.setImageResource(R.drawable.biz_pic_empty_view);
										mAlbumImageView
												.setScaleType(ImageView.ScaleType.CENTER);
										prb.setVisibility(View.GONE);
										canclick = true;
										e.printStackTrace();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							} else {
								try {
									// Asks for garbage collection before the placeholder is set;
									// an OutOfMemoryError on this path is caught and logged.
									System.gc();
									mAlbumImageView
											.setImageResource(R.drawable.biz_pic_empty_view);
									prb.setVisibility(View.GONE);
									mAlbumImageView
											.setScaleType(ImageView.ScaleType.CENTER);
									canclick = true;
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
									System.gc();
								}
							}
						}
					});
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	public void recycle() {
		// The view is cleared first so it no longer draws the bitmap that is recycled next.
		mAlbumImageView.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * canclick is cleared first, so taps made during this reload do not queue another one. On
	 * failure it shows a message through Tools.displayMsg and the placeholder, and sets canclick
	 * again.
	 */
	public void reload() {
		try {
			canclick = false;
			prb.setVisibility(View.VISIBLE);
			String url = mObject.getString("url");
			// 删除缓存文件后重新下载
			String[] s = url.split("/");
			String filename = s[s.length - 1];
			if (filename.indexOf("?size") > -1) {
				filename = filename.substring(0, filename.indexOf("?size"));
				Log.v("文件名称", filename);
			}
			// Deletes the cached copy so the loader cannot return the same file again.
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/IMINAPPFILES/" + filename);// 具体图片路径
			f.getParentFile();
			try {
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception e) {

			}
			// 重新加载图片

			syncImageLoader.loadImage(0, url,
					new SyncImageLoader.OnImageLoadListener() {
						public void onError(Integer t) {
						}

						public void onImageLoad(Integer t,
								Bitmap drawable) {
							loadfish = false;
							if (drawable != null && !drawable.isRecycled()) {
								mAlbumImageView.setImageBitmap(drawable);
								prb.setVisibility(View.GONE);
								mAlbumImageView
										.setScaleType(ImageView.ScaleType.FIT_CENTER);
								loadfish = true;
							} else {
								prb.setVisibility(View.GONE);
								// 提示网络不给力
								Tools.displayMsg(act, "网络不给力");
								canclick = true;
								mAlbumImageView
										.setImageResource(R.drawable.biz_pic_empty_view);
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 图片加载回调
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		/**
		 * Called by xUtils with the loaded bitmap; it replaces the default display with the
		 * fade-in and resets the flags the same way as a SyncImageLoader success.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
			prb.setVisibility(View.GONE);
			Log.v("图片加载完毕konjianxiaos", from.toString() + "++" + uri);
			canclick = false;
			statues = 0;
			loadfish = true;
		}

		/**
		 * Changes mAlbumImageView directly, the same view that setData3 passes to display.
		 */
		@Override
		public void onLoadFailed(ImageView img, String uri,
				Drawable arg2) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			prb.setVisibility(View.GONE);
			canclick = true;
		}

		/**
		 * Ignores progress, so prb2 is not updated while xUtils downloads.
		 */
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}
	}
}
