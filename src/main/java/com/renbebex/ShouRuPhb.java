/*
 * Shows a list from HttpService.getPhbNewsList in pages of 20, loading page 1 as soon as the
 * screen is created. Workers write their result into the shared localList field and post only a
 * kind code; inithandler then reads that field on the main thread to replace or extend list. The
 * haworkBoolean flag blocks a second refresh or load-more until onLoad clears it, and page is
 * advanced by the worker itself.
 */
package com.renbebex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.renbebex.model.phbAdp;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ShouRuPhb extends SherlockActivity  implements XListView.IXListViewListener {
	/**
	 * Applied in onCreate before setContentView so the layout is inflated with this theme.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;  
	
	private XListView   mListView;
	public int page =1;
	/**
	 * Written by the worker thread and read by the handler; messages carry no list of their own.
	 */
	List<NewsInfo> localList = null;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	phbAdp newsAdapter = null;
    public  boolean firstload =true;
    private Boolean haworkBoolean=false;
    /**
     * Kind 1 replaces the list, 2 appends, 3 reports no network and 4 reports no data; every kind
     * ends in onLoad, which clears the busy flag.
     */
    final Handler inithandler = new Handler() {
        public void handleMessage(Message msg) 
        {
        	if (msg.what == 1) {
        		if (localList != null) {			
        			list.clear();
        			list.addAll(localList);
        			newsAdapter=null;
        			newsAdapter = new phbAdp(ShouRuPhb.this, R.layout.phbvlist,list,mListView);
        			mListView.setAdapter(newsAdapter);
        			newsAdapter.notifyDataSetChanged();
        		} 
        		onLoad();
			} else if (msg.what == 2) {
				if (localList != null) {
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				} 
				onLoad();
				} else if (msg.what == 3) {
					newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ShouRuPhb.this, "无网络连接");	
				onLoad();
				}
        	else if (msg.what == 4) {
        		newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(ShouRuPhb.this, "没有数据");
				onLoad();
			
				
		}
        	

            super.handleMessage(msg);
        };

       
    };
	   /**
	    * The action bar's home button closes the screen; every item is reported as handled.
	    */
	   @Override  
	    public boolean onOptionsItemSelected(MenuItem item) {  
	           int itemId = item.getItemId();  
	           if (itemId ==android.R.id.home ){  
	        	   finish();
	        	   }  
	           return true;  
	    }  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 setTheme(THEME);
        setContentView(R.layout.srphb);
        ApplicationEx.getInstance().addActivity(this);
   	    final ActionBar actionBar = getSupportActionBar();
       actionBar.setDisplayHomeAsUpEnabled(true);
  // 构建显示形式  
       mListView=(XListView)findViewById(R.id.xvideoListView);
       mListView.setPullLoadEnable(true);
       newsAdapter=new phbAdp(ShouRuPhb.this,R.layout.phbvlist,list, mListView);
       mListView.setAdapter(newsAdapter);
       mListView.setXListViewListener(this);
       // Starts the first load right away, so the list fills without a pull.
       onRefresh();
    }
    /**
     * Also the only place the busy flag is cleared, so each request must end in a handler message
     * that reaches here.
     */
    private void onLoad() {
     mListView.stopRefresh();
     mListView.stopLoadMore();
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
     String addTime = sdf.format(new java.util.Date());
     mListView.setRefreshTime(addTime);     
     mListView.setFooterDividersEnabled(false);
     haworkBoolean=false;
     haworkBoolean=false;
     // Pull-up is allowed only for a non-empty list whose size is a multiple of 10, such as 20 or
     // 40.
     if (list.size()==0) {
    	 mListView.setPullLoadEnable(false);
	}
     else if (list.size()%10!=0) {
    	 mListView.setPullLoadEnable(false);
	}else {
    	 mListView.setPullLoadEnable(true);
	}
    }
	@Override
	public void onRefresh() {
		try {
            // The same flag guards load-more, so a refresh and a load-more never overlap.
            if (!haworkBoolean) {
	          haworkBoolean=true;
		try {
	     new Thread() {
         public void run() {
		 super.run();
	     localList = null;
	     final Message localMessage =inithandler.obtainMessage();
	     if (localList == null || localList.isEmpty()) 
			 {
	    		 
			    Log.v("没有和塑胶", "没有数据");
			    if (ApplicationEx.isNetworkConnected(ShouRuPhb.this)) {
			    
		    	localList = HttpService.getPhbNewsList(ShouRuPhb.this,"1", "20");
		    	if (localList != null&&localList.size()>0) {
				    	 // page is reset on the worker thread before the handler runs.
				    	 page=1;
				    	 localMessage.what =1;
				    	 Log.v("数据请求完毕", "重新加载");
				         inithandler.sendMessage(localMessage);
			          } else{
			        	localMessage.what =4;
			        	inithandler.sendMessage(localMessage);
			          }
		         }else {
				         localMessage.what =3;
				         inithandler.sendMessage(localMessage); 
				}
			}
		   }}.start();
	} catch (Throwable e) {
	 throw e;
    }
	    
		         }
            } catch (Exception e) {
	          
            }			
  }
	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean=true;
			try {
				new Thread() {
			public void run() {				
			super.run();
			localList = null;
			final Message localMessage =inithandler.obtainMessage();
			if (localList == null || localList.isEmpty()) {
				Log.v("没有和塑胶", "没有数据");				
				if (ApplicationEx.isNetworkConnected(ShouRuPhb.this)) {			
					 // Requests the page after the current one; page rises only when the reply is
					 // not null, so a failed request retries the same page next time.
					 localList =HttpService.getPhbNewsList(ShouRuPhb.this,(page+1)+"", "20");
					if (localList!=null) {
				    page=page+1;
					localMessage.what =2;
					Log.v("数据请求完毕", "重新加载");
       			    inithandler.sendMessage(localMessage);
		        }else {
		    	localMessage.what =4;
		    	inithandler.sendMessage(localMessage); 
		        }						        	
		         		
		        }else {
		        	localMessage.what =3;
		            inithandler.sendMessage(localMessage);
				}
		 				
			}
			}}.start();
			       			   
		       		} catch (Throwable e) {
		    		
		          throw e;
		    
		         }
	}
 }	
}
