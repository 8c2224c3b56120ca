/*
 * Shows one pager page: an image loaded from a JSON object's "url", with its "title" as the
 * caption, a spinner while the image loads, and a timer bar once it is shown. setData and setData2
 * load through SyncImageLoader. setData hands a null or recycled bitmap to setData2, whose own
 * null case falls back to a placeholder. setData3 loads through the shared BitmapUtils with
 * CustomBitmapLoadCallBack. Each success path sets loadfish and calls starttime, whose worker
 * thread posts progress to inithandler. A tap with no second tap within DOUBLE_CLICK_TIME posts a
 * reload when canclick is set, which only failure paths set to true; a double tap toggles
 * ViewPagerDemoActivity.autostat once loadfish is true.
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

/**
 * This class wraps around an ImageView, which is used to render an album
 * image.
 */
public class ViewPagerItemView extends FrameLayout {
    /**
     * Window in milliseconds that a first tap waits for a second one; a second tap within 350 ms
     * counts as a double tap.
     */
    private static final int DOUBLE_CLICK_TIME = 350;
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
    private JSONObject mObject;
    public ImageView mAlbumImageView;
    private TextView mALbumNameTextView;
    private Bitmap mBitmap;
    /**
     * A first tap clears it and a second tap within the window restores it, so the waiting thread
     * then finds it true and skips the single-tap action.
     */
    private boolean waitDouble = true;

    private ProgressBar progressBar;
    private ProgressBar timeProgressBar;
    /**
     * Static, so every instance shares the BitmapUtils set by the most recent call of the
     * five-argument constructor; setData3 depends on it having been set.
     */
    public static BitmapUtils bitmapUtils;
    Context ctxContext;

    /**
     * Timer count that starttime's thread raises from 0 to 101, one step per 48 ms, and that
     * inithandler copies into timeProgressBar.
     */
    public int statues = 0;//进度条的累计
    /**
     * Set true only when a load fails, which lets a single tap trigger reload; it is cleared on
     * success and at the start of reload.
     */
    public boolean canclick = false; //是否能够重新加载

    public boolean notautoclck = true;

