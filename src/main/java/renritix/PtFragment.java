package renritix;

import activity.Main;
import activity.NewsXmlParser;
import activity.ReadNewsActivity;
import activity.SlideImageLayout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.renbebex.model.FirstAdp;

import data.CommDb;
import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

import renritix.view.XListView;

public class PtFragment extends Fragment implements XListView.IXListViewListener {
	private View headView;
	private TextView txt1, txt2, txt3;
	private ImageView img1, img2, img3;
	private static String KEY = "key";
	private List<ImageView> headList;
	SlideImageAdapter imgadpAdapter = new SlideImageAdapter();
	private NewsInfo info = new NewsInfo();
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	FirstAdp newsAdapter = null;
	private Handler mHandler;
	private XListView mListView;
	private Boolean haworkBoolean = false;
	public static BitmapUtils bitmapUtils;
	long starttime = 1224;
	public boolean notime = true;
	List<NewsInfo> localList = new ArrayList<NewsInfo>();
	List<NewsInfo> firstList2 = new ArrayList<NewsInfo>();
	List<NewsInfo> tmplocalList = new ArrayList<NewsInfo>();
	List<NewsInfo> tmpfirstList2 = new ArrayList<NewsInfo>();
	public boolean firstload = true;
	List<NewsInfo> firstList = new ArrayList<NewsInfo>();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user-visible hint is forced to true whenever state is saved.
		setUserVisibleHint(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());
	}

	private Handler inithandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				// What 1 comes from onRefresh and replaces the list; 19 comes from getlocaldata
				// with cached rows; 2 appends a further page; 3 means no network; 4 means a page
				// request returned null.
				if (msg.what == 1) {
					if (localList != null) {
						list.clear();
						list.addAll(localList);
					}
					if (firstList2 != null) {
						firstList.clear();
						firstList.addAll(firstList2);
						// Reading exactly three headline items throws if firstList2 has fewer; the
						// catch leaves the remaining header slots unchanged rather than aborting
						// the refresh.
						try {
							txt1.setText(firstList2.get(0).getTitle());
							bitmapUtils.display(img1, IntelComInfo.serverURLString2
									+ firstList2.get(0).getTitleimg());
							img1.setTag(firstList2.get(0));
							txt2.setText(firstList2.get(1).getTitle());
							bitmapUtils.display(img2, IntelComInfo.serverURLString2
									+ firstList2.get(1).getTitleimg());
							img2.setTag(firstList2.get(1));
							txt3.setText(firstList2.get(2).getTitle());
							bitmapUtils.display(img3, IntelComInfo.serverURLString2
									+ firstList2.get(2).getTitleimg());
							img3.setTag(firstList2.get(2));
						} catch (Throwable e) {

						}
					}
					newsAdapter = null;
					Log.v("list", list.size() + list.toString());
					newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list,mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					onLoad();
					try {
						SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						String contentids = settingadmin.getString("contentids", "");
						// contentids is a ';'-joined string that begins with ';', so the first
						// split element is empty and never matches an id. Only ids still present
						// in the new list are kept, which prunes entries for items that have
						// dropped out.
						String[] bbs = contentids.split(";");
						List<NewsInfo> listlocal = new ArrayList<NewsInfo>();
						String insert = "";
						for (String md : bbs) {
							boolean sf = false;
							try {
								for (NewsInfo info : list) {
									// An id found in the stored set marks that item with hongdian
									// 1; the rebuilt insert string then replaces the stored value,
									// so the set shrinks to the ids currently shown.
									if (("" + info.getIword_news_id()).equals(md)) {
										sf = true;
										info.setHongdian(1);
										break;
									}
								}
								if (sf) {
									insert = insert + ";" + md;
								}
							} catch (Exception ex) {
							}
						}
						SharedPreferences preferencesm = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						SharedPreferences.Editor infom = preferencesm.edit();
						infom.putString("contentids", insert);
						infom.commit();
						newsAdapter.notifyDataSetChanged();
						((Main) getActivity()).sfxsxxhh();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// This is a separate if, not an else-if, so the chain below it is still checked
				// after what 1 is handled; since what has a single value only one branch runs.
				if (msg.what == 19) {
					if (tmplocalList != null) {
						list.clear();
						list.addAll(tmplocalList);
					}
					if (tmpfirstList2 != null) {
						firstList.clear();
						firstList.addAll(tmpfirstList2);

					}
					newsAdapter = null;
					Log.v("list", list.size() + list.toString());
					newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list,mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					try {
						SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						String contentids = settingadmin.getString("contentids", "");
						String[] bbs = contentids.split(";");
						List<NewsInfo> listlocal = new ArrayList<NewsInfo>();
						String insert = "";
						for (String md : bbs) {
							// This filter compares against the fragment's info field, which is the
							// item last tapped in the list, not the loop variable declared below;
							// ids equal to it are dropped from the stored set.
							if (md == null || md.equals("") || md.equals("" + info.getIword_news_id())) {
								continue;
							}
							boolean sf = false;
							try {
								for (NewsInfo info : list) {
									if (("" + info.getIword_news_id()).equals(md)) {
										sf = true;
										info.setHongdian(1);
										break;
									}
								}
								if (sf) {
									insert = insert + ";" + md;
								}
							} catch (Exception ex) {
							}
						}
						SharedPreferences preferencesm = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						SharedPreferences.Editor infom = preferencesm.edit();
						infom.putString("contentids", insert);
						infom.commit();
						newsAdapter.notifyDataSetChanged();
						((Main) getActivity()).sfxsxxhh();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else if (msg.what == 2) {
					if (localList != null) {
						// localList holds only the newly fetched page here, so it is appended
						// rather than replacing the list.
						list.addAll(localList);
						newsAdapter.notifyDataSetChanged();
						try {
							SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							String contentids = settingadmin.getString("contentids", "");
							String[] bbs = contentids.split(";");
							List<NewsInfo> listlocal = new ArrayList<NewsInfo>();
							String insert = "";
							for (String md : bbs) {
								boolean sf = false;
								try {
									for (NewsInfo info : list) {
										if (("" + info.getIword_news_id()).equals(md)) {
											sf = true;
											info.setHongdian(1);
											break;
										}
									}
									if (sf) {
										insert = insert + ";" + md;
									}
								} catch (Exception ex) {
								}
							}
							SharedPreferences preferencesm = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							SharedPreferences.Editor infom = preferencesm.edit();
							infom.putString("contentids", insert);
							infom.commit();
							newsAdapter.notifyDataSetChanged();
							((Main) getActivity()).sfxsxxhh();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					onLoad();
				} else if (msg.what == 3) {
					newsAdapter.notifyDataSetChanged();
					Tools.displayMsg(getActivity(), "无网络连接");
					onLoad();
				} else if (msg.what == 4) {
					newsAdapter.notifyDataSetChanged();
					onLoad();
				}
			} catch (Exception exg) {
				exg.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Fragment 1", "onDestroy");
	};

	public void hh() {
		try {
			onRefresh();
		} catch (Exception ex) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.toutiao, null);
		headView = (View) inflater.inflate(R.layout.newhead, null);

		mListView = (XListView) mMainView.findViewById(R.id.lv_toutiao);
		mListView.setPullLoadEnable(true);
		// Images are cached on external storage under the lj directory, decoded as RGB_565, and
		// the default image is shown both while loading and on failure.
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity().getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/lj/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		ShareSDK.initSDK(getActivity());
		// The header must be added before initData sets the adapter, so it is in place before the
		// adapter is set.
		addHead();
		initData();
		fresth();
		txt1 = (TextView) headView.findViewById(R.id.txt1);
		txt2 = (TextView) headView.findViewById(R.id.txt2);
		txt3 = (TextView) headView.findViewById(R.id.txt3);
		img1 = (ImageView) headView.findViewById(R.id.img1);
		img2 = (ImageView) headView.findViewById(R.id.img2);
		img3 = (ImageView) headView.findViewById(R.id.img3);
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NewsInfo info = (NewsInfo) img1.getTag();
					Bundle dataBundle = new Bundle();
					info.setToplevel(1);
					info.setOmg(100);
					dataBundle.putSerializable("info", info);
					Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
					intent.putExtras(dataBundle);

					getActivity().startActivityForResult(intent, 3456);
				} catch (Exception ex) {

				}
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NewsInfo info = (NewsInfo) img2.getTag();
					info.setToplevel(1);
					Bundle dataBundle = new Bundle();
					info.setOmg(100);
					dataBundle.putSerializable("info", info);
					Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
					intent.putExtras(dataBundle);

					getActivity().startActivityForResult(intent, 3456);
				} catch (Exception ex) {

				}
			}

		});
		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					NewsInfo info = (NewsInfo) img3.getTag();
					info.setOmg(100);
					Bundle dataBundle = new Bundle();
					info.setToplevel(1);
					dataBundle.putSerializable("info", info);
					Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
					intent.putExtras(dataBundle);

					getActivity().startActivityForResult(intent, 3456);
				} catch (Exception ex) {

				}
			}

		});

		onRefresh();

		return mMainView;
	}

	private void addHead() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度
		int densityDpi = metric.densityDpi; // 屏幕密度DPI
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
		mListView.addHeaderView(headView);
	}

	private void initData() {
		mListView.setPullLoadEnable(true);
		if (newsAdapter == null) {
			newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list,mListView);
			Log.v("实例化一个adpter", "实例化了一个adpter");
		}

		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 对ITEM进行点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					info = null;
					// The list has two header rows before the first adapter item (the XListView's
					// own header plus headView added in addHead), so position 2 maps to item 0; a
					// third header would shift every tap by one.
					info = newsAdapter.getItem(position - 2);

					if (info.getIszp() == 9) {
						Bundle dataBundle = new Bundle();
						dataBundle.putSerializable("info", info);
						Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
						intent.putExtras(dataBundle);

						getActivity().startActivityForResult(intent, 3456);
					} else if (info.getIszp() == 10) {
						Bundle dataBundle = new Bundle();
						dataBundle.putSerializable("info", info);
						Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
						intent.putExtras(dataBundle);

						getActivity().startActivityForResult(intent, 3456);

					}
					try {
						SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						String contentids = settingadmin.getString("contentids", "");
						String[] bbs = contentids.split(";");
						List<NewsInfo> listlocal = new ArrayList<NewsInfo>();
						String insert = "";
						for (String md : bbs) {
							// The tapped item's id is skipped, so after commit it is no longer in
							// contentids, and setHongdian(0) below clears its mark in memory to
							// match.
							if (md == null || md.equals("") || md.equals("" + info.getIword_news_id())) {
								continue;
							}
							boolean sf = false;
							try {
								for (NewsInfo info : list) {
									if (("" + info.getIword_news_id()).equals(md)) {
										sf = true;
										break;
									}
								}
								if (sf) {
									insert = insert + ";" + md;
								}
							} catch (Exception ex) {
							}
						}
						SharedPreferences preferencesm = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						SharedPreferences.Editor infom = preferencesm.edit();
						infom.putString("contentids", insert);
						infom.commit();
						info.setHongdian(0);
						newsAdapter.notifyDataSetChanged();
						((Main) getActivity()).sfxsxxhh();
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (Exception ex) {
					Tools.writeFileToSD(ex.getMessage());
				}

			}
		});
		haworkBoolean = false;
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		haworkBoolean = false;
		haworkBoolean = false;
		// A page is requested with size 10, so a list whose size is not a multiple of 10 means the
		// last request returned a short page and there is nothing more to load; an empty list also
		// disables load-more. For example, 20 items keeps it on, 23 turns it off.
		if (list == null || list.size() == 0 || list.size() % 10 != 0) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}

	}

	public void firsttime() {
		if (firstload) {
			this.onRefresh();
			firstload = false;
		}
	}

	public void fresth() {
		try {
			// The first call only shows the pull header and starts the timer; onRefresh also sets
			// firstload to false, so once a refresh has run this branch is skipped.
			if (firstload) {
				mListView.showowen();

				starttime = new Date().getTime();

				firstload = false;
			} else {
				long endtime = new Date().getTime();
				Log.v("endtime", "动了啊");
				// Elapsed whole minutes since the last call; starttime is reset on every call, so
				// a refresh needs more than 3 minutes between two consecutive calls, for example 4
				// minutes gives num = 4.
				long num = (endtime - starttime) / (60 * 1000);
				starttime = new Date().getTime();
				if (num > 3) {

					this.onRefresh();
					notime = true;
				}
			}
		} catch (Exception ex) {

		}
	}

	public void fresth2() {
		try {
			mListView.showowen2();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onRefresh() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// haworkBoolean is the single in-flight guard shared with onLoadMore; it is cleared only
		// in onLoad and initData, so a message path that never reaches onLoad would block every
		// later refresh.
		if (haworkBoolean == false) {
			firstload = false;
			haworkBoolean = true;
			try {
				new Thread() {
					public void run() {
						super.run();
						// Both lists are nulled first so the handler sees null when the fetch
						// fails, and then leaves the shown list as it is.
						localList = null;
						firstList2 = null;
						Message localMessage = inithandler.obtainMessage();

						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "");

							if (ApplicationEx.isNetworkConnected(getActivity())) {

								localList = HttpService.getNewsList(getActivity(), "中文", "1", "10", null, null, 0);
								firstList2 = HttpService.gettuijian(getActivity());
								
								// The recommended category in the local store is wiped and
								// rewritten only when the fetch returned items, so an empty or
								// failed fetch keeps the previous cache.
								if (firstList2 != null && firstList2.size() > 0) {
									try {
										CommDb.deleallinfobylanmu(getActivity(), "中文_推荐");
										for (NewsInfo info : firstList2) {
											info.storageNews(getActivity());
										}
									} catch (Exception ex) {

									}
								}
								if (localList != null) {
									CommDb.deleallinfobylanmu(getActivity(), "中文_招聘");
									for (NewsInfo info : localList) {
										info.setCategory("中文_招聘");
										info.storageNews(getActivity());
									}
									localMessage.what = 1;
									Log.v("数据请求完毕", "重新加载");
									// page is reset here on the worker thread before the message
									// is sent, so a later load-more requests page 2.
									page = 1;
									inithandler.sendMessage(localMessage);
								} else {
									localMessage.what = 1;
									inithandler.sendMessage(localMessage);
								}

							} else {
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}
						}

					};
				}.start();
			} catch (Exception ex) {
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (haworkBoolean == false) {
			haworkBoolean = true;
			try {
				new Thread() {
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(getActivity())) {
								localList = HttpService.getNewsList(getActivity(), "中文", "" + (page + 1), "10", null,
										null, 0);
								if (localList != null) {
									// page advances only when the request returned a list, so a
									// failed load-more retries the same page next time.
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
					};
				}.start();
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	public void getlocaldata() {
		Message localMessage = inithandler.obtainMessage();
		// Cached rows are read on the calling thread; message 19 is sent only when the main
		// category has at least one row, so an empty cache leaves the screen untouched.
		tmplocalList = CommDb.getNewsListByCategory(getActivity(), "中文_招聘", 1, 10);
		tmpfirstList2 = CommDb.getNewsListByCategory(getActivity(), "中文_推荐", 1, 4);
		if (tmplocalList != null && tmplocalList.size() > 0) {
			localMessage.what = 19;
			page = 1;
			inithandler.sendMessage(localMessage);
		}
	}

	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList.get(position));
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * 头条轮成图动画
	 * 
	 */
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mSlideLayout.setPageIndex(index);
			// The selected dot is set on every pass and every other dot is cleared, so exactly one
			// dot ends up selected.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
			List<NewsInfo> mNewsList = firstList;

			try {
				if (mNewsList != null) {
					// Every top type other than 3 gets the live suffix appended to its title.
					if (firstList.get(index).getTopType() != 3) {
						mSlideTitle.setText(firstList.get(index).getTitle() + "【直播】");
					} else {
						mSlideTitle.setText(firstList.get(index).getTitle());
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	private View mMainView = null;
	private int page = 1;
	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;
	private NewsXmlParser mParser = null;
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private ArrayList<View> mImagePageViewList = null;

}
