/*
 * Runs a keyword search over news items and shows the results in a pull-to-refresh list. Tapping
 * the search icon shows the status panel and calls onRefresh, which fetches page 1 on a worker
 * thread; onLoadMore fetches the page after the current one. Workers never touch the list; they
 * post messages to inithandler, which updates list, page and the adapter on the main thread and
 * then calls onLoad to settle the list view. The generation counter and the haworkBoolean flag are
 * shared between these paths so that a new search can drop replies to an older one, and only one
 * load-more runs at a time.
 */
package com.renbebex;

import activity.ReadNewsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbebex.model.FirstAdp;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

import renritix.view.XListView;

public class QmSearch extends Activity implements XListView.IXListViewListener {
	private static String KEY = "key";

	private String lanmu = "";
	private Handler mHandler;
	private XListView mListView;
	private NewsInfo info = new NewsInfo();
	private LinearLayout llsearch;
	private TextView llrslt;
	ProgressBar prb;
	/**
	 * Highest page merged into list; set back to 1 by a fresh result and advanced only when a
	 * load-more reply is applied.
	 */
	public int page = 1;
    List<NewsInfo> list = new ArrayList<NewsInfo>();
    FirstAdp newsAdapter = null;
    public boolean firstload = true;
    List<NewsInfo> localList = null;
    /**
     * True while a load-more is in flight, so repeated pull-ups start no second request; every
     * handler branch clears it.
     */
    private Boolean haworkBoolean=false;
    /**
     * Counts searches: onRefresh bumps it, and each load-more stamps its reply with the value it
     * saw, so a page from an earlier search can be recognised and dropped.
     */
    private int generation = 0;
    private EditText txtcode=null;
    private ImageView imgsearch=null;
    /**
     * Runs on the main thread and applies results from the worker threads: 1 replaces the list, 2
     * appends a page, 3 reports no network, 4 empties the list unless it ends a load-more. Every
     * branch calls onLoad and clears haworkBoolean, so a later load-more can start.
     */
    final Handler inithandler = new Handler() {
        public void handleMessage(Message msg) 
        {
        	try{
        	// For replies of kind 3 and 4 obj is never set, so this is null there; only kinds 1
        	// and 2 carry a list.
        	localList = (List<NewsInfo>) msg.obj;
        	if (msg.what == 1) {
        		if (localList != null) {			
        			list.clear();
        			list.addAll(localList);
        			// A fresh search restarts paging, so the next load-more asks for page 2.
        			page=1;
        			newsAdapter=null;
        			// A new adapter is bound to the same list, so the view picks up the replaced
        			// contents from the top.
        			newsAdapter = new FirstAdp(QmSearch.this, R.layout.vlist,list,mListView);
        			mListView.setAdapter(newsAdapter);
        			newsAdapter.notifyDataSetChanged();
        			onLoad();
        			haworkBoolean=false;
        		} else {
        			onLoad();
        			haworkBoolean=false;
        		}       			
			} else if (msg.what == 2) {
				// Replies from an older search are ignored: generation 1, load-more captures 1,
				// user searches again giving 2, and the reply's arg1 1 no longer matches.
				if (localList != null && msg.arg1 == generation) {
					list.addAll(localList);
					// arg2 holds the page this reply asked for, so page moves only once its rows
					// are really in the list.
					page = msg.arg2;
					newsAdapter.notifyDataSetChanged();
					onLoad();
					haworkBoolean=false;
				} else {					
					onLoad();
					haworkBoolean=false;
				}
				} else if (msg.what == 3) {
				Tools.displayMsg(QmSearch.this, "无网络连接");	
				onLoad();
				haworkBoolean=false;
				}
        	else if (msg.what == 4) {
        		try{
				onLoad();
				// Refresh replies leave arg2 at 0, so an empty search clears old results, while a
				// failed load-more carries its page number (2 or more) and keeps what is shown.
				if (msg.arg2 == 0) list.clear();
				newsAdapter.notifyDataSetChanged();
				haworkBoolean=false;
			} catch (Exception e) {
			}
		
		}

        	
            super.handleMessage(msg);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }

        ;
    };
    @Override
    protected void onStart() {
    	super.onStart();
    }
    public boolean frist = true;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmsearch);
        mListView = (XListView)findViewById(R.id.lv_toutiao);
        llrslt=(TextView)findViewById(R.id.txtrslt);
        mListView.setXListViewListener(this);
        llsearch=(LinearLayout)findViewById(R.id.llshow);
        prb=(ProgressBar)findViewById(R.id.prb);
    	mListView.setPullLoadEnable(true);
    	if (newsAdapter==null) {
        newsAdapter = new FirstAdp(QmSearch.this, R.layout.vlist, list,mListView);
		}
    	mListView.setAdapter(newsAdapter);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 查看详情
				info = newsAdapter.getItem(position-1);
				Bundle dataBundle = new Bundle();
				dataBundle.putSerializable("info", info);

