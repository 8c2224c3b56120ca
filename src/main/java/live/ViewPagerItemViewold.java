/*
 * A FrameLayout page that inflates an image, a title and two progress bars, then shows the "title"
 * and loads the "url" of a JSON object. setData loads through the shared BitmapUtils with a
 * fade-in callback. setDataold and setData2 load through a SyncImageLoader, and setDataold hands a
 * null or recycled bitmap to setData2 as a second try. After each successful first load, loadfish
 * is set and starttime runs a thread that counts statues up and posts message 8888 so inithandler
 * updates prb2. A single tap on a failed image posts 9999 to reload, and a double tap on a loaded
 * image toggles ViewPagerDemoActivity.autostat.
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

public class ViewPagerItemViewold extends FrameLayout{
	private static final int DOUBLE_CLICK_TIME = 350;//350 ms 内为双击动作  
	/**
	 * True while no tap is pending; the first tap clears it and a second tap within
	 * DOUBLE_CLICK_TIME sets it back, which cancels the single-tap action.
	 */
	private boolean waitDouble = true;//是否单击  
	/**
	 * Written by the progress thread and read by inithandler; it runs 1 to 101 during one
	 * starttime pass and is reset to 0 afterwards.
	 */
	public int statues = 0;//进度条状态
	/**
	 * Set true only by the failure paths, so a single tap reloads only an image that failed to
	 * load; set false while a load is running or after success.
	 */
	public boolean canclick = false;//单机开始状况
	/**
	 * Static, so every instance shares the last one assigned by the five-argument constructor;
	 * setData needs it set.
	 */
	public static BitmapUtils bitmapUtils;//图片加载工具
	public boolean notautoclck = true;
    Context ctxContext;
    Activity act;
    SyncImageLoader syncImageLoader;
    /**
     * True once a bitmap is shown; it gates starttime and the double-tap toggle, and each load
     * result first clears it.
     */
    public boolean loadfish=false;
    /**
     * Keeps starttime to one progress thread at a time.
     */
    boolean isrun=false;
	final Handler inithandler = new Handler()
	{  
         //下面是对接受到的消息的处理
         @Override  
         public void handleMessage(Message msg)
         { 
        	 // 9999 comes from the single-tap thread, and 8888 comes once per progress step.
        	 if(msg.what == 9999)
        	 {
        		 reload();
        	 }
        	 else if(msg.what ==8888)
        	 {
        		 prb2.setProgress(statues);
        	 }
             super.handleMessage(msg);  
         }  
	 };
    /** 
     * The Constant TRANSPARENT_DRAWABLE. 
     */  
    @SuppressWarnings("deprecation")
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(  
            android.R.color.transparent);  
	private Bitmap mBitmap;
	public ImageView mAlbumImageView;
	private TextView mALbumNameTextView;
	private ProgressBar prb,prb2;
	private JSONObject mObject;
	/**
	 * fbl, width and heigh go into static fields of SyncImageLoader, so they apply to every loader
	 * and not only this view's.
	 */
	public ViewPagerItemViewold(Context context, int fbl,int width,int heigh,Activity act) {
		super(context);
		ctxContext=context;
		this.act=act;
		setupViews();
		DisplayMetrics dm = new DisplayMetrics();
		syncImageLoader = new SyncImageLoader();
		SyncImageLoader.fbl=fbl;
		SyncImageLoader.width=width;
		SyncImageLoader.height=heigh;
		// Disk cache lives under IMINAPPFILES on external storage; loading and failure both show
		// default_image.
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		// RGB_565 stores 2 bytes per pixel and has no alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	/**
	 * Builds the views only; it creates no syncImageLoader and leaves bitmapUtils as it is, which
	 * setDataold, setData2, reload and setData rely on.
	 */
	public ViewPagerItemViewold(Context context, AttributeSet attrs,Activity act) {
		super(context, attrs);
		ctxContext=context;
		this.act=act;
		setupViews();
	}

	public void starttime()
	{
		Log.v("omhuke", ""+loadfish);
		Log.v("omhuke", ""+loadfish);
		// Runs only after a successful load and when no earlier pass is still counting.
		if(loadfish&&!isrun)
		{
			isrun=true;
			prb2.setVisibility(View.VISIBLE);
			prb2.setProgress(0);
			statues = 0;
			new Thread(){  
				@Override  
				public void run(){  
					// statues goes up before each post, so 101 messages go out (values 1 to 101),
					// and at 48 ms each a pass takes about 4.8 s.
					while (statues<=100) {                      //设置一个进度条的范围
						statues++;//每次累计后，将当前进度聚集值赋给进度条
						Message message= new Message();
						message.what=8888;
						inithandler.sendMessage(message);
						try{
							Thread.sleep(48);//使进度条线程暂停48毫秒，以便更平滑地显示进度
						}
						catch(InterruptedException e){    
							e.printStackTrace();  
						}  
					}  
					// Clearing isrun here lets the next successful load start a new pass.
					isrun=false;
					statues = 0;
				}
			}.start();
		}

	}

	private void setupViews() {
		// Inflated without a parent, then attached with addView so it fills this FrameLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_itemview,
				null);
		mAlbumImageView = (ImageView)view.findViewById(R.id.album_imgview);
		mAlbumImageView.setOnClickListener(new ImageOnClickListener());
		prb=(ProgressBar)view.findViewById(R.id.progressBarowen);
		prb2=(ProgressBar)view.findViewById(R.id.prbtime);
		prb2.setVisibility(View.GONE);
		mALbumNameTextView = (TextView)view.findViewById(R.id.album_name);
		addView(view);
	}


	/**
	 * Same flow as setData2, except that a null or recycled bitmap triggers one more try through
	 * setData2 instead of the empty image.
	 */
	public void setDataold(final JSONObject object){
		mObject = object;
		try {
			SyncImageLoader.count++;
			final String url = object.getString("url");
			final String title = object.getString("title");
			prb.setVisibility(View.VISIBLE);
			syncImageLoader.loadImage(0, url,
					new SyncImageLoader.OnImageLoadListener() {

				@Override
				public void onImageLoad(Integer index, Bitmap bitmap) {
					loadfish=false;
					// A second attempt; setData2 shows the empty image if that one fails too.
					if(bitmap==null||bitmap.isRecycled())
					{
						Log.v("下载图片为空", "第三次下载图片");
						Tools.writeFileToSD("开启第三次下载图片");
						setData2(object);
					}
					else
					{
						try {
							Log.v("图片加载完毕ok", "图片加载完毕ok");
							mAlbumImageView.setImageBitmap(bitmap);
							mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							prb.setVisibility(View.GONE);
							Log.v("图片加载完毕konjianxiaos", "kongjianxiaoshi");
							canclick = false;
							statues = 0;
							loadfish=true;
							starttime();
						} catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // The file name is the last path segment of the url with any
                                // "?size" suffix cut off, so ".../a/b.jpg?size=200" gives "b.jpg".
                                String[] s=url.split("/");
                                String filename= s[s.length-1];
                                if(filename.indexOf("?size")>-1)
                                {
                                    filename=filename.substring(0,filename.indexOf("?size"));
                                    Log.v("文件名称", filename);
                                }
                                // The file of that name under aDemo on external storage is
                                // deleted, and the empty image is shown with reload enabled.
                                File f=new File(Environment.getExternalStorageDirectory()+"/aDemo/"+filename);
                                f.getParentFile();
                                try{
                                    if(f.exists()){
                                        f.delete();
                                    }
                                }catch(Exception ex){

                                }
                                mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                                mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
                                prb.setVisibility(View.GONE);
                                canclick=true;
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

						}
					}

				}

				@Override
				public void onError(Integer index) {

				}
			});
			// The title is shown no matter how the image load ends.
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e2) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	/**
	 * Hands both the fetch and the display to bitmapUtils; CustomBitmapLoadCallBack then sets the
	 * progress, click and timer state.
	 */
	public void setData(final JSONObject object){
		mObject = object;
		try {
			final String url = object.getString("url");
			final String title = object.getString("title");
			prb.setVisibility(View.VISIBLE);
			bitmapUtils.display(mAlbumImageView, url, new CustomBitmapLoadCallBack());
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e2) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	/**
	 * Cross-fades from transparent to the bitmap over 500 ms, without waiting for the animation to
	 * end.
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
	 * Final load attempt; on a null or recycled bitmap it shows the empty placeholder and sets
	 * canclick so a single tap can retry.
	 */
	public void setData2(final JSONObject object){
		mObject = object;
		try {
			SyncImageLoader.count++;
			final String url = object.getString("url");
			final String title = object.getString("title");
			prb.setVisibility(View.VISIBLE);
			syncImageLoader.loadImage(0, url,
					new SyncImageLoader.OnImageLoadListener() {

				@Override
				public void onImageLoad(Integer index, Bitmap bitmap) {
					loadfish=false;
					if(bitmap==null||bitmap.isRecycled())
					{
						try {
							System.gc();
							mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
							prb.setVisibility(View.GONE);
							mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
							canclick = true;
						}  catch (Exception e2) {
                            e2.printStackTrace();
                        }
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						}
					}
					else
					{
						try {
							mAlbumImageView.setImageBitmap(bitmap);
							mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							prb.setVisibility(View.GONE);
							canclick = false;
							statues = 0;
							loadfish=true;
							starttime();
						} catch (Exception e) {
                            e.printStackTrace();
                            try {
                                String[] s=url.split("/");
                                String filename= s[s.length-1];
                                if(filename.indexOf("?size")>-1)
                                {
                                     filename=filename.substring(0,filename.indexOf("?size"));
                                    Log.v("文件名称", filename);
                                }
                                File f=new File(Environment.getExternalStorageDirectory()+"/aDemo/"+filename);
                                f.getParentFile();
                                try{
                                    if(f.exists()){
                                        f.delete();
                                    }
                                }catch(Exception ex){

                                }
                                mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                                mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
                                prb.setVisibility(View.GONE);
                                canclick=true;
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
					}

				}

				@Override
				public void onError(Integer index) {

				}
			});
			mALbumNameTextView.setText(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e2) {
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			prb.setVisibility(View.GONE);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			canclick = true;
		}
	}

	/**
	 * Detaches the image from the view first, so it no longer draws a bitmap that is about to be
	 * recycled.
	 */
	public void recycle(){
		mAlbumImageView.setImageBitmap(null);
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Routes the result of bitmapUtils to the same progress, placeholder and click state that the
	 * SyncImageLoader paths use.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {  
		@Override  
		public void onLoading(ImageView container, String uri,  
				BitmapDisplayConfig config, long total, long current) {  
		}  

		@Override  
		public void onLoadFailed(ImageView img, String url, Drawable drawable) {  

			// The drawable given by the library is ignored and the empty-view image is shown
			// instead.
			mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
			mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
			prb.setVisibility(View.GONE);
			canclick = true;
		}  

		@Override  
		public void onLoadCompleted(ImageView container, String uri,  
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {  
			// The completed bitmap goes to fadeInDisplay in place of a plain set, then the
			// progress pass starts.
			fadeInDisplay(container, bitmap);  
			prb.setVisibility(View.GONE);
			Log.v("图片加载完毕konjianxiaos", "kongjianxiaoshi");
			canclick = false;
			statues = 0;
			loadfish=true;
			starttime();
		}  


	} 

	/** 
	 * 单击时重新加载图片，双击时切换自动播放。
	 */  
	private class ImageOnClickListener implements OnClickListener {  
		private ImageOnClickListener() {  
		}  

		/**
		 * Example: a tap at 0 ms clears waitDouble and starts the thread; a tap at 200 ms sets it
		 * true again, so at 350 ms the thread sees true and does nothing, while a single tap
		 * leaves it false and the thread posts 9999 if canclick.
		 */
		public void onClick(View v) {  
			try {
				if(waitDouble){  
					waitDouble = false;  
					Thread th=new Thread(){  
						@Override  
						public void run() {  
							try{  
								sleep(DOUBLE_CLICK_TIME);//350 ms 内为双击动作  
								// Here the thread runs off the UI thread, so the reload goes
								// through inithandler.
								if(!waitDouble){ //虽然休眠了，这个条件还是生效了，说明第二次点击动作应该已经发生过了( 本线程虽然是异步的，waitDouble 确实共享同一个出处)  
									//底下就是本应该进行的工作  
									waitDouble=true;  
									if(canclick)
									{
										Log.v("我重新加载了啊", "红心加载");
										Message message= new Message();
										message.what=9999;
										inithandler.sendMessage(message);
									}
								}  
							}catch(InterruptedException e){  
								e.printStackTrace();  
							}  


						}  
					};  
					th.start();  
				}else{           //双击点击
					waitDouble=true;     //  修改标志，阻止单击动作被启动  
					// Toggling autoplay is ignored until an image has loaded.
					if (loadfish) {
						ViewPagerDemoActivity.autostat=!ViewPagerDemoActivity.autostat;

					}
				}  
			}catch (Exception e) {

			}
		}  
	}  

	/**
	 * Must follow setData, setDataold or setData2, because mObject is read here and only
	 * JSONException is caught.
	 */
	public void reload()
	{
		try {
			canclick=false;
			prb.setVisibility(View.VISIBLE);
			final String url = mObject.getString("url");
			String[] s=url.split("/");
			String filename= s[s.length-1];
			if(filename.indexOf("?size")>-1)
			{
				filename=filename.substring(0,filename.indexOf("?size"));
				Log.v("文件名称", filename);
			}

			// Deletes the aDemo file named from the url, as the failure paths do, before loading
			// again.
			File f=new File(Environment.getExternalStorageDirectory()+"/aDemo/"+filename);
			f.getParentFile();
			try{
				if(f.exists()){
					f.delete();
				}
			}catch(Exception ex){

			}
			
			syncImageLoader.loadImage(0, url,
					new SyncImageLoader.OnImageLoadListener() {

				@Override
				public void onImageLoad(Integer index, Bitmap bitmap) {
					loadfish=false;
					if(bitmap==null||bitmap.isRecycled())
					{
						prb.setVisibility(View.GONE);
						// Shows a network message through Tools.displayMsg and leaves canclick set
						// so the user can tap again.
						Tools.displayMsg(act, "网络不给力");
						canclick = true;
						mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
					}
					else
					{
						mAlbumImageView.setImageBitmap(bitmap);
						prb.setVisibility(View.GONE);
						mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// Unlike the other success paths, this one does not start the progress
						// pass.
						loadfish=true;
					}
				}

				@Override
				public void onError(Integer index) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
