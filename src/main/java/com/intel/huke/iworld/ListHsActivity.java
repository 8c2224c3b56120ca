/*
 * Shows a pull-to-refresh list of HsInfo items fetched from CommDb in pages of 20. A tap opens a
 * different screen for each item type, and a long press offers to delete the item. onRefresh and
 * onLoadMore each run the fetch on a new thread, store the result in localList and post a message
 * code to inithandler. On the main thread, inithandler updates list and the adapter and then calls
 * onLoad. haworkBoolean is set when a fetch thread starts and cleared by onLoad, so refresh or
 * load-more requests made in between are ignored.
 */
package com.intel.huke.iworld;

import activity.PlayListVideoActivity;
import activity.ReadNewsActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import data.HsInfo;
import data.NewsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import model.HsAdapter;
import model.XListView;

import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

/**
 * The lint check is silenced because inithandler is an anonymous Handler subclass and so holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ListHsActivity extends SherlockActivity implements XListView.IXListViewListener {

	public static int THEME = R.style.Theme_Sherlock_Light;
	private XListView mListView;
	private String lanmu="";
	private HsInfo info = new HsInfo();
	/**
	 * Last page loaded: a refresh resets it to 1, and load-more asks for page + 1.
	 */
	public int page=1;
	/**
	 * Backing list shared with every HsAdapter made here, so changing it and then notifying the
	 * adapter changes what is shown.
	 */
	List<HsInfo> list=new ArrayList();
	HsAdapter newsAdapter=null;
	/**
	 * True until the first onRefresh, which may reuse localList without a fetch.
	 */
	public boolean firstload=true;
	/**
	 * Result of the latest fetch, written on the worker thread before its message is posted and
	 * read by inithandler.
	 */
	List<HsInfo> localList=null;
	private  Handler mHandler;
	/**
	 * Busy flag for fetches; only onLoad resets it.
	 */
	private Boolean haworkBoolean=false;
	private HsInfo info2;
	
   long starttime=1224;
	private static String KEY = "key";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(THEME);
		setContentView(R.layout.activity_list_hs);
		mListView = (XListView) findViewById(R.id.pinglunlist);
		mListView.setPullLoadEnable(true);
	  	// The adapter starts over the empty list, so the view has one before the first fetch
	  	// returns.
	  	if(newsAdapter==null){
	  		newsAdapter = new HsAdapter(this, R.layout.hslist, list,mListView); 
	  	}
	  	mListView.setAdapter(newsAdapter);
	  	getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	  	mListView.setXListViewListener(this);
	  	// 获取新闻数据
	  	onRefresh();
	  	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  		@Override
	  		public void onItemClick(AdapterView<?> arg0, View arg1, int positon,long arg3) {

	  			try {
	  				
	  				info=null;
	  				// List positions run one ahead of adapter items, so position 1 is item 0.
	  				info=newsAdapter.getItem(positon-1);
	  				Bundle dataBundle = new Bundle();
	  				dataBundle.putSerializable("info", info);
	  				// Type 2 is sent to the push screen as type 1 on a copy, so the item keeps its type
	  				// and the branches below do not run for the same tap.
	  				if(info.getType()==2){
	  					HsInfo in=new HsInfo();
	  					in.setInfoid(info.getInfoid());
	  					in.setTitle(info.getTitle());
	  					in.setType(1);
	  					Bundle dataBundle2 = new Bundle();
	  					dataBundle2.putSerializable("info", in);
	  					Intent intent=new Intent(ListHsActivity.this,ReadPushInfoActivity.class);
	  				  	intent.putExtras(dataBundle2);
	  				  	startActivity(intent);	
	  				}
	  				
		  			// Type 1 opens ReadNewsActivity with a NewsInfo whose id and iword_news_id
		  			// both take the item's infoid.
		  			if(info.getType()==1){
		  				Bundle dataBundle2 = new Bundle();
		  				NewsInfo info2=new NewsInfo();
		  				info2.setId(info.getInfoid());
		  				info2.setIword_news_id(info.getInfoid());
		  				info2.setTitle(info.getTitle());
		  				info2.setTitleimg(info.getTititeimg());
		  				dataBundle2.putSerializable("info", info2);
		  				
		  				Log.v("我的id", info.getInfoid()+"");
		  				Intent intent=new Intent(ListHsActivity.this,ReadNewsActivity.class);
		  				intent.putExtras(dataBundle2);
		  				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  				startActivity(intent);
		  			}
		  			// Type 3 carries the same NewsInfo fields to PlayListVideoActivity.
		  			if(info.getType()==3){
		  				Bundle dataBundle2 = new Bundle();
		  				NewsInfo info2=new NewsInfo();
		  				info2.setId(info.getInfoid());
		  				info2.setIword_news_id(info.getInfoid());
		  				info2.setTitle(info.getTitle());
		  				info2.setTitleimg(info.getTititeimg());
		  				dataBundle2.putSerializable("info", info2);
		  				
		  				Log.v("我的id", info.getInfoid()+"");
		  				Intent intent=new Intent(ListHsActivity.this,PlayListVideoActivity.class);
		  				intent.putExtras(dataBundle2);
		  				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  				startActivity(intent);
		  			}
		  			if(info.getType()==4){
		  				Bundle dataBundle2 = new Bundle();
		  				NewsInfo info2=new NewsInfo();
		  				info2.setId(info.getInfoid());
		  				info2.setIword_news_id(info.getInfoid());
		  				info2.setTitle(info.getTitle());
		  				info2.setTitleimg(info.getTititeimg());
		  				dataBundle2.putSerializable("info", info2);
		  				
		  				Log.v("我的id", info.getInfoid()+"");
		  				// Static counters on SyncImageLoader and ViewPagerDemoActivity are reset
		  				// before type 4 opens the picture pager.
		  				SyncImageLoader.count=0;
		  				ViewPagerDemoActivity.autostat=true;
		  				Intent intent=new Intent(ListHsActivity.this,ViewPagerDemoActivity.class);
		  				intent.putExtras(dataBundle2);
		  				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  				startActivity(intent);
		  			}
	  			} catch (Exception e) {
	  				// Errors from a tap are written to a file through Tools.writeFileToSD and not
	  				// shown to the user.
	  				Tools.writeFileToSD(e.getMessage());
	  			}
	  		
	  		}

	  	});

	  	ItemOnLongClick2();
	  	
	 }
	
	 @Override  
		public boolean onOptionsItemSelected(MenuItem item)  
		{  
			if(item.getItemId()==android.R.id.home){  
			this.finish();
			}  
			// True is returned for every item, so each menu selection counts as handled.
			return true;  
		}  
	 
	 
	 private void ItemOnLongClick2()
		{
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						final int arg2, long arg3)
				{
					new AlertDialog.Builder(ListHsActivity.this)
							.setTitle("删除信息")
							.setItems(R.array.sections,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,
												int which)
										{
											String[] PK= getResources()
													.getStringArray(R.array.sections);
											
											// Only the entry whose text is "删除" deletes, and only
											// for positions 1 to list.size(), which map to items 0
											// to size-1.
											if(PK[which].equals("删除") && arg2>=1 && arg2<=list.size())
											{
												//   从数据库删除该条信息
												if(CommDb.delmyinfo(ListHsActivity.this,list.get(arg2-1).getId())){
													Tools.displayMsg(ListHsActivity.this, "删除成功");
												}
												// The item leaves the list even when the database
												// delete fails; only the message depends on that
												// result.
												list.remove(arg2-1);
												if(!newsAdapter.isEmpty()){
													newsAdapter.notifyDataSetChanged();
												}else{
													
													try{
														newsAdapter.notifyDataSetChanged();
														}catch(Exception e){
														
														
													}
													
												}
											}

											
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									// 按下取消按钮时什么都不用做

								}
							}).show();
					return true;
				}
			});
							

		
		}
	 
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("2013-4-16");
		haworkBoolean=false;
		// Load-more stays on only when the list holds a non-zero multiple of 10 items: 20 keeps it
		// on, while 0 or 35 turns it off.
		if((list==null)||(list.size()==0)||(list.size()%10!=0)){
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullLoadEnable(true);
		}
	}
	public void fresth(){
		int sec=6;
		try {
			long endtime=new Date().getTime();
			Log.v("endtime", "动了啊");
			// The elapsed milliseconds are divided by 60000 (6 × 10000). Since num must exceed 3,
			// showowen runs once at least 240000 ms have passed since the last call: 250000 ms
			// gives 4.
			long num=(endtime-starttime)/(sec*10000);
			// Each call restarts the timer, whether or not showowen ran.
			starttime=new Date().getTime();
			if(num>3){
				mListView.showowen();
			}
		} catch (Exception e) {
		}
		
	}
	@Override
	public void onRefresh() {
		if (!haworkBoolean) {
			if (firstload) {
				firstload=false; 
				// On the first call, existing localList data is posted as code 1 with no thread
				// and without setting haworkBoolean.
				Message localMessage = inithandler.obtainMessage();
				if ((localList != null) && (localList.size() > 0)) {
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
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if ((localList == null) || (localList.isEmpty())) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(ListHsActivity.this)) {
								// A refresh always asks for page 1 with 20 items; a null or empty
								// result posts code 4.
								localList = CommDb.getNewshsListBy(ListHsActivity.this,
										"", 1, 20);
								if ((localList != null) && (localList.size() > 0)) {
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

			} catch (Throwable localThrowable1) {
				throw localThrowable1;
			}

		}
	}
	
	
	final Handler inithandler = new Handler() {
		public void handleMessage(android.os.Message paramMessage) {
			// Codes: 1 replaces the list, 2 appends to it, 3 reports no network and 4 reports no
			// data; every branch ends in onLoad, which clears the busy flag.
			if (paramMessage.what == 1) {
				if (localList != null) {
					list.clear();
					list.addAll(localList);
					// A fresh adapter is set on the view rather than reusing the old one; it still
					// wraps the same list.
					newsAdapter = null;
					newsAdapter = new HsAdapter(ListHsActivity.this, R.layout.hslist,
							list,mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (paramMessage.what == 2) {
				if (localList != null) {
					// Load-more results are appended to the existing items.
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();

				}
				onLoad();
			} else if (paramMessage.what == 3) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ListHsActivity.this, "无网络连接");
				onLoad();
			} else if (paramMessage.what == 4) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ListHsActivity.this, "没有数据");
				onLoad();
			}
			super.handleMessage(paramMessage);
		}
	};

	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean = true;
		
			try {
				new Thread() {
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if ((localList == null) || (localList.isEmpty())) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(ListHsActivity.this)) {
								// The next page is requested; page is advanced before the message
								// is posted, so the handler sees the new value.
								localList = CommDb.getNewshsListBy(ListHsActivity.this,
										"", (page + 1), 20);
								if (localList != null) {
									// Any non-null result, even an empty one, advances page and
									// posts code 2; only null posts code 4.
									page = page + 1;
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

			} catch (Throwable localThrowable1) {
				throw localThrowable1;
			}
		}
	}

}
