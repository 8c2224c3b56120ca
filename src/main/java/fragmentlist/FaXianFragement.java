package fragmentlist;

import activity.RzJl;
import activity.RzLiveList;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.demo.chartui.FriendList;
import com.intel.huke.iworld.ReadDjlActivity;
import com.intel.huke.iworld.ReadZhActivity;
import com.intel.huke.iworld.ShowInewsActivity;
import com.renbebex.Hmdlistmy;
import com.renbebex.MyContentAct;
import com.renbebex.ShouRuPhb;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.FaXianAdapter;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

import renritix.view.XListView;

public class FaXianFragement extends Fragment implements XListView.IXListViewListener{
	private View headView;
	private XListView mListView;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	List<NewsInfo> tmplist = new ArrayList<NewsInfo>();
	FaXianAdapter newsAdapter = null;
	private Handler mHandler;
	NewsInfo info;
	private Boolean haworkBoolean = false;
	long starttime = 1224;
	public boolean notime = true;
	List<NewsInfo> localList = new ArrayList<NewsInfo>();
	public boolean firstload = true;
	List<NewsInfo> firstList = new ArrayList<NewsInfo>();
	
	private View mMainView = null;
	private int page =1;
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
       setUserVisibleHint(true);       
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Fragment 1", "onDestroy");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.faxian, null);
		
		mListView = (XListView) mMainView.findViewById(R.id.lv_toutiao);
		mListView.setPullLoadEnable(true);
		
		initData();
		getlocaldata();
		 
