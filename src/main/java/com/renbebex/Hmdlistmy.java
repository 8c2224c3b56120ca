/*
 * Shows a paged, pull-to-refresh list of news items with the same fetch cycle as the contact list
 * screen, without any tap handling. onRefresh and onLoadMore fetch on a new thread through
 * HttpService.getNewsList into localList. They then post code 1 (replace), 2 (append), 3 (no
 * network) or 4 (no data) to inithandler. The handler updates list on the UI thread and calls
 * onLoad, which clears the busy flag haworkBoolean and decides whether load-more stays enabled.
 */
package com.renbebex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.renbebex.model.FirstAdp;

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

public class Hmdlistmy extends SherlockActivity implements
		XListView.IXListViewListener {
	
 	/**
 	 * The theme is applied in onCreate before setContentView.
 	 */
 	public static int THEME = R.style.Theme_Sherlock_Light;
	public int page=1;//加载的页数  
	public  boolean firstload=true;
	private XListView mListView;
	List<NewsInfo> localList = null;
	List<NewsInfo> list=new ArrayList<NewsInfo>();;
 	FirstAdp newsAdapter = null;
 	
	/**
	 * Set when a fetch starts and cleared only in onLoad, so overlapping refresh or load-more
	 * calls are ignored.
	 */
	private Boolean haworkBoolean=false;
 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();

		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME); // 设置当前theme
		setContentView(R.layout.hmdlistmy);
		ApplicationEx.getInstance().addActivity(this);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  
 		mListView = (XListView) findViewById(R.id.xvideoListView);
 
		mListView.setPullLoadEnable(true);
		// The adapter wraps the shared list, so the handler's changes to list show after
		// notifyDataSetChanged.
		newsAdapter = new FirstAdp(Hmdlistmy.this,
				R.layout.vlist, list,mListView);
		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);  
		onRefresh();

	}

	/**
	 * 加载更多完成后处理
	 * */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		mListView.setFooterDividersEnabled(false);
		haworkBoolean=false;
		haworkBoolean=false;
		if(list.size()==0 ){
 			mListView.setPullLoadEnable(false);
		}else{
			if(list.size()%10!=0){
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
			}
		}
		
	}

	@Override
	public void onRefresh() {
		try {
			if(!haworkBoolean){
				haworkBoolean=true;
				try {
					new Thread() {

						public void run() {
							super.run();
							localList = null;
							
							Message localMessage = inithandler.obtainMessage();
							if (localList == null || localList.isEmpty()) {
								Log.v("没有和塑胶", "没有数据");
								if (ApplicationEx.isNetworkConnected(Hmdlistmy.this)) {
									// A refresh requests page "1" of size "10", passing 3 as the
									// last argument.
									localList = HttpService.getNewsList(
											Hmdlistmy.this, "中文", "1", "10",
											null, null, 3);
									// Only a non-empty reply resets page to 1; otherwise code 4
									// leaves the current list in place.
									if (localList != null&& localList.size() > 0) {
										page=1;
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
				} catch (Throwable e) {
					throw e;
				}
			}	
		} catch (Exception e) {
			 
		}
	}

	

	@Override
	public void onLoadMore() {
		if(!haworkBoolean){
			haworkBoolean=true;
		try {

			new Thread() {

				public void run() {
					super.run();
					localList = null;
					Message localMessage = inithandler.obtainMessage();
					if (localList == null || localList.isEmpty()) {
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx.isNetworkConnected(Hmdlistmy.this)) {
							// Load-more requests page+1 with size "10" and passes 0 as the last
							// argument, unlike the refresh.
							localList = HttpService.getNewsList(Hmdlistmy.this,
									"中文", (page+1) + "", "10", null, null, 0);
							// Any non-null reply advances page, even an empty one, so a later
							// load-more asks for the page after it.
							if (localList != null) {
								page += 1;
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
		} catch (Throwable e) {
			throw e;
		}}  
	 

	}



	/*
	 * 根据消息 初始化 控件
	 */
	final Handler inithandler = new Handler() {
		// Runs on the UI thread, where it is safe to change the adapter's list and show notices;
		// every branch ends in onLoad.
		public void handleMessage(Message paramMessage) {
			if (paramMessage.what == 1) {
				if (localList!=null){
					list.clear();
					list.addAll(localList);
					newsAdapter = null;
					newsAdapter = new FirstAdp(Hmdlistmy.this,
							R.layout.vlist, list,mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}
			 onLoad();
			} else if (paramMessage.what == 2) { 
				if (localList!=null){
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				 onLoad();
			} else if (paramMessage.what == 3) {
				 // The no-network and no-data codes keep the current rows and only redraw them and
				 // show a notice.
				 newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(Hmdlistmy.this, "无网络连接");
				 onLoad();
			} else if (paramMessage.what == 4) {
				 newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(Hmdlistmy.this, "没有数据");
				 onLoad();
			}

			super.handleMessage(paramMessage);
		}
	};
	
	
	
	
}
