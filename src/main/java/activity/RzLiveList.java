/*
 * Shows a paged list of NewsInfo items in an XListView with pull-to-refresh and load-more. The
 * first refresh tries rows cached by CommDb and, if any exist, shows them without going to the
 * network. Every other refresh, and each load-more, runs a worker thread that calls HttpService
 * and posts the result to inithandler. inithandler runs on the main thread and replaces or appends
 * to the shared list by message code. It then calls onLoad to stop the indicators and clears
 * haworkBoolean. Tapping a row opens a detail activity chosen by lanmu.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.CommDb;
import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import model.VideoAdapter;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import showimg.TouchImageActivity;

import util.Tools;

import viroment.ApplicationEx;

import renritix.view.XListView;

public class RzLiveList extends SherlockActivity implements XListView.IXListViewListener {
	/**
	 * Public and static, so it can be read or set from outside; onCreate applies it with setTheme.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	private static String KEY = "key";
	private XListView mListView;
	private Handler mHandler;
	private String lanmu = "视频直播";
	private NewsInfo info = new NewsInfo();
	/**
	 * Last page added to the list; refresh results reset it to 1, and load-more results only move
	 * it forward by one.
	 */
	public int page = 1;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	VideoAdapter newsAdapter = null;
	public boolean firstload = true;
	List<NewsInfo> localList = null;
	/**
	 * True while a load is in flight, which makes onLoadMore do nothing; every inithandler branch
	 * sets it back to false.
	 */
	private Boolean haworkBoolean = false;
	/**
	 * Built with the no-argument Handler constructor while the activity is created on the main
	 * thread, so handleMessage runs there and may touch the list and views.
	 */
	final Handler inithandler = new Handler() {

		public void handleMessage(Message paramMessage) {

			try {
				@SuppressWarnings("unchecked")
				List<NewsInfo> localList = (List<NewsInfo>) paramMessage.obj;
				// Code 1 carries a fresh first page: the list is refilled and a new adapter is
				// attached so the view starts again from the top.
				if (paramMessage.what == 1) {
					if (localList != null) {
						list.clear();
						page = 1;
						list.addAll(localList);
						newsAdapter = null;
						newsAdapter = new VideoAdapter(RzLiveList.this,
								R.layout.list_video_item, list, mListView);
						mListView.setAdapter(newsAdapter);
						newsAdapter.notifyDataSetChanged();
						onLoad();
						haworkBoolean = false;
					} else {
						onLoad();
						haworkBoolean = false;
					}
				} else if (paramMessage.what == 2) {
					// Stale load-more results are dropped. With page 2, a reply with arg1 3 is
					// accepted; if a refresh has reset page to 1 in the meantime, 3 is not 2 and
					// the reply is ignored.
					if (localList != null && paramMessage.arg1 == page + 1) {
						page = paramMessage.arg1;
						list.addAll(localList);
						newsAdapter.notifyDataSetChanged();
						onLoad();
						haworkBoolean = false;
					} else {
						onLoad();
						haworkBoolean = false;
					}
				} else if (paramMessage.what == 3) {
					// Code 3 is sent by the workers when ApplicationEx reports no network
					// connection.
					Tools.displayMsg(RzLiveList.this, "无网络连接");
					onLoad();
					haworkBoolean = false;
				} else if (paramMessage.what == 4) {
					onLoad();
					haworkBoolean = false;
				}

				super.handleMessage(paramMessage);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	};
	public boolean frist = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.rzlivelist);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.mytop));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mListView = (XListView) findViewById(R.id.lv_toutiao);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setIcon(R.drawable.backzz);
		// Enabled at start; onLoad recomputes it after each load.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		if (newsAdapter == null) {
			newsAdapter = new VideoAdapter(this, R.layout.list_video_item, list,
					mListView);
		}

		mListView.setAdapter(newsAdapter);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the list header, so taps there are ignored and item positions are
				// shifted by one below.
				if (position < 1) {
					return;
				}
				if (lanmu.equals("图片直播")) {
					info = null;
					// Position is offset by one because the list view's header row takes index 0;
					// taps on the header are ignored above.
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();
					Log.v("zzzzz", info.getId() + "bbbbbbb");
					dataBundle.putSerializable("info", info); // 传递对象
					// Resets static state in SyncImageLoader before opening the viewer.
					SyncImageLoader.count = 0;
					ViewPagerDemoActivity.autostat = true;
					Intent intent = new Intent(RzLiveList.this,
							ViewPagerDemoActivity.class);
					intent.putExtras(dataBundle);
					startActivity(intent);
				} else if (lanmu.equals("视频直播")) {
					Log.v("我还是点击了哦", position + "0000000000000");
					info = null;
					Log.v("这是第几个啊", position + "0000000000000");
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();
					Log.v("zzzzz", info.getIword_news_id() + "bbbbbbb");
					dataBundle.putSerializable("info", info); // 传递对象
					SyncImageLoader.count = 0;
					// A check value of 1 opens the image viewer; any other value opens the video
					// player.
					if (info.getCheck() == 1) {
						Intent intent = new Intent(RzLiveList.this,
								TouchImageActivity.class);
						intent.putExtras(dataBundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(RzLiveList.this,
								PlayListVideoActivity.class);
						intent.putExtras(dataBundle);
						startActivity(intent);
					}

				} else {
					info = null;
					Log.v("这是第几个啊", position + "0000000000000");
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();
					Log.v("zzzzz", info.getId() + "bbbbbbb");
					dataBundle.putSerializable("info", info); // 传递对象
					Intent intent = new Intent(RzLiveList.this,
							ReadNewsActivity.class);
					intent.putExtras(dataBundle);
					startActivity(intent);
				}

			}
		});

		mListView.showowen();
		Log.v("启动了啊", "启动了啊");
	}

	/**
	 * Stops both indicators, stamps the current time as the refresh time, and allows load-more
	 * only when the list size is a non-zero multiple of 10. For example, 20 items enables it, 25
	 * disables it, and 0 disables it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		if (list == null || list.size() == 0 || list.size() % 10 != 0) {
			mListView.setPullLoadEnable(false);
		}

		if (list.size() == 0) {
			mListView.setPullLoadEnable(false);
		} else {
			if (list.size() % 10 != 0) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

			if (list == null) {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Only the first call reads the local database, passing 1 and 20; a non-empty result is posted
	 * as code 1 and the method returns. Otherwise it falls through to a network fetch, as every
	 * later call does.
	 */
	@Override
	public void onRefresh() {
		try {
			if (firstload) {
				firstload = false;
				Message localMessage = this.inithandler.obtainMessage();
				localList = CommDb.getNewsListByCategory(RzLiveList.this,
						lanmu, 1, 20);
				Log.v("我的欧文", "ppppoooooooooooopppppp" + lanmu);
				if ((localList != null) && (localList.size() > 0)) {
					Log.v("优优妹", "pppppppppp" + localList.size());
					localMessage.what = 1;
					Log.v("数据请求完毕", "重新加载");
					page = 1;
					localMessage.obj = localList;
					firstload = false;
					haworkBoolean = false;
					inithandler.sendMessage(localMessage);
					return;
				} else {
					firstload = false;
					// Blocks load-more until the network result reaches the handler.
					haworkBoolean = true;
				}

			}
			try {
				new Thread() {
					public void run() {
						super.run();
						// Each fetch works on its own list and hands it to the handler with the
						// message.
						List<NewsInfo> localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx
									.isNetworkConnected(RzLiveList.this)) {
								// Always requests page "1" with size "20", so a refresh replaces
								// the whole list.
								localList = HttpService.getliveactList(
										RzLiveList.this, lanmu, "1", "20",
										null, null);
								if ((localList != null) && (localList.size() > 0)) {

									try {
										// Cached rows for this lanmu are deleted before each
										// fetched item is stored. Storage errors are swallowed so
										// the list still reaches the handler.
										CommDb.deleallinfobylanmu(
												RzLiveList.this, lanmu);
										for (NewsInfo info : localList) {
											info.storageNews(RzLiveList.this);
										}

									} catch (Exception e) {

									}
									localMessage.obj = localList;
									localMessage.what = 1;
									Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(localMessage);
								} else {
									// Code 4 covers a null or empty reply: the handler only stops
									// the indicators.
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
			} catch (Exception localException2) {
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}

	}

	/**
	 * nextPage is captured before the thread starts. The reply carries it in arg1 so the handler
	 * can check that it still follows page.
	 */
	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean = true;
			final int nextPage = page + 1;
			new Thread() {
				public void run() {
					super.run();
					List<NewsInfo> localList = null;
					Message localMessage = inithandler.obtainMessage();
					if (localList == null || localList.isEmpty()) {
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx
								.isNetworkConnected(RzLiveList.this)) {

							localList = HttpService.getliveactList(
									RzLiveList.this, lanmu, "" + nextPage,
									"20", null, null);
							// Unlike refresh, an empty non-null reply is still sent as code 2. The
							// handler then appends nothing but advances page.
							if (localList != null) {
								localMessage.obj = localList;
								localMessage.arg1 = nextPage;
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
		}
	}

	/**
	 * The home button closes the activity; true is returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			finish();
		}
		return true;
	}

}
