/*
 * Shows a paged list of live videos for the NewsInfo passed in the launching intent under "info".
 * Refresh and load-more each fetch a page on a worker thread and store it in localList. They then
 * post code 1 to 4 to inithandler, which merges the page into the adapter on the UI thread. onLoad
 * then clears the busy flag so the next fetch can start. Tapping a row opens PlayVideoActivity
 * with that row's NewsInfo.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import model.NewsAdapter;
import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class LiveVideoListActivity extends Activity  implements XListView.IXListViewListener {
	/**
	 * Its id picks which video list is fetched. The item click handler replaces it with the tapped
	 * row, so any fetch after that uses the tapped row's id.
	 */
	private NewsInfo info;
	/**
	 * Last page loaded: set to 1 by a successful refresh and raised by one only when load-more
	 * gets a non-null result.
	 */
	public int page = 1;

	private XListView mListView;
	LinearLayout loadingbar;
	/**
	 * Hand-off between the worker thread, which writes it, and inithandler, which reads it.
	 */
	List<NewsInfo> localList = null;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	NewsAdapter newsAdapter = null;
	public boolean firstload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_video_list);

		mListView = (XListView) findViewById(R.id.xvideoListView);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, or getExtras() yields null and this line throws.
		info = (NewsInfo) bundle.getSerializable("info");		

		TextView toback = (TextView) findViewById(R.id.toback);
		toback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				LiveVideoListActivity.this.finish();
			}
		});

		mListView.setPullLoadEnable(true);
		newsAdapter = new NewsAdapter(this, R.layout.vlist, list, mListView);

		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(LiveVideoListActivity.this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					info = null;
					// The click position is one ahead of the adapter index, so position 1 maps to
					// item 0.
					info = newsAdapter.getItem(position - 1);
					Bundle b = new Bundle();
					b.putSerializable("info", info);// 传递NewsInfo
					SyncImageLoader.count = 0;
					ViewPagerDemoActivity.autostat = true;
					Intent intent = new Intent(LiveVideoListActivity.this, PlayVideoActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// The first load uses the same path as pull-to-refresh.
		onRefresh();
	}

	/**
	 * 停止刷新完成读取
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("2013-5-20");
		// Every handler branch ends here, so the flag is cleared after each fetch, whatever its
		// outcome.
		haworkBoolean = false;
	}

	/**
	 * Built on the main thread, so messages run on the UI thread. The codes are 1 (replace rows),
	 * 2 (append rows), 3 (no network) and 4 (no data).
	 */
	final Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (localList != null) {
					loadingbar.setVisibility(View.GONE);
					list.clear();
					list.addAll(localList);
					newsAdapter = null;
					// Refresh replaces the rows and also rebinds a fresh adapter over the same
					// list.
					newsAdapter = new NewsAdapter(LiveVideoListActivity.this, R.layout.vlist, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (msg.what == 2) {
				if (localList != null) {
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (msg.what == 3) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(LiveVideoListActivity.this, "无网络连接");
				onLoad();
			} else if (msg.what == 4) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(LiveVideoListActivity.this, "没有数据");
				onLoad();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Busy flag: while true, onRefresh and onLoadMore start no new thread.
	 */
	private Boolean haworkBoolean = false;

	@Override
	public void onRefresh() {
		try {
			if (!haworkBoolean) {
				haworkBoolean = true;				
				try {
					new Thread() {
						public void run() {
							super.run();
							// Cleared first, so the empty check below always passes and every call
							// fetches.
							localList = null;							
							Message localHandler = inithandler.obtainMessage();
							if (localList == null || localList.isEmpty()) {
								Log.v("没有和塑胶", "没有数据");
								if (ApplicationEx.isNetworkConnected(LiveVideoListActivity.this)) {			
									// Always asks for page "1" with 20 items. Only a non-empty
									// result counts as success, and a null or empty one posts code
									// 4.
									localList = HttpService.getlivevideoList(LiveVideoListActivity.this, info.getIword_news_id()+"", "1", "20");
										if (localList != null && localList.size() > 0) {
											page = 1;
											localHandler.what = 1;
											Log.v("数据请求完毕", "重新加载");
											inithandler.sendMessage(localHandler);
										} else {
											localHandler.what = 4;
											inithandler.sendMessage(localHandler);
										}
								} else {
									localHandler.what = 3;
									inithandler.sendMessage(localHandler);
								}
							}

						}
					}.start();
				} catch (Throwable e) {
					throw e;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onLoadMore() {

		if (!haworkBoolean) {
			haworkBoolean = true;			
			try {
				new Thread() {
					public void run() {
						super.run();
						localList = null;						
						Message localHandler = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(LiveVideoListActivity.this)) {
								// Asks for page+1, so from page 1 it requests "2". Any non-null
								// result, even an empty one, advances page and posts code 2.
								localList = HttpService.getlivevideoList(LiveVideoListActivity.this, info.getIword_news_id()+"", "" + (page+1), "20");
								if (localList != null) {
									page++;
									localHandler.what = 2;
									Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(localHandler);
								} else {
									localHandler.what = 4;
									inithandler.sendMessage(localHandler);
								}
							} else {
								localHandler.what = 3;
								inithandler.sendMessage(localHandler);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live_video_list, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