    /**
     * True once an image is displayed; it gates both starttime and the double-tap toggle, and the
     * SyncImageLoader callbacks clear it before checking the bitmap.
     */
    public boolean loadfish = false;//表示已经加载完成
    /**
     * Keeps a second timer thread from starting while one is still counting; the thread clears it
     * when done.
     */
    boolean isrun = false;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs this
     * view; the worker threads post here instead of touching views themselves. Code 9999 triggers
     * reload and 8888 refreshes the timer bar.
     */
    final Handler inithandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 9999) {
                reload();
            } else if (msg.what == 8888) {
                // Reads statues when the message is handled, not when it was sent, so a delayed
                // message shows the latest count.
                timeProgressBar.setProgress(statues);
            }


            super.handleMessage(msg);
        }
    };

    /**
     * Builds the views only; syncImageLoader and bitmapUtils are assigned by the other
     * constructor.
     */
    public ViewPagerItemView(Context context, AttributeSet attrs, final Activity act) {
        super(context, attrs);
        this.ctxContext = context;
        this.act = act;
        setupViews();

    }

    Activity act;

    SyncImageLoader syncImageLoader;

    /**
     * Also creates this page's SyncImageLoader and configures the shared BitmapUtils with its
     * cache directory and defaults.
     */
    public ViewPagerItemView(Context context, int fbl, int width, int heigh, final Activity act) {
        super(context);
        this.ctxContext = context;
        this.act = act;

        setupViews();
        new DisplayMetrics();

        syncImageLoader = new SyncImageLoader();
        // These are static fields, so the size values from the last constructed page apply to
        // every SyncImageLoader.
        SyncImageLoader.fbl = fbl;
        SyncImageLoader.width = width;
        SyncImageLoader.height = heigh;


        // This cache directory is the same IMINAPPFILES folder from which the failure paths and
        // reload delete files.
        bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");

        bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
        // RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory but
        // dropping alpha.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);


    }

    /**
     * Does nothing until an image has loaded, or while a timer is already running.
     */
    public void starttime() {
        Log.v("omhuke", "" + loadfish);

        Log.v("omhuke", "" + loadfish);
        if (loadfish) {
            if (!isrun) {
                isrun = true;
                timeProgressBar.setVisibility(VISIBLE);
                timeProgressBar.setProgress(0);
                statues = 0;
                new Thread() {
                    @Override
                    public void run() {
                        // Counts from 1 up to 101 before the loop exits, so a full run posts 101
                        // updates over about 101 × 48 ms ≈ 4.8 s.
                        while (statues <= 100) {
                            statues++;
                            Message localMessage = new Message();
                            localMessage.what = 8888;
                            inithandler.sendMessage(localMessage);
                            try {
                                Thread.sleep(48);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Resetting here lets the next starttime call begin a fresh run.
                        isrun = false;
                        statues = 0;
                    }
                }.start();
            }
        }
    }

    /**
     * Inflates with a null root, so the inflated layout is attached through addView with
     * FrameLayout's default layout params.
     */
    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_itemview, null);
        mAlbumImageView = (ImageView) view.findViewById(R.id.album_imgview);
        mAlbumImageView.setOnClickListener(new ImageOnClickListener());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarowen);
        timeProgressBar = (ProgressBar) view.findViewById(R.id.prbtime);
        // Hidden until starttime shows it after a successful load.
        timeProgressBar.setVisibility(GONE);
        mALbumNameTextView = (TextView) view.findViewById(R.id.album_name);
        addView(view);
    }

    private class ImageOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // On a first tap, starts a thread that waits DOUBLE_CLICK_TIME and treats the tap
                // as a single tap if no second tap has restored waitDouble in the meantime.
                if (waitDouble) {
                    waitDouble = false;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(DOUBLE_CLICK_TIME);
                                if (!waitDouble) {
                                    waitDouble = true;
                                    // A single tap reloads only after a failed load; the request
                                    // goes through inithandler so that reload runs on the
                                    // handler's thread.
                                    if (canclick) {
                                        Log.v("我重新加载了啊", "红心加载");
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
                    // A second tap inside the window restores waitDouble, which makes the pending
                    // thread skip the single-tap action.
                    waitDouble = true;
                    if (loadfish) {
                        // Flips the shared autostat flag, but only when the image has finished
                        // loading.
                        ViewPagerDemoActivity.autostat = ViewPagerDemoActivity.autostat ? false : true;
                    }


                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * First load attempt through SyncImageLoader. The url and title are read before the spinner is
     * shown, so a missing key leaves the view unchanged apart from mObject and the counter.
     */
    public void setData(final JSONObject object) {
        mObject = object;
        try {

            SyncImageLoader.count++;

            final String url = object.getString("url");
            String title = object.getString("title");

            progressBar.setVisibility(View.VISIBLE);
            syncImageLoader.loadImage(0, url, new SyncImageLoader.OnImageLoadListener() {

                @Override
                public void onImageLoad(Integer t, Bitmap drawable) {
                    // Cleared first, so the page counts as not loaded until the bitmap is
                    // confirmed usable.
                    loadfish = false;
                    if (drawable != null && !drawable.isRecycled()) {
                        try {
                            Log.v("图片加载完毕ok", "图片加载完毕ok");
                            mAlbumImageView.setImageBitmap(drawable);
                            mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            progressBar.setVisibility(View.GONE);
                            Log.v("图片加载完毕konjianxiaos", "kongjianxiaoshi");
                            canclick = false;
                            statues = 0;
                            loadfish = true;
                            starttime();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If displaying fails, the file named after the URL is deleted from
                            // IMINAPPFILES and a placeholder is shown, with canclick set so a tap
                            // can retry. The name is the last path segment with any ?size suffix
                            // cut off; for example, a/b/pic.jpg?size=200 gives pic.jpg.
                            try {
                                String[] s = url.split("/");
                                String filename = s[s.length - 1];
                                if (filename.indexOf("?size") > -1) {
                                    filename = filename.substring(0, filename.indexOf("?size"));
                                    Log.v("文件名称", filename);
                                }

                                File f = new
                                        File(
                                        Environment.getExternalStorageDirectory() + "/"
                                                + "IMINAPPFILES" + "/"
                                                + filename);
                                f.getParentFile();
                                try {
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                } catch (Exception e1) {
                                }
                                mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                                mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
                                progressBar.setVisibility(View.GONE);
                                canclick = true;

                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    } else {
                        // A null or recycled bitmap hands off to setData2 for one more attempt;
                        // setData2's own null case ends with the placeholder, so the retries stop
                        // there.
                        Log.v("下载图片为空", "第三次下载图片");
                        Tools.writeFileToSD("开启第三次下载图片");
                        setData2(object);
                    }
                }

                @Override
                public void onError(Integer t) {

                }
            });
                mALbumNameTextView.setText(title);
            }
         catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
            progressBar.setVisibility(View.GONE);
            mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
            canclick = true;
        }

    }


    /**
     * Loads through the shared BitmapUtils instead of SyncImageLoader; if bitmapUtils was never
     * set, the call throws and the catch below shows the placeholder.
     */
    public void setData3(final JSONObject object) {
        mObject = object;
        try {

            SyncImageLoader.count++;

            final String url = object.getString("url");
            String title = object.getString("title");
            Log.v("新版本的下载地址", url);
            progressBar.setVisibility(View.VISIBLE);
            // The spinner stays visible until CustomBitmapLoadCallBack hides it on completion or
            // failure.
            bitmapUtils.display(mAlbumImageView, url, new CustomBitmapLoadCallBack());

            mALbumNameTextView.setText(title);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
            progressBar.setVisibility(View.GONE);
            mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
            canclick = true;
        }

    }

    /**
     * 加载图片后的回调
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        /**
         * Does not call super, so fadeInDisplay is what puts the bitmap into the container. It
         * then mirrors setData's success path and records the uri in ViewPagerDemoActivity.hasload
         * if it is not already there.
         */
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,

                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
            progressBar.setVisibility(View.GONE);
            Log.v("图片加载完毕konjianxiaos", "kongjianxiaoshi");
            canclick = false;
            statues = 0;
            loadfish = true;
            starttime();
            if (!ViewPagerDemoActivity.hasload.containsKey(uri)) {
                ViewPagerDemoActivity.hasload.put(uri, uri);

            }

        }


        /**
         * Unlike the SyncImageLoader paths, this failure path deletes no file.
         */
        @Override
        public void onLoadFailed(ImageView img, String uri, Drawable drawable) {

            mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
            mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
            progressBar.setVisibility(View.GONE);
            canclick = true;


        }

        /**
         * Left empty, so no byte progress is shown; only the spinner indicates loading.
         */
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
                              long total, long current) {

        }

    }

    /**
     * Fades from a transparent layer to the bitmap over 500 ms; the transparent drawable is a
     * static instance shared by every page.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)
        });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }


    /**
     * Second attempt, called by setData on a null or recycled bitmap. It works like setData,
     * except that a null result ends in the placeholder instead of another retry.
     */
    public void setData2(final JSONObject object) {
        mObject = object;
        try {

            SyncImageLoader.count++;

            final String url = object.getString("url");
            String title = object.getString("title");
            progressBar.setVisibility(View.VISIBLE);
            syncImageLoader.loadImage(0, url, new SyncImageLoader.OnImageLoadListener() {

                @Override
                public void onImageLoad(Integer t, Bitmap drawable) {
                    loadfish = false;
                    if (drawable != null && !drawable.isRecycled()) {
                        try {
                            mAlbumImageView.setImageBitmap(drawable);
                            mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            progressBar.setVisibility(View.GONE);
                            canclick = false;
                            statues = 0;
                            loadfish = true;
                            starttime();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                String[] s = url.split("/");
                                String filename = s[s.length - 1];
                                if (filename.indexOf("?size") > -1) {
                                    filename = filename.substring(0, filename.indexOf("?size"));
                                    Log.v("文件名称", filename);
                                }

                                File f = new
                                        File(
                                        Environment.getExternalStorageDirectory() + "/"
                                                + "IMINAPPFILES" + "/"
                                                + filename);
                                f.getParentFile();
                                try {
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                } catch (Exception e1) {
                                }
                                mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                                mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
                                progressBar.setVisibility(View.GONE);
                                canclick = true;

                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    } else {


                        try {
                            // Requests garbage collection before showing the placeholder.
                            // OutOfMemoryError is caught separately because an Error would escape
                            // the Exception catch.
                            System.gc();
                            mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                            progressBar.setVisibility(View.GONE);
                            mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
                            canclick = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            System.gc();
                        }

                    }
                }

                @Override
                public void onError(Integer t) {

                }
            });
                mALbumNameTextView.setText(title);


            }
         catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
            progressBar.setVisibility(View.GONE);
            mAlbumImageView.setScaleType(ImageView.ScaleType.CENTER);
            canclick = true;
        }

    }

    /**
     * Clears the image view and recycles mBitmap if it still holds a live bitmap; setting it to
     * null makes later calls skip the recycle.
     */
    public void recycle() {
        // Dereference the bitmap held by the imageview.
        mAlbumImageView.setImageBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }


    /**
     * Retries the load for the object last passed to a setData method, so mObject must be set
     * first; it runs from inithandler after a single tap on a failed page.
     */
    public void reload() {
        try {
            // Cleared up front so taps during the retry do not queue another reload.
            canclick = false;
            progressBar.setVisibility(View.VISIBLE);
            String url = mObject.getString("url");
            String[] s = url.split("/");
            String filename = s[s.length - 1];
            if (filename.indexOf("?size") > -1) {
                filename = filename.substring(0, filename.indexOf("?size"));
                Log.v("文件名称", filename);
            }
            // Deletes the file with this URL's name from IMINAPPFILES before loading again; the
            // name is derived as in setData.
            File f = new
                    File(
                    Environment.getExternalStorageDirectory() + "/"
                            + "IMINAPPFILES" + "/"
                            + filename);
            f.getParentFile();
            try {
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e1) {
            }
            syncImageLoader.loadImage(0, url, new SyncImageLoader.OnImageLoadListener() {

                @Override
                public void onImageLoad(Integer t, Bitmap drawable) {
                    loadfish = false;
                    if (drawable != null && !drawable.isRecycled()) {
                        // On success the image is shown and loadfish is set, but unlike setData
                        // the timer is not started and canclick stays false.
                        mAlbumImageView.setImageBitmap(drawable);
                        progressBar.setVisibility(View.GONE);
                        mAlbumImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        loadfish = true;

                    } else {
                        // On failure a message is shown through Tools.displayMsg, and canclick is
                        // set so the user can tap to try again.
                        progressBar.setVisibility(View.GONE);
                        Tools.displayMsg(act, "网络不给力");
                        canclick = true;
                        mAlbumImageView.setImageResource(R.drawable.biz_pic_empty_view);
                    }

                }

                @Override
                public void onError(Integer t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
