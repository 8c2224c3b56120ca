/*
 * Shows a pull-to-refresh list of NewsInfo rows for the lanmu carried in its Navigation argument,
 * and opens a detail screen for a tapped row. Pulling from the top runs onRefresh2 and pulling
 * from the bottom runs onLoadMore. Both fetch on background threads, leave the rows in the shared
 * localList field and post a code to inithandler, which applies them on the main thread. The first
 * refresh tries the local CommDb cache before the network, and a non-empty network first page
 * replaces that cache. page holds the last page loaded, and haworkBoolean blocks onLoadMore until
 * a handled message clears it.
 */
package control;

import activity.PlayListVideoActivity;
import activity.ReadNewsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import data.CommDb;
import data.NewsInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import model.Navigation;
import model.VideoAdapter;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import showimg.TouchImageActivity;

import util.Tools;

import viroment.ApplicationEx;

public class VideoFragment extends Fragment{
	/**
	 * Bundle key under which instance() stores the Navigation and onCreateView reads it back.
	 */
	private static String KEY="key";
	private PullToRefreshListView mListView ;
	private String lanmu ="";
	private Handler mHandler;
	private NewsInfo info = new NewsInfo();
	public int page = 1;

	List<NewsInfo> list = new ArrayList<NewsInfo>();
	VideoAdapter newsAdapter =null;
	public boolean firstload = true;
	/**
	 * Hand-off between the loading threads and inithandler: written on a worker thread, then read
	 * by the handler once the message arrives.
	 */
	List<NewsInfo> localList = null;
	private Boolean haworkBoolean = false;
	ListView actualListView=null;
	long starttime =1224;
	final Handler inithandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			try
			{
				// Codes: 1 replaces the rows with localList under a new adapter, 2 appends
				// localList to the current adapter, 3 reports no connection, and 4 just ends the
				// refresh; each path clears haworkBoolean.
				if (msg.what == 1) {
					//重新加载
					if (localList!=null) {
						list.clear();
						list.addAll(localList);
						// Case 2 relies on this adapter, so a case 1 must have run before any
						// next-page result arrives.
						newsAdapter =new VideoAdapter(getActivity(), R.layout.list_video_item, list, actualListView);
						actualListView.setAdapter(newsAdapter);
						newsAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						haworkBoolean =false;
					}else {
						mListView.onRefreshComplete();
						haworkBoolean =false;
					}
				}else if (msg.what == 2) {//下一页
					if (localList!=null) {
						list.addAll(localList);
						newsAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						haworkBoolean =false;
					}else {
						mListView.onRefreshComplete();
						haworkBoolean =false;
					}
				}else if (msg.what == 3) {//无网络信息
					Tools.displayMsg(getActivity(), "无网络连接");
					mListView.onRefreshComplete();
					haworkBoolean =false;
				}else if (msg.what == 4) {//无服务器信息
					mListView.onRefreshComplete();
					haworkBoolean =false;
				}
				super.handleMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Fragments must be built here, because onCreateView reads the Navigation from the arguments
	 * without a null check.
	 */
	public static Fragment instance(Navigation navigation) {
		VideoFragment fragment = new VideoFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY, navigation);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化ShareSDK
        ShareSDK.initSDK(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													Bundle savedInstanceState) {
		Navigation navigation = (Navigation) getArguments().getSerializable(KEY);
		this.lanmu = navigation.getLanmu();
		View view = inflater.inflate(R.layout.activity_zhibo, container, false);
		 mListView = (PullToRefreshListView) view.findViewById(R.id.xListViewzhibo);
         mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The pull direction picks the action: from the top reloads page one, from the
				// bottom fetches the next page, and any other state just closes the indicator.
				if(mListView.isReadyForPullStart())
				{
					onRefresh2();
				}
				else if(mListView.isReadyForPullEnd())
				{
					onLoadMore();
				}
				else
				{
					mListView.onRefreshComplete();
				}
				
			}
		});
         // On the first creation newsAdapter is still null, so the list stays empty until message
         // 1 sets an adapter.
         if (newsAdapter == null) {
        	 actualListView = mListView.getRefreshableView();
		}
         actualListView.setAdapter(newsAdapter);
      mHandler = new Handler();
      actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter index is the list position minus one, e.g. tapping position 3 opens item
			// 2; the lanmu string picks which screen opens.
			if (lanmu.equals("图片直播")) {
				info =null;
				info = newsAdapter.getItem(position-1);
				Bundle bundle = new Bundle();
				Log.v("zzzzz", info.getId()+"bbbbbbb");
				bundle.putSerializable("info", info);
				SyncImageLoader.count =0;
				ViewPagerDemoActivity.autostat = true;
				Intent iLive = new Intent(getActivity(), ViewPagerDemoActivity.class);
				iLive.putExtras(bundle);
				startActivity(iLive);
			}else if (lanmu.equals("视频直播")) {
				Log.v("我还是点击了哦", position+"0000000000000");
				info =null;
				Log.v("这是第几个啊", position+"0000000000000");
				info = newsAdapter.getItem(position-1);
				Bundle bundle = new Bundle();
				Log.v("zzzzz", info.getIword_news_id()+"bbbbbbb");
				bundle.putSerializable("info", info);
				
				// 视频直播：发送所选直播的id
				SyncImageLoader.count =0;
				// Set before sendhpinfo because its thread reads the id from this field, not from
				// a parameter.
				idString = "" + info.getId();
				sendhpinfo();
				
				// A check value of 1 opens the image viewer; any other value opens the video
				// player.
				if (info.getCheck()==1) {
					Intent a = new Intent(getActivity(), TouchImageActivity.class);
					a.putExtras(bundle);
					startActivity(a);
				} else {
					Intent a = new Intent(getActivity(), PlayListVideoActivity.class);
					a.putExtras(bundle);
					startActivity(a);
				}
			}else {
				info =null;
				Log.v("这是第几个啊", position+"0000000000000");
				info = newsAdapter.getItem(position-1);
				Bundle bundle = new Bundle();
				Log.v("zzzzz", info.getId()+"bbbbbbb");
				bundle.putSerializable("info", info);
				Intent readNews = new Intent(getActivity(),ReadNewsActivity.class);
				readNews.putExtras(bundle);
				startActivity(readNews);
			}
		}
    	  
      });
      // Only the first view creation of this instance triggers a load and records starttime.
      if (frist) {
    	  onRefresh2();
    	  starttime =   new Date().getTime(); 
    	  frist =false;
    	  Log.v("启动了啊", "启动了啊");
    	  
	}
		
		return view;
	}
	private String idString ="";
	/*发送直播的id信息*/
	private void sendhpinfo() {
		try
        {
			// The surrounding try covers only starting the thread, not the request it runs.
			new Thread() { 
		        @Override 
		        public void run() 
		        { 
		        	HttpService.sendlive(getActivity(),idString);
		        } 
		    }.start();
        	
        }
        catch(Exception e)
        {
        }
	}

	public boolean frist= true;
	/**
	 * Reloads when the list is empty, or when more than three whole minutes have passed since
	 * starttime: after 250 s, 250000/1000/60 = 4 triggers a reload, while after 200 s the integer
	 * result 3 does not. With rows present, starttime is reset on every call.
	 */
	public void fresthwithtime()
	{
		try
        {
			if (list != null&&list.size()!=0) {
				long endtime =  new Date().getTime();
				long num =(endtime-starttime)/1000/60;
				starttime =   new Date().getTime();
				if (num >3) {
					onRefresh2();
				}
				
			}else {
				onRefresh2();
			}
        }
        catch(Exception e)
        {
        }
	}

	