		fresth();
		return mMainView;
	}
	
		private void initData() {
			mListView.setPullLoadEnable(false);
			if(newsAdapter == null){
				newsAdapter = new FaXianAdapter(getActivity(), list, R.layout.vlist);
				Log.v("实例化一个adpter", "实例化了一个adpter");
			}
			mListView.setAdapter(newsAdapter);
			mListView.setXListViewListener(this);
			mHandler = new Handler();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {

					try{
					info = null;
					info = newsAdapter.getItem(position-1);
					info.setToplevel(0);
					newsAdapter.notifyDataSetChanged();
					String isadimnString =  getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("isadmin", "0");
					
					updatedisplay(info);
					if(info.getFunctionid() == 1){
						Intent cc = new Intent(getActivity(), ShowInewsActivity.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 1888){
						Intent cc = new Intent(getActivity(), Hmdlistmy.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 2){
						Intent cc = new Intent(getActivity(), ReadDjlActivity.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 3){
						Intent cc = new Intent(getActivity(), RzJl.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 4){
						Intent cc = new Intent(getActivity(), ActivFragement.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 5){
						Intent cc = new Intent(getActivity(), RzLiveList.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 90){
						Intent cc = new Intent(getActivity(), MyContentAct.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 91){
						Intent cc = new Intent(getActivity(), ShouRuPhb.class);
						getActivity().startActivity(cc);
					}else if(info.getFunctionid() == 199){
						Intent cc = new Intent(getActivity(), FriendList.class);
						getActivity().startActivity(cc);
					}
					
					else if(info.getFunctionid() == 6){
						if(getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("isadmin", "0").equals("0")){
							Tools.displayMsg(getActivity(), "没有权限操作");
						}else{
							Intent cc = new Intent(getActivity(), ReadZhActivity.class);
							getActivity().startActivity(cc);
						}
						
					}
					else{
						Tools.displayMsg(getActivity(), "暂未开通此功能");
					}
					}catch(Exception ex){
						Tools.writeFileToSD(ex.getMessage());
					}
				}
			});
			haworkBoolean = false;
		}
		
		
		
		/**
		 * 该功能是否有未读标记
		 */
		private boolean isdisplay(NewsInfo info){
			try{
				SharedPreferences settingadmin = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE);
				String hideString = settingadmin.getString("sordyfunction"+info.getFunctionid(), "0");
				if(hideString.equals("0")){
					return false;
				}else{
					return true;
				}
			}catch(Throwable e){
				return false;
			}
	
		}
	
		
		
		private void updatedisplay(NewsInfo info){
			try{
				FragmentActivity mContext = getActivity();
				SharedPreferences settingadmin = mContext.getSharedPreferences("zsjh", getActivity().MODE_PRIVATE);
		        SharedPreferences.Editor editor = settingadmin.edit();// 获取编辑器
		        String functionid = "0";
		        
	
		    	editor.putString("sordyfunction"+info.getFunctionid(),functionid);
		
		        editor.commit();
			}catch(Exception ex){
				ex.printStackTrace();
			}
	
		}
		
		
		private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String addTime = sdf.format(new Date());
			mListView.setRefreshTime(addTime);
			haworkBoolean = false;
			
			haworkBoolean = false;
			if(list == null || list.size() == 0||(list.size()%10)!=0){
				mListView.setPullLoadEnable(false);
			}
		}
	
		// 重要  强制刷新
		public void firsttime(){
			if(firstload){
				onRefresh();
				firstload = false;
			}
		}
		
		public void fresth(){
			try{
				if(firstload){
					mListView.showowen();
					starttime = new Date().getTime();
					firstload = false;
				}else{
					long endtime = new Date().getTime();
					Log.v("endtime","动了啊");
					long num = (endtime-starttime)/1000/60;
					starttime = new Date().getTime();
					if(num>3){
						onRefresh();
						notime = true;
					}
				}
			}catch(Exception ex){
			}
	
		}
	
		public void fresth2(){
			try{
				mListView.showowen2();
			}catch(Exception ex){
			}
	
		}
		
		
		
		public void hh() {
			try{
				Log.v("view了我看见了", "view了我看见了");
			}catch(Exception ex){
				return;
			}
			try{
			tmplist = new ArrayList<NewsInfo>();
			for (NewsInfo c : list) {
				if (c.getLayoutid() == 1) {
					if(isdisplay(c) == true){
						c.setToplevel(1);
					}
					tmplist.add(c);
				}
			}
			list.clear();
			list.addAll(tmplist);
			
			newsAdapter = null;
			newsAdapter = new FaXianAdapter(getActivity(), list, R.layout.faxianitem);
			mListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
			}catch(Exception ex){
				return;
			}
		}
		@Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	    	super.setUserVisibleHint(isVisibleToUser);

	        if (isVisibleToUser) {
	         
	        } else {
	        	Log.v("view了我没看见了", "view了我没看见了");
	        }
	    
	    }
	
	@Override
	public void onRefresh() {
		DisplayMetrics metric = new DisplayMetrics();
		int width = 0;
		int height = 0;
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;     // 屏幕宽度（像素）
		height = metric.heightPixels;   // 屏幕高度（像素）
		if(!haworkBoolean){
			firstload = false;
			haworkBoolean = true;
			try {
				Thread ttThread = new Thread() {
					public void run() {
						super.run();
						localList = null;
						
						Message localMessage = inithandler.obtainMessage();
						if (localList == null||localList.isEmpty()) {
							//加载数据
							Log.v("没有和塑胶","");
							boolean isconn = ApplicationEx.isNetworkConnected(FaXianFragement.this.getActivity());
							if(!isconn){
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
								return;
							}
							localList = HttpService.getFaXianList(FaXianFragement.this.getActivity());
							if(localList != null){
								localMessage.what = 1;
								Log.v("数据请求完毕","重新加载");
								page = 1;
								inithandler.sendMessage(localMessage);
							}else{
								localMessage.what = 4;
								inithandler.sendMessage(localMessage);
							}
						}
					}
				};
				ttThread.start();
			} catch (Exception localException) {
			}
		}
	}

	@Override
	public void onLoadMore() {
		if(!haworkBoolean){
			haworkBoolean = true;
			Thread ttThread = new Thread() {
				public void run() {
					super.run();
					localList = null;
					Message localMessage = inithandler.obtainMessage();
					if (localList == null||localList.isEmpty()) {
						//加载数据
						Log.v("没有和塑胶","没有数据");
						boolean isconn = ApplicationEx.isNetworkConnected(FaXianFragement.this.getActivity());
						if(!isconn){
							localMessage.what = 3;
							inithandler.sendMessage(localMessage);
							return;
						}
						localList = HttpService.getNewsList(FaXianFragement.this.getActivity(), "中文", page + 1+"", "10", null, null);
						if(localList != null){
							page = page+1;
							localMessage.what = 2;
							Log.v("数据请求完毕","重新加载");
							inithandler.sendMessage(localMessage);
						}else{
							localMessage.what = 4;
							inithandler.sendMessage(localMessage);
						}
					}
				}
			};
			ttThread.start();
		}
		
		
	}
	
	 public void getlocaldata(){
		 try{
			 list = new ArrayList<NewsInfo>();
			 list.clear();
			 String newsinfo = getActivity().getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("sordyfunctioncache", "0");
				JSONObject jsonObject=new JSONObject(newsinfo);
				JSONArray  arr = jsonObject.getJSONArray("infos");
				String title;
				String functionid;
				String titleimgString = "";
				JSONObject temp;
				String idString;
				for(int i = 0;i<arr.length();i++){
					temp = (JSONObject) arr.get(i);
					idString = temp.getString("id");
					 functionid = temp.getInt("functionid")+"";
					title = temp.getString("title");
					try{
						titleimgString = temp.getString("imgurl");
					}catch(Exception ex){}
		        	NewsInfo info = new NewsInfo();
		        	info.setTitle(title);
		        	info.setId(Integer.parseInt(idString));
		        	info.setFunctionid(Integer.parseInt(functionid));
		        	info.setIword_news_id(Integer.parseInt(idString));
		        	info.setTitleimg(titleimgString);
		        	if(isdisplay(info) == true){
						info.setToplevel(1);
					}
		        	list.add(info);
				}
				
				
				newsAdapter = new FaXianAdapter(getActivity(), list, R.layout.faxianitem);
				Log.v("实例化一个adpter", "实例化了一个adpter");
				
				mListView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();

		 }catch(Exception th){
			 th.printStackTrace();
				Log.v("实例化一sdf个adpter", "实例化了一个sdfsadpter");
			 return;
		 }
		 
	 }
	
	private Handler inithandler = new Handler(){
		public void handleMessage(final Message paramMessage) {
			try {
				super.handleMessage(paramMessage);
				if (paramMessage.what == 1) {
					if (localList != null) {
						list.clear();
						list.addAll(localList);
					}
					
					tmplist = new ArrayList<NewsInfo>();
					for (NewsInfo c : list) {
						if (c.getLayoutid() == 1) {
							if(isdisplay(c) == true){
								c.setToplevel(1);
							}
							tmplist.add(c);
						}
					}
					list.clear();
					list.addAll(tmplist);
					newsAdapter = null;
					newsAdapter = new FaXianAdapter(getActivity(), list, R.layout.faxianitem);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
					onLoad();
				}else if(paramMessage.what == 3){
					newsAdapter.notifyDataSetChanged();
					Tools.displayMsg(FaXianFragement.this.getActivity(), "无网络连接");
					onLoad();
				}else if(paramMessage.what == 4){
					newsAdapter.notifyDataSetChanged();
					onLoad();
				}
				
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		};
	};
}
