/*
 * Drives an XListView of NewsInfo items whose pull-down and pull-up callbacks each start a worker
 * thread that checks connectivity, calls HttpService.getNewsList for a fixed query, stores each
 * returned item locally and posts a result code to inithandler. The handler, on the UI thread,
 * replaces the list under a new adapter, appends and notifies, or reports no network, and in every
 * case stops the list's refresh and load-more indicators. In these paths only the handler changes
 * the list, so the worker threads never touch it.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.NewsInfo;

import java.util.LinkedList;
import java.util.List;

import model.NewsAdapter;
import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

/**
 * News list with pull-to-refresh and load-more. Refresh fetches the first page of 20 items and
 * load-more the next page, each on a worker thread, and both report back through inithandler.
 */
public class Three extends Activity implements XListView.IXListViewListener {
	TextView loadingbutton;
	List<NewsInfo> list = new LinkedList<NewsInfo>();
	LinearLayout loadingbar = null;
	NewsAdapter newsAdapter = null;
	
	private XListView mListView;
	private Handler mHandler;
	private int start = 0;
	/**
	 * Static, so the count survives across instances of this activity; each code-1 result sets
	 * start to the old count plus one and stores it back.
	 */
	private static int refreshCnt = 0;
	
	private Handler inithandler = new Handler() {
		public void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);
			if (paramMessage.what == 1) {
				// Code 1 replaces the contents and installs a new adapter; code 2 appends and
				// notifies the existing one; codes 3 and 4 only end the loading state.
				Three.this.list.clear();
				Three.this.list.addAll((List<NewsInfo>) paramMessage.obj);
				Three.this.start = (1 + Three.refreshCnt);
				Three.refreshCnt = Three.this.start;
				Three.this.newsAdapter = new NewsAdapter(Three.this,
						R.layout.vlist, Three.this.list, Three.this.mListView);
				Three.this.mListView.setAdapter(Three.this.newsAdapter);
				Three.this.onLoad();
			} else if (paramMessage.what == 2) {
				Three.this.list.addAll((List<NewsInfo>) paramMessage.obj);
				Three.this.newsAdapter.notifyDataSetChanged();
				Three.this.onLoad();
			} else if (paramMessage.what == 3) {
				Tools.displayMsg(Three.this, "无网络连接");
				Three.this.onLoad();
			} else if (paramMessage.what == 4) {
				Three.this.onLoad();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_three);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);

		newsAdapter = new NewsAdapter(Three.this,
				R.layout.vlist, list, mListView);
		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);

		mHandler = new Handler();
	}

	private void onLoad() {
		mListView.stopRefresh();
		// Both indicators are stopped whichever action ran, so one helper serves every result
		// code.
		mListView.stopLoadMore();
		mListView.setRefreshTime("2000");
	}


	private void geneItems()
	{

		// Runs on the calling thread and appends page "1" of 20 items directly to list.
		List<NewsInfo> itemsAll = HttpService.getNewsList(this,
				"彭州市_通济镇_大坪村_旅游_中文", "1", "20",
				null, null, 1);
		if (itemsAll != null)
		{
			list.addAll(itemsAll);
		}

	}
	   	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The list is replaced on the UI thread when message 1 arrives. The adapter keeps showing
		// the current items until then.
		try {
			

			new Thread() {
				public void run() {
					super.run();
					List<NewsInfo> itemsAll = null;

					Message me = inithandler.obtainMessage();
					if (null == itemsAll || itemsAll.isEmpty()) {
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx.isNetworkConnected(Three.this)) {	
							
							itemsAll = HttpService.getNewsList(Three.this,
									"彭州市_通济镇_大坪村_旅游_中文", "1", "20",
									null, null, 1);
							
							if (itemsAll != null)
							{
								for (NewsInfo _item : itemsAll)
								{
									// Each item is stored before the message is sent, so the saved
									// copies exist by the time the list shows them.
									_item.storageNews(Three.this);
								}
								// The items are handed to the handler, which updates the list
								// on the UI thread.
								me.obj = itemsAll;
								// A non-null empty result also goes out as code 1 and clears the
								// list.
								me.what = 1;
								Log.v("数据请求完毕", "重新加载");

								inithandler.sendMessage(me);	
								
							}
								
							else
							{
								// Code 4 makes inithandler stop the spinner after a failed
								// fetch.
								me.what = 4;
								inithandler.sendMessage(me);
								return;
							}
							
						} else {
							// With no connection, code 3 shows a notice and stops the indicators
							// without a request.
							me.what = 3;
							inithandler.sendMessage(me);
						}
					} 
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onLoadMore() {
		// Computed on the UI thread before the worker starts, from the count of items shown: 0
		// items give page 1, 20 give page 2, 25 give page 3.
		final String page = String.valueOf((list.size() + 19) / 20 + 1);
		try {
			new Thread() {
				public void run() {
					super.run();

					List<NewsInfo> itemsAll = null;
					Message me = inithandler.obtainMessage();
					if (null == itemsAll || itemsAll.isEmpty()) {
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx.isNetworkConnected(Three.this)) {
							
							itemsAll = HttpService.getNewsList(Three.this,
									"彭州市_通济镇_大坪村_旅游_中文", page, "20",
									null, null, 1);
							
							if (itemsAll != null)
							{
								for (NewsInfo _item : itemsAll)
								{
									_item.storageNews(Three.this);
								}
								// Load-more requests the page after the items already shown, and
								// the handler appends them on the UI thread.
								me.obj = itemsAll;
								me.what = 2;
								Log.v("数据请求完毕", "重新加载");

								inithandler.sendMessage(me);	
								
							}
								
							else
							{
								me.what = 4;
								inithandler.sendMessage(me);
								return;
							}
							
							
						} else {
							me.what = 3;
							inithandler.sendMessage(me);
						}
					} 
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}
}
