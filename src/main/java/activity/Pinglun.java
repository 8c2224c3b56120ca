/*
 * Comment list for one news item passed in the launching intent, with pull-to-refresh, load-more
 * paging and a box for posting a comment. Each network call runs on a new thread that stores its
 * result in localList and sends a numeric code to inithandler. On the main thread, inithandler
 * replaces or extends the list, then calls onLoad. The haworkBoolean flag is set before a load and
 * cleared in onLoad, so refresh and load-more never overlap. Posting does not use the flag, and a
 * successful post triggers a refresh.
 */
package activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PinglunAdapter;
import model.XListView;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class Pinglun extends SherlockActivity implements XListView.IXListViewListener {
	private static String KEY = "key";
	private XListView mListView;
	LinearLayout loadingbar;
	private String lanmu = "";
	private Handler mHandler;
	private NewsInfo info = new NewsInfo();
	/**
	 * Number of the last page fetched; refresh resets it to 1 and load-more advances it after
	 * asking for page+1.
	 */
	public int page = 1;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	PinglunAdapter newsAdapter = null;
	/**
	 * True until the first onRefresh, which may then show an already filled localList without a
	 * network call.
	 */
	public boolean firstload = true;
	/**
	 * Result of the latest fetch, written by a worker thread and read by inithandler; null means
	 * nothing was received.
	 */
	List<NewsInfo> localList = null;
	private Boolean haworkBoolean = false;
	private ImageView imgviewImageView;
	ProgressBar prbBar;
	TextView txtpinglun;
	public static int THEME = R.style.Theme_Sherlock_Light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		
		ApplicationEx.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_pinglun);
		mListView = (XListView) findViewById(R.id.pinglunlist);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		mListView.setPullLoadEnable(true);
		newsAdapter = new PinglunAdapter(this,
				R.layout.vlistpinglun, list, mListView);
		mListView.setAdapter(newsAdapter);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setIcon(R.drawable.backzz);
	
		mListView.setXListViewListener(this);
		Intent intent = this.getIntent();
		mHandler = new Handler();
		Bundle dataBundle = intent.getExtras();
		// The intent must carry a serializable NewsInfo under "info". With no extras, getExtras
		// returns null and this line throws.
		info = (NewsInfo) dataBundle.getSerializable("info");
		txtpinglun=(TextView) findViewById(R.id.mock_reply_edit);
		// A second read of the same extra: info supplies the id and type for posting, and info2
		// supplies the id for fetching comments.
		info2=(NewsInfo) dataBundle.getSerializable("info");
        // The first load starts before the progress bar and reply button are looked up; its
        // results arrive later through inithandler.
        onRefresh();
        prbBar=(ProgressBar) findViewById(R.id.prbbartow);
        imgviewImageView=(ImageView) findViewById(R.id.reply);
        imgviewImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	// The fixed username checked here marks a visitor account, which may not post.
	        	if(IntelComInfo.username.equals("123456789_14063")){
	        		Tools.displayMsg(Pinglun.this, "游客不能进行此操作");
	        	}else{
	        	prbBar.setVisibility(View.VISIBLE);
				addpinglun();
	        	}
			}
		});
	}

	private NewsInfo info2;
	public void addpinglun(){
		try {
			new Thread(){
				public void run() {
					super.run();
					Message localMessage ;
					 localMessage = inithandler.obtainMessage();
					Log.v("输入的文字", txtpinglun.getText().toString());
					// Posts the typed text against this news item's id and type. The outcome is
					// sent as 5501 for success or 5502 for failure.
					boolean boolena=HttpService.AddContent(Pinglun.this,txtpinglun.getText().toString(), info.getIword_news_id()+"", info.getTypeString(),null);
					if(boolena){
						localMessage.what=5501;
						inithandler.sendMessage(localMessage);
					}else{
						localMessage.what=5502;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} finally{
			
		}
	}
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                finish();
	                break;
	            default:
	                break;
	        }
	        return true;
	    }

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		haworkBoolean = false;
		// Pull-to-load stays on only when the list holds a non-zero multiple of 10 items: 20 keeps
		// it on, while 15 or 0 turns it off.
		if ( list == null || list.size()==0 || list.size() % 10 != 0) {
			mListView.setPullLoadEnable(false);
		}
	}

	long starttime = 1224;

	public void fresth() {
		try {
			long endtime = new Date().getTime();
			Log.v("endtime", "动了啊");
			// Counts whole minutes since the previous call by integer division: 250000 ms gives 4,
			// which exceeds 3 and calls showowen, while 179999 ms gives 2. starttime is then
			// reset, so the next call measures from now.
			long num = (endtime - starttime) / 60000;
			starttime = new Date().getTime();
			if (num > 3) {
				mListView.showowen();
			}
		} catch (Exception e) {

		}
	}
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 replaces the list and installs a new adapter, 2 appends a further page, 3
			// means no network, 4 means the fetch gave nothing, and 5501 and 5502 report the
			// comment post.
			if (msg.what == 1) {
				if (localList != null) {
					loadingbar.setVisibility(View.GONE);
					list.clear();
					list.addAll(localList);
					newsAdapter=null;
					newsAdapter = new PinglunAdapter(Pinglun.this,
							R.layout.vlistpinglun, list, mListView);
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
				loadingbar.setVisibility(View.GONE);

			} else if (msg.what == 3) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(Pinglun.this, "无网络连接");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (msg.what == 5501) {
				prbBar.setVisibility(View.GONE);
				txtpinglun.setText("");
				txtpinglun.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(Pinglun.this,"发送评论成功");
				onRefresh();
			} else if (msg.what == 5502) {
				txtpinglun.clearFocus();
				prbBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(Pinglun.this,"发送评论失败");
			} else if (msg.what == 4) {
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(Pinglun.this, "没有数据");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		if (!haworkBoolean) {
			if (firstload) {
				firstload = false;
				Message localMessage = inithandler.obtainMessage();
				// Only on the first call, a non-empty localList is shown at once as page 1 and no
				// thread is started.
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
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler
								.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							
							// Requests page "1" with 20 items. A non-empty reply sends code 1 with
							// page reset to 1, an empty or null reply sends code 4, and no network
							// sends code 3.
							if (ApplicationEx.isNetworkConnected(Pinglun.this)) {
								// 如果有网络
									localList = HttpService
											.getNewsPinglunList(Pinglun.this, info2.getIword_news_id()+"", "1",
													"20",null,null);
									// 重装列表
								if (localList != null && localList.size() > 0) {
									page = 1;
									localMessage.what = 1;
									Log.v("数据请求完毕", "重新加载");
								} else {
									localMessage.what = 4;
								}
								inithandler.sendMessage(localMessage);
							} else {
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}
						}
					}
				}.start();
			} finally {
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (!haworkBoolean) {
			haworkBoolean = true;
			try {
				new Thread() {
					public void run() {
						super.run();
						localList = null;
						Message localMessage = inithandler
								.obtainMessage();
						if (localList == null || localList.isEmpty()) {
							Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx.isNetworkConnected(Pinglun.this)) {
								// 如果有网络
								localList = HttpService.getNewsPinglunList(Pinglun.this, info2.getIword_news_id()+"",(page+1)+"","20",null,null);
								// Any non-null reply, even an empty one, counts as a page: page
								// moves e.g. from 1 to 2 and code 2 appends nothing. Only a null
								// reply gives code 4, which leaves page unchanged.
								if (localList != null) {
									page = page + 1;
									localMessage.what = 2;
									Log.v("数据请求完毕", "重新加载");
								} else {
									localMessage.what = 4;
								}
								inithandler.sendMessage(localMessage);
							} else {
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}
						}
					}
				}.start();
			} finally {
			}
		}
	}

}