				Intent intent = new Intent(QmSearch.this,
						ReadNewsActivity.class);
				intent.putExtras(dataBundle);
				startActivityForResult(intent, 3456);
			}
		});
		txtcode=(EditText)findViewById(R.id.txtsearchcode);
		imgsearch=(ImageView)findViewById(R.id.imgserch);
		ImageView imgback=(ImageView)findViewById(R.id.imgback);
		imgback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgsearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a prompt and starts no request.
				if (txtcode.getText()==null||txtcode.getText().toString().equals("")) {
					Tools.displayMsg(QmSearch.this, "请输入搜索关键字");
				}else {
				// Hides the keyboard and swaps the list for the progress panel; onLoad swaps them
				// back once a reply arrives.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtcode.getWindowToken(), 0);
				llsearch.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				prb.setVisibility(View.VISIBLE);
				llrslt.setVisibility(View.VISIBLE);
				llrslt.setText("查询中");
				onRefresh();					
				}				
				
			}
		});
        
    }
    /**
     * Ends the refresh and load-more animations, stamps the refresh time, and decides from the
     * list size whether more pages can be pulled.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setFooterDividersEnabled(false);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String addTime = sdf.format(new java.util.Date());
        mListView.setRefreshTime(addTime);
        // No results: load-more is turned off and the status panel reads "not found" with the
        // spinner hidden.
        if (list.size() == 0) {
        	mListView.setPullLoadEnable(false);
        	llrslt.setText("没有找到");
        	prb.setVisibility(View.GONE);
		} else {
			// Load-more stays on only when the size is a multiple of 10: 20 rows keep it on, 25
			// rows turn it off.
			if (list.size() % 10 != 0) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		
        // Results exist, so the status panel is hidden and the list shown.
        if (list.size()>0) {
        	llsearch.setVisibility(View.GONE);					
			mListView.setVisibility(View.VISIBLE);			
		}else {
			llsearch.setVisibility(View.VISIBLE);					
			mListView.setVisibility(View.GONE);
			llrslt.setText("没有找到");
        	prb.setVisibility(View.GONE);
		}
		}
    }
    @Override
    public void onRefresh() {
            // 直接刷新数据
        generation++;
        try {
			try {
			      new Thread() {
					public void run() {
					  super.run();
					  List<NewsInfo> localList;
			            
				        localList = null;					    
				        final Message localMessage =inithandler.obtainMessage();
				        if (localList == null || localList.isEmpty()) 
				        {	
				        		if (ApplicationEx.isNetworkConnected(QmSearch.this)) {
				        	    // Always asks for page 1 with size 20, reading the keyword from
				        	    // the text field on the worker thread.
				        	    localList = HttpService.getNewsListbysearchkey(QmSearch.this, "1", "20",txtcode.getText().toString());
				        	    // A non-empty result replaces the list; an empty or null one is
				        	    // sent as kind 4 with arg2 still 0, which clears the list.
				        	    if (localList!=null&&localList.size()>0) {
    				    	    localMessage.obj = localList;
				    	        localMessage.what =1;
				    	        Log.v("数据请求完毕", "重新加载");
			                    inithandler.sendMessage(localMessage);							
									} else {
										localMessage.what = 4;// 没有数据
	    			                    inithandler.sendMessage(localMessage);	
									}							    	        
								    }else {
								    	// Without a network no request is made and the handler
								    	// shows a no-connection message.
								    	localMessage.what =3;
								        inithandler.sendMessage(localMessage);
									}
									
				        		}					        
				    }}.start();
			    
				
			} catch (Exception e) {
			  e.toString();
		    }
		} catch (Throwable e) {
		 try {
			throw e;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		} ;
    }


    @Override
    public void onLoadMore() {
            // 直接上拉下一页数据
        if (!haworkBoolean) {
			haworkBoolean=true;
			// The next page and the current generation are captured before the thread starts, so
			// the reply stays tied to the state at the time of the request.
			final int nextPage = page + 1;
			final int gen = generation;
			try {
			    new Thread() {
					public void run() {
					  super.run();
				      List<NewsInfo> localList;
				      localList = null;
				        	
					  final Message localMessage =inithandler.obtainMessage();
					  localMessage.arg1 = gen;
					  localMessage.arg2 = nextPage;
				        if (localList == null || localList.isEmpty()) 
				    	{
				    		Log.v("没有和塑胶", "没有数据");
				    		if (ApplicationEx.isNetworkConnected(QmSearch.this)) {				    			 
							    localList =HttpService.getNewsListbysearchkey(QmSearch.this, nextPage+"", "20",txtcode.getText().toString());
							    // An empty but non-null page still goes out as kind 2 and appends
							    // nothing; only null becomes kind 4.
							    if (localList!=null) {
			    		        localMessage.obj = localList;
					    	    localMessage.what =2;
					    	    Log.v("数据请求完毕", "重新加载");
				                inithandler.sendMessage(localMessage);								
				                
									} else {
										localMessage.what = 4;// 没有数据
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
