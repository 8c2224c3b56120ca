/*
 * Shows the comments for a NewsInfo passed in the intent, with pull-to-refresh, load-more and a
 * reply box. Each network call runs on a new thread and reports back by posting a code to
 * inithandler. Code 1 replaces the list, 2 appends a page, 3 means no network, 4 means no data,
 * and 5501 or 5502 report a posted comment. haworkBoolean blocks overlapping fetches, and onLoad
 * clears it after every list result.
 */
package com.intel.huke.iworld;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PinglunAdapter;
import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ActPinglunActivity extends SherlockActivity implements
		XListView.IXListViewListener {
	private static String KEY = "key";
	public static int THEME = R.style.Theme_Sherlock_Light;
	private XListView mListView;
	private String lanmu = "";
	private NewsInfo info = new NewsInfo();
	/**
	 * info and info2 are deserialized from the same "info" extra. Refresh reads its news id from
	 * info2, while load-more and posting read from info.
	 */
	private NewsInfo info2;
	private Handler mHandler;
	public int page = 1;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	PinglunAdapter newsAdapter = null;
	public boolean firstload = true;
	/**
	 * Holds the latest fetch result, which the handler copies into list. Before the first fetch it
	 * is null, so the first-load shortcut in onRefresh is skipped.
	 */
	List<NewsInfo> localList = null;
	/**
	 * True while a list fetch thread is in flight. onRefresh and onLoadMore set it, and onLoad
	 * resets it.
	 */
	private Boolean haworkBoolean = false;
	TextView txtpinglun;
	/**
	 * Starts at 1224 ms after the epoch, so the first fresth call measures decades of minutes and
	 * always passes the 3-minute test.
	 */
	long starttime = 1224;
	ProgressBar prbBar;
	LinearLayout loadingbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout inflates with Sherlock Light.
		setTheme(THEME);
	
		setContentView(R.layout.activity_act_pinglun);
		prbBar = (ProgressBar) findViewById(R.id.prbbartow);
		txtpinglun = (TextView) findViewById(R.id.mock_reply_edit);
		ApplicationEx.getInstance().addActivity(this);
		mListView = (XListView) findViewById(R.id.pinglunlist);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		mListView.setPullLoadEnable(true);

		if (newsAdapter == null) {
			newsAdapter = new PinglunAdapter(this, R.layout.vlistpinglun,
					list, mListView);
		}
		mListView.setAdapter(newsAdapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mListView.setXListViewListener(this);
		Intent intent = getIntent();
		mHandler = new Handler();
		Bundle dataBundle = intent.getExtras();
		// The launching intent must carry a Serializable NewsInfo under "info"; getExtras would
		// return null without any extras.
		info = (NewsInfo) dataBundle.getSerializable("info");
		info2 = (NewsInfo) dataBundle.getSerializable("info");
		ImageView imgviewImageView =(ImageView) findViewById(R.id.reply);
		imgviewImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prbBar.setVisibility(View.VISIBLE);
				addpinglun();
			}
		});
		
		// Starts the first load; firstload is still true, but localList is null, so this goes to
		// the network.
		onRefresh();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		haworkBoolean = false;
		// Load-more stays on only when the row count is a nonzero multiple of 10. For example, 20
		// rows keep it on, while 25 or 0 turn it off. Pages are requested 20 at a time.
		if (list == null || list.size() == 0 || (list.size() % 10) != 0) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
	}

	public void fresth() {

		try {
			long endtime = new Date().getTime();
			Log.v("endtime", "动了啊");
			// Integer division to whole minutes: 300000 ms gives 5, which triggers showowen, while
			// 3 min 59 s gives 3, which does not.
			long num = (endtime - starttime) / (60 * 1000);
			starttime = new Date().getTime();
			if (num > 3) {
				mListView.showowen();
			}
		} catch (Exception e) {

		}

	}
	public void addpinglun() {
		try {

			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					// The text is read on the worker thread. The result comes back as 5501 on
					// success and 5502 on failure.
					boolean resultboolean = HttpService.AddactContent(ActPinglunActivity.this, txtpinglun.getText()
							.toString(), info.getIword_news_id() + "",info.getCheck()+"");
					if (resultboolean) {
						localMessage.what = 5501;
						inithandler.sendMessage(localMessage);
					} else {
						localMessage.what = 5502;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}

	@Override
	public void onRefresh() {
		// Calls arriving while a fetch is running are dropped rather than queued.
		if (haworkBoolean == false) {
			if (firstload) {
				firstload = false;
				Message localMessage = inithandler.obtainMessage();
				Log.v("我的欧文", "ppppoooooooooooopppppp" + lanmu);
				// On the first load only, rows already in localList are shown without a network
				// call, and page resets to 1.
				if (localList != null && localList.size() > 0) {
					Log.v("优优妹", "pppppppppp" + localList.size());
					localMessage.what = 1;
					Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage);
					return;
				}
			}
			firstload = false;
			haworkBoolean = true;
			try {

				new Thread() {
					@Override
					public void run() {
						super.run();
						// localList is cleared just before the check, so the fetch branch below
						// runs.
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(ActPinglunActivity.this)) {
								// Always requests page "1" with size "20", so a refresh replaces
								// everything loaded by earlier load-more calls.
								localList = HttpService
										.getactPinglunList(
												ActPinglunActivity.this,
												info2.getIword_news_id() + "",
												1 + "", 20 + "",info.getCheck()+"");
								// A null or empty result posts 4 and keeps the old rows. Otherwise
								// page resets to 1 and code 1 swaps in the new rows.
								if (localList == null || localList.size() <= 0) {
									localMessage.what = 4;
									inithandler.sendMessage(localMessage);
								} else {
									page = 1;
									localMessage.what = 1;
									Log.v("数据请求完毕", "重新加载");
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
	};

	@Override
	public void onLoadMore() {
		if (haworkBoolean == false) {
			haworkBoolean = true;
			try {

				new Thread() {
					@Override
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(ActPinglunActivity.this)) {
								localList = HttpService
										.getactPinglunList(
												ActPinglunActivity.this,
												info.getIword_news_id() + "",
												(page + 1) + "", 20 + "",info.getCheck()+"");
								if (localList != null) {
									page++;
									localMessage.what = 2;
									Log.v("数据请求完毕", "重新加载");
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
	}

	/**
	 * Created at field initialization on the main thread, so handleMessage runs on the UI thread.
	 * The worker threads touch views only through this handler.
	 */
	final Handler inithandler = new Handler() {
		public void handleMessage(Message paramMessage) {
			
			if (paramMessage.what == 1) {
				if (localList != null) {
					loadingbar.setVisibility(View.GONE);
					list.clear();
					list.addAll(localList);
					newsAdapter = null;
					// Each full reload builds and binds a fresh adapter over the same list object.
					newsAdapter = new PinglunAdapter(ActPinglunActivity.this,R.layout.vlistpinglun, list,mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}

				onLoad();
			} else if (paramMessage.what == 2) {
				if (localList != null) {
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (paramMessage.what == 3) {
				// Codes 3 and 4 still call onLoad so the refresh indicators stop and haworkBoolean
				// is cleared.
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ActPinglunActivity.this, "无网络连接");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (paramMessage.what == 4) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ActPinglunActivity.this, "没有数据");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (paramMessage.what == 5501) {
				prbBar.setVisibility(View.GONE);
				txtpinglun.setText("");
				txtpinglun.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(),0);
				Tools.displayMsg(ActPinglunActivity.this, "发送评论成功");
				// After a successful post, the list reloads; firstload is false by now, so this
				// always fetches from the network.
				onRefresh();
			} else if (paramMessage.what == 5502) {
				txtpinglun.clearFocus();
				prbBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(),0);
				// On failure, the typed text stays in the box and the list is not reloaded.
				Tools.displayMsg(ActPinglunActivity.this,"发送评论失败");
			}
			super.handleMessage(paramMessage);

		}
	};

}
