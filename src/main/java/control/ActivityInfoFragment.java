/*
 * Shows a signed-in volunteer's activity records in two lists on one screen. onCreateView reads
 * the column name from the arguments, sets a greeting and calls onLoaddata. onLoaddata's worker
 * thread fetches the records for IntelComInfo.username and posts a result code to inithandler.
 * When the code is 1, inithandler fills both lists from the stored ActUserInfos. onRefresh and
 * onLoadMore follow the same post-a-code pattern for the column's news, sharing page, localList
 * and the haworkBoolean busy flag with the handler.
 */
package control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import data.ActUserInfos;
import data.CommDb;
import data.NewsInfo;

import com.intel.huke.iworld.ApplyAdapter;
import com.intel.huke.iworld.ApplyedAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Navigation;
import model.NewsAdapter;
import model.XListView;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ActivityInfoFragment extends Fragment implements
		XListView.IXListViewListener {
	private static String KEY = "key";
	public static boolean frist = true;
	private XListView mListView;
	private String lanmu = "";
	private NewsInfo info = new NewsInfo();

	public int page = 1;// 当前页

	List<NewsInfo> list = new ArrayList<NewsInfo>();
	private ActUserInfos actinfos;
	private ActUserInfos actinfostmp;
	private ListView mApply;

	private ListView mParticipation;
	NewsAdapter newsAdapter = null;

	public boolean firstload = true;
	List<NewsInfo> localList = null;

	private Handler mHandler;

	/**
	 * Busy flag: it is set before a refresh or load-more worker starts and cleared only in onLoad,
	 * so a pull made while one is running is ignored.
	 */
	private Boolean haworkBoolean = false;
	/**
	 * Start of the interval that fresth measures, in milliseconds since the epoch; the tiny
	 * initial value makes the first call see a gap far above three minutes.
	 */
	long starttime = 1224;

	/**
	 * Stores the Navigation in the arguments Bundle; onCreateView casts it back and needs it to be
	 * present.
	 */
	public static Fragment instance(Navigation navigation) {
		Fragment fragment = new ActivityInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY, navigation);
		fragment.setArguments(bundle);
		return fragment;
	}


	/**
	 * Stops the refresh and load-more indicators only when a list is attached, but always releases
	 * the busy flag so new pulls are accepted again.
	 */
	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("2013-4-16");
		}
		haworkBoolean = false;
	}

	/**
	 * Whole minutes since the previous call come from integer division, then the start moves to
	 * now. For example, a gap of 250000 ms gives 4, which is above 3 and calls showowen, while
	 * 239999 ms gives 3 and does nothing. Exceptions are swallowed.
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
		Log.v("uu加载", "uu加载");
		Navigation navigation = (Navigation) getArguments().getSerializable(KEY);
		lanmu = navigation.getLanmu();
		View view = inflater.inflate(R.layout.active_view, container, false);
		mApply=(ListView)view.findViewById(R.id.applied);
		mParticipation=(ListView)view.findViewById(R.id.participated);
		tt=(TextView)view.findViewById(R.id.vname);
		tt.setText("亲爱的志愿者:"+IntelComInfo.nickNameString);
		
		// Exceptions while starting the fetch are swallowed so the view is still returned.
		try {
			this.onLoaddata();
		} catch (Exception e) {
		}
		return view;
	}
	@Override
	public void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
		}

	}

	@Override
	public void onRefresh() {
		if (!haworkBoolean) {
			// Only the first refresh reads the local database, synchronously: page 1 of 20 rows
			// for this column. If that has rows, code 1 is posted and no network call is made.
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
			try {
				new Thread() {
					@Override
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();

						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(getActivity())) {
								localList = HttpService.getNewsList(
										getActivity(), lanmu, "1", "20", null,
										null, 1);

								// Only a non-empty reply replaces the cache: the column's stored
								// news is deleted and each item stored again, so an empty or
								// failed reply leaves the old rows.
								if (localList != null && localList.size() > 0) {
									CommDb.deleallinfobylanmu(getActivity(),
											lanmu);

									for (NewsInfo lab : localList) {
										lab.storageNews(getActivity());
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
			

			try {
				new Thread() {

					@Override
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();

						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(getActivity())) {
								// Requests page + 1 and advances page only on a non-null reply, so
								// an empty list still counts as a page.
								localList = HttpService.getNewsList(
										getActivity(), lanmu, (page + 1) + "",
										"20", null, null, 1);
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
	TextView tt;
	/**
	 * Bound to the Looper of the thread that created the fragment, so the views are touched there
	 * rather than on the workers. Code 1 rebuilds both adapters from actinfos and ignores
	 * localList; codes 3 and 4 show a message and call onLoad.
	 */
	final Handler inithandler = new Handler() {

		@Override
		public void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);		
			try {
				
				if (paramMessage.what == 1) {
					if (actinfos != null) {
						ApplyAdapter apply = new ApplyAdapter(getActivity(), actinfos.getInfo());
						mApply.setAdapter(apply);

						tt.setText("亲爱的志愿者:"+IntelComInfo.nickNameString);
						ApplyedAdapter adapedter = new ApplyedAdapter(getActivity(), actinfos.getInfoed());
						mParticipation.setAdapter(adapedter);
					}
				} else if (paramMessage.what == 2) {
					// 未取到活动信息时不做处理
				} else if (paramMessage.what == 3) {
					if (newsAdapter != null) {
						newsAdapter.notifyDataSetChanged();
					}
					Tools.displayMsg(getActivity(), "无网络连接");
					onLoad();

				} else if (paramMessage.what == 4) {
					if (newsAdapter != null) {
						newsAdapter.notifyDataSetChanged();
					}
					Tools.displayMsg(getActivity(), "没有数据");
					onLoad();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	
	/**
	 * The activity is captured before the thread starts, so the worker uses that reference
	 * throughout. When a network is present, an empty username is first loaded from the database.
	 * A non-null result replaces actinfos and posts 1, otherwise 2; without a network it posts 3.
	 */
	public void onLoaddata() {
		final FragmentActivity activity = getActivity();
		try {
			new Thread() {

				@Override
				public void run() {
					super.run();
                     Message localMessage = inithandler.obtainMessage();
						if (ApplicationEx.isNetworkConnected(activity)) {
							if (IntelComInfo.username==null||IntelComInfo.username.equals("")) {
								CommDb.getuserinfo(activity);
							}
							actinfostmp = HttpService.getactInfoByuserName(
									activity,IntelComInfo.username);
							if (actinfostmp != null) {
								actinfos=actinfostmp;
								localMessage.what = 1;
								Log.v("数据请求完毕", "重新加载");
								inithandler.sendMessage(localMessage);
							} else {
								localMessage.what = 2;
								inithandler.sendMessage(localMessage);
                                 Log.v("数据请求完毕", "重新加载");

							}
						} else {
							localMessage.what = 3;
							inithandler.sendMessage(localMessage);
						}
					}
			}.start();
		} catch (Throwable e1) {
			throw e1;
		}

	}

}
