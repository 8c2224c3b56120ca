/*
 * Shows a news list with a header image carousel for the "中文" category, filled from the local
 * CommDb cache or from HttpService. The pull-to-refresh and load-more callbacks either read the
 * cache directly or start a worker thread. Either path puts its results in the shared localList
 * and firstList2 fields and posts a message to inithandler. The handler runs on the looper of the
 * thread that created the fragment, copies those results into the displayed list and carousel, and
 * calls onLoad. onLoad clears the haworkBoolean busy flag that blocks overlapping requests, and
 * fresth uses the minutes since its last call to decide whether the next refresh reuses cached
 * rows.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.youview;

import data.CommDb;
import data.NewsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listviewtofirst.XListView;

import model.Navigation;
import model.NewsAdapter2;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ContentFragment1  extends Fragment implements XListView.IXListViewListener{

	private static String KEY = "key";

	/**
	 * Builds the fragment with the navigation stored as a serializable argument under KEY.
	 */
	public static Fragment instance(Navigation navigation){
		ContentFragment1 fragment = new ContentFragment1();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY, navigation);
		fragment.setArguments(bundle);
		return fragment;
	}

	private Handler mHandler;
	private XListView mListView;
	private ArrayList<View> mImagePageViewList = null;
	/**
	 * Result slot for the list rows, written by cache reads or worker threads and copied into list
	 * only by inithandler.
	 */
	List<NewsInfo> localList=new ArrayList<NewsInfo>();
	/**
	 * Stays true until onRefresh runs once, so the first refresh tries the cache before the
	 * network.
	 */
	public boolean firstload = true;
	/**
	 * Carousel items currently shown; index i matches carousel page i and is used for the page
	 * title.
	 */
	List<NewsInfo> firstList = new ArrayList<NewsInfo>();
	/**
	 * Result slot for the carousel items, filled the same way as localList and copied into
	 * firstList by inithandler.
	 */
	List<NewsInfo> firstList2 = new ArrayList<NewsInfo>();
	
	private View mMainView = null;			
	private youview mViewPager  = null;
	private int page = 1;
	
	
	//ViewPager图片适配器
	SlideImageAdapter imgadpAdapter = new SlideImageAdapter();
	
	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;   //ViewPager图片标题布局
	private NewsXmlParser mParser = null;

	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private NewsInfo info = new NewsInfo();
	
	List<NewsInfo> list = new ArrayList<NewsInfo>();

	NewsAdapter2 newsAdapter = null;
	/**
	 * Busy flag, set before a worker thread starts and cleared in onLoad; while it is true,
	 * onRefresh and onLoadMore do nothing.
	 */
	private Boolean haworkBoolean = false;
	/**
	 * The first time fresth measures against this fixed value instead of a real timestamp, the
	 * elapsed minutes are huge, so that call always takes the more-than-3-minutes branch.
	 */
	long starttime = 1224L;
	public boolean notime = false;
	
	///下面是列表处理
	private Handler inithandler = new Handler()
	{
		//当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// A message can arrive after the fragment is detached; it is then dropped without
			// calling onLoad.
			if (getActivity() == null) {
				return;
			}
 			
			// Codes: 1 replaces the list and carousel, 2 appends a page, 3 reports no network, 4
			// reports no data.
			if(msg.what == 1)
			{
				if (localList != null) {
					list.clear();
					list.addAll(localList);
				}
				if (firstList2 != null) {
					firstList.clear();
					firstList.addAll(firstList2);
					//加载轮播图
					mImagePageViewList = null;
					// Carousel pages are rebuilt on each full reload; SlideImageAdapter reads this
					// list, so the adapter is attached only after the list exists.
					mImagePageViewList = new ArrayList<View>();
					for (int i = 0; i < firstList.size(); i++) {
						mImagePageViewList.add(mSlideLayout.getSlideImageLayout(firstList.get(i).getTitleimg()));
					}
					mSlideLayout.firstList2 = firstList2;
					//改变滚动的图片时改变小圆圈查卡片标题
					mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
					mViewPager.setAdapter(imgadpAdapter);
					imgadpAdapter.notifyDataSetChanged();
					mSlideTitle = (TextView) mMainView.findViewById(R.id.tvSlideTitle);
					// A network refresh can bring an empty carousel list, so the title is set
					// only when it has an item.
					if (firstList.size() > 0) {
						mSlideTitle.setText(firstList.get(0).getTitle());
					}
				}
				// A new adapter is built over the same list object, so rows from earlier pages are
				// not kept after a full reload.
				newsAdapter = null;
				Log.v("list", list.size()+list.toString());
				newsAdapter = new NewsAdapter2(getActivity(), R.layout.vlist, list, mListView);
				mListView.setAdapter(newsAdapter);
		        newsAdapter.notifyDataSetChanged(); 
		        onLoad();
			}
			else if(msg.what==2)
			{
				if (localList != null) {
					// Appends the next page to the rows already shown; newsAdapter was created in
					// onCreateView, so it is not null here.
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
			else if(msg.what==3)
			{
				// The rows are unchanged here; only the message is shown and the pull states are
				// ended.
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(getActivity(), "无网络连接");
				onLoad();
			}
			else if(msg.what==4)
			{
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(getActivity(), "没有数据");
				onLoad();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Every handler branch ends with this call; without it haworkBoolean would stay true and block
	 * later refreshes and load-more requests.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("2013-4-16");
		haworkBoolean = false;
	}

	// 距上次刷新超过3分钟时显示下拉，否则直接刷新
	public void fresth() {
		try {
			if (firstload) {
				fresth2();
			} else {
				long endtime = new Date().getTime();
				Log.v("endtime", "动了啊");
				// Integer minutes since the previous call, e.g. 250000 ms gives 4, which is over
				// 3, while 239000 ms gives 3, which is not, so notime is set and the next
				// onRefresh reads the cache.
				long num = (endtime - starttime) / 60000L;
				// Updated on every non-first call, so the interval is measured between calls to
				// fresth, not between completed loads.
				starttime = new Date().getTime();
				if (num > 3L) {
					notime = false;
					mListView.showowen();
				} else {
					notime = true;
					fresth2();
				}
			}
		} catch (Exception e) {
		}
	}

	public void fresth2() {
		try {
			mListView.showowen2();
		} catch (Exception e) {
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception in the setup below leaves result null, and null is returned as the view.
		View result = null;
		try {
			Log.v("uu加载", "uu加载");
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;
			float density = metric.density;
			int densityDpi = metric.densityDpi;
			mMainView = inflater.inflate(R.layout.activity_top_news, container,false);
			View view = inflater.inflate(R.layout.list_header_item, null);
			mListView = (XListView) mMainView.findViewById(R.id.xListView);
			mListView.addHeaderView(view);
			
			//添加头部图片轮播
			mViewPager = (youview) view.findViewById(R.id.image_slide_page);
			mListView.myview = mViewPager;

			RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams)mViewPager.getLayoutParams(); //取控件当前的布局参数
			// Integer division happens before the multiply, e.g. a height of 1920 gives 120 * 9 =
			// 1080 and a height of 1000 gives 62 * 9 = 558.
			linearParams.height=height / 16 * 9;
			Log.v("info", "高度：" + height + "[]" + width);
			mViewPager.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			mListView.setPullLoadEnable(true);
			mListView.setHeaderDividersEnabled(false);
			// An existing adapter is reused when the view is recreated, so the rows already in
			// list stay visible.
			if (newsAdapter == null) {
				newsAdapter = new NewsAdapter2(getActivity(), R.layout.vlist, list, mListView);
				Log.v("实例化一个adpter", "实例化了一个adpter");
			}
			mListView.setAdapter(newsAdapter);
			mListView.setXListViewListener(this);
			
			mHandler = new Handler();
			
			// 为listview的Item添加点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							try {
								info = null;
								// Subtracts 2 to skip the leading rows before the adapter's first
								// item, one of which is the carousel header added above; any
								// failure, such as an out-of-range position, is caught and its
								// message is passed to Tools.writeFileToSD.
								info = newsAdapter.getItem(position - 2);
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", info);
								Intent rintent = new Intent(getActivity(),ReadNewsActivity.class);
								rintent.putExtras(bundle);
								startActivity(rintent);
							} catch (Exception e) {
								Tools.writeFileToSD(e.getMessage());
							}
						}
					});
			mParser = new NewsXmlParser();
		    mSlideLayout= new SlideImageLayout(getActivity());
			mSlideTitle = (TextView) mMainView.findViewById(R.id.tvSlideTitle);
			// Placeholder title until inithandler sets the title of the first carousel item.
			mSlideTitle.setText(mParser.getSlideTitles()[0]);
			haworkBoolean = false;
			// Starts the first load through the list view while firstload is still true.
			fresth();
			result = mMainView;
		} catch (Exception e1) {
		}
		return result;
	}

	
	/**
	 * Serves prebuilt views from mImagePageViewList; instantiateItem returns the view itself as
	 * the page key, which is why isViewFromObject compares by identity.
	 */
	private class SlideImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {	
			((ViewPager)container).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
		
	}
	
	
	//自定义图片滑动监听器 当图片滑动时，改变小圆圈同时改变文字内容
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// A title is set only for an index inside firstList; otherwise the exception is
			// swallowed and the old title stays.
			mSlideLayout.setPageIndex(index);
			if (firstList != null) {
				try {
					mSlideTitle.setText(firstList.get(index).getTitle());
				} catch (Exception e) {
				}
			}
		}
		
	}
	
	
	@Override
	public void onRefresh() {
		// Screen size is read on the calling thread because the carousel request below uses it.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width2 = metric.widthPixels;
		final int height2 = metric.heightPixels;
		if(!haworkBoolean)
		{
			// 第一次加载先读本地缓存
			if (firstload) 
			{
				firstload = false;
				Message localMessage = inithandler.obtainMessage();
				// Cache rows are used only when both the list and the carousel are non-empty;
				// otherwise the code falls through to the network fetch.
				localList = CommDb.getNewsListByCategory(getActivity(), "中文", 1, 20);
				firstList2 = CommDb.getNewsListByCategory(getActivity(), "中文", 1, 4);
				if (localList != null && firstList2 != null && localList.size() > 0 && firstList2.size() > 0) {
					Log.v("yes", localList.size() + "-----------" + firstList2.size() + "ppppppppppppppp");
					localMessage.what = 1;
					Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage);
					return;
				}
			}
			// notime is set when fresth finds the last refresh within 3 minutes, so that refresh
			// shows the cached rows instead of a network fetch.
			if (notime) 
			{
				notime = false;
				Message localMessage = inithandler.obtainMessage();
				localList = CommDb.getNewsListByCategory(getActivity(), "中文", 1, 20);
				firstList2 = CommDb.getNewsListByCategory(getActivity(), "中文", 1, 4);
				if (localList != null && firstList2 != null && localList.size() > 0 && firstList2.size() > 0) {
					Log.v("yes", localList.size() + "-----------" + firstList2.size() + "ppppppppppppppp");
					localMessage.what = 1;
					Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage);
					return;
				}
			}
			// Clears firstload here too, because the cache branch above sets it only when it runs.
			firstload = false;
			haworkBoolean= true;
			final Activity context = getActivity();
			try {
				new Thread(){
				@Override
				public void run() {
					
					super.run();
					localList = null;
					firstList2 = null;
					Message localMessage = inithandler.obtainMessage();
					if(localList == null || localList.isEmpty())
					{
						Log.v("没有和塑胶", "没有数据");
						// With no connection, message 3 leaves the shown rows as they are.
						if (ApplicationEx.isNetworkConnected(context)) {
							localList=HttpService.getNewsList(context, "中文", "1", "20", null, null, 1);  //列表
							// Carousel size is derived from the screen, e.g. a height of 1920
							// gives 1920 / 5 * 2 = 768.
							firstList2=HttpService.getNewsList(context, "中文", "1", "4", "" + height2 / 5 * 2, "" + width2, 1); //轮播
							 
							if (localList != null && localList.size() > 0 && firstList2 != null) {
								CommDb.deleallinfobylanmu(context, "中文");
								for (NewsInfo info : firstList2) {
									info.storageNews(context);
								}
							}
							// On a non-null list the cached category is replaced with the fetched
							// rows and message 1 redraws everything; a null list sends message 4.
							if (localList != null) {
								CommDb.deleallinfobylanmu(context, "中文");
								for (NewsInfo info : localList) {
									info.storageNews(context);
								}
								localMessage.what = 1;
								Log.v("数据请求完毕", "重新加载");
								page = 1;
								inithandler.sendMessage(localMessage);
								
							} else
							{
								localMessage.what = 4;
								inithandler.sendMessage(localMessage);
								
							}
				
					}
					else
					{
						localMessage.what = 3;
						inithandler.sendMessage(localMessage);
					
					}
					
				}
					
				}
				}.start();
			} catch (Throwable localThrowable2) {

				throw localThrowable2;
			}
		}
	}

	@Override
	public void onLoadMore() {
		
		if(!haworkBoolean)
		{
			haworkBoolean= true;
			final Activity context = getActivity();
			try {
			new Thread(){
			@Override
			public void run() {
			
				super.run();
				localList = null;
				Message localMessage = inithandler.obtainMessage();
				if(localList == null || localList.isEmpty())
				{
					Log.v("没有和塑胶", "没有数据");
					if (ApplicationEx.isNetworkConnected(context)) {
						// Requests page + 1 but advances page only after a non-null result, so a
						// failed load-more retries the same page next time.
						localList=HttpService.getNewsList(context, "中文", "" + (page + 1), "20", null, null, 1);  //列表

						if (localList != null) {
							
							page++;
							localMessage.what = 2;
							Log.v("数据请求完毕", "重新加载");
							inithandler.sendMessage(localMessage);
						
						} else
						{
							localMessage.what = 4;
							inithandler.sendMessage(localMessage);
						
						}
			
				
							}
					else
					{
						localMessage.what = 3;
						inithandler.sendMessage(localMessage);
				
					}
				
				
				}
			}
			}.start();
			} catch (Throwable localThrowable2) {

			throw localThrowable2;
			}
			}

	}
	
}
