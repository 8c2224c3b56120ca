/*
 * Shows a server-fetched list of AxcInfo entries tied to the LyPushInfo passed in the "info"
 * intent extra, with a bottom panel for replying or deleting, follow/unfollow actions and an
 * avatar upload. Network work runs on short-lived threads that post result codes to inithandler,
 * which updates the list, adapter and panel on the main thread. Shared state is localList (written
 * by the refresh thread, read by the handler) and toname, myid and cinfoid (set by showroot, read
 * by the send and delete buttons). onCreate must run first, since it binds every view and builds
 * hukeString, the query key onRefresh sends.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.AxcInfo;
import data.CommDb;
import data.LyPushInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.AsyncImageLoader;
import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

import renritix.view.XListView;

/**
 * Implements the XListView listener so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class ShowNewAxcInfosActivity extends Activity implements XListView.IXListViewListener {

	Button btnsend;
	Button btncancle;
	Button btndel;

	/**
	 * Set by showroot and parsed with Integer.parseInt when the delete button is pressed, so it
	 * must then hold a decimal number; the empty string passed in reply mode would throw
	 * NumberFormatException.
	 */
	public String myid;
	private LinearLayout lldel;
	private LinearLayout llrplyll;
	/**
	 * Container of the reply/delete panel; hidden by the cancel button, by any touch on the list
	 * and after delete or reply results.
	 */
	private LinearLayout root;

	ImageView txtTextView;

	ListView actualListView = null;

	private ImageView userImageView = null;

	/**
	 * Replaced in onCreate by the "info" extra; its infoid forms hukeString and its dname and
	 * nickname fill the reply panel.
	 */
	private LyPushInfo lyinfoInfo = new LyPushInfo();

	private LinearLayout sns_notify_list;
	private LinearLayout sns_notify_for_clic;

	/**
	 * Backing list handed to the adapter; it is only changed inside inithandler, so always on the
	 * main thread.
	 */
	List<AxcInfo> list = new ArrayList<AxcInfo>();
	InewsAdapter newsAdapter = null;
	private Boolean haworkBoolean = false;
	long starttime = 1224;
	public boolean notime = true;

	/**
	 * Filled by the refresh thread and copied into list by the handler on code 1; the handler
	 * null-checks it because a failed fetch leaves it null.
	 */
	List<AxcInfo> localList = new ArrayList<AxcInfo>();
	public boolean firstload = true;
	List<AxcInfo> firstList = new ArrayList<AxcInfo>();
	List<AxcInfo> firstList2 = new ArrayList<AxcInfo>();
	/**
	 * Infoid followed by a comma, e.g. infoid 42 gives "42,"; sent as the last argument of every
	 * getaxcnewinfo call.
	 */
	String hukeString;
	/**
	 * Created after an upload starts and dismissed in both upload callbacks; each dismiss is
	 * wrapped in try so a missing dialog cannot break the callback.
	 */
	ProgressDialog pd;
	private View mMainView = null;

	private ViewPager mViewPager = null;

	/**
	 * JPEG written by test() for upload; deleted once the server answers, whether or not the
	 * upload succeeded.
	 */
	private File tmpfile = null;

	TextView txtrply;
	ImageView imgph;
	private View headView;

	private int page = 1;
	/**
	 * Id of the entry a reply is attached to; set by showroot and passed to rplcontent by the send
	 * button.
	 */
	public String cinfoid;

	/**
	 * Ends both the pull-down and pull-up states and stamps the header with the current time as
	 * "yyyy-MM-dd HH:mm:ss"; every list outcome in the handler calls it so the indicators never
	 * stay spinning.
	 */
	private void onLoad() {
		mListView.stopRefresh(); // 停止下拉刷新
		mListView.stopLoadMore();

		// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());

		mListView.setRefreshTime(addTime);
	}

	/**
	 * Created on the main thread with the no-argument constructor, so its messages run on the main
	 * looper; it maps worker results to UI: 1 replace list, 3 no network, 4 no more data, 666/667
	 * follow, 555/556 unfollow, 888/889 delete, 777/778 reply.
	 */
	private Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			try {

				super.handleMessage(paramMessage);

				// Code 1 rebuilds the adapter around the refreshed list and sets it again, rather
				// than only notifying, so the list view starts from the new data.
				if (paramMessage.what == 1) {

					if (localList != null) {
						list.clear();
						list.addAll(localList);
					}

					newsAdapter = null;
					newsAdapter = new InewsAdapter(ShowNewAxcInfosActivity.this, R.layout.circle_item, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					onLoad();
				} else if (paramMessage.what == 666) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "增加关注成功");
					// A successful follow reloads the list so it reflects the change.
					onRefresh();
				} else if (paramMessage.what == 667) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "增加关注失败");
				} else if (paramMessage.what == 555) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "取消关注成功");
					onRefresh();
				} else if (paramMessage.what == 556) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "取消关注失败");
				} else if (paramMessage.what == 2) {
					if (localList != null) {

						list.addAll(localList);
						newsAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else if (paramMessage.what == 3) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "无网络连接");
					// Codes 3 and 4 only notify and end loading; newsAdapter is non-null here
					// because onCreate creates one before any thread can post.
					newsAdapter.notifyDataSetChanged();
					onLoad();
				} else if (paramMessage.what == 4) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "没有更多数据");
					newsAdapter.notifyDataSetChanged();
					onLoad();
				}

				else if (paramMessage.what == 888) {

					Tools.displayMsg(ShowNewAxcInfosActivity.this, "删除成功");
					root.setVisibility(View.GONE);
					onRefresh();

				} else if (paramMessage.what == 777) {

					Tools.displayMsg(ShowNewAxcInfosActivity.this, "添加回复成功");
					root.setVisibility(View.GONE);

					// Focus is cleared before hiding the soft keyboard with the reply field's
					// window token, so the keyboard closes after a posted reply.
					txtrply.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtrply.getWindowToken(), 0);
					fresth2();

				} else if (paramMessage.what == 778) {

					Tools.displayMsg(ShowNewAxcInfosActivity.this, "添加回复失败");
					root.setVisibility(View.GONE);
					onRefresh();

				} else if (paramMessage.what == 889) {

					Tools.displayMsg(ShowNewAxcInfosActivity.this, "删除失败");
					root.setVisibility(View.GONE);

				}

			} catch (Exception localException) {

				localException.printStackTrace();

			}
		}
	};

	private Handler mHandler;
	private XListView mListView;

	/**
	 * Binds views and listeners, reads the "info" extra, loads the avatar and user data, builds
	 * hukeString, then opens the panel in reply mode; getIntent().getExtras() must not be null or
	 * the cast of "info" fails.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationEx.getInstance().addActivity(this);

		setContentView(R.layout.activity_show_some_body_infos);

		mListView = (XListView) findViewById(R.id.lv_toutiao);

		ShareSDK.initSDK(this);
		btncancle = (Button) findViewById(R.id.btn_pick_photo);
		btndel = (Button) findViewById(R.id.btn_take_photo);
		btnsend = (Button) findViewById(R.id.btnsend);
		txtrply = (TextView) findViewById(R.id.txtrply);

		lldel = (LinearLayout) findViewById(R.id.lldel);// 我的评论（可以删除的）
		llrplyll = (LinearLayout) findViewById(R.id.llrplyll);

		// The button bound to btn_pick_photo only hides the panel.
		btncancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				root.setVisibility(View.GONE);

			}
		});

		// Sends the typed text using the cinfoid and toname last stored by showroot.
		btnsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				rplcontent(txtrply.getText().toString(), cinfoid, toname);

			}
		});

		btndel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				delrpl(Integer.parseInt(myid));

			}
		});

		root = (LinearLayout) findViewById(R.id.root);

		// Any touch on the list hides the panel; returning false lets XListView still handle the
		// event for scrolling and pulling.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				root.setVisibility(View.GONE);

				return false;
			}
		});

		root.setVisibility(View.GONE);

		mListView.setHeaderDividersEnabled(false);
		// The header is inflated without a parent and added before setAdapter further down, as
		// ListView needs on older platform versions.
		headView = LayoutInflater.from(this).inflate(R.layout.inewsheader, null);
		Intent intent = this.getIntent();
		lyinfoInfo = (LyPushInfo) intent.getExtras().getSerializable("info");

		TextView txtTextView2 = (TextView) headView.findViewById(R.id.nickname_tv);
		userImageView = (ImageView) headView.findViewById(R.id.avatar_iv);
		txtTextView2.setText(IntelComInfo.nickNameString);

		mListView.addHeaderView(headView);

		txtTextView = (ImageView) findViewById(R.id.imgback);

		mListView.setPullLoadEnable(true);

		imgph = (ImageView) findViewById(R.id.imgph);
		// The upload icon is hidden, yet its click listener below stays registered; a click would
		// start UploadFrdActivity with request code 108.
		imgph.setVisibility(View.GONE);// 隐藏

		mListView.setXListViewListener(this);

		txtTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				finish();
			}
		});

		imgph = (ImageView) findViewById(R.id.imgph);
		imgph.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(ShowNewAxcInfosActivity.this, UploadFrdActivity.class);

				startActivityForResult(intent, 108);

			}
		});

		// An empty adapter is installed up front so handler codes 3 and 4 always have one to
		// notify.
		newsAdapter = new InewsAdapter(((Activity) ShowNewAxcInfosActivity.this), R.layout.circle_item, list, mListView);
		mListView.setAdapter(newsAdapter);
		// 加载头像

		if (IntelComInfo.imgurString == null || IntelComInfo.imgurString.equals("")) {// 更新
			CommDb.imgurl(ShowNewAxcInfosActivity.this);

		}
		if (IntelComInfo.imgurString != null && !IntelComInfo.imgurString.equals("") && !IntelComInfo.imgurString.equals(null)) {
			AsyncImageLoader bb = new AsyncImageLoader();
			bb.loadDrawable2(IntelComInfo.imgurString, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						userImageView.setImageBitmap(imageDrawable);
					} else {

						userImageView.setImageResource(R.drawable.user_iconn);
					}

				}
			});

		}

		String idsString = "";
		// User info is loaded when username is empty, because username plus orgcode is the key for
		// the CommDb lookup below.
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ShowNewAxcInfosActivity.this);
		}

		List<LyPushInfo> info = CommDb.getlylist(ShowNewAxcInfosActivity.this, IntelComInfo.username + IntelComInfo.orgcode);
		if (info != null && info.size() > 0) {

			for (LyPushInfo mm : info) {
				idsString += mm.getInfoid() + ",";
			}
		}

		hukeString = lyinfoInfo.getInfoid() + ",";
		Log.v("请求的文字", hukeString + "zzzzz");

		fresth2();

		// Opens the panel in reply mode: toname is the entry's dname, myid is empty, cinfoid is
		// the entry's infoid and the hint reads "回复@" plus the nickname.
		showroot(2, lyinfoInfo.getDname(), "", lyinfoInfo.getInfoid() + "", lyinfoInfo.getNickname());

	}

	/**
	 * Calls showowen on the list and silently ignores any exception; used after creation, after a
	 * posted reply, after an upload and on result 109.
	 */
	public void fresth2() {

		try {

			mListView.showowen();

		} catch (Exception e) {
		}

	}

	/**
	 * Recipient name stored by showroot and sent as toName with each reply.
	 */
	public String toname;

	/**
	 * Posts the reply off the main thread through HttpService.AddContent with type "2", then sends
	 * 777 on success or 778 on failure; the message comes from inithandler so it is delivered to
	 * that handler.
	 */
	public void rplcontent(final String content, final String id, final String toName) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();

					Message localMessage = inithandler.obtainMessage();

					if (HttpService.AddContent(ShowNewAxcInfosActivity.this, content, id, "2", toName)) {

						localMessage.what = 777;

						inithandler.sendMessage(localMessage);

					} else {
						localMessage.what = 778;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}

	}

	/**
	 * Deletes the comment on a worker thread; on success it waits one second before posting 888,
	 * which triggers a refresh, while failure posts 889 at once.
	 */
	public void delrpl(final int id) {

		try {
			new Thread() {
				@Override
				public void run() {
					super.run();

					Message localMessage = inithandler.obtainMessage();

					if (HttpService.delpl(ShowNewAxcInfosActivity.this, id)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						localMessage.what = 888;

						inithandler.sendMessage(localMessage);

					} else {
						localMessage.what = 889;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}

	}

	/**
	 * Always clears the field's text and hint first; type 1 shows the delete row, type 2 shows the
	 * reply row with an "@" hint, and any other type changes nothing else, leaving the stored ids
	 * as they were.
	 */
	public void showroot(int type, String toname, String myid, String cinfoid, String nick) {
		txtrply.setText("");
		txtrply.setHint("");

		if (type == 1) {
			root.setVisibility(View.VISIBLE);
			lldel.setVisibility(View.VISIBLE);
			llrplyll.setVisibility(View.GONE);
			this.toname = toname;
			this.myid = myid;
			this.cinfoid = cinfoid;
		} else if (type == 2) {
			root.setVisibility(View.VISIBLE);
			llrplyll.setVisibility(View.VISIBLE);
			lldel.setVisibility(View.GONE);
			this.toname = toname;
			this.myid = myid;
			
			txtrply.setHint("回复@" + nick);
			this.cinfoid = cinfoid;
		}

	}

	// 增加关注
	public void addguanzhu(final String touserName) {
		// Only the positive button calls addthgz; the negative button does nothing beyond the
		// dialog's own dismissal.
		new AlertDialog.Builder(this).setTitle("确认增加关注").setMessage("确定增加关注?").setIcon(R.drawable.app_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				addthgz(touserName);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();

	}

	// 增加关注
	public void addthgz(final String username) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					if (HttpService.addgz(ShowNewAxcInfosActivity.this, username)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						localMessage.what = 666;
						inithandler.sendMessage(localMessage);

					} else {
						localMessage.what = 667;
						inithandler.sendMessage(localMessage);
					}

				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}

	}

	// 取消关注
	public void delguanzhu(final String touserName) {
		new AlertDialog.Builder(this).setTitle("确认取消关注").setMessage("确定取消关注?").setIcon(R.drawable.app_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				delthgz(touserName);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();

	}

	// 删除关注
	public void delthgz(final String username) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					if (HttpService.delgz(ShowNewAxcInfosActivity.this, username)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						localMessage.what = 555;
						inithandler.sendMessage(localMessage);

					} else {
						localMessage.what = 556;
						inithandler.sendMessage(localMessage);
					}

				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}

	}

	/**
	 * Total external storage in MB using integer division, e.g. 1,000,000 blocks of 4096 bytes
	 * give 4,096,000,000 bytes, /1024 = 4,000,000, /1024 = 3906; any exception yields 0.
	 */
	public long getSDAllSize() {
		try {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long allBlocks = stat.getBlockCount();
			return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
		} catch (Exception e) {
			return 0;
		}
	}

	/*** * 重写onActivityResult方法 ** */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

		try {
			if (resultCode == 109 && requestCode == 108) {
				fresth2();
			}
			if (resultCode == Activity.RESULT_OK && requestCode == 998) {
				String picPath = data.getStringExtra("photo_path");

				File file = new File(picPath);
				if (!file.exists()) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "请重新选择");
					// This early return, and the one for low space, skip the super call at the
					// end.
					return;
				}

				Long bb = getSDFreeSize();

				if (bb < 10) {
					Tools.displayMsg(ShowNewAxcInfosActivity.this, "亲,手机剩余空间不足");
					return;
				}

				// The request is sent before the progress dialog is created and shown, so pd is
				// assigned by the time this method returns.
				test(file);
				pd = new ProgressDialog(ShowNewAxcInfosActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("数据提交中");
				pd.show();

			}
		} catch (Exception e) {

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches page "1" with size "10" for hukeString on a worker thread; a non-null result posts 1
	 * and sets page to 1, a null result posts 4, and no network posts 3.
	 */
	@Override
	public void onRefresh() {

		try {
			new Thread() {
				@Override
				public void run() {
					super.run();

					// localList is cleared first, so the emptiness check below always passes and
					// each refresh fetches anew.
					localList = null;
					firstList2 = null;
					Message localMessage = inithandler.obtainMessage();

					if (localList == null || localList.isEmpty()) {
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx.isNetworkConnected(ShowNewAxcInfosActivity.this)) {

							localList = HttpService.getaxcnewinfo(ShowNewAxcInfosActivity.this, "1", "10", hukeString);

							if (localList != null) {

								localMessage.what = 1;
								Log.v("数据请求完毕", "重新加载");
								page = 1;
								inithandler.sendMessage(localMessage);
							} else {

								localMessage.what = 4;
								inithandler.sendMessage(localMessage);
							}

						} else {
							localMessage.what = 3;
							inithandler.sendMessage(localMessage);
						}

					}

				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_inews, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/**
	 * Free external storage in MB from available blocks, e.g. 5,000 blocks of 4096 bytes give
	 * 20,480,000 bytes, /1024/1024 = 19; it has no try, so errors reach the caller.
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	
	
	 /**
	  * Builds a multipart POST to serverURLString plus "changetx.jhtml" with userName set to
	  * username plus orgcode; unless the file is named "huke" it downscales the image, writes it
	  * as a JPEG named by the current milliseconds under the storage root and attaches it under
	  * that file name.
	  */
	 public void test(File file) {
		 final String strings = "changetx.jhtml";

		 RequestParams params = new RequestParams(); 
		 params.addHeader("name", "value");  
		 params.addQueryStringParameter("name", "value"); 

		 // User info is loaded first when username is empty, since the userName parameter is built
		 // from it.
		 if (IntelComInfo.username == null || IntelComInfo.username.equals("") || IntelComInfo.username.equals(null)) {
				CommDb.getuserinfo(ShowNewAxcInfosActivity.this);
			}

		 params.addBodyParameter("userName", IntelComInfo.username+IntelComInfo.orgcode);
		 
		if (!file.getName().equals("huke")) {
			 Bitmap bitmap = getSmallBitmap(file.getPath());
			 
				String pathString =Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + System.currentTimeMillis()
						+ ".jpg";
				
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(new File(pathString));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				File file2 = new File(pathString);
		 params.addBodyParameter(file2.getName(), file2);
		 tmpfile =file2;
		}
		    HttpUtils http = new HttpUtils();
		     
		    http.send(HttpRequest.HttpMethod.POST,IntelComInfo.serverURLString+strings, params, 
		             new RequestCallBack<String>() { 
		 
		         @Override
		         public void onStart() { 
		         } 
		 
		         @Override
		         public void onLoading(long total, long current, boolean isUploading) { 
		         } 
		 
		         @Override
		         public void onSuccess(ResponseInfo<String> responseInfo) 
		         { 
		        	 
		        	 try {
		        		 pd.dismiss();

					} catch (Exception e) {
					}

					// If the body is not JSON, object stays null and the getInt call below throws
					// NullPointerException, which the generic catch turns into the failure
					// message.
					JSONObject object=null;
					try {
						object = new JSONObject(responseInfo.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {

						// Code 1 means success: the temp file is removed, and after a one-second
						// pause the list is refreshed and the returned "url" is cached in
						// IntelComInfo and CommDb.
						if(object.getInt("code")==1){

							Tools.displayMsg(ShowNewAxcInfosActivity.this, "上传成功");

							try {
								tmpfile.delete();
							} catch (Exception e) {
							}
							Thread.sleep(1000);
							fresth2();
							IntelComInfo.imgurString = object.getString("url");

							CommDb.inserimgurl(ShowNewAxcInfosActivity.this,
									IntelComInfo.imgurString,
									IntelComInfo.nickNameString);

							AsyncImageLoader bb = new AsyncImageLoader();
							// The new avatar is loaded from serverURLString2 plus the returned
							// path, falling back to the default icon when no bitmap comes back.
							bb.loadDrawable2(IntelComInfo.serverURLString2
									+ IntelComInfo.imgurString, new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable,
												String imageUrl) {
											if (imageDrawable != null) {
												userImageView.setImageBitmap(imageDrawable);
											} else {

												userImageView.setImageResource(R.drawable.user_iconn);
											}

										}
									});

						}else{
							try {
								// The temp file is deleted on a non-success code as well, so
								// failed uploads leave no file behind.
								tmpfile.delete();
							} catch (Exception e) {
							}

							Tools.displayMsg(ShowNewAxcInfosActivity.this, "上传失败，重新再试");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e){

						Tools.displayMsg(ShowNewAxcInfosActivity.this, "上传失败，重新再试");

					}


		         } 
		 
		         @Override
		         public void onFailure(HttpException error, String msg) { 
		        	 // Transport failures only close the dialog and show the retry message; the
		        	 // temp file is kept.
		        	 try {
		        		 pd.dismiss();
					} catch (Exception e) {
					}

					Tools.displayMsg(ShowNewAxcInfosActivity.this, "上传失败，重新再试");

		         } 
		 
		                         
		     }); 
		} 

    /*** 
     * 按指定宽高取缩略图 
     */  
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;  
        options.inPurgeable = true;  
        options.inInputShareable = true;  
        // 先只读取图片尺寸  
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(imagePath, options);  
        options.inJustDecodeBounds = false;  
        int h = options.outHeight;  
        int w = options.outWidth;  
        int beWidth = w / width;  
        int beHeight = h / height;  
        int be = beWidth < beHeight ? beWidth : beHeight;  
        if (be <= 0) {  
            be = 1;  
        }  
        options.inSampleSize = be;  
        return BitmapFactory.decodeFile(imagePath, options);  
    }  
	 
	/*** 
     * 计算缩放比例 
     *  
     * @param options 
     * @param reqWidth 
     * @param reqHeight 
     * @return 
     */  
    private int calculateInSampleSize(BitmapFactory.Options options,  
            int reqWidth, int reqHeight) {  
        // Raw height and width of image  
        final int height = options.outHeight;  
        // Returns the larger rounded ratio so both sides fit the request, e.g. 3000x4000 against
        // 200x200 gives heightRatio 20 and widthRatio 15, so 20; an image no larger than the
        // request gives 1.
        final int width = options.outWidth;  
        int inSampleSize = 1;  
        if (height > reqHeight || width > reqWidth) {  
            final int heightRatio = Math.round((float) height  
                    / (float) reqHeight);  
            final int widthRatio = Math.round((float) width / (float) reqWidth);  
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;  
        }  
        return inSampleSize;  
    }  
  
    /*** 
     * 获取缩小并摆正方向后的Bitmap 
     *  
     * @param filePath 
     * @return 
     */  
    public Bitmap getSmallBitmap(String filePath) {  
        // Reads only the bounds first, then decodes with a sample size aimed at about 200x200, and
        // rotates the result by its EXIF angle; an undecodable file returns null, and any
        // exception shows a message, writes it to SD and returns null.
        try {  
            final BitmapFactory.Options options = new BitmapFactory.Options();  
            options.inJustDecodeBounds = true;  
            BitmapFactory.decodeFile(filePath, options);  
  
            // Calculate inSampleSize  
            options.inSampleSize = calculateInSampleSize(options, 200, 200);  
  
            // Decode bitmap with inSampleSize set  
            options.inJustDecodeBounds = false;  
  
            Bitmap bm = BitmapFactory.decodeFile(filePath, options);  
            if (bm == null) {  
                return null;  
            }  
            int degree = readPictureDegree(filePath);  
            // 旋转图片本身方向，得到端正的图片  
            bm = rotateBitmap(bm, degree);  
            ByteArrayOutputStream baos = null;  
            try {  
                baos = new ByteArrayOutputStream();  
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);// bm 为Bitmap对象  
            } finally {  
                if (baos != null) {  
                    try {  
                        baos.close();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }  
              
              
            return bm;  
        } catch (Exception e) {  
            Tools.displayMsg(ShowNewAxcInfosActivity.this, "图片处理失败");  
            Tools.writeFileToSD(e.getMessage());  
        }  
        return null;  
    }  
  
    /*** 
     * 获得图片旋转角度 
     *  
     * @param path 
     * @return 
     */  
    private int readPictureDegree(String path) {  
        // Maps the EXIF orientation to 90, 180 or 270 degrees; normal, flipped or missing tags and
        // any IOException give 0.
        int degree  = 0;  
        try {  
                ExifInterface exifInterface = new ExifInterface(path);  
                int orientation = exifInterface.getAttributeInt(  
                        ExifInterface.TAG_ORIENTATION,   
                        ExifInterface.ORIENTATION_NORMAL);  
                switch (orientation) {  
                case ExifInterface.ORIENTATION_ROTATE_90:  
                    degree = 90;  
                    break;  
                case ExifInterface.ORIENTATION_ROTATE_180:  
                    degree = 180;  
                    break;  
                case ExifInterface.ORIENTATION_ROTATE_270:  
                    degree = 270;  
                    break;  
                }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    }  
  
    /*** 
     * 按指定角度旋转Bitmap 
     *  
     * @param bitmap 
     * @param degrees 
     * @return Bitmap 
     */  
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {  
        // Rotates about the origin with filtering; createBitmap sizes the output to the rotated
        // bounds, e.g. 150x200 turned 90 degrees becomes 200x150.
        if (bitmap == null) {  
            return null;  
        }  
        int w = bitmap.getWidth();  
        int h = bitmap.getHeight();  
        Matrix mtx = new Matrix();  
        mtx.postRotate(degrees);  
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);  
    }

	/**
	 * No paging: every pull-up posts code 4, which shows the no-more-data message and stops the
	 * footer.
	 */
	@Override
	public void onLoadMore() {
		// 不分页加载，直接提示没有更多数据
		Message localMessage = inithandler.obtainMessage();

		localMessage.what = 4;
		inithandler.sendMessage(localMessage);
	}
}
