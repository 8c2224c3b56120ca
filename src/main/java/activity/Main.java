/*
 * Runs the app's main screen: a four-page content pager inside a sliding side menu, with tab
 * controls, badge counters and a highlight label that slides over the selected title. onCreate
 * builds the views and fragments, then starts background threads for the version and admin check,
 * the village name, push-service registration, splash-image refresh and auto-login. Each thread
 * reports back by sending a result code to inithandler, which updates views and preferences on the
 * UI thread. MessageReceiver reacts to push broadcasts by refreshing badges, fragments or the
 * current page. Dialog ids 2, 3 and 15 chain the update prompt, the download progress and an exit
 * confirmation.
 */
package activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.demo.chartui.GroupInfo;
import com.demo.chartui.MyMsgActivity;
import com.intel.huke.iworld.FeedBackActivity;
import com.intel.huke.iworld.IMinSetActivity;
import com.intel.huke.iworld.ModifyNickActivity;
import com.intel.huke.iworld.ShowInewsActivity;
import com.intel.huke.iworld.UploadNewsInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renbebex.BebetterReceivInfo;
import com.renbebex.QmSearch;
import com.renbebex.ShouRuPhb;
import com.renbebex.sharesm;
import com.ralverex.jtuisong.ICometService;

import control.MyDialog;
import control.MyLinearLayout;

import data.CommDb;
import data.LyPushInfo;
import data.NewsInfo;
import data.PushInfo;
import data.VersionInfo;

import fragmentlist.FaXianFragement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.LeftAdp;
import model.MyFragmentPagerAdapter;
import model.Navigation;

import net.HttpService;
import net.IntelComInfo;
import net.SimiyunDownload;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

import renritix.ContentViewPager;
import renritix.DataStruct;
import renritix.PtFragment;
import renritix.QtFragment;
import renritix.TouTiaoFragment;

/**
 * The activity is its own page-change listener for mViewPager, so onPageSelected keeps the
 * highlight, icons and menu touch mode in step with whichever page is shown.
 */
public class Main extends FragmentActivity implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener, View.OnClickListener {
	private static final int sleep_time = 5;
	/**
	 * Set true in onResume and false in onPause; it is public and static so it can be read from
	 * outside the class.
	 */
	public static boolean isForeground = false;
	/**
	 * Double-press exit flag: set on the first back press and cleared by a Timer 2000 ms later. It
	 * is static, so it is shared by every instance of this activity.
	 */
	private static Boolean isExit = false;
	public static long starttime = 1234;
	/**
	 * Appended either to the external storage root or to the app files directory by initImagePath.
	 */
	private static final String FILE_NAME = "/ralverex.jpg";
	/**
	 * Full path of the icon JPEG written by initImagePath, or null when writing it failed.
	 */
	public static String TEST_IMAGE ;
	private MyDialog proDialog;
	TextView txtzxcount;
	private ImageView txthoursTextView;
	private TextView txtcountTextView;
	private TextView txtmyinfo;
	TextView txtvnameTextView;
	MenuItem muItem;
	private int window_width;
	/**
	 * Assigned near the end of onCreate, so it stays null until the first Main has finished
	 * creating its views.
	 */
	public static Main mymainMain;
	private float mScrollX;
	private GestureDetector mGestureDetector;

	private ContentViewPager mViewPager;
	private MyLinearLayout mylaout;
	private List<DataStruct> mList;
	private LayoutInflater mInflater;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Width of one title slot, used as the highlight's x step: page n sits at n * mItemWidth. In
	 * onCreate the layout has not been measured yet, so getWidth returns 0 there; click handlers
	 * and onPageSelected read it again once layout is done.
	 */
	private int mItemWidth = 0;
	TextView hdImageView = null;
	ImageView imgtxl;
	private ImageView imgft;
	ImageView active_pic;
	ImageView imgry;
	/**
	 * A TextView created in code and added to the title bar; it is moved by
	 * ImageAnimation.SetImageSlide and hidden on page 3.
	 */
	private TextView mSelectedItem = null;
	private RelativeLayout mHeader = null;
	ImageView imsordyghd;
	TextView imageViewwb;
	ImageView imagetxl;
	private TextView txttxlcount;
	ImageView imagemyinfo;
	/**
	 * SlidingMenu attached in setupViews. onBackPressed, the back image and onPageSelected all
	 * expect it to be non-null, so setupViews must run before any of them.
	 */
	SlidingMenu menu = null;
	SlidingMenu menu2 = null;
	/**
	 * Set from the length of the four-label array in setupViews.
	 */
	private int COUNT = 0;
	private boolean isScrolling = false;
	private TextView txtcontinfo;

	private String TAG = "jj";
	private View view = null;
	ImageView imginfo;
	ImageView ixc;
	ImageView imageViewhd;
	ImageView imageViewaxc;
	private String[] title = new String[] { "我的收藏", "退出当前帐号" };
	/**
	 * Timestamp of the last back press for ExitApp; at 0 the first call always falls into the
	 * toast branch.
	 */
	private long exitTime = 0;
	/**
	 * Registered in registerMessageReceiver and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;
	/**
	 * Broadcast actions this activity listens for. The FAXIAN variants flag new content for the
	 * discovery page and the headline page, and the base action refreshes the unread counts.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_RECEIVED_ACTION_FAXIAN = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION.FAXIAN";
    public static final String MESSAGE_RECEIVED_ACTION_FAXIAN_MAIN = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION.FAXIAN.MAIN";
    /**
     * Filled from the version-check response on a background thread; the handler reads them when
     * the 3456 code arrives.
     */
    private String headimg;
	private String nickname;

