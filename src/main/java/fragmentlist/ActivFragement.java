/*
 * Shows a pull-to-refresh pager of activity entries, with one fragment per ActData record.
 * onCreate attaches an empty adapter and calls fresthwithtime, which calls onRefresh when enough
 * time has passed. onRefresh runs on a worker thread. When the device is online it fetches the
 * list over HTTP, replaces the records stored in the local database and posts code 1. When offline
 * it loads the stored records instead. On the main thread, inithandler rebuilds the fragments and
 * adapter from localList. Selecting a page sends that entry's id from another background thread.
 */
package fragmentlist;

import activity.NewsXmlParser;
import activity.SlideImageLayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import data.ActData;
import data.CommDb;

import java.util.ArrayList;
import java.util.Date;

import model.MyFragmentPagerAdapteract;
import model.Navigation;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ActivFragement extends SherlockFragmentActivity implements
		PullToRefreshBase.OnRefreshListener<ViewPager> ,ViewPager.OnPageChangeListener{

	/**
	 * Static and therefore shared across instances; it is set to the size of localList each time
	 * the handler rebuilds the pages.
	 */
	public  static int mycount = 0;
	public static int THEME =R.style.Theme_Sherlock_Light;
	
	MyFragmentPagerAdapteract dAdapter;
	
	private PullToRefreshViewPager mPullToRefreshViewPager;
	ViewPager innerViewPager;
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private ArrayList<Navigation> nvs = new ArrayList<Navigation>();

	private ArrayList<View> mImagePageViewList = null;
	ArrayList<ActData> list = new ArrayList<ActData>();
	ArrayList<ActData> localList = new ArrayList<ActData>();

	private View mMainView = null;
	private PullToRefreshViewPager mViewPager = null;
	/** 圆点 */
	private ViewGroup mImageCircleView = null;
	/** 圆点Imageviews */
	private ImageView[] mImageCircleViews = null;
	/** 滑动图片文字 */
	private TextView mSlideTitle = null;
	private TextView txtaddress= null;
	private TextView txtlingdui= null;
	private TextView txtzeren= null;
	private TextView txttime= null;
	
	private SlideImageLayout mSlideLayout = null;
	/** 新闻 服务类 */
	private NewsXmlParser mParser = null;
	
	 /**
	  * The starting value is only a few milliseconds after the epoch, so the first fresthwithtime
	  * call measures an interval of decades and refreshes.
	  */
	 long starttime=1224;
	
	public boolean notime =true;
	
	public int idindex =0;
	public boolean infook =false;
	


     /**
      * Message codes: 1 means localList holds data to show, 2 means the online fetch returned
      * null, and 3 means the device is offline and no records are stored. Every branch ends the
      * pull-to-refresh spinner.
      */
     private Handler inithandler = new Handler()
     {
         @Override
         public void handleMessage(Message msg)
         {
         	try{
             super.handleMessage(msg);
             
             if (msg.what == 1) {

                 mViewPager.onRefreshComplete();
                     if(localList != null )
                 {
                     // Fresh lists are built for every rebuild; each Navigation carries the total
                     // count and its own index.
                     fragmentsList=new ArrayList<Fragment>();
                      	fragmentsList.clear();
                      	nvs = new ArrayList<Navigation>();
                      	nvs.clear();
                      	 
                      	  mycount=localList.size();
                       for(int i=0; i<localList.size(); i++) {
                      		 Navigation n = new Navigation(localList.size(),i,localList.get(i));
                      		 nvs.add(n);
		                     fragmentsList.add(ActivityOneFragment.instance(n));
                      	}
                      	
                      // A new adapter is created so the pager replaces the pages built from the
                      // previous list.
                      dAdapter=null;
                 	 dAdapter = new MyFragmentPagerAdapteract(nvs,getSupportFragmentManager(),fragmentsList,localList);
                 	 innerViewPager.setAdapter(dAdapter);
                		 dAdapter.notifyDataSetChanged();
         }
             } else if (msg.what == 3) {

                 mViewPager.onRefreshComplete();
                 Tools.displayMsg(ActivFragement.this,"无网络连接");
             }else if (msg.what == 2) {
             

                 mViewPager.onRefreshComplete();
             
             }
         }catch(Exception e)
         {
        	 // Errors are printed and also written to a file through Tools.writeFileToSD.
        	 e.printStackTrace(); Tools.writeFileToSD(e.toString());
         }
         }
     };

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // This ID represents the Home or Up button.
    if(item.getItemId()==android.R.id.home)
    {
    	finish();
    }

    return true;
}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(THEME);//换皮肤，传进一个参数就可以了
		
		ApplicationEx.getInstance().addActivity(this);
	
		setContentView(R.layout.main22);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mytop));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 是否显示标题栏左边的箭头
		
		// This second background call replaces the drawable set two lines above.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setIcon(R.drawable.backzz);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

	
		 mViewPager = (PullToRefreshViewPager) findViewById(R.id.viewpager);
		 mViewPager.setOnRefreshListener(this);
		 innerViewPager = mViewPager.getRefreshableView();
		
		 fragmentsList=new ArrayList<Fragment>();
        
         innerViewPager.setOnPageChangeListener(this);
         
        	 fragmentsList=new ArrayList<Fragment>();
		
        // The adapter starts with empty lists; pages appear only after the handler receives code
        // 1.
        dAdapter = new MyFragmentPagerAdapteract(nvs,getSupportFragmentManager(),fragmentsList,localList);
		 
		 innerViewPager .setAdapter( dAdapter);
		 
		 fresthwithtime();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	//判断距离上次加载的时间间隔，超过三分钟就刷新一下
	public void fresthwithtime(){
		long endtime= new Date().getTime();
		 try {
	        	// The minute count uses integer division, so 200000 ms gives 3, which does not
	        	// refresh, while 240000 ms gives 4, which does. A null list also forces a refresh.
	        	long num= (endtime-starttime)/(60*1000);
			        	// The start time is reset on every call, including calls that do not
			        	// refresh, so the interval is counted from the most recent call.
			        	starttime= new Date().getTime();
			        	
			        	if(num > 3 || list==null)
			        	{
			        		 onRefresh();
				
			        	}
	        }catch (Exception e) {
	        }
	}
	

	//具体的实现放到onRefresh里面
	
		 @Override
		 public void onRefresh(PullToRefreshBase<ViewPager> refreshView)
		    {onRefresh();}

			    	

		    public void onRefresh()
		    {
		    // The message is obtained on the calling thread, filled in on the worker thread, and
		    // sent once on each path.
		    final Message message = inithandler.obtainMessage();
		    	try{
		    
			new Thread() {
	            @Override
	            public void run() {
	                super.run();
	                //list为大list 
	                list = null;

						if (ApplicationEx.isNetworkConnected(ActivFragement.this)) {
							Log.v("请求httpserver","请求httpserver");
							
							// If no username is known yet, it is first loaded from the database
							// before the request.
							if(IntelComInfo.username==null || IntelComInfo.username.equals(""))
								CommDb.getuserinfo(ActivFragement.this);
									
							list = HttpService.getActList(ActivFragement.this, IntelComInfo.username);
							
								if (list != null) {
								
								// localList is replaced only by a non-null result. Stored records
								// are deleted first and then each new record is saved, so the
								// database holds only the latest list.
								localList=list;
								Log.v("请求httpserverlist","请求httpserverlist");
								
								message.what = 1;
								//先要取消一下SQLITE所有的东西
								CommDb.delact(ActivFragement.this);
								
								for( ActData info : list)
								{
									info.storageNews(ActivFragement.this);//储存news信息
								}
								
								
							} else {
								// With code 2 the previous localList stays on screen.
								message.what = 2;
							}
							inithandler.sendMessage(message);
						} else {
							
								
								list = (ArrayList<ActData>)CommDb.getactlistbyname(ActivFragement.this);
								
							    // Offline, localList is replaced only by a non-empty stored list.
							    if( list!=null && list.size()>0) localList=list;
							    
							   if( list!=null && list.size()>0)
							    {
								message.what =1;
								inithandler.sendMessage(message); 
							    }
							   else
							{//否则发个空
								message.what = 3;
								inithandler.sendMessage(message);
								
							}
						}

	            }
	            
	        }.start();
		
			      }catch(Exception e)
			      {
			    	  e.printStackTrace();

			      }
		    }
	

	/**
	 * Re-reads the pager and then selects the last position whose numeric id equals the given id,
	 * or position 0 if none does. For example, with ids "5","8","5" and id 5, ids ends as 2.
	 * Integer.parseInt throws on an id that is not numeric.
	 */
	public void setid(int id) {
		idindex=id;
		 mViewPager = (PullToRefreshViewPager) findViewById(R.id.viewpager);
	     mViewPager.setOnRefreshListener(this);
		ViewPager innerViewPager = mViewPager.getRefreshableView();
		int ids=0;
		for (int i = 0; i < localList.size(); i++) {
			if (Integer.parseInt(localList.get(i).getId()) == id)
				ids= i;
		}
		innerViewPager.setCurrentItem(ids);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 340 for request 399 triggers a refresh and the payment message; the
		// superclass call still runs for every result.
		if (resultCode == 340 ) {
			if (requestCode == 399) {
				onRefresh();
				Tools.displayMsg(ActivFragement.this,"付款成功");
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// The selected entry's id is stored in a field that the sending thread reads.
		idString =""+localList.get(arg0).getId();
		sendhpinfo();
	}
	String idString="";
	  private void sendhpinfo() {

	try{
		  new Thread() {
	            @Override
	            public void run() {
	         HttpService.sendhuoduo(ActivFragement.this, idString);
	        }
	    }.start();
	}catch(Exception e)
    {

    }

  }

}
