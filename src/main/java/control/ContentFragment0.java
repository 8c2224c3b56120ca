/*
 * Shows one news column in a pull-to-refresh list and opens a detail screen for a tapped row.
 * onCreateView reads the column name from the arguments, attaches a NewsAdapter over the list
 * field and registers itself as the XListView listener. onRefresh and onLoadMore fetch on a worker
 * thread that leaves its rows in localList and posts a result code. inithandler then reads
 * localList and updates list. haworkBoolean, set before each fetch and cleared in onLoad, keeps
 * one fetch running at a time, and page tracks the last page appended.
 */
package control;

import activity.LiveVideoListActivity;
import activity.ReadNewsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import data.CommDb;
import data.NewsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import model.Navigation;
import model.NewsAdapter;
import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ContentFragment0 extends Fragment implements
		XListView.IXListViewListener {
	private static String KEY = "key";
	private XListView mListView;
	private String lanmu = "";
	private NewsInfo info = new NewsInfo();

	public int page = 1;// 当前页

	List<NewsInfo> list = new ArrayList<NewsInfo>();

	NewsAdapter newsAdapter = null;

	public boolean firstload = true;
	List<NewsInfo> localList = null;

	private Handler mHandler;

	private Boolean haworkBoolean = false;
	/**
	 * Start of the interval fresth measures, in epoch milliseconds; the tiny initial value makes
	 * the first call see a gap far above three minutes.
	 */
	long starttime = 1224;

	public static Fragment instance(Navigation navigation) {
		Fragment fragment = new ContentFragment0();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY, navigation);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Needs mListView, which onCreateView sets. Releasing the busy flag here is what lets the next
	 * pull start.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("2013-4-16");
		haworkBoolean = false;
	}

	/**
	 * Whole minutes since the last call, by integer division; for example, 300000 ms gives 5 and
	 * calls showowen, while 200000 ms gives 3 and does not. Exceptions are swallowed.
	 */
	public void fresth() {
		try {
			long endtime = new Date().getTime();
			Log.v("endtime", "动了啊");
			long num = (endtime - starttime) / 60000;
			starttime = new Date().getTime();
			if (num > 3) {
				mListView.showowen();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("uu加载不要来呢", "uu加载不要脸");
		Navigation navigation = (Navigation) getArguments().getSerializable(KEY);
		lanmu = navigation.getLanmu();
		View view = inflater.inflate(R.layout.activity_three, container, false);

		mListView = (XListView) view.findViewById(R.id.xListViewhuodo);
		mListView.setPullLoadEnable(true);
		// The adapter is created once and kept, so rows in list survive a recreated view; it is
		// rebound to the new list view below.
		if (newsAdapter == null) {
			newsAdapter = new NewsAdapter(getActivity(), R.layout.vlist, list,
					mListView);
		}

		mListView.setAdapter(newsAdapter);

		mListView.setXListViewListener(this);

		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one: position minus one indexes the adapter, so position 1
				// opens item 0. The item travels as the Serializable extra info. The two named
				// columns reset SyncImageLoader.count and set ViewPagerDemoActivity.autostat
				// before opening their screen, and any other column opens ReadNewsActivity.
				if (lanmu.equals("图片直播")) {// 图片新闻

					info = null;
					Log.v("这是第几个啊", position + "0000000000000");
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();

					Log.v("zzzzz", info.getId() + "bbbbbbb");
					dataBundle.putSerializable("info", info);
					SyncImageLoader.count = 0;
					ViewPagerDemoActivity.autostat = true;
					Intent intent = new Intent(getActivity(),
							ViewPagerDemoActivity.class);
					intent.putExtras(dataBundle);

					startActivity(intent);

				} else if (lanmu.equals("视频直播")) {
					info = null;
					Log.v("这是第几个啊", position + "0000000000000");
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();

					Log.v("zzzzz", info.getId() + "bbbbbbb");
					dataBundle.putSerializable("info", info);
					SyncImageLoader.count = 0;
					ViewPagerDemoActivity.autostat = true;
					Intent intent = new Intent(getActivity(),
							LiveVideoListActivity.class);
					intent.putExtras(dataBundle);

					startActivity(intent);

				} else {
					info = null;
					Log.v("这是第几个啊", position + "0000000000000");
					info = newsAdapter.getItem(position - 1);
					Bundle dataBundle = new Bundle();

					Log.v("zzzzz", info.getId() + "bbbbbbb");
					dataBundle.putSerializable("info", info);
					Intent intent = new Intent(getActivity(),
							ReadNewsActivity.class);
					intent.putExtras(dataBundle);

					startActivity(intent);
				}

			}
		});
			
		return view;
	}



	@Override
	public void onRefresh() {
		Log.v("我没有刷新", "我没有刷新");
		if (!haworkBoolean) {
			// Only the first refresh reads the local database, synchronously: page 1 of 20 rows
			// for this column. If that has rows, code 1 is posted at once and no network call is
			// made.
			if (firstload) {
				firstload = false;
					Message localMessage = inithandler.obtainMessage();
					localList = CommDb.getNewsListByCategory(getActivity(), lanmu, 1, 20);
					
					Log.v("我的欧文", "ppppoooooooooooopppppp" + lanmu);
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
			// Taken on the calling thread so the worker keeps this reference even if getActivity
			// would later return null.
			final FragmentActivity activity = getActivity();
			try {
				new Thread() {
					@Override
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();

						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(activity)) {
								localList = HttpService.getNewsList(
										activity, lanmu, "1", "20", null,
										null);

								// Only a non-empty reply replaces the cache: the column's stored
								// news is deleted and each item stored again, so an empty or
								// failed reply keeps the old rows.
								if (localList != null && localList.size() > 0) {
									CommDb.deleallinfobylanmu(activity,
											lanmu);

									for (NewsInfo lab : localList) {
										lab.storageNews(activity);
									}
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
			} catch (Throwable e1) {
				// This catch covers only creating and starting the thread; exceptions inside run
				// are not caught here.
				throw e1;
			}
		}

	}

	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean = true;
			final FragmentActivity activity = getActivity();
			

			try {
				new Thread() {

					@Override
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();

						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(activity)) {
								// With page at 1 this requests page 2, and page becomes 2 only on
								// a non-null reply; an empty list still advances it, and a refresh
								// sets it back to 1.
								localList = HttpService.getNewsList(
										activity, lanmu, (page + 1) + "",
										"20", null, null);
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
			} catch (Throwable e1) {
				throw e1;
			}
		}
	}

	final Handler inithandler = new Handler() {

		@Override
		public void handleMessage(Message paramMessage) {
			// 1 replaces all rows with a fresh adapter. 2 appends a page. 3 and 4 only show a
			// message. Every branch ends in onLoad so the busy flag is released. A reply that
			// arrives after the screen was left is dropped.
			if (getActivity() == null) {
				return;
			}
			if (paramMessage.what == 1) {
				// The worker writes localList before sending the message, so it holds that fetch's
				// rows here; a null leaves the list untouched but onLoad still runs.
				if (localList != null) {
					list.clear();
					list.addAll(localList);
					newsAdapter = null;
					// A new adapter is built and bound rather than reused, so the list view
					// restarts on the replaced rows.
					newsAdapter = new NewsAdapter(getActivity(),
							R.layout.vlist, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (paramMessage.what == 2) {
				if (localList != null) {
					// Appends the page after the existing rows; an empty page changes nothing but
					// still ends in onLoad.
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (paramMessage.what == 3) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(getActivity(), "无网络连接");
				onLoad();

			} else if (paramMessage.what == 4) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(getActivity(), "没有数据");
				onLoad();
			}
			super.handleMessage(paramMessage);
		}
	};



}