public void onRefresh2()
{
	try
    {
         // Only the first call consults the cache, asking for 20 rows of page 1; if any exist they
         // go out as message 1 and no network request is made.
         if (firstload) {
        	firstload = false;//获取数据只执行一次
 			Message localMessage = inithandler.obtainMessage();//该部分获取本地数据信息
 			localList = CommDb.getNewsListByCategory(getActivity(), lanmu,1,20);//页码设置为1
 			Log.v("我的欧文", "ppppoooooooooooopppppp"+lanmu);
 			if (localList!=null && localList.size()>0) {
 				Log.v("优优妹", "pppppppppp"+localList.size());
 				localMessage.what = 1;
 				Log.v("数据请求完毕", "重新加载");
 				page = 1;
 				firstload = false;//获取数据只执行一次
 				haworkBoolean =false;
 				inithandler.sendMessage(localMessage);
 				return;
 			}
 			firstload = false;
 			// With no cached rows, marks a load in progress and falls through to the network
 			// fetch.
 			haworkBoolean =true;
         }
         try
         {
         	new Thread() { 
                 @Override 
                 public void run() 
                 { 
                 	super.run();
                 	localList = null;
     	         	Message localMessage = inithandler.obtainMessage();
     	         	if (localList == null||localList.isEmpty()) {
     	 	         	Log.v("没有和塑胶", "没有数据");
     	         		// A non-empty first page replaces the cached rows for this lanmu; storage
     	         		// errors are swallowed, so message 1 still goes out. An empty or null
     	         		// reply sends 4, and no connection sends 3.
     	         		if (ApplicationEx.isNetworkConnected(getActivity())) {
     	 	        		localList = HttpService.getliveactList(getActivity(), lanmu,"1","20", null, null);// 获取第一页数据
	         				if (localList!=null && localList.size()>0) {
		         					try
		         		            {
		         						CommDb.deleallinfobylanmu(getActivity(), lanmu);
				      					for (NewsInfo i:localList) {
				      						i.storageNews(getActivity());
				      					}
		         		            }
		         		            catch(Exception e)
		         		            {
		         		            }
		         		            page = 1;//第一页设置一下
	         					localMessage.what = 1;
	 		         			Log.v("数据请求完毕", "重新加载");
	 		         			inithandler.sendMessage(localMessage);
	         				}else {
	         					localMessage.what = 4;
			 		         	inithandler.sendMessage(localMessage);
							}
						}else {
							localMessage.what = 3;
				         	inithandler.sendMessage(localMessage);
						}
     	         	}
                 } 
             }.start();
         	
         }
         catch(Exception e)
         {
         }
        
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }

}
// 加载更多消息
public void onLoadMore() {
	// Returns at once while another load holds the flag; inithandler clears it when that load's
	// message is handled.
	if (!haworkBoolean) {
		haworkBoolean =true;

	}else {
		return;
	}
		try
        {
        	new Thread() { 
                @Override 
                public void run() 
                { 
                	super.run();
                	localList = null;
    	         	Message localMessage = inithandler.obtainMessage();
    	         	if (localList == null||localList.isEmpty()) {
    	 	         	Log.v("没有和塑胶", "没有数据");
    	         		if (ApplicationEx.isNetworkConnected(getActivity())) {
    	         			localList = HttpService.getliveactList(getActivity(), lanmu,""+(page+1),"20", null, null);// 获取下一页数据
	         				// Any non-null reply, even an empty one, advances page and sends 2,
	         				// which then appends nothing; null sends 4.
	         				if (localList!=null) {
	         					page +=1;
	         					localMessage.what = 2;
		 		         		Log.v("数据请求完毕", "重新加载");
		 		         		inithandler.sendMessage(localMessage);
	         				}else {
	         					localMessage.what = 4;
			 		         	inithandler.sendMessage(localMessage);
							}
						}else {
							localMessage.what = 3;
				         	inithandler.sendMessage(localMessage);
						}
    	         	}
                } 
            }.start();
        	
        }
        catch(Exception e)
        {
        }
	
}
}
