/*
 * Shows a news category as a pull-to-refresh list under a swipeable banner of up to four headline
 * images, with dot indicators and a title line. onHeaderRefresh reloads page 1, using the CommDb
 * cache when allowed and otherwise a worker thread, and onFooterRefresh fetches the next page on a
 * worker thread. Each load reports to inithandler with code 1 (replace), 2 (append), 3 (no
 * network) or 4 (no data). The handler copies localList and firstList2 into list and firstList,
 * rebuilds the adapters and ends the refresh animations, while haworkBoolean blocks a second
 * network load until then.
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
import android.widget.ImageView;
import android.widget.TextView;

import control.PullToRefreshView;
import control.youview;

import data.CommDb;
import data.NewsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listviewtofirst.AdapterForLinearLayout;
import listviewtofirst.LinearLayout4ListView;

import model.Navigation;

import net.AsyncImageLoader;
import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ContentFragment5 extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Result slot written by the worker threads and the cache reads and read by inithandler; it
	 * holds only the latest batch, not the whole shown list.
	 */
	List<NewsInfo> localList = new ArrayList<NewsInfo>();
	/**
	 * True until the first header refresh; while true, fresth refreshes without checking the time
	 * gap, and onHeaderRefresh tries the CommDb cache before the network.
	 */
	public boolean firstload = true;
	/**
	 * Slide items currently shown in the banner; onPageSelected reads titles from it by page
	 * index.
	 */
	List<NewsInfo> firstList = new ArrayList<NewsInfo>();
	/**
	 * Latest batch of up to four slide items, from the cache or the network, copied into firstList
	 * when a code 1 message is handled.
	 */
	List<NewsInfo> firstList2 = new ArrayList<NewsInfo>();
	private static String KEY = "key";
	private Handler mHandler;
	PullToRefreshView mPullToRefreshView;
	private LinearLayout4ListView mListView;

	private View mMainView = null;
	private youview mViewPager = null;

	/**
	 * Last page loaded; a footer pull requests page + 1 and advances only after a non-null reply,
	 * and every code 1 load resets it to 1.
	 */
	private int page = 1;

	SlideImageAdapter imgadpAdapter = new SlideImageAdapter();

	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;
	private NewsXmlParser mParser = null;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private ImageView navBarBG;
	/**
	 * Row maps most recently built by getListData, kept so the code 2 branch can extend them.
	 */
	List<Map<String, Object>> mylistList;

	/**
	 * Creates the fragment with the Navigation stored under KEY in its arguments.
	 */
	public static Fragment instance(Navigation navigation) {
		Fragment f = new ContentFragment5();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY, navigation);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Turns each NewsInfo into a row map under the keys the list adapter binds; commentCount is
	 * always zero with a fixed suffix and id is the news id as text. A null list yields null and
	 * clears mylistList, otherwise the new rows also replace mylistList.
	 */
	public List<Map<String, Object>> getListData(List<NewsInfo> list) {
		if (list == null) {
			mylistList = null;
			return null;
		}
		List<Map<String, Object>> listt = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> mapp = new HashMap<String, Object>();

			mapp.put("title", list.get(i).getTitle());
			mapp.put("intro", list.get(i).getDesc());
			mapp.put("commentCount", "" + 0 + "跟帖");
			mapp.put("imgurl", list.get(i).getTitleimg());
			mapp.put("id", "" + list.get(i).getIword_news_id());
			listt.add(mapp);

		}
		this.mylistList = listt;
		return listt;
	}

	/**
	 * Entry point for a refresh; the first call always refreshes, later calls compare the whole
	 * minutes since the previous call, whose time is kept in starttime. Any exception is
	 * swallowed.
	 */
	public void fresth() {
		try {
			if (firstload) {
				fresth2();
			} else {
				long endtime = new Date().getTime();
				Log.v("endtime", "动了啊");

				// Integer division gives whole minutes: calls 150 seconds apart give 150000 /
				// 60000 = 2, so notime is set and the cached refresh runs; a gap of 4 or more
				// whole minutes only clears notime and skips the refresh.
				long time = (endtime - starttime) / (1000 * 60);

				// starttime is reset on every later call, so the gap is measured from the previous
				// call, not from the previous load.
				starttime = new Date().getTime();
				if (time > 3) {
					notime = false;
				} else {
					notime = true;
					fresth2();
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Runs a header refresh directly and ignores any exception from it.
	 */
	public void fresth2() {
		try {
			onHeaderRefresh(mPullToRefreshView);
		} catch (Exception e) {
		}
	}

	/**
	 * Set by fresth when the previous call was recent; onHeaderRefresh consumes it once to serve
	 * the CommDb cache instead of the network.
	 */
	public boolean notime = false;

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// A pull while another load is pending does nothing; haworkBoolean is cleared again only
		// by inithandler.
		if (haworkBoolean) {

		} else {
			haworkBoolean = true;
			final Activity context = getActivity();
			try {
				Thread t = new Thread() {
					@Override
					public void run() {
						super.run();
						localList = null;
						final android.os.Message localMessage2 = inithandler
								.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (!ApplicationEx.isNetworkConnected(context)) {

								localMessage2.what = 3;

								inithandler.sendMessage(localMessage2);
							} else {
								// Requests the page after the current one, 20 items; page is not
								// advanced until a reply arrives, so a failed request is retried
								// with the same number.
								localList = HttpService.getNewsList(
										context, "中文", (page + 1) + "",
										"20", null, null, 1);
								if (localList == null) {
									localMessage2.what = 4;
									inithandler.sendMessage(localMessage2);
								} else {
									// Advancing page on the worker before sending code 2 keeps the
									// next footer pull on the following page.
									page++;
									localMessage2.what = 2;
									Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(localMessage2);

								}
							}

						}
					}
				};
				t.start();
			} catch (Throwable localThrowable) {
				throw localThrowable;
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view1) {
		Log.v("oyes", "oyes");

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width2 = dm.widthPixels;
		final int height2 = dm.heightPixels;
		if (haworkBoolean) {
			Log.v("oyes", "oyes");
		} else {
			// On the first load, if the cache has both list items and slide items they are shown
			// via code 1 with no network call and without setting the busy flag; if either is null
			// or empty, control falls through to the network fetch.
			if (firstload) {
				firstload = false;
				final android.os.Message localMessage2 = inithandler
						.obtainMessage();

				localList = CommDb.getNewsListByCategory(getActivity(), "中文", 1,
						20);
				firstList2 = CommDb.getNewsListByCategory(getActivity(), "中文",
						1, 4);
				if (localList == null || firstList2 == null) {

				} else if (localList.size() <= 0 || firstList2.size() <= 0) {

				} else {

					Log.v("yes", localList.size() + "-----------"
							+ firstList2.size() + "ppppppppppppppp");
					localMessage2.what = 1;

					Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage2);
					return;
				}
			}
			// Same cache shortcut for a recent refresh; notime is cleared so the following call
			// goes to the network unless fresth sets it again.
			if (notime) {
				notime = false;

				final android.os.Message localMessage2 = inithandler
						.obtainMessage();

				localList = CommDb.getNewsListByCategory(getActivity(), "中文", 1,
						20);
				firstList2 = CommDb.getNewsListByCategory(getActivity(), "中文",
						1, 4);
				if (localList == null || firstList2 == null) {

				} else if (localList.size() <= 0 || firstList2.size() <= 0) {

				} else {

					Log.v("yes", localList.size() + "-----------"
							+ firstList2.size() + "ppppppppppppppp");
					localMessage2.what = 1;

					Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage2);
					return;
				}
			}

			// The busy flag is set before the thread starts so that overlapping pulls are ignored.
			firstload = false;
			haworkBoolean = true;
			final Activity context = getActivity();
			try {
				Thread t = new Thread() {
					@Override
					public void run() {
						super.run();
						localList = null;
						firstList2 = null;
						final android.os.Message localMessage2 = inithandler
								.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (!ApplicationEx.isNetworkConnected(context)) {

								localMessage2.what = 3;

								inithandler.sendMessage(localMessage2);
							} else {
								localList = HttpService.getNewsList(
										context, "中文", "1", "20", null,
										null, 1);
								// The slide request sends two fifths of the screen height and the
								// full width as text: on a 1080 by 1920 screen, 1920 / 5 = 384,
								// times 2 = 768, so it sends 768 and 1080.
								firstList2 = HttpService.getNewsList(
										context, "中文", "1", "4",
										(height2 / 5) * 2 + "", width2 + "", 1);
								if (localList == null || localList.size() <= 0) {

								} else {
									// When the list reply has items, the category cache is cleared
									// and the slide items are stored.
									CommDb.deleallinfobylanmu(context,
											"中文");
									for (NewsInfo newinfo : firstList2) {
										newinfo.storageNews(context);
									}
								}
								if (localList == null) {
									localMessage2.what = 4;
									inithandler.sendMessage(localMessage2);
								} else {

									// A non-null list reply replaces the category cache with the
									// list items, then code 1 is sent with page reset to 1.
									CommDb.deleallinfobylanmu(context,
											"中文");
									for (NewsInfo newinfo : localList) {
										newinfo.storageNews(context);

									}
									localMessage2.what = 1;
									Log.v("数据请求完毕", "重新加载");
									page = 1;
									inithandler.sendMessage(localMessage2);

								}
							}

						}
					}
				};
				t.start();
			} catch (Throwable localThrowable) {
				throw localThrowable;
			}
		}

	}

	/**
	 * Time of the previous fresth call in milliseconds; its starting value is never used for a
	 * gap, because the first call takes the firstload branch.
	 */
	long starttime = 1224;
	/**
	 * Created on the UI thread, so handleMessage runs there; it returns early once the fragment is
	 * no longer attached to an activity.
	 */
	private Handler inithandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {

				if (localList != null) {
					list.clear();
					list.addAll(localList);

				}

				if (firstList2 != null) {
					firstList.clear();
					firstList.addAll(firstList2);
					// The slide views are rebuilt from firstList before the adapter is set,
					// because SlideImageAdapter counts and returns entries of mImagePageViewList.
					mImagePageViewList = null;
					mImagePageViewList = new ArrayList<View>();
					for (int i = 0; i < firstList.size(); ++i) {
						mImagePageViewList.add(mSlideLayout
								.getSlideImageLayout(firstList.get(i)
										.getTitleimg()));
					}
					mSlideLayout.firstList2 = firstList2;

					mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
					mViewPager.setAdapter(imgadpAdapter);
					imgadpAdapter.notifyDataSetChanged();
					mSlideTitle = (TextView) mMainView
							.findViewById(R.id.grayBigText);
					// This reads the first slide item, so it is skipped when firstList2 is empty.
					if (!firstList.isEmpty()) {
						Log.v("firstList.get(0).getTitle()", firstList.get(0)
								.getTitle());
						mSlideTitle.setText(firstList.get(0).getTitle());
					}
				}
				Log.v("list", list.size() + list.toString());
				// The new adapter is built from getListData(list), which also makes mylistList the
				// rows given to this adapter.
				newsAdapter = null;
				newsAdapter = new AdapterForLinearLayout(getActivity(),
						new AsyncImageLoader(), getListData(list),
						R.layout.general_industry_information_list_item,
						new String[] { "title", "intro", "commentCount",
								"imgurl" }, new int[] {
								R.id.general_industry_information_news_title,
								R.id.general_industry_information_news_intro,
								R.id.general_industry_information_news_comment_count,
								R.id.general_industry_information_news_pic

						});

				// Each row's tag is read as its position in list, and the matching NewsInfo is
				// passed to ReadNewsActivity under "info"; a bad tag or index is written out
				// through Tools.writeFileToSD instead of crashing.
				mListView.setOnclickLinstener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							info = null;
							info = list.get(Integer.parseInt(""
									+ (v.getTag())));
							// 获取包裹
							Bundle dataBundle = new Bundle();

							dataBundle.putSerializable("info", info);

							// 封装并传递数据到一个Intent对象,通过intent来传递数据
							Intent intent = new Intent(getActivity(),
									ReadNewsActivity.class);

							intent.putExtras(dataBundle);

							// 启动intent所传递到下一个Activity

							startActivity(intent);
						} catch (Exception e) {
							Tools.writeFileToSD(e.getMessage());

						}

					}
				});
				mListView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
				// Each handled code ends its refresh animation and clears haworkBoolean so the
				// next pull can load.
				mPullToRefreshView.onHeaderRefreshComplete("2013-6-6");
				haworkBoolean = false;

			} else if (msg.what == 2) {
				if (localList != null) {
					list.addAll(localList);
					// The new rows are appended to the row list the adapter already holds.
					List<Map<String, Object>> shown = mylistList;
					shown.addAll(getListData(localList));
					mylistList = shown;
					newsAdapter.notifyDataSetChanged();
				}
				mPullToRefreshView.onFooterRefreshComplete();
				haworkBoolean = false;

			} else if (msg.what == 3) {
				// Codes 3 and 4 keep the current rows, show a message and end both animations,
				// since either a header or a footer load may have sent them.
				if (newsAdapter != null) {
					newsAdapter.notifyDataSetChanged();
				}

				Tools.displayMsg(getActivity(), "无网络连接");
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete("2013-6-6");
				haworkBoolean = false;

			} else if (msg.what == 4) {
				if (newsAdapter != null) {
					newsAdapter.notifyDataSetChanged();
				}
				Tools.displayMsg(getActivity(), "没有数据");
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete("2013-6-6");
				haworkBoolean = false;
			}
		};
	};
	/**
	 * Busy flag: true from the start of a network load until inithandler handles its result.
	 */
	private Boolean haworkBoolean = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view field is looked up before fresth at the end starts the first load, since
		// inithandler uses them.
		mMainView = inflater.inflate(R.layout.activity_test, null);

		mListView = (LinearLayout4ListView) mMainView
				.findViewById(R.id.xListView);

		mViewPager = (youview) mMainView
				.findViewById(R.id.image_slide_page);
		mPullToRefreshView = (PullToRefreshView) mMainView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mHandler = new Handler();
		mParser = new NewsXmlParser();
		mSlideLayout = new SlideImageLayout(getActivity());
		mSlideTitle = (TextView) mMainView.findViewById(R.id.grayBigText);
		// Shows the parser's first slide title until loaded items replace it.
		mSlideTitle.setText(mParser.getSlideTitles()[0]);
		flag1 = (ImageView) mMainView.findViewById(R.id.big_pic_flag1);
		flag2 = (ImageView) mMainView.findViewById(R.id.big_pic_flag2);
		flag3 = (ImageView) mMainView.findViewById(R.id.big_pic_flag3);
		flag4 = (ImageView) mMainView.findViewById(R.id.big_pic_flag4);

		haworkBoolean = false;

		fresth();

		return mMainView;
	}

	private ImageView flag1;
	private ImageView flag2;
	private ImageView flag3;
	private ImageView flag4;

	/**
	 * Clears all four indicators, then marks the one for index 0 to 3; any other index leaves all
	 * four unselected.
	 */
	public void setBigPicFlag(int index) {
		flag1.setImageResource(R.drawable.unselectedflag);
		flag2.setImageResource(R.drawable.unselectedflag);
		flag3.setImageResource(R.drawable.unselectedflag);
		flag4.setImageResource(R.drawable.unselectedflag);

		switch (index) {
		case 0:
			flag1.setImageResource(R.drawable.selectedflag);
			break;
		case 1:
			flag2.setImageResource(R.drawable.selectedflag);
			break;
		case 2:
			flag3.setImageResource(R.drawable.selectedflag);
			break;
		case 3:
			flag4.setImageResource(R.drawable.selectedflag);
			break;
		default:
			break;
		}
	}

	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	/**
	 * Banner pages, one per item in firstList; null until the first code 1 message, which is also
	 * when the adapter is attached to the pager.
	 */
	private ArrayList<View> mImagePageViewList = null;
	private NewsInfo info = new NewsInfo();

	/**
	 * 图片滑动适配器
	 */
	private class SlideImageAdapter extends android.support.v4.view.PagerAdapter {
		/**
		 * 获取要滑动的控件的数量，在这里我们以滑动的广告栏为例，那么这里就应该是展示的广告图片的ImageView数量
		 */
		@Override
		public int getCount() {

			return mImagePageViewList.size();
		}

		/**
		 * 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * PagerAdapter只缓存三张要显示的图片，如果滑动的图片超出了缓存的范围，就会调用这个方法，将图片销毁
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList
					.get(position));
		}

		/**
		 * 当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mImagePageViewList.get(position));

			return mImagePageViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	/**
	 * 图片滑动监听器
	 * 
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 页面状态发生改变的时候回调这个方法，arg0有三个取值， arg0 == 1的时候表示正在滑动，arg0 == 2的时候表示滑动完毕
		 * 了，arg0==0的时候表示什么都没做，就是停在那
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Indicators follow the current item when the scroll state becomes 2; the title is
			// updated separately in onPageSelected.
			switch (arg0) {
			case 2:
				int currentItem = mViewPager.getCurrentItem();
				setBigPicFlag(currentItem);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * arg0显示的是新的界面的位置
		 */
		@Override
		public void onPageSelected(int arg0) {
			// An index beyond firstList throws inside the try and leaves the title unchanged.
			mSlideLayout.setPageIndex(arg0);

			if (firstList != null) {
				try {
					mSlideTitle.setText(firstList.get(arg0).getTitle());
				} catch (Exception e) {
				}

			}

		}

	}

	/**
	 * All news items currently shown, in display order; row tags are indexes into it.
	 */
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	/**
	 * Null until the first code 1 message, which is why codes 3 and 4 check it before use.
	 */
	AdapterForLinearLayout newsAdapter = null;
}
