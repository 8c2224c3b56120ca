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

public class QtFragment extends Fragment implements XListView.IXListViewListener{
	private static String KEY = "key";
	public static BitmapUtils bitmapUtils;
	SlideImageAdapter imgadpAdapter = new SlideImageAdapter();
	private NewsInfo info = new NewsInfo();
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	
	FirstAdp newsAdapter = null;
	private Handler mHandler;
	private Boolean haworkBoolean = false;
	private XListView mListView;
	long starttime = 1224;
	public boolean notime=true;
	List<NewsInfo> localList = new ArrayList<NewsInfo>();
	List<NewsInfo> firstList2 = new ArrayList<NewsInfo>();
	
	List<NewsInfo> tmplocalList = new ArrayList<NewsInfo>();
	List<NewsInfo> tmpfirstList2 = new ArrayList<NewsInfo>();
	
	public boolean firstload=true;
	
	List<NewsInfo> firstList = new ArrayList<NewsInfo>();
	private View mMainView = null;
	
	private View headView;
	private TextView txt1, txt2, txt3;
	// 图片
	private ImageView img1, img2, img3;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fragment marks itself visible each time its state is saved.
		setUserVisibleHint(true);
	}

    /** 页数 **/
    private int page = 1;
    // 头版轮播
	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());
	}
	/**
	 * Refresh entry point for outside callers. Any exception is swallowed.
	 */
	public void hh(){
		try {
			onRefresh();
		} catch (Exception e) {
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Fragment 1", "onDestroy");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are inflated without a parent. headView is attached as a list header in addHead
		// before initData sets the adapter.
		mMainView = inflater.inflate(R.layout.toutiao, null);
		headView = inflater.inflate(R.layout.newhead, null);
		mListView = (XListView) this.mMainView.findViewById(R.id.lv_toutiao);
		mListView.setPullLoadEnable(true);
		
		// The shared image loader caches under "lj" on external storage and is held in a static
		// field, so each new view replaces it for all users.
		bitmapUtils =BitmapHelp.getBitmapUtils(getActivity().getApplicationContext(), Environment.getExternalStorageDirectory()+"/lj/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		ShareSDK.initSDK(getActivity());
		addHead();
		initData();
		// fresth runs before onRefresh at the end of this method, so the first-load branch there
		// starts the timer before the first fetch.
		fresth();
		
		txt1 = (TextView) headView.findViewById(R.id.txt1);
		txt2 = (TextView) headView.findViewById(R.id.txt2);
		txt3 = (TextView) headView.findViewById(R.id.txt3);
		// 图片
		img1 = (ImageView) headView.findViewById(R.id.img1);
		img2 = (ImageView) headView.findViewById(R.id.img2);
		img3 = (ImageView) headView.findViewById(R.id.img3);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					NewsInfo info = (NewsInfo) img1.getTag();
					Bundle dataBundle = new Bundle();
					// Marks the item as opened from the top header before it is passed to
					// ReadNewsActivity. Results come back to the host activity with request code
					// 3456.
					info.setToplevel(1);
					
					info.setOmg(100);
					dataBundle.putSerializable("info", info);
					Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
					intent.putExtras(dataBundle);
					getActivity().startActivityForResult(intent, 3456);
				} catch (Exception e) {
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
				} catch (Exception e) {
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

				} catch (Exception e) {
				}
			}
		});
		// This starts the first network fetch. It is skipped if one is already running.
		onRefresh();
		return mMainView;
	}
	
	//添加头布局文件
	private void addHead() {
		DisplayMetrics metric = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int height = metric.heightPixels;   // 屏幕高度（像素）
		float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		mListView.addHeaderView(headView);
	}

	// 初始化一个listview
	private void initData() {
		mListView.setPullLoadEnable(true);
		if(newsAdapter==null){
			newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list, mListView);
			Log.v("实例化一个adpter", "实例化了一个adpter");
		}
		mListView.setAdapter(newsAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					info=null;
					// The offset of 2 assumes two rows ahead of the first news item, one of which
					// is the added headView. If a header is added or removed, this offset must
					// change too.
					info = newsAdapter.getItem(position - 2);
					info.setSfqt(1);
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
							List<String> lisldt = new ArrayList<String>();
							String insert = "";
							// This rebuilds "contentids" with only the ids that are still in list,
							// leaving out the id just opened. That id's red dot is then cleared.
							// Each kept id is written with a leading ";", so splitting gives an
							// empty first entry, which is skipped here.
							for(String md : bbs){
								if(md!=null&&!md.equals("")&&!md.equals(""+info.getIword_news_id())){
								boolean sf = false;
								try {
		    						for(NewsInfo nidb:list){
		    							if((""+nidb.getIword_news_id()).equals(md)){
		    								sf = true;
		    								break;
		    							}
		    						}
		    						if(sf){
		    							insert = insert + ";" + md;
		    						}
								} catch (Exception e) {
								}
								}
							}
							SharedPreferences preferences = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("contentids", insert);
							editor.commit();
							info.setHongdian(0);
							newsAdapter.notifyDataSetChanged();
							((Main)getActivity()).sfxsxxhh();
						} catch (Exception e) {
							e.printStackTrace();
						}
				} catch (Exception e) {
					Tools.writeFileToSD(e.getMessage());
				}
			}
		});
		// Clears the busy flag, so a new view always accepts its first refresh.
		haworkBoolean = false;
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		this.haworkBoolean = false;
		this.haworkBoolean = false;
		// Pages come in tens, so a list size that is not a nonzero multiple of 10 is taken to mean
		// the last page has arrived. For example, 20 items keeps pull-to-load on, while 23 items
		// or 0 items turns it off.
		if (list == null || list.size() == 0 || list.size() % 10 != 0) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
	}
	// fragment 第一次加载顿头条网络数据
	public void firsttime() {
		// firstload is also cleared inside onRefresh and fresth, so this runs at most once and
		// only if neither has run yet.
		if (firstload) {
			onRefresh();
			firstload = false;
		}
	}

	public void fresth() {
		try {
			// On the first call this only shows the list's initial state and starts the timer.
			// Later calls refresh when enough time has passed.
			if (firstload) {
				mListView.showowen();
				starttime = new Date().getTime();
				firstload = false;
			} else {
				long endtime = new Date().getTime();
				Log.v("endtime", "动了啊");
				// Whole minutes since the last call, using integer division. A refresh needs more
				// than 3, i.e. at least 4 minutes. For example, 239999 ms gives 3 and no refresh,
				// while 240000 ms gives 4. starttime is reset either way, so the gap is measured
				// from the last call, not the last refresh.
				long num = (endtime - starttime) / 60000;
				starttime = new Date().getTime();
				if(num>3){
					onRefresh();
					notime = true;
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
	public void onRefresh() {
		DisplayMetrics metric = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int height = metric.heightPixels;   // 屏幕高度（像素）
		// haworkBoolean lets only one refresh or load-more run at a time. onLoad clears it once a
		// handler message is handled, so any path that skips onLoad leaves later refreshes and
		// loads blocked.
		if (!haworkBoolean) {
			firstload=false;
			haworkBoolean = true;
			try {
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						// localList and firstList2 are nulled first, so the empty check below
						// always passes and a network fetch always follows.
						localList=null;
						firstList2 = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty()) {// 获取失败
							Log.v("没有和塑胶", "");
							if (ApplicationEx.isNetworkConnected(getActivity())) {
								localList = HttpService.getNewsList(getActivity(), "中文", "1", "10", null, null, 2);
								firstList2 = HttpService.gettuijian(getActivity());
								if (firstList2 != null && firstList2.size() > 0) {
									try {
										// The cached "中文_推荐" rows are deleted only when a
										// non-empty recommend list came back. A failed fetch keeps
										// the old cache.
										CommDb.deleallinfobylanmu(getActivity(), "中文_推荐");
										for (NewsInfo newinsf : firstList2) {
											newinsf.storageNews(getActivity());
										}
									} catch (Exception e) {
									}
								}
								if (localList != null) {
									// The "中文_资源" cache is replaced with the fresh first page. page
									// is reset to 1 so the next load-more asks for page 2.
									CommDb.deleallinfobylanmu(getActivity(), "中文_资源");
									for (NewsInfo info : localList) {
										info.setCategory("中文_资源");
										info.storageNews(getActivity());
									}
									localMessage.what = 1;
									Log.v("数据请求完毕", "重新加载");
									page = 1;
									inithandler.sendMessage(localMessage);
								}else{
									localMessage.what = 1;
									inithandler.sendMessage(localMessage);
								}
							}else {
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}
						}
					}
				};
				thread.start();
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					localList=null;
					Message localMessage = inithandler.obtainMessage();
					if (localList == null || localList.isEmpty()) {// 获取失败
						Log.v("没有和塑胶", "没有数据");
						if (ApplicationEx.isNetworkConnected(getActivity())) {
							localList = HttpService.getNewsList(getActivity(), "中文", "" + (page + 1), "10", null, null, 2);
							if (localList != null) {
								// page advances only after a non-null result, so a failed
								// load-more retries the same page number.
								page++;
								localMessage.what = 2;
								Log.v("数据请求完毕", "重新加载");
								inithandler.sendMessage(localMessage);
							}else{
								localMessage.what = 4;
								inithandler.sendMessage(localMessage);
							}
						}else {
							localMessage.what = 3;
							inithandler.sendMessage(localMessage);
						}
					}
				}
			};
			thread.start();

		}
	}
	public void getlocaldata(){
		Message localMessage = inithandler.obtainMessage();
		// Reads cached first-page news (10) and recommend items (4) from the local database. A
		// message is sent only when cached news exists, so an empty cache changes nothing on
		// screen.
		tmplocalList = CommDb.getNewsListByCategory(getActivity(), "中文_资源", 1, 10);
		tmpfirstList2 = CommDb.getNewsListByCategory(getActivity(), "中文_推荐", 1, 4);
		if (tmplocalList != null && tmplocalList.size() > 0) {
			localMessage.what = 19;
			page = 1;
			inithandler.sendMessage(localMessage);
		}
	}
	private Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message codes: 1 is a finished refresh (sent even when the fetch returned null),
				// 2 is a loaded extra page, 3 is no network, 4 is a failed extra page, and 19 is
				// cached data read by getlocaldata.
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (localList != null) {
						list.clear();
						list.addAll(localList);
					}
					if (firstList2 != null) {
						firstList.clear();
						firstList.addAll(firstList2);
						// 头部导航条部分内容
						try {
							// The header expects at least three recommended items. With fewer, the
							// Throwable catch stops at the first missing index, and the later
							// slots keep their earlier text, image and tag.
							txt1.setText(firstList2.get(0).getTitle());
							bitmapUtils.display(img1, IntelComInfo.serverURLString2+ firstList2.get(0).getTitleimg());
							// The tag holds the NewsInfo that the img1 click handler opens. Before
							// the first refresh the tag is null, and that handler swallows the
							// resulting exception.
							img1.setTag(firstList2.get(0));

							txt2.setText(firstList2.get(1).getTitle());
							bitmapUtils.display(img2, IntelComInfo.serverURLString2+ firstList2.get(1).getTitleimg());
							img2.setTag(firstList2.get(1));

							txt3.setText(firstList2.get(2).getTitle());
							bitmapUtils.display(img3, IntelComInfo.serverURLString2+ firstList2.get(2).getTitleimg());
							img3.setTag(firstList2.get(2));
						} catch (Throwable e) {
						}

					}
					// A new adapter is built on every full refresh or cache load. FirstAdp is then
					// bound to the same list instance that was just refilled.
					newsAdapter=null;
					Log.v("list", list.size() + list.toString());
					newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					onLoad();
					try {
						SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						String contentids = settingadmin.getString("contentids", "");
						String[] bbs = contentids.split(";");
						List<String> lisldt = new ArrayList<String>();
						String insert = "";
						// Unlike the click handler, this loop keeps every stored id still present
						// in list and sets its red dot. Ids no longer shown are dropped from the
						// stored string.
						for(String md : bbs){
							boolean sf = false;
							try {
	    						for(NewsInfo nidb:list){
	    							if((""+nidb.getIword_news_id()).equals(md)){
	    								sf = true;
	    								nidb.setHongdian(1);
	    								break;
	    							}
	    						}
	    						if(sf){
	    							insert = insert + ";" + md;
	    						}
							} catch (Exception e) {
							}
						}
						SharedPreferences preferences = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("contentids", insert);
						editor.commit();
						newsAdapter.notifyDataSetChanged();
						((Main)getActivity()).sfxsxxhh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 本地数据请求
				if (msg.what == 19) {
					if (tmplocalList != null) {
						list.clear();
						list.addAll(tmplocalList);
					}
					if (tmpfirstList2 != null) {
						firstList.clear();
						firstList.addAll(tmpfirstList2);
					}
					newsAdapter=null;
					Log.v("list", list.size() + list.toString());
					newsAdapter = new FirstAdp(getActivity(), R.layout.vlist, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					try {
						SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						String contentids = settingadmin.getString("contentids", "");
						String[] bbs = contentids.split(";");
						List<String> lisldt = new ArrayList<String>();
						String insert = "";
						for(String md : bbs){
							// info is the item last clicked in the list. Its id is excluded here
							// as well, so an opened item does not regain its red dot from the
							// cache.
							if(md!=null&&!md.equals("")&&!md.equals(""+info.getIword_news_id())){
							boolean sf = false;
							try {
	    						for(NewsInfo nidb:list){
	    							if((""+nidb.getIword_news_id()).equals(md)){
	    								sf = true;
	    								nidb.setHongdian(1);
	    								break;
	    							}
	    						}
	    						if(sf){
	    							insert = insert + ";" + md;
	    						}
							} catch (Exception e) {
							}
							}
						}
						SharedPreferences preferences = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("contentids", insert);
						editor.commit();
						newsAdapter.notifyDataSetChanged();
						((Main)getActivity()).sfxsxxhh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					if (localList != null) {
						// Load-more appends to the existing list and reuses the current adapter
						// instead of rebuilding it.
						list.addAll(localList);
						newsAdapter.notifyDataSetChanged();
						try {
							SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							String contentids = settingadmin.getString("contentids", "");
							String[] bbs = contentids.split(";");
							List<String> lisldt = new ArrayList<String>();
							String insert = "";
							for(String md : bbs){
								boolean sf = false;
								try {
		    						for(NewsInfo nidb:list){
		    							if((""+nidb.getIword_news_id()).equals(md)){
		    								sf = true;
		    								nidb.setHongdian(1);
		    								break;
		    							}
		    						}
		    						if(sf){
		    							insert = insert + ";" + md;
		    						}
								} catch (Exception e) {
								}
							}
							SharedPreferences preferences = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("contentids", insert);
							editor.commit();
							newsAdapter.notifyDataSetChanged();
							((Main)getActivity()).sfxsxxhh();
						} catch (Exception e) {
							e.printStackTrace();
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mSlideLayout.setPageIndex(index); // 记录当前的page位置
			// Every pass marks the chosen dot as selected and resets all the others. The index
			// must be below mImageCircleViews.length.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
			List<NewsInfo> slideInfoList = firstList;
			try {
				if (slideInfoList != null) {// 显示或关闭图片标题框
						// The title gets the 【直播】 suffix for every item whose top type is not 3.
						// An index past firstList is swallowed by the catch.
						if (firstList.get(index).getTopType() != 3) {// 非直播显示【直播】
							mSlideTitle.setText(firstList.get(index).getTitle() + "【直播】");
						} else {
							mSlideTitle.setText(firstList.get(index).getTitle());
						}
					
				}
			} catch (Exception e) {
			}
		}
	}

    /** 顶部轮播图 **/
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page views come from mImagePageViewList, which must be set before this adapter is
            // attached to a pager.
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
            ((ViewPager) container).addView(mImagePageViewList.get(position));
            return mImagePageViewList.get(position);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private NewsXmlParser mParser = null;
    // 小圆圈
    private ViewGroup mImageCircleView = null;
    private ImageView[] mImageCircleViews = null;
    private ArrayList<View> mImagePageViewList = null;
}
