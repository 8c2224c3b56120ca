/*
 * Shows a paged, pull-to-refresh list of items belonging to the contact passed in the launching
 * Intent, and opens PaisongActivity for a tapped item. onRefresh and onLoadMore each fetch one
 * page on a new thread through HttpService.getFrdNewsList, store it in localList and post a
 * message code to inithandler. On the UI thread the handler copies the page into list, where 1
 * replaces and 2 appends, or shows a notice for 3 and 4, then calls onLoad. haworkBoolean is set
 * when a fetch starts and cleared only in onLoad, so only one fetch runs at a time.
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
import com.demo.chartui.ContactMsg;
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

public class FrdContentList extends SherlockActivity implements XListView.IXListViewListener{

	/**
	 * The theme is applied in onCreate before setContentView.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	private ContactMsg info;
	/**
	 * Holds the last page number loaded. A refresh resets it to 1 only when data comes back, and a
	 * load-more adds 1 after any non-null reply.
	 */
	public int page=1;//加载的页数  
	private XListView mListView;
	/**
	 * Written by the worker thread and read by inithandler on the UI thread; it carries the
	 * fetched page between the two.
	 */
	List<NewsInfo> localList = null;
	List<NewsInfo> list=new ArrayList<NewsInfo>();;
	MyGoodsAdapter newsAdapter = null;
	public  boolean firstload=true;
	/**
	 * Busy flag that makes a refresh or load-more started while a fetch is running do nothing.
	 */
	private Boolean haworkBoolean=false;
 
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
      
        // Only the Up button is handled, and it closes the screen; every item reports itself
        // handled.
        switch (item.getItemId()) {
        // This is called when the Home (Up) button is pressed
        // in the Action Bar.
        case android.R.id.home:
        	finish();
            
        }
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		 setTheme(THEME); 
		setContentView(R.layout.frdcontentlist);
		ApplicationEx.getInstance().addActivity(this);
	//	このActivity 起動のIntentを取得
		Intent intent=getIntent();
		// The contact comes from the serializable extra "info"; its user name selects whose items
		// are fetched.
		if(intent!=null)
		{
			//Intentからデータを取り出すためのBundleを取得
			Bundle extras=intent.getExtras();
			if(extras != null)
			{
				info=(ContactMsg) extras.getSerializable("info");
			}
		}
		
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mListView=(XListView) findViewById(R.id.xvideoListView);
		mListView.setPullLoadEnable(true);
		// The adapter is built around the same list object that the handler fills, so
		// notifyDataSetChanged shows later changes.
		newsAdapter = new   MyGoodsAdapter(FrdContentList.this,R.layout.goodslist, list,mListView);
		 mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);  
		mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){ @Override 
		 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
		 { 
		  try { 

			  // The position is shifted down by one, so position 0 is not treated as a data row;
			  // position 3 opens list item 2.
			  NewsInfo	 item =  newsAdapter.getItem(arg2-1);
	
			Bundle bundle=new Bundle();
			bundle.putSerializable("info", item);
		
		Intent intent=new Intent(FrdContentList.this,PaisongActivity.class);
			
		// Intentにextrasを設定
		intent.putExtras(bundle);
			FrdContentList.this.startActivity(intent);
	
		  } catch (Exception e) 
		  { 
			  e.printStackTrace();
		  } } });
		
		
		// Starts the first page load as soon as the screen is built.
		onRefresh();
		
	}
	
	
	/**
	 * 加载更多完成后处理
	 * */
	private void onLoad() {
		// Every handler branch ends here, which stops both list spinners and frees the busy flag
		// for the next fetch.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		mListView.setFooterDividersEnabled(false);
		haworkBoolean=false;
		haworkBoolean=false;  
		// Load-more stays enabled only when the list size is a non-zero multiple of 10: 20 items
		// keep it on, 25 or 0 turn it off.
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
								if (ApplicationEx.isNetworkConnected(FrdContentList.this)) {
									// A refresh asks for page "1" with size "20".
									localList = HttpService.getFrdNewsList(FrdContentList.this,
											"1", "20", info.getUserName());
									
									// An empty or null reply posts code 4, which leaves the
									// existing list untouched and does not reset page.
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
						if (ApplicationEx.isNetworkConnected(FrdContentList.this)) {
							// Asks for the page after the last one loaded: with page at 2 it
							// requests "3".
							localList = HttpService.getFrdNewsList(FrdContentList.this,
									(page+1) + "", "20", info.getUserName());

							// An empty but non-null page still advances page and posts code 2,
							// which appends nothing.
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
		// Runs on the UI thread. Codes 1 and 2 change the list, while 3 (no network) and 4 (no
		// data) only refresh the view and show a notice.
		public void handleMessage(Message paramMessage) {
			if (paramMessage.what == 1) {
				if (localList!=null){
					list.clear();
					list.addAll(localList);
					// On a refresh a new adapter replaces the old one over the same list, so the
					// list view starts again from the new data.
					newsAdapter = null;
					newsAdapter = new   MyGoodsAdapter(FrdContentList.this,R.layout.goodslist, list,mListView);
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
				 newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(FrdContentList.this, "无网络连接");
				 onLoad();
			} else if (paramMessage.what == 4) {
				 newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(FrdContentList.this, "没有数据");
				 onLoad();
			}

			super.handleMessage(paramMessage);
		}
	};
	
	
}