	/**
	 * Sends one synchronous form POST to a fixed endpoint and prints only the response status. It
	 * does network I/O on the calling thread, so it has to run off the Android main thread. Any
	 * error is printed and swallowed.
	 */
	public void owen() {
		try {
			URL url = new URL("http://203.0.113.10:2080/api/1/sub/news");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Kepp-Alive");
			conn.setInstanceFollowRedirects(true);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// The output stream must be written and closed before getResponseCode, which sends the
			// request and blocks until the server answers.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());

			// 下面是需要传递的参数信息
			String content = "username=" + URLEncoder.encode("test http..............",
							"utf-8");

			out.writeBytes(content);
			out.flush();
			out.close();
			System.out.println(conn.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes every badge each time the activity returns to the foreground, because other
	 * screens may have read or created messages in the meantime.
	 */
	@Override
	protected void onResume() {
		isForeground = true;
		
		// CommDb.getuserinfo is called when the shared username is null or empty, before that
		// username is used as a query key.
		if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
		{
			 CommDb.getuserinfo(this);
		}
		
		// The count of stored LyPushInfo rows for this user becomes the badge text; when there are
		// none the badge is removed from layout with GONE.
		List<LyPushInfo> info = CommDb.getlylist(this, IntelComInfo.username);
		if (info != null && info.size() > 0) {
			txtcountTextView.setVisibility(View.VISIBLE);
			txtcountTextView.setText(info.size() + "");
		} else {
			txtcountTextView.setVisibility(View.GONE);
		}

		// The number of contacts with new chat messages drives a second badge in the same way.
		List<com.demo.chartui.Message> info2 = CommDb.getNewMsgContact(this);
		if (info2 != null && info2.size() > 0) {
			txtcontinfo.setVisibility(View.VISIBLE);
			txtcontinfo.setText(info2.size() + "");
		} else {
			txtcontinfo.setVisibility(View.GONE);
		}
		
		// Scans the preference keys sordyfunction1 to sordyfunction30 in "zsjh". A missing key
		// reads as "0", and the first value that is not "0" shows the txttxlcount badge and stops
		// the loop. Example: only sordyfunction7 holds "2", so the loop breaks at 7 and the badge
		// becomes visible.
		boolean ds=false;
		for(int i=1;i<31;i++)
		{
			// Any exception while reading a key is printed and the scan goes on with the next key.
			try {
				SharedPreferences settingadmin = getSharedPreferences(
						"zsjh", 0);
				if(!settingadmin.getString("sordyfunction"+i, "0").equals("0"))
				{
					ds=true;
					break;
				}
			} catch (Exception th) {
				th.printStackTrace();
			}
		}
		if(ds)
		{
			txttxlcount.setVisibility(View.VISIBLE);
		}
		else
		{
			txttxlcount.setVisibility(View.GONE);
		}

		try {
			// The page at index 1 is cast and asked to reload. Any exception from the cast or the
			// call is swallowed, so resuming is never interrupted.
			MyMsgActivity act=(MyMsgActivity) fragmentsList.get(1);
			act.mainini();//执行mainini
			}catch (Exception e) {
			}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	/**
	 * Maps the three title views to pages 0 to 2. Each branch animates the highlight from startX
	 * to 0, mItemWidth or 2 * mItemWidth and then stores the new x, so the next animation starts
	 * where this one ended. Example: with mItemWidth 240 on page 1, tapping the third title slides
	 * from 240 to 480.
	 */
	@Override
	public void onClick(View v) {
	    Log.v("我点击了哦", "点胶机");
		switch(v.getId()){
		case R.id.tv_title_news:
			mSelectedItem.setText(R.string.titlea);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					0, 0, 0);
			startX = 0;
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_title_info:
			mSelectedItem.setText(R.string.titleb);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					mItemWidth, 0, 0);
			startX = mItemWidth;

			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_title_blog:
			mSelectedItem.setText(R.string.titlec);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					mItemWidth * 2, 0, 0);
			startX = mItemWidth * 2;
			mViewPager.setCurrentItem(2);
			break;
		}
	}
	// 启动下载闪屏服务
	public void loadImage(final File f, final String imageUrl) {
		try {
			new Thread(new Runnable() {
				public void run() {
					String[] flaStrings = HttpService.getflashs(Main.this);
					if(flaStrings!=null)
					{
						// Example: if the server returns a path only at index 1, only 2.jpg is
						// replaced.
						if (flaStrings[0]!= null&&!flaStrings[0].equals("")&&!flaStrings[0].equals("null")) {
							File f=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flashtem/1.jpg");
							down(f, IntelComInfo.serverURLString2
									+ flaStrings[0]);
						}
						if (flaStrings[1]!= null&&!flaStrings[1].equals("")&&!flaStrings[1].equals("null")) {
							File f=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flashtem/2.jpg");
							down2(f, IntelComInfo.serverURLString2
									+ flaStrings[1]);
						}
						if (flaStrings[2]!= null&&!flaStrings[2].equals("")&&!flaStrings[2].equals("null")) {
							File f=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flashtem/3.jpg");
							down3(f, IntelComInfo.serverURLString2
									+ flaStrings[2]);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the download progress dialog once and keeps it in the field. Every call still starts
	 * a new DownloadUpGradeTask, so the download begins whenever dialog id 3 is (re)created. OK
	 * installs the APK only after downSuccess is set and shows a still-downloading message before
	 * that. Cancel opens the exit confirmation, id 15.
	 */
	private MyDialog proDialog() {
		if (proDialog == null) {
			proDialog = new MyDialog(this, R.style.dialog) {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.bt_ok:
						
						if (downSuccess) {
							Tools.installAPK(Main.this);
						} else {
							Tools.displayMsg(Main.this,Main.this.getString(R.string.download_ing));
						}
						break;

					case R.id.bt_cancel:
						showDialog(15);
						break;
					}
				}
			};
			proDialog.setProgressView();
			proDialog.setMessage(getResources().getString(R.string.loading));
			// The dialog cannot be dismissed with back or an outside touch, so OK and Cancel are
			// the only ways out.
			proDialog.setCancelable(false);
			proDialog.setCanceledOnTouchOutside(false);
		}
		new DownloadUpGradeTask().execute();
		return proDialog;
	}
	/**
	 * Converts a byte offset into a percentage for the bar. A non-null msg replaces the dialog
	 * text first. The bar changes only when val is non-zero and greater than the bar's current
	 * value. Example: val 512 of total 2048 gives 512 * 100 / 2048 = 25. total must be non-zero,
	 * or the integer division throws.
	 */
	private void downUpGradeing(int val, int total, String msg) {
		if (msg != null) {
			proDialog.setMessage(msg);
		}
		if (val != 0&&val>proDialog.progress.getProgress()) {
			int pro = val * 100 / total;
			proDialog.setProgress(pro, pro);
		}
	}
	/**
	 * Copies sourceFile into targetFile through a 5 KB buffer, overwriting the target. Failures
	 * while opening or copying are logged and swallowed, and only a failure while closing reaches
	 * the caller as IOException. If the source cannot be opened, the output stream is never
	 * created, so the target file is not made.
	 */
	public  void copyFile(File sourceFile,File targetFile) throws IOException {    
		
        BufferedInputStream inBuff = null;    
        BufferedOutputStream outBuff=null;
        try {    
        // 新建文件输入流并对它进行缓冲    
        inBuff=new BufferedInputStream(new FileInputStream(sourceFile));    
      
       
        // 新建文件输出流并对它进行缓冲    
          outBuff=new BufferedOutputStream(new FileOutputStream(targetFile));    
      
        // 缓冲数组    
        byte[] b = new byte[1024 * 5];    
        int len;    
        while ((len =inBuff.read(b)) != -1) {    
            outBuff.write(b, 0, len);    
        }    
        // 刷新此缓冲的输出流    
        outBuff.flush();    
     
        
        } catch (Exception e) {
        	Log.v("复制文件错误", "复制文件错误");
        	e.printStackTrace();
        }
        finally
        {
        	if(inBuff!=null)
        	{
        		inBuff.close();
        	}
        	if(outBuff!=null)
        	{
        		 outBuff.close();  
        	}
        }
    }    
	/**
	 * Downloads imgUrl into the temporary file f with an 8192-byte buffer and a 100000 ms read
	 * timeout. If the download fails, f is deleted. The live flash/1.jpg is deleted and replaced
	 * by a copy of f only when the output stream was opened and f still exists with length above
	 * zero. A malformed URL or a failed openConnection logs the URL and returns before any file is
	 * touched.
	 */
	public  void down(File f,String imgUrl) {
		Log.v("玉树下载", "玉树下载");
		int BUFF_SIZE = 8192;
		byte[] buffer = new byte[BUFF_SIZE];

		URLConnection connection;
		try {
			URL u = new URL(imgUrl);
			connection = u.openConnection();
		} catch (Exception e) {
			System.out.println("ERR:" + imgUrl);
			return;
		}
		connection.setReadTimeout(100000);

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// createNewFile needs the flashtem folder to exist already; if it does not, the
			// exception lands in the catch below and f is deleted.
			f.createNewFile();

			is = connection.getInputStream();
			fos = new FileOutputStream(f);

			// Reads up to 8192 bytes at a time from input connection, and saves them
			// to file
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Log.v("下载优优错误", "下载优优错误");
			e.printStackTrace();
			f.delete();
		} finally {
			// After a failed download f has already been deleted, so f.exists is false and the old
			// splash image is kept.
			if (fos != null && f.exists() && f.length() > 0) {
				try {
					fos.close();
					Log.v("下载第一个文件成功", "下载第一个文件成功");	
					
					//删除第一个文件
                    File f3=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flash/1.jpg");
					if(f3.exists())
					{
					   f3.delete();
					   Log.v("更新闪频删除第一个文件", "更新闪频删除第一个文件");	
					}
					//复制文件
					copyFile(f,f3);
				
					
					
				} catch (IOException e) {
					Log.v("更新闪频错误", "更新闪频错误");	
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Same flow as down for the second splash image, flash/2.jpg, without logging; errors while
	 * closing or copying are ignored.
	 */
	public  void down2(File f,String imgUrl) {
		Log.v("玉树下载", "玉树下载");
		int BUFF_SIZE = 8192;
		byte[] buffer = new byte[BUFF_SIZE];

		URLConnection connection;
		try {
			URL u = new URL(imgUrl);
			connection = u.openConnection();
		} catch (Exception e) {
			System.out.println("ERR:" + imgUrl);
			return;
		}
		connection.setReadTimeout(100000);

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			f.createNewFile();

			is = connection.getInputStream();
			fos = new FileOutputStream(f);

			// Reads up to 8192 bytes at a time from input connection, and saves them
			// to file
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			f.delete();
		} finally {
			if (fos != null && f.exists() && f.length() > 0) {
				try {
					fos.close();
					//删除旧的第二个文件
                    File f3=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flash/2.jpg");
					if(f3.exists())
					{
					   f3.delete();
					}
					//复制文件
					copyFile(f,f3);
					
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Same flow as down for the third splash image, flash/3.jpg; errors while closing or copying
	 * are ignored.
	 */
	public  void down3(File f,String imgUrl) {
		
		int BUFF_SIZE = 8192;
		byte[] buffer = new byte[BUFF_SIZE];

		URLConnection connection;
		try {
			URL u = new URL(imgUrl);
			connection = u.openConnection();
		} catch (Exception e) {
			System.out.println("ERR:" + imgUrl);
			return;
		}
		connection.setReadTimeout(100000);

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			f.createNewFile();

			is = connection.getInputStream();
			fos = new FileOutputStream(f);

			// Reads up to 8192 bytes at a time from input connection, and saves them
			// to file
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			f.delete();
		} finally {
			if (fos != null && f.exists() && f.length() > 0) {
				try {
					fos.close();
					//删除旧的第三个文件
                    File f3=new File(Environment.getExternalStorageDirectory()+"/net.huke.renritix.pugongying.flash/3.jpg");
					if(f3.exists())
					{
					   f3.delete();
					}
					//复制文件
					copyFile(f,f3);
					
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * On success, sets downSuccess so the progress dialog's OK button installs the APK, and fills
	 * the bar to 100. On failure, removeDialog(3) discards the cached dialog, so the next
	 * showDialog(3) calls onCreateDialog again; that reuses the proDialog field and starts a new
	 * download task.
	 */
	private void downUpGradeEnd(boolean success) {
		if (success) {
			downSuccess = success;
			proDialog.setProgress(100, 100);
			proDialog.setMessage(getResources().getString(R.string.download_end));
		} else {
			removeDialog(3);
			Tools.displayMsg(this,getResources().getString(R.string.download_false));
		}
	}

	/**
	 * Builds the managed dialogs by id. 2 is the update prompt filled from versionInfo; its OK
	 * opens dialog 3 and closes itself. 3 is the download progress from proDialog(). 15 asks
	 * whether to exit the whole app. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		MyDialog mDialog = null;
		switch (id) {
		case 2:
			mDialog = new MyDialog(this, R.style.dialog) {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.bt_ok:
						showDialog(3);
						dismiss();
						break;
					case R.id.bt_cancel:
						dismiss();
						break;
					}
				}
			};
			String title = versionInfo.getUpdatevesrionString();
			// With no update description, a plain non-cancelable message shows the new version
			// text. Otherwise an area view shows the version as the title and the description as
			// the body.
			if (versionInfo.getUpdateString() == null) {
				mDialog.setDefaultView();
				mDialog.okBtn.setText(getString(R.string.upgrade));
				mDialog.setMessage(title);// 内容
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
			} else {
				mDialog.setAreaView(title, versionInfo.getUpdateString());
				mDialog.okBtn.setText(getString(R.string.upgrade));
			}

			break;
		case 3:
			mDialog = proDialog();
			break;
		case 15:
			mDialog = new MyDialog(this, R.style.dialog) {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.bt_ok:
						ApplicationEx.getInstance().exit();
						break;
					case R.id.bt_cancel:
						cancel();
						break;
					}
				}
			};
			break;
		default:
			break;
		}
		return mDialog;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu and only falls through to the default behaviour when
		// the content is already showing.
		if (menu.isMenuShowing())
			menu.showContent();
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Every back key-down goes to the double-press exit logic. The method returns false for every
	 * key, so the event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * The first press sets isExit, shows a toast and schedules a Timer that clears the flag after
	 * 2000 ms. A second press while the flag is set deletes cached files in the background,
	 * finishes and exits the app. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and
	 * 2500 ms only show the toast twice.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有再按返回键，则取消退出
		} else {
			delfile();
			finish();
			ApplicationEx.getInstance().exit();
		}
	}

	/**
	 * Time-based version of the double-press exit, using exitTime instead of a Timer. A second
	 * call within 2000 ms of the first clears the files folder on the calling thread and exits.
	 */
	public void ExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			try {
				// FIRST2 defaults to true, so unless some other code stores false, the
				// IMINAPPFILES folder is deleted on every exit.
				Boolean user_first = getSharedPreferences("IMINFILE", Context.MODE_PRIVATE)
						.getBoolean("FIRST2", true);
				if (user_first) {
					Log.v("清理垃圾文件开始啦", "清理垃圾文件开始啦");
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/IMINAPPFILES/");
					Tools.delete(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApplicationEx.getInstance().exit();
		}
	}

	// 检查版本更新并获取管理员权限、昵称和头像
	public void StarThreadToCheckUpdate() {
		// A single Message is created and sent at most once, through either the failure path or
		// the success path.
		final Message localMessage = new Message();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("iworldAppVersion", versionInfo.getCurversionString());
		if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
		{
			 CommDb.getuserinfo(this);
		}
		// The server key is the username with orgcode appended, the same combined key used for the
		// push alias and auto-login.
		map.put("username", IntelComInfo.username+IntelComInfo.orgcode);
		try {
			new Thread() {
				public void run() {
					super.run();
					JSONObject ttobj = null;
					JSONObject obj;
					try {
						Log.v("开始更新更新信息", "开始了");
						ttobj = HttpService.getjsonobject(Main.this, serverurl + "/versionCodedzbsordy.jhtml", map);
						obj = ttobj.getJSONObject("code");
						try {
							int cc = ttobj.getInt("isadmin");
							if (cc == 0) {
								isadmin = false;
							} else {
								isadmin = true;
							}
						} catch (Exception e) {
							isadmin = false;
						}
						try {
							nickname = ttobj.getString("nickname");
							headimg = ttobj.getString("headimg");
						} catch (Exception e) {
						}
						Log.v("更新信息", obj.toString());
					} catch (Exception e1) {
						e1.printStackTrace();
						try {
							int cc = ttobj.getInt("isadmin");
							if (cc == 0) {
								isadmin = false;
							} else {
								isadmin = true;
							}
						} catch (Exception e) {
							isadmin = false;
						}
						try {
							nickname = ttobj.getString("nickname");
							headimg = ttobj.getString("headimg");
						} catch (Exception e) {
						}
						localMessage.what = 3456;
						inithandler.sendMessage(localMessage);
						return;
					}
					try {
						if (!obj.equals(null) && obj != null) {
							// Each field is read with getString, which throws on a missing key;
							// that exception is swallowed by the catch below and no message is
							// sent at all.
							versionInfo.setUpdatevesrionString(obj.getString("iworldAppVersion"));
							versionInfo.setUpdateMd5codeString(obj.getString("hashCode"));
							versionInfo.setUpdateString(obj.getString("versionDes"));
							versionInfo.setDownloadpathString(obj.getString("path"));
							localMessage.what = 1221;
							inithandler.sendMessage(localMessage);
						} else {
							localMessage.what = 3456;
							inithandler.sendMessage(localMessage);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		} catch (Exception e) {
		}
	}

	/**
	 * The current version is set in onCreate from resources. The update fields are filled by the
	 * check thread and read by dialog 2, the 1221 handler branch and DownloadUpGradeTask.
	 */
	private VersionInfo versionInfo = new VersionInfo();
	/**
	 * Starts as serverURLString when the object is built and is replaced by serverURLString2 in
	 * onCreate before the version check reads it.
	 */
	String serverurl = IntelComInfo.serverURLString;
	private PushInfo pushInfo = null;
	/**
	 * Written only in downUpGradeEnd and read by the progress dialog's OK button.
	 */
	boolean downSuccess = false;
	/**
	 * Current x of the highlight; every slide animation starts from it and then stores its own end
	 * x back here.
	 */
	int startX = 0;
	/**
	 * Created during field initialisation on the UI thread, so it is bound to the main looper and
	 * handleMessage runs on the UI thread. Background threads send these codes: -99 disabled
	 * account, 990 changed password, 3456 profile and admin info, 1221 update available, 9221
	 * village name, 312 group list. The codes 991 and 1990 from auto-login have no branch and
	 * change nothing.
	 */
	private Handler inithandler = new Handler() {
		public void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);
			// Forced logout for a disabled account: show a toast, delete the stored account, set
			// YKFIRST to false in "bmh", set the push alias key to "nosordy", stop the push
			// service on its own thread, open LoginActivity and finish.
			if (paramMessage.what == -99) {
				//强制推出账号登陆
				Tools.displayMsg(Main.this, "账号已经被禁用");
				CommDb.delaccount(Main.this);
				/* 记录第一次启动后 */
				SharedPreferences yksetting = Main.this
						.getSharedPreferences("bmh",
								0);
				yksetting.edit().putBoolean("YKFIRST", false).commit();
				try {
					SharedPreferences preferences = getSharedPreferences(
							"myname", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					String str = "nosordy";
					editor.putString("myname", str);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new Thread() {
						public void run() {
							super.run();
							try {
								ICometService.stopService();
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable th) {
							}
						}
					}.start();
					;

				} catch (Exception e) {
				}

				Intent bb = new Intent();
				bb.setClass(Main.this, LoginActivity.class);
				startActivity(bb);
				finish();
			}
			else if(paramMessage.what==990)
			{
			
				//强制推出账号登陆
				Tools.displayMsg(Main.this, "账号密码已修改,请重新登录");
				CommDb.delaccount(Main.this);
				/* 记录第一次启动后 */
				SharedPreferences yksetting = Main.this
						.getSharedPreferences("bmh",
								0);
				yksetting.edit().putBoolean("YKFIRST", false).commit();
				try {
					SharedPreferences preferences = getSharedPreferences(
							"myname", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					String str = "nosordy";
					editor.putString("myname", str);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new Thread() {
						public void run() {
							super.run();
							try {
								ICometService.stopService();
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable th) {
							}
						}
					}.start();
					;

				} catch (Exception e) {
				}

				Intent bb = new Intent();
				bb.setClass(Main.this, LoginActivity.class);
				startActivity(bb);
				finish();
			}
			else {
				// Both admin branches hide the publish button. The nickname and head image are
				// stored only when the nickname is non-empty and not the text "null". The admin
				// flag is saved as "1" or "0" in "zsjh", and onCreate reads it on the next launch
				// to choose whether the publish button starts visible.
				if(paramMessage.what==3456)
				{
					if (Main.this.isadmin) {
						imgft.setVisibility(View.GONE);
					} else {
						imgft.setVisibility(View.GONE);
					}
					if(nickname!=null&&!nickname.equals("")&&!nickname.equals("null"))
					{
						CommDb.inserimgurl(Main.this, headimg,nickname);
					}
					
					SharedPreferences setting12 = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
					if (isadmin) {
						setting12.edit().putString("isadmin", "1").commit();
					} else {
						setting12.edit().putString("isadmin", "0").commit();
					}
				}
				
				// Both admin branches show the publish button. The admin flag is saved in the same
				// way as the 3456 branch, then an AlertDialog with the update description is
				// shown; confirming starts UpdateService with the download path as its "url"
				// extra.
				if (paramMessage.what == 1221) {
					//显示发布按钮

					if (isadmin) {
						imgft.setVisibility(View.VISIBLE);
							
					} else {
						imgft.setVisibility(View.VISIBLE);
					}
					try {
						SharedPreferences setting12 = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						if (isadmin) {
							setting12.edit().putString("isadmin", "1").commit();
						} else {
							setting12.edit().putString("isadmin", "0").commit();
						}
					} catch (Exception e) {
					}

					new AlertDialog.Builder(Main.this)

					.setTitle("赏金宝" + versionInfo.getCurversionString())

					.setMessage(versionInfo.getUpdateString())

					.setIcon(R.drawable.app_icon)

					.setPositiveButton("确定升级",

					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,

						int whichButton) {

							Intent updateIntent =
							new Intent(getApplicationContext(),
							UpdateService.class);

							// 传递参数Intent bundle 携带

							updateIntent.putExtra(
							"url",versionInfo.getDownloadpathString());

							getApplication().startService(
							updateIntent);

						}

					})

					.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(

						DialogInterface dialog, int whichButton) {

						}

					}).show();

					// 当点确定按钮时从服务器上下载 新的apk 然后安装

				}

				// Shows the value that changehours stored in IntelComInfo.userHoursString and
				// caches it as "vname", which onCreate shows at the next launch before the fresh
				// value arrives.
				if (paramMessage.what == 9221) {

					txtvnameTextView
							.setText( IntelComInfo.userHoursString);
					String vname=IntelComInfo.userHoursString;

					SharedPreferences setting4 = getSharedPreferences("zsjh",
							0);
					setting4.edit().putString("vname", vname).commit();

				}
				// Replaces the local group table with ccArrayList. A tag string is also built: one
				// group gives username + "_tag|" + tag. With several groups each loop pass
				// overwrites tagsString, so tags a, b, c give "b|", then "b|c" after the last tag
				// is appended, and finally username+orgcode + "_tag|b|c".
				if (paramMessage.what == 312)//查询以后开始集合广播读取
				{
					try {
						CommDb.delallgroupinfo(Main.this);
						if (ccArrayList != null && ccArrayList.size() != 0) {
							for (GroupInfo msg : ccArrayList) {
								CommDb.addgroup(Main.this, msg);
							}
							String tagsString = "";
							if (ccArrayList.size() == 1) {
								if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
								{
									 CommDb.getuserinfo(Main.this);
								}
								tagsString = IntelComInfo.username
										+ "_tag|" + ccArrayList.get(0).getGrouptag();
							} else {
								for (int j = 0; j < ccArrayList.size() - 1; j++) {
									String grouptag = ccArrayList.get(j)
											.getGrouptag();
									tagsString = grouptag + "|";
								}
								tagsString = tagsString
										+ ccArrayList.get(ccArrayList.size() - 1).getGrouptag();
								if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
								{
									 CommDb.getuserinfo(Main.this);
								}
								tagsString = IntelComInfo.username+IntelComInfo.orgcode
										+ "_tag|" + tagsString;
							}
						} else {
							if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
							{
								 CommDb.getuserinfo(Main.this);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Written by the version-check thread before it sends 1221 or 3456, and read by the handler
	 * when that message arrives.
	 */
	public boolean isadmin = false;
	/**
	 * True when the launching intent had any extras; initData then opens page 3 and clears the
	 * flag.
	 */
	public boolean showact = false;
	/**
	 * Replaced wholesale by getgropinfo's thread and read by the 312 handler branch.
	 */
	ArrayList<GroupInfo> ccArrayList = new ArrayList<GroupInfo>();

	/**
	 * Returns the default display width in pixels; onCreate uses it to size the highlight to a
	 * third of the screen after a 20 dp margin.
	 */
	private int getScreenWidth() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
	/**
	 * The order here matters. The content view must be set before any findViewById call, and
	 * mSelectedItem must exist before initData, which may hide and move it. setupViews must run
	 * before initData because initData uses mViewPager. The version string and serverurl must be
	 * set before StarThreadToCheckUpdate starts. The network work all runs on separate threads and
	 * reports back through inithandler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		//对推送消息进行解析获取
		Log.v("Mian启动了", "main启动了");
		
		pushInfo = null;
		Intent intent = getIntent();
		// Any extras at all set showact; the check on "extras" has an empty body, so its value
		// does not matter.
		if (null != intent) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.getSerializable("extras") != null) {
				}
				showact = true;
			}
		}
		// 实例化ShareSDK
        ShareSDK.initSDK(this);
        initImagePath();
		// 注册接收推送消息的广播
		registerMessageReceiver();
	
		ApplicationEx.getInstance().addActivity(this);
		versionInfo.setCurversionString(getResources().getString(R.string.version));

		serverurl = IntelComInfo.serverURLString2;

		setContentView(R.layout.slider_tab_pager_layout);
		imagemyinfo = (ImageView) findViewById(R.id.imginfo);
		imagetxl = (ImageView) findViewById(R.id.imgtxl);
		imsordyghd = (ImageView) findViewById(R.id.imsordyghd);
		txttxlcount = (TextView) findViewById(R.id.txttxlcount);
		txtzxcount = (TextView) findViewById(R.id.txtzxcount);
		imgft = (ImageView) findViewById(R.id.hdid);
		ImageView imgserch = (ImageView) findViewById(R.id.imgserch);
		//搜索事件触发
		imgserch.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Main.this, QmSearch.class);
						startActivity(intent);
					}
				}
				);
		
		//分享入口
				ImageView shared = (ImageView) findViewById(R.id.mhdid);
				shared.setOnClickListener(
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(Main.this, sharesm.class);
								startActivity(intent);
							}
						}
						);
		
		
		//发布新闻入口
		imgft.setVisibility(View.GONE);
		imgft.setOnClickListener(
		new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				
				Intent intent = new Intent();
				intent.setClass(Main.this, UploadNewsInfo.class);
				// Request code 3456 tells onActivityResult to refresh the headline page when the
				// result code is also 3456.
				startActivityForResult(intent,
						3456);

			}

		});

		// Opens page 3. The highlight is hidden and parked at x -100, off the title bar, because
		// page 3 has no title slot.
		imagetxl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到通信录界面

				mViewPager.setCurrentItem(3);
				mSelectedItem.setVisibility(View.INVISIBLE);
				ImageAnimation.SetImageSlide(
						mSelectedItem, 0,
						-100, -100, -100);
				imageViewhd
						.setImageResource(R.drawable.zxn);
				imagetxl
						.setImageResource(R.drawable.ww);
			}
		});

		imagemyinfo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The guest account, recognised by a fixed username, gets a toast instead
						// of page 1.
						if(IntelComInfo.username.equals("123456789_14063"))
						{
							Tools.displayMsg(Main.this, "游客不能进行此操作");
						}
						else
							mViewPager.setCurrentItem(1);
					}
				});

		// This reads 0 before layout, so the title click handlers and onPageSelected measure it
		// again before using it.
		mItemWidth = findViewById(R.id.layout).getWidth();
		mSelectedItem = new TextView(this);
		mSelectedItem.setText(R.string.titlea);
		mSelectedItem.setTextColor(Color.WHITE);
		mSelectedItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		mSelectedItem.setGravity(android.view.Gravity.CENTER);
		// Example: if the screen is 1080 px and dip2px(this, 20) returns 60, each highlight is
		// (1080 - 60) / 3 = 340 px wide.
		mSelectedItem.setWidth( (getScreenWidth()-DimensionUtility.dip2px(this, 20))/3);
		mSelectedItem.setHeight((int) android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mSelectedItem.setBackgroundResource(R.drawable.mybg);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int) android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				(int) android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		mHeader = (RelativeLayout) findViewById(R.id.layout_title_bar);
		// The highlight becomes a child of the title bar, vertically centred, and is moved by
		// SetImageSlide.
		mHeader.addView(mSelectedItem, param);

		TextView ttTextView = (TextView) findViewById(R.id.tv_title_news);
		TextView ttTextView2 = (TextView) findViewById(R.id.tv_title_info);
		TextView ttTextView3 = (TextView) findViewById(R.id.tv_title_blog);

		imageViewhd = (ImageView) findViewById(R.id.active_pic);
		txtcountTextView = (TextView) findViewById(R.id.txtcount);
		txtcontinfo = (TextView) findViewById(R.id.txtinfocount);
		imageViewaxc = (ImageView) findViewById(R.id.ixc);
		if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
		{
			 CommDb.getuserinfo(this);
		}
		// Fills the badges once at start; onResume and MessageReceiver repeat the same queries
		// later.
		List<LyPushInfo> info = CommDb.getlylist(this, IntelComInfo.username+IntelComInfo.orgcode);

		if (info != null && info.size() > 0) {
			txtcountTextView.setVisibility(View.VISIBLE);
			txtcountTextView.setText(info.size() + "");
		} else {
			txtcountTextView.setVisibility(View.GONE);
		}

		List<com.demo.chartui.Message> info2 = CommDb.getNewMsgContact(this);
		if (info2 != null && info2.size() > 0) {
			txtcontinfo.setVisibility(View.VISIBLE);
			txtcontinfo.setText(info2.size() + "");
		} else {
			txtcontinfo.setVisibility(View.GONE);
		}

		imageViewhd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mSelectedItem.setText(R.string.titlea);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						0, 0, 0);
				startX = 0;
				mViewPager.setCurrentItem(0);
				imageViewhd
						.setImageResource(R.drawable.zx);
				imsordyghd
				.setImageResource(R.drawable.actn);
			
				

			}
			
		});
		// Resets the highlight to the first title at x 0 and then shows page 3; onPageSelected
		// hides the highlight for page 3 unless handchange is set.
		imsordyghd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				mSelectedItem.setText(R.string.titlea);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						0, 0, 0);
				startX = 0;
				mViewPager.setCurrentItem(3);
				imageViewhd
						.setImageResource(R.drawable.zxn);
				imsordyghd
				.setImageResource(R.drawable.act);

			}

		});
		imageViewaxc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动
				Intent intent = new Intent();
				intent.setClass(Main.this, ShowInewsActivity.class);
				startActivity(intent);
			}
		});
		// Each title click measures mItemWidth again (the layout is done by now) and makes the
		// highlight visible again, since page 3 may have hidden it.
		ttTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mItemWidth = findViewById(R.id.layout).getWidth();
				mSelectedItem.setVisibility(View.VISIBLE);
				mSelectedItem.setText(R.string.titlea);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						0, 0, 0);
				startX = 0;
				mViewPager.setCurrentItem(0);
			}
		});
		ttTextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemWidth = findViewById(R.id.layout).getWidth();
				mSelectedItem.setVisibility(View.VISIBLE);
				mSelectedItem.setText(R.string.titleb);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						mItemWidth, 0, 0);
				startX = mItemWidth;

				mViewPager.setCurrentItem(1);

			}
		});

		ttTextView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemWidth = findViewById(R.id.layout).getWidth();
				mSelectedItem.setVisibility(View.VISIBLE);
				mSelectedItem.setText(R.string.titlec);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						mItemWidth * 2, 0, 0);
				startX = mItemWidth * 2;
				mViewPager.setCurrentItem(2);
			}
		});
		setupViews();// 初始化
		initData();

		File f3 = new File(Environment.getExternalStorageDirectory()
				+ "/net.huke.renritix.pugongying.flash/3.jpg");
		File bFile=f3;
		
		// Both run on their own threads; changehours reports back through the 9221 code.
		sendhpinfo();
		changehours();
		if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
		{
			 CommDb.getuserinfo(this);
		}


		if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
		{
			 CommDb.getuserinfo(this);
		}
		
		try {
			SharedPreferences preferences = getSharedPreferences(
					"myname", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The push alias is username+orgcode+"_tag". The logout paths overwrite this key with
			// "nosordy".
			String str = IntelComInfo.username+IntelComInfo.orgcode+"_tag";
			editor.putString("myname", str);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
			// Starts the push service with the alias as its "uname" extra and switches it to that
			// alias, off the UI thread; failures are only printed.
			try {
				new Thread() {
				public void run() {
				super.run();
				try {
					Intent updateIntent = new Intent(getApplicationContext(),
							ICometService.class);
					updateIntent.putExtra("uname",IntelComInfo.username+IntelComInfo.orgcode+"_tag");
					getApplication().startService(updateIntent);
					ICometService.changeService(IntelComInfo.username+IntelComInfo.orgcode+"_tag");
					Log.v("设置别名成功", "设置别名成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}.start();;
		} catch (Exception e) {
		}

		// The splash images are refreshed only on Wi-Fi.
		if (Tools.isWifiActive(Main.this)) {
			Log.v("当前是wifi状态开始更新闪频", "当前是wifi状态开始更新闪频");
			loadImage(bFile,"http://test.app-images.example/user/images/201211/20103301d49c.jpg");
		}
		
		//首次启动时打开左滑菜单
		try {
			// On the very first launch the side menu opens once. FIRST is stored as false before
			// the menu is shown, so this does not repeat. An already open menu is toggled closed
			// first.
			SharedPreferences setting = getSharedPreferences("iminslidefirst", Context.MODE_PRIVATE);
  			Boolean user_first = setting.getBoolean("FIRST", true);
  			if (user_first) {
  				setting.edit().putBoolean("FIRST", false).commit();
  				if (menu.isMenuShowing()) {
					// 打开关闭自动滑动
					menu.toggle(true);
				}
				menu.showMenu(true);
			}
	        	} catch (Exception e) {
	        		e.printStackTrace();
		}
        
		mymainMain = this;
		try {
		// The "msg" extra picks page 0 or 1. When the extra is absent, getStringExtra returns
		// null, equals throws a NullPointerException, and the catch falls back to page 0.
		Intent bb = getIntent();
		String msg = bb.getStringExtra("msg");
		if (msg .equals("msg")) {
			mViewPager.setCurrentItem(0);
		}
		else if (msg .equals("msg2")) {
			mViewPager.setCurrentItem(1);
		}
		} catch (Exception e) {
			mViewPager.setCurrentItem(0);
			e.printStackTrace();
		}
		
		Log.v("Main正常启动了", "Main顺利启动");
        
        // Shows the village name cached by the 9221 handler branch until the refresh started above
        // completes.
        txtvnameTextView = (TextView) findViewById(R.id.txtcmpname);
		SharedPreferences setting2 = getSharedPreferences("zsjh",
				0);
		String myyqm = setting2.getString("vname", "");
		txtvnameTextView.setText(myyqm);
		if(myyqm!=null&&myyqm.equals(""))
		{
		}
		final SharedPreferences settingadmin = getSharedPreferences(
				"zsjh", 0);
		
		// This local String is separate from the isadmin field. It reads the flag saved by an
		// earlier run; "0", which is also the default, hides the publish button.
		String isadmin=settingadmin.getString("isadmin", "0");
		if(isadmin.equals("0"))
		{
			imgft.setVisibility(View.GONE);
		}
		else
		{
			imgft.setVisibility(View.VISIBLE);
		}
		
		// These last three calls start the version check, set the red dot from stored content ids,
		// and start the auto-login whose result may force a logout.
		StarThreadToCheckUpdate();
		
		sfxsxxhh();

		starlogin2();
	}
	
	/**
	 * Chooses external storage when it is mounted and its root exists, otherwise the app's files
	 * directory. It then writes the app icon there as a quality-100 JPEG, deleting any existing
	 * file first so the image is rewritten on every launch. Any Throwable, such as a failed write,
	 * leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Environment.getExternalStorageDirectory().exists()) {
            	TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + FILE_NAME;
            } else {
            	TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() +
                        FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            if(!file.exists()){
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }else {
            	file.delete();
            	file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
			}
        }catch (Throwable t){
            t.printStackTrace();
            TEST_IMAGE = null;
        }

        
    }

	/**
	 * Request 0 with result 0 sends the user to page 3 and parks the highlight off screen. Result
	 * 1110 with any other request does the same and also refreshes the village name. Request and
	 * result both 3456 refresh the headline fragment. Errors during that refresh are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0&&resultCode==0) {
			// The highlight is first slid to the third slot and then immediately hidden and parked
			// at -100 for page 3; startX keeps the third-slot value for the next slide.
			mSelectedItem.setText(R.string.titlec);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					mItemWidth * 2, 0, 0);
			startX = mItemWidth * 2;

			mViewPager.setCurrentItem(3);
			mSelectedItem.setVisibility(View.INVISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, 0,
					-100, -100, -100);

		} 
		else
		{
			
			if(resultCode==1110)
			{
				mViewPager.setCurrentItem(3);
				changehours();
				mSelectedItem.setVisibility(View.INVISIBLE);
				ImageAnimation.SetImageSlide(mSelectedItem, 0,
						-100, -100, -100);
			}
		}
		if(resultCode==3456&&requestCode==3456)//更新头条页面
		{
			try {
				TouTiaoFragment ccActivFragement = (TouTiaoFragment) fragmentsList.get(0);
				ccActivFragement.fresth2();
			}
			catch (Exception e) {
			}
		}
		
	}
	/**
	 * Shows the red dot when the semicolon-separated "contentids" preference holds at least one
	 * non-empty id. Example: "" splits to [""] and hides the dot; ";12" splits to ["", "12"] and
	 * shows it.
	 */
	public void sfxsxxhh()
	{
		// 有未读内容时显示小红点
		SharedPreferences subjuctPreferences = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
		String identity = subjuctPreferences.getString("contentids", "");
		String[] bbs =identity.split(";");
		ArrayList<Boolean> kkb=new ArrayList<Boolean>();
		for(String md:bbs)
		{
			if(md!=null&&!md.equals(""))
			{
				 txtzxcount.setVisibility(View.VISIBLE);
				 return;
				
			}	
		}
		txtzxcount.setVisibility(View.GONE);
	}

	/**
	 * Teardown errors are swallowed, for example unregisterReceiver throwing when the receiver was
	 * never registered.
	 */
	@Override
	protected void onDestroy() {
		try {
          ShareSDK.stopSDK(this);
      } catch (Exception e) {
      }
		
		// 注销消息接收
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	/**
	 * Deletes the IMINAPPFILES folder on a new thread when FIRST2 is true or missing. Callers exit
	 * right after starting it, so the deletion may not finish before the app shuts down.
	 */
	public void delfile() {
		try {
			new Thread() {
			public void run() {
			super.run();
			try {
				Boolean user_first = getSharedPreferences("IMINFILE", Context.MODE_PRIVATE)
						.getBoolean("FIRST2", true);
				if (user_first) {
					Log.v("清理垃圾文件开始啦", "清理垃圾文件开始啦");
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/IMINAPPFILES/");
					Tools.delete(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}.start();;
		} catch (Exception e) {
		}

	}
	//注册消息广播
		public void registerMessageReceiver() {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction(MESSAGE_RECEIVED_ACTION);
			filter.addAction(MESSAGE_RECEIVED_ACTION_FAXIAN);
			filter.addAction(MESSAGE_RECEIVED_ACTION_FAXIAN_MAIN);
			filter.addAction("msg");
			filter.addAction("msg2");
			registerReceiver(mMessageReceiver, filter);
		}

	/**
	 * Inner non-static class so it can reach the views and fragments; a receiver registered this
	 * way runs onReceive on the main thread. The FAXIAN and FAXIAN_MAIN branches return once their
	 * fragment call succeeds, while the other actions are checked one after another.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION_FAXIAN.equals(intent.getAction()))
			{
				try {

					// handle push
					txttxlcount.setVisibility(View.VISIBLE);
					((FaXianFragement) fragmentsList.get(3)).hh();
					return;

				} catch (Exception e) {

				}

			}
			if (MESSAGE_RECEIVED_ACTION_FAXIAN_MAIN.equals(intent.getAction()))
			{
				try {

					// handle push
					txtzxcount.setVisibility(View.VISIBLE);
					((TouTiaoFragment) fragmentsList.get(0)).hh();
					return;

				} catch (Exception e) {

				}

			}
			// Repeats onResume's badge refresh. When page 1 is on screen it also reloads that
			// page, so new chat messages appear at once.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				
				
				if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
				{
					 CommDb.getuserinfo(Main.this);
				}

				List<LyPushInfo> info = CommDb.getlylist(Main.this,
						IntelComInfo.username);
				if (info != null && info.size() > 0) {
					txtcountTextView.setVisibility(View.VISIBLE);
					txtcountTextView.setText(info.size() + "");
				} else {
					txtcountTextView.setVisibility(View.GONE);
				}

				List<com.demo.chartui.Message> info2 = CommDb.getNewMsgContact(Main.this);
				if (info2 != null && info2.size() > 0) {
					txtcontinfo.setVisibility(View.VISIBLE);
					txtcontinfo.setText(info2.size() + "");
					try {
						if(mViewPager.getCurrentItem()==1)
						try {
							MyMsgActivity ms = (MyMsgActivity) fragmentsList.get(1);
							ms.mainini();//执行mainini
							}
							catch (Throwable e) {
							}
						
					} catch (Exception e) {
					}
				} else {
					txtcontinfo.setVisibility(View.GONE);
				}
			}
			// "msg" slides the highlight to the first title and shows page 0. "msg2" only changes
			// the page, and onPageSelected then moves the highlight.
			if ("msg".equals(intent.getAction())) {
				Log.v("我靠msg被捕获了", "msg");
				mSelectedItem.setText(R.string.titlea);
				ImageAnimation.SetImageSlide(mSelectedItem, startX,
						0, 0, 0);
				startX = 0;
				mViewPager.setCurrentItem(0);
			}
			if ("msg2".equals(intent.getAction())) {
				
				mViewPager.setCurrentItem(1);
				Log.v("我靠msg被捕获了222", "msg222");
			}
		}

	}

	/**
	 * Creates the side menu, attaches it to this activity with the left_menu layout and hands it
	 * to the pager. Then it fills the menu list and wires the back and ranking images.
	 * onPageSelected later switches the menu's touch mode between 1 on page 0 and 2 elsewhere.
	 */
	private void setupViews() {
		mInflater = this.getLayoutInflater();
		mViewPager = (ContentViewPager) findViewById(R.id.pager);
		menu = new SlidingMenu(this);
		menu.setMode(0);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 0);
		menu.setMenu(R.layout.left_menu);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 窗口的宽度
		int heightPixels = metric.heightPixels; // 窗口高度
		mViewPager.setSlidingMenu(menu);

		mViewPager.setOnPageChangeListener(this);

		// The content keeps half the screen when the menu is open; on a 1080 px wide screen 540 px
		// of content stays visible.
		menu.setBehindOffset(width / 2); // 预留屏幕的大小

		ListView llListView = (ListView) findViewById(R.id.leftlist);
		String[] ss = { "英雄榜", "影响力报告", "设置", "我的消息", "意见反馈", "修改密码",
				"修改昵称", "版本信息", "注销账户", "短信分享", "退出" };
		// The six entries fix the click positions 0 to 5 handled below.
		List<String> mm = new ArrayList<String>();
		mm.add("个人中心");
		mm.add("意见反馈");
		mm.add("版本信息");
		mm.add("分享APP");
		mm.add("注销账号");
		mm.add("提现资料");
		LeftAdp apd = new LeftAdp(this, mm, R.layout.leftitem, "");
		llListView.setAdapter(apd);
		// Positions: 0 personal settings, 1 feedback, 2 version dialog, 3 share, 4 logout, 5
		// withdrawal details. The guest account is sent to login instead of opening 5.
		llListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {
					Intent intent = new Intent();
					intent.setClass(Main.this, IMinSetActivity.class);
					startActivity(intent);
				}
				if (arg2 == 1) {
					Intent intent = new Intent();
					intent.setClass(Main.this, FeedBackActivity.class);
					startActivity(intent);
				}
				if (arg2 == 2) {
					new AlertDialog.Builder(Main.this)
							.setMessage(
									"版本信息"
											+ getResources().getString(
													R.string.version)
											+ "\r\n版权所有:示例公司")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialoginterface,
												int i) {

										}

									}).show();
				}
				// Logout deletes the stored account, sets the push alias key to "nosordy", opens
				// LoginActivity and finishes this activity.
				if (arg2 == 4) {
					CommDb.delaccount(Main.this);
					try {
						SharedPreferences preferences = getSharedPreferences(
								"myname", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						String str = "nosordy";
						editor.putString("myname", str);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent bb = new Intent();
					bb.setClass(Main.this, LoginActivity.class);
					startActivity(bb);
					finish();
				}
				// 分享APP 
				if (arg2 == 3) {
					
					Intent intent = new Intent();
					intent.setClass(Main.this, sharesm.class);
					startActivity(intent);
					
					
				}
				if (arg2 == 5) {
					if(IntelComInfo.username.equals("123456789_14063"))
					{
						Tools.displayMsg(Main.this, "游客不能进行此操作");
						Intent bb = new Intent(Main.this, LoginActivity.class);
						startActivity(bb);
					}
					else
					{
					Intent intent = new Intent();
					intent.setClass(Main.this, BebetterReceivInfo.class);
					startActivity(intent);
					}
				}
				
				if (arg2 == 6) {
					if(IntelComInfo.username.equals("123456789_14063"))
					{
						Tools.displayMsg(Main.this, "游客不能进行此操作");
					}
					else
					{
					Intent intent = new Intent();
					intent.setClass(Main.this, ModifyNickActivity.class);
					startActivity(intent);
					}
				}
				if (arg2 == 7) {
					new AlertDialog.Builder(Main.this)
							.setMessage(
									"版本信息"
											+ getResources().getString(
													R.string.version)
											+ "\r\n技术支持:样例工作室 STUDIO.EXAMPLE")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialoginterface,
												int i) {

										}

									}).show();
				}
				if (arg2 == 8) {
					CommDb.delaccount(Main.this);
					try {
						SharedPreferences preferences = getSharedPreferences(
								"myname", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						String str = "nosordy";
						editor.putString("myname", str);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent = new Intent();
					intent.setClass(Main.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				if (arg2 == 9) {
					Uri uri = Uri.parse("smsto:");

					Intent it = new Intent(Intent.ACTION_SENDTO, uri);

					String companyname = Main.this.getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("vname", "");
					String orgcodes = Main.this.getSharedPreferences("zsjh",
							0).getString("orgcode", "");

					it.putExtra("sms_body", "" + companyname);

					startActivity(it);
				}

				if (arg2 == 10) {
					delfile();
					finish();
					ApplicationEx.getInstance().exit();
				}

			}

		});

		// Only the length of these labels is used, to set COUNT.
		String[] arrStrings = { "公益芯闻", "活动报名 ", "\t善拍客", "我的活动" };
		COUNT = arrStrings.length;
		LayoutInflater paramsLayoutInflater = LayoutInflater.from(this);
		View view = paramsLayoutInflater.inflate(R.layout.mylogo, null);
		ImageView imgImageView = (ImageView) findViewById(R.id.imgback);

		// Despite its name this is an ImageView; tapping it opens the income ranking screen.
		txthoursTextView = (ImageView) findViewById(R.id.imagft);

		// Opens the side menu, toggling it closed first when it is already showing.
		imgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
					//打开关闭自动滑动
				if (menu.isMenuShowing()) {
					menu.toggle(true);
				}
				menu.showMenu(true);
			}
		});

		txthoursTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, ShouRuPhb.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Calls HttpService.AddChooseHp on its own thread and does not report a result.
	 */
	private void sendhpinfo() {
		try {
			new Thread() {
			public void run() {
			HttpService.AddChooseHp(Main.this);
			}
		}.start();;
		} catch (Exception e) {
		}
	}

	/**
	 * The background thread replaces ccArrayList and then sends code 312. The catch covers only a
	 * failure to start the thread, and then sends 312 at once with the old list.
	 */
	private void getgropinfo() {
		final Message localMessage = inithandler.obtainMessage();
		try {
			new Thread() {
				public void run() {
					ccArrayList = HttpService.getGroupInfos(Main.this);
					localMessage.what = 312;
					inithandler
							.sendMessage(localMessage);
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			
			Log.v("获取数据错误","获取群信息错误");
			localMessage.what = 312;
			inithandler
					.sendMessage(localMessage);
		}

	}

	/**
	 * Stores the village name from HttpService.getvillagename in the static
	 * IntelComInfo.userHoursString on a background thread, then sends 9221 so the handler shows it
	 * on the UI thread.
	 */
	private void changehours() {
		final Message localMessage = inithandler.obtainMessage();

		try {
			new Thread() {
			public void run() {
			IntelComInfo.userHoursString = HttpService
						.getvillagename(Main.this);

			localMessage.what = 9221;
			inithandler
					.sendMessage(localMessage);

			}
		}.start();;
		} catch (Exception e) {
		}
	}

	/**
	 * The four Navigation entries only set how many pages are built; the loop index picks the
	 * fragment: 0 TouTiaoFragment, 1 PtFragment, 2 QtFragment, 3 FaXianFragement. Other code casts
	 * fragmentsList by these indexes, so changing the order breaks those casts.
	 */
	private void initData() {
		fragmentsList = new ArrayList<Fragment>();
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("中文", "首页"));
		navigations.add(new Navigation("视频直播", "视频直播"));
		navigations.add(new Navigation("视频直播", "视频直播"));
		navigations.add(new Navigation("视频直播", "视频直播"));
		int i = 0;
		for (@SuppressWarnings("unused") Navigation navigation : navigations) {
			if (i == 0) {
				 TouTiaoFragment zz=new TouTiaoFragment();
		    	    fragmentsList.add(zz);
			} else if (i == 1) {
				PtFragment zz=new PtFragment();
				fragmentsList.add(zz);
			} else if (i == 2) {
				QtFragment zz=new QtFragment();
				fragmentsList.add(zz);
			} else if (i == 3) {
		    	FaXianFragement efragment=new FaXianFragement();
		    	fragmentsList.add(efragment);
		    	Log.v("视频增加了","视频增加");
			}
			i++;

		}

		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// A limit of 4 with four pages keeps every fragment alive, so the receiver and onResume
		// can call into pages that are off screen.
		mViewPager.setOffscreenPageLimit(4);
		// 假设有推送的情况优美的处理流程
		if (pushInfo != null) {

			if (pushInfo.getType() == 2) {
			}

			// A type 1 push becomes a NewsInfo with the push id, content as title and title image,
			// and is opened in ReadNewsActivity.
			if (pushInfo.getType() == 1) {

				NewsInfo info=new NewsInfo();
				info.setId(pushInfo.getId());
				info.setIword_news_id(pushInfo.getId());	
				info.setTitle(pushInfo.getContent());
				info.setTitleimg(pushInfo.getTitteimgString());
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Intent bb = new Intent(this, ReadNewsActivity.class);
				bb.putExtras(bundle);
				startActivity(bb);
			}
		}
		// Launched with extras: jump to page 3, refresh the village name and park the highlight
		// off screen, then clear the flag so this runs only once.
		if (showact) {
			mViewPager.setCurrentItem(3);
		
				changehours();
			
			mSelectedItem.setVisibility(View.INVISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, 0,
					-100, -100, -100);
			showact = false;
		}
	}

	/**
	 * Public entry for jumping to page 3 with the same steps as the showact branch of initData;
	 * errors are printed.
	 */
	public void mm() {
		try {
			mViewPager.setCurrentItem(3);
		
				changehours();
			
			mSelectedItem.setVisibility(View.INVISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, 0,
					-100, -100, -100);
			showact = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates a tab item and sets its label.
	 */
	private View getTabView(String title) {
		View view = mInflater.inflate(R.layout.tab_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(title);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int no, float arg1, int v) {

	}

	/**
	 * When handchange is true, this selection changes nothing and only clears the flag; a caller
	 * can set it before setCurrentItem to skip one update. Otherwise idex records whether page 1
	 * is shown, page 0 refreshes its headline fragment, and the switch moves the highlight, swaps
	 * the icons and sets the menu touch mode for the page.
	 */
	@Override
	public void onPageSelected(final int position) {
		idex=0;
		if(!handchange)
		{
		mItemWidth = findViewById(R.id.layout).getWidth();
		if(position==0)
		{
			TouTiaoFragment cm1 = (TouTiaoFragment) fragmentsList
					.get(position);
			cm1.fresth();
		}
		else if(position==2)
		{
		}
		else if(position==3)
		{
			
		}
		else if(position==1)
		{
			idex=1;
			
		}
		
		switch (position) {
		case 0:
			// Touch mode 1 applies only on page 0; the other pages use 2, so the menu's swipe
			// behaviour differs on the first page.
			mSelectedItem.setVisibility(View.VISIBLE);
			menu.setTouchModeAbove(1);

			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					0, 0, 0);
			startX = 0;
			mSelectedItem.setText(R.string.titlea);
			Log.v("东了", mItemWidth + "mmmmm");
			imageViewhd.setImageResource(R.drawable.zx);
			imagemyinfo
			.setImageResource(R.drawable.exn);
			imsordyghd
			.setImageResource(R.drawable.actn);
			imagetxl
			.setImageResource(R.drawable.wv);
			
			break;
		case 1:
			mSelectedItem.setVisibility(View.VISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					mItemWidth, 0, 0);
			startX = mItemWidth;
			mSelectedItem.setText(R.string.titleb);
			menu.setTouchModeAbove(2);
			
			imageViewhd.setImageResource(R.drawable.zx);
			imagemyinfo
			.setImageResource(R.drawable.ex);
			imsordyghd
			.setImageResource(R.drawable.act);
			imagetxl
			.setImageResource(R.drawable.wv);
			
			break;
		case 2:
			mSelectedItem.setVisibility(View.VISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, startX,
					mItemWidth * 2, 0, 0);
			startX = mItemWidth * 2;
			mSelectedItem.setText(R.string.titlec);
			menu.setTouchModeAbove(2);
			
			imagemyinfo
			.setImageResource(R.drawable.exn);
			imsordyghd
			.setImageResource(R.drawable.actn);
			
			imsordyghd
			.setImageResource(R.drawable.act);
			imagetxl
			.setImageResource(R.drawable.wv);
			
			break;
		case 3:
			// Page 3 has no title slot, so the highlight is hidden and parked at x -100; startX is
			// left unchanged for the next slide.
			mSelectedItem.setVisibility(View.INVISIBLE);
			ImageAnimation.SetImageSlide(mSelectedItem, 0,
					-100, -100, -100);
			imageViewhd
			.setImageResource(R.drawable.zxn);
			imagetxl
			.setImageResource(R.drawable.ww);
			
			break;
		default:
			menu.setTouchModeAbove(2);
			break;
		}
		}
		else
		{
			handchange=false;
		}

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab positions map one to one onto pager pages.
		mViewPager.setCurrentItem(tab.getPosition());
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	/**
	 * One-shot flag read and cleared by onPageSelected.
	 */
	public boolean handchange;

	/**
	 * Set to 1 by onPageSelected only when page 1 is shown, otherwise 0.
	 */
	public int  idex=0;
	public int jkk = 0;

	/**
	 * Runs loginautoStart on a new thread and sends its return value as the message code; only -99
	 * and 990 trigger forced-logout branches in the handler.
	 */
	private void starlogin2() {
		final Message localMessage = inithandler.obtainMessage();

		new Thread() {
			public void run() {
				int j = 0;
				j = loginautoStart();
				localMessage.what = j;
				inithandler
				.sendMessage(localMessage);
			}
		}.start();

	}

	/**
	 * Starts from 990 and returns 1990 when there is no reply, -99 when "info" is the number -29,
	 * and 991 when "info" is an object whose accessToken can be read. Any other shape leaves 990.
	 * Examples: {"info":-29} gives -99; {"info":{"accessToken":"x"}} makes getInt throw, which is
	 * caught, and then gives 991; {"info":5} makes getJSONObject throw and leaves 990.
	 */
	private int loginautoStart()// 自动登陆
	{
		int i = 990;
		try {
				try {
					// The password sent for auto-login is the "owenname" value in "IMINFILE", with
					// an empty string when it is missing.
					String user_first = getSharedPreferences("IMINFILE", Context.MODE_PRIVATE)
							.getString("owenname", "");
					if(IntelComInfo.username==null||IntelComInfo.username.equals(""))
					{
						 CommDb.getuserinfo(this);
					}
					JSONObject jsonObject = queryautologin(
							IntelComInfo.username+IntelComInfo.orgcode, user_first);
					
					if(jsonObject==null)
				{
					i = 1990;
				}
				else{
				/* 取出数据进行更新操作 */
				try {

					if (jsonObject.getInt("info") == -29) {
						i = -99;
						return i;
					}
				} catch (Exception e) {
				}
				
				
				jsonObject = jsonObject.getJSONObject("info");
				// getString throws on a missing key rather than returning null, so a missing
				// accessToken leaves the code at 990.
				if (jsonObject != null
						&& jsonObject.getString("accessToken") != null) {
					i = 991;
				}
				}
				} catch (Exception e) {
					
				}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Posts grant_type "password", the name, the stored password and the "orgcode" preference to
	 * the OAuth3.jhtml endpoint under serverURLString. It returns the parsed reply, or null when
	 * anything throws.
	 */
	private JSONObject queryautologin(String username, String pwd) {
		JSONObject object = null;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("grant_type", "password");
			map.put("name", username);
			map.put("pwd", pwd);
			String myyqm = getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("orgcode", "");
			
			String url = IntelComInfo.serverURLString+"OAuth3.jhtml";
			map.put("orgcode",myyqm);
			object = HttpService.getjsonobject(this,url, map);
			
		} catch (Exception e) {
			
		}
		return object;
	}

	/**
	 * Page-change listener that only switches the menu touch mode: 1 on page 0, 2 on every other
	 * page.
	 */
	private class MainPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				menu.setTouchModeAbove(1);
				break;
			default:
				menu.setTouchModeAbove(2);
				break;
			}
		}
	}

	/**
	 * Runs the APK download for dialog 3. The work is done by SimiyunDownload, which reports
	 * through reProgress; that callback stores the message and publishes the offset and total.
	 * onProgressUpdate runs on the UI thread and either finishes or advances the progress dialog.
	 * doInBackground returns as soon as the downloader is constructed.
	 */
	private class DownloadUpGradeTask extends AsyncTask<Void, Integer, Void> {
		String message;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Log.v("why", values[0].toString());
			Log.v("why", values[1].toString());
			// Integer.equals compares values; == would compare boxed objects, which can differ for
			// values above 127. Example: offset 2048 with total 2048 ends the download; 1024 with
			// 2048 shows 50 %.
			if (values[0].equals(values[1])) {
				downUpGradeEnd(true);
			} else {
				downUpGradeing(values[0], values[1], message);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The APK goes to the external storage root under the file name from R.string.setup.
			File f = new File(Environment.getExternalStorageDirectory(),getString(R.string.setup));
			 new SimiyunDownload(Main.this, versionInfo.getDownloadpathString(), f) {
		            @Override
		            public void reSuccess(boolean _success) {
		            }

		            @Override
		            public void reProgress(int offset, int total, String msg) {
		               message=msg;
		               // Publishes the offset and then the total, which is the order
		               // onProgressUpdate expects in values[0] and values[1].
		               publishProgress(offset, total);
		            }


		        };
			return null;
		}

	}
	
}
