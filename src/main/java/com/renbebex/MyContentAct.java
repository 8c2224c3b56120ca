/*
 * Shows the user's items as a pull-to-refresh, paged list fetched over HTTP, and opens a detail
 * screen for a tapped item. onRefresh and onLoadMore each start a background thread that fetches
 * one page of 20 into localList and then posts a result code to inithandler. The handler runs on
 * the main thread, where it copies localList into list, refreshes the adapter and calls onLoad.
 * onLoad ends the spinners, clears the busy flag haworkBoolean and decides whether load-more stays
 * enabled, so the busy flag keeps a second fetch from starting while one is running.
 */
package com.renbebex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.renbebex.model.MyGoodsAdapter;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class MyContentAct extends SherlockActivity implements XListView.IXListViewListener{
	/**
	 * Applied in onCreate before setContentView, so the layout is inflated with this theme.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	// 基本控制
	private XListView mListView;
	/**
	 * Last page number loaded: reset to 1 by a successful refresh and advanced by one after each
	 * non-null load-more response.
	 */
	public  int page = 1;
	/**
	 * Result of the latest fetch, written on the worker thread and read by inithandler after the
	 * message arrives.
	 */
	List<NewsInfo> localList = null;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	MyGoodsAdapter newsAdapter = null;
	public boolean firstload=true;
	/**
	 * Busy flag: set when a fetch starts and cleared only in onLoad, which every handler branch
	 * calls.
	 */
	private Boolean haworkBoolean = false;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action-bar up button closes the screen, yet true is returned for every item, so
		// every item counts as handled.
		if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		setContentView(R.layout.mycontentqct);
		ApplicationEx.getInstance().addActivity(this);
		//显示操作栏返回按钮
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mListView = (XListView) findViewById(R.id.xvideoListView);
		mListView.setPullLoadEnable(true);
		newsAdapter = new MyGoodsAdapter(this, R.layout.goodslist, list,mListView);
		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);
		
		//单击事件，读取详情

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position is shifted down by one before the lookup; any exception from the
					// lookup or the launch is caught and printed, so a bad tap does nothing.
					NewsInfo infob = (NewsInfo) newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();
					// Sent under the key "info", which PaisongActivity reads back under the same
					// key.
					dataBundle.putSerializable("info", infob);
					Intent intent = new Intent(MyContentAct.this,
							PaisongActivity.class);
					intent.putExtras(dataBundle);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		//读取我的物品
		this.onRefresh();
	}
	/**
	 * Load-more is enabled only when the list size is a nonzero multiple of 10: for example 20
	 * items keeps it on, 27 turns it off, and 0 turns it off.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		mListView.setFooterDividersEnabled(false);
		haworkBoolean = false;
		haworkBoolean = false;
		if (list.size() == 0) {// 如果新闻列表为空，则隐藏分页条，不显示任何内容
			mListView.setPullLoadEnable(false);
		} else {
			// 列表有数据，且为一页20条，不是10的倍数，所以没有更多信息。
			if (list.size() % 10 != 0) {// 分页条变灰
				mListView.setPullLoadEnable(false);
			} else {
				// 分页条，可点击变黑
				mListView.setPullLoadEnable(true);
			}
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there. Code 1 replaces the list with the
	 * first page, 2 appends the next page, 3 means no network and 4 means no data.
	 */
	final Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 初始化数据
				if (localList != null) {
					// 重新加载数据
					list.clear();
					list.addAll(localList);
					// A new adapter is built over the same list object and reattached in place of
					// the old one.
					newsAdapter = null;
					newsAdapter = new MyGoodsAdapter(MyContentAct.this,
							R.layout.goodslist, list, mListView);
					mListView.setAdapter(newsAdapter);
				    newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (msg.what == 2) {// 加载更多数据
				if (localList != null) {
					// Appends to the list the adapter already holds, so a notify is enough here.
					list.addAll(localList);
					// 重新加载数据
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (msg.what == 3) {// 无法加载数据
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(MyContentAct.this,"无网络连接");
				onLoad();
			} else if (msg.what == 4) {// 无法加载数据
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(MyContentAct.this,"没有数据");
				onLoad();
			}

			super.handleMessage(msg);
		}
	};
	@Override
	public void onRefresh() {
		try{
		// While a fetch is in flight the call returns without doing anything.
		if (!haworkBoolean) {
			haworkBoolean = true;
			try {
				new Thread() {
					public void run() {
						super.run();
						// localList is cleared first, so the isEmpty test below always passes and
						// the request always runs.
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {

							Log.v("没有和塑胶","没有数据");
							if (ApplicationEx.isNetworkConnected(MyContentAct.this)) {
								localList = HttpService.getMyNewsList(MyContentAct.this,
										"1", "20");
								// An empty or null first page gives code 4, and page is left as it
								// was.
								if (localList != null && localList.size() > 0) {
									page = 1;
									localMessage.what = 1;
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

			} finally {
			}
		}
		}catch(Exception eb){
			
		}
	}

	@Override
	public void onLoadMore() {
		// Same busy guard as onRefresh.
		if (!haworkBoolean) {
			haworkBoolean = true;
			try {
				new Thread() {
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {

							Log.v("没有和塑胶","没有数据");
							if (ApplicationEx.isNetworkConnected(MyContentAct.this)) {
								localList = HttpService.getMyNewsList(MyContentAct.this,
										(page + 1) + "", "20");
								// Unlike onRefresh, an empty but non-null page still counts as
								// success: page advances and nothing is appended.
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

			} finally {
			}
		}
	
	}

	
}
