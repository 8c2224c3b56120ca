/*
 * Shows a paged list of comments for the news item passed in the intent extra "info", and lets the
 * user post a comment, reply to another user's comment, or delete one of their own. Each network
 * call runs on a new thread through HttpService and posts an integer code to inithandler, which
 * updates the list, panels and toasts on the main thread. haworkBoolean keeps refresh and
 * load-more from overlapping, and only onLoad clears it. The action panel root and the comment bar
 * llpL are always toggled opposite each other.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import model.AxcPinglunAdapter;
import model.XListView;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class AxcPinglun extends SherlockActivity implements XListView.IXListViewListener
{
	private ImageView imgviewImageView;
	private static String KEY = "key";
	/**
	 * Applied in onCreate before setContentView, so the theme is in effect when the layout
	 * inflates.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	private String lanmu = "";
	private NewsInfo info = new NewsInfo();
	/**
	 * Last page loaded: reset to 1 after a refresh, and raised by one after each load-more that
	 * returns a non-null list.
	 */
	public int page = 1;
	List<NewsInfo> list = new ArrayList<NewsInfo>();
	AxcPinglunAdapter newsAdapter = null;
	/**
	 * On the first onRefresh, if localList already holds entries, the handler displays them
	 * without a network fetch.
	 */
	public boolean firstload = true;
	/**
	 * Written by the worker threads and read by inithandler on the main thread; it holds only the
	 * most recent fetch result.
	 */
	List<NewsInfo> localList = null;
	private Handler mHandler;
	/**
	 * True while a fetch thread is running; onRefresh and onLoadMore ignore calls until onLoad
	 * resets it.
	 */
	private Boolean haworkBoolean = false;
	LinearLayout loadingbar;
	private XListView mListView;
	/**
	 * Millisecond timestamp used by fresth; the small initial value makes the first gap far longer
	 * than three minutes.
	 */
	long starttime = 1224L;
	private LinearLayout llpL;
	private LinearLayout root;
	private LinearLayout lldel,llrplyll;
	TextView txtpinglun, txtrply;
	Button btncancle, btndel, btnsend;
	/**
	 * Set by showroot and read by the send and delete buttons, so a panel must have been opened
	 * before either button acts.
	 */
	public String toname, myid, cinfoid;
	/**
	 * Type 1 opens the delete panel and type 2 opens the reply panel with the hint "回复@" plus
	 * nick; any other type changes nothing.
	 */
	public void showroot(int type, String toname, String myid, String cinfoid,
			String nick)
	{
		if (type == 1)
		{

			// Clears any half-typed reply left from an earlier reply panel.
			txtrply.setText("");
			txtrply.setHint("");
			root.setVisibility(View.VISIBLE);
			lldel.setVisibility(View.VISIBLE);
			llrplyll.setVisibility(View.GONE);
			this.toname = toname;
			this.myid = myid;
			this.cinfoid = cinfoid;
			llpL.setVisibility(View.GONE);
		} else if (type == 2)
		{

			// 回复
			root.setVisibility(View.VISIBLE);
			llrplyll.setVisibility(View.VISIBLE);
			lldel.setVisibility(View.GONE);
			this.toname = toname;
			this.myid = myid;
			this.cinfoid = cinfoid;
			llpL.setVisibility(View.GONE);
			txtrply.setHint("回复@" + nick);
		}
	}

	/**
	 * Same extra as info; supplies the news id for list requests and for replies.
	 */
	private NewsInfo info2;
	ProgressBar prbBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_axc_pinglun);
		// 布局 初始化
		mListView = (XListView) findViewById(R.id.pinglunlist);

		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		root = (LinearLayout) findViewById(R.id.root);
		lldel = (LinearLayout) findViewById(R.id.lldel);
		llrplyll=(LinearLayout) findViewById(R.id.llrplyll);
		llpL = (LinearLayout) findViewById(R.id.reply_container);
		lldel.setVisibility(View.GONE);
		txtrply = (TextView) findViewById(R.id.txtrply);
		root.setVisibility(View.GONE);
		btncancle = (Button) findViewById(R.id.btn_pick_photo);
		btndel = (Button) findViewById(R.id.btn_take_photo);
		btnsend = (Button) findViewById(R.id.btnsend);
		btncancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);

			}
		});
		// Any touch on the list closes the panel; returning false lets scrolling and item clicks
		// still happen.
		mListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);
				return false;
			}
		});
		btnsend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				rplcontent(txtrply.getText().toString(), cinfoid, toname);
			}
		});
		btndel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// myid is the comment id string stored by showroot; parseInt throws
				// NumberFormatException if it is not numeric.
				delrpl(Integer.parseInt(myid));

			}
		});
		mListView.setPullLoadEnable(true);
		newsAdapter = new AxcPinglunAdapter(this, R.layout.vlistpinglun, list,
				mListView);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						try
						{

							// The list index is position minus one, so position 1 maps to
							// list.get(0); position 0 gives index -1, which throws and is ignored
							// by the empty catch.
							NewsInfo info = list.get(position - 1);
							if (info != null)
							{
								// Both branches behave the same: the user's own comment opens
								// delete, and anyone else's opens reply, with that author's
								// username as target and getCategory as the hint name.
								if (info.getTonickname() == null
										|| info.getTonickname().equals("null"))
								{
									if (info.getUsername().equals(
											IntelComInfo.username))
									{
										// 删除
										showroot(1, null, "" + info.getId(), ""
												+ info2.getIword_news_id(),
												null);
									} else
									{
										// 回复
										showroot(2, info.getUsername(), ""
												+ info.getId(), ""
												+ info2.getIword_news_id(),
												info.getCategory());
									}
								} else
								{
									if (info.getUsername().equals(
											IntelComInfo.username))
									{
										// 删除
										showroot(1, null, "" + info.getId(), ""
												+ info2.getIword_news_id(),
												null);
									} else
									{
										// 回复
										showroot(2, info.getUsername(), ""
												+ info.getId(), ""
												+ info2.getIword_news_id(),
												info.getCategory());
									}
								}
							}

						} catch (Exception e)
						{

						}
					}
				});
		mListView.setAdapter(newsAdapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mListView.setXListViewListener(this);
		Intent intent = getIntent();
		mHandler = new Handler();
		Bundle dataBundle = intent.getExtras();
		// info supplies the news id and type string for new top-level comments; getExtras must not
		// be null here.
		info = (NewsInfo) dataBundle.getSerializable("info");
		txtpinglun = (TextView) findViewById(R.id.mock_reply_edit);
		info2 = (NewsInfo) dataBundle.getSerializable("info");
		// The fetch runs on a thread, so its handler messages arrive after onCreate finishes
		// binding prbBar and the reply icon.
		onRefresh();
		prbBar = (ProgressBar) this.findViewById(R.id.prbbartow);
		imgviewImageView = (ImageView) findViewById(R.id.reply);
		imgviewImageView.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				prbBar.setVisibility(View.VISIBLE);
				addpinglun();
			}
		});
	}

	/**
	 * Posts a reply with type "2" to the comment thread cinfoid, addressed to toName; the result
	 * comes back as 777 or 778.
	 */
	public void rplcontent(final String content, final String id,
			final String toName)
	{
		try
		{

			new Thread()
			{

				public void run()
				{
					super.run();
					Message localMessage = inithandler.obtainMessage();
					if (HttpService.AddContent(AxcPinglun.this, content, id,
							"2", toName))
					{
						localMessage.what = 777;
						inithandler.sendMessage(localMessage);
					} else
					{
						localMessage.what = 778;
						inithandler.sendMessage(localMessage);
					}

				}

			}.start();
		} catch (Throwable e1)
		{
			throw e1;
		}
	}

	public void delrpl(final int id)
	{
		try
		{

			new Thread()
			{

				public void run()
				{
					super.run();
					Message localMessage = inithandler.obtainMessage();
					if (HttpService.delpl(AxcPinglun.this, id))
					{
						try
						{
							// Waits one second after a successful delete before posting 888, which
							// triggers onRefresh.
							Thread.sleep(1000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						localMessage.what = 888;
						inithandler.sendMessage(localMessage);
					} else
					{
						localMessage.what = 889;
						inithandler.sendMessage(localMessage);
					}

				}

			}.start();
		} catch (Throwable e1)
		{
			throw e1;
		}
	}

	public void addpinglun()
	{
		try
		{

			new Thread()
			{

				public void run()
				{
					super.run();
					Message localMessage = inithandler.obtainMessage();
					// Reads the view's text from the worker thread.
					Log.v("输入的文字", txtpinglun.getText().toString());
					// A top-level comment uses the news id and info's type string, with no target
					// name; the result is 5501 or 5502.
					if (HttpService.AddContent(AxcPinglun.this, txtpinglun
							.getText().toString(), "" + info.getIword_news_id(),
							info.getTypeString(), null))
					{
						localMessage.what = 5501;
						inithandler.sendMessage(localMessage);
					} else
					{
						localMessage.what = 5502;
						inithandler.sendMessage(localMessage);
					}

				}

			}.start();
		} catch (Throwable e1)
		{
			throw e1;
		}
	}

	/**
	 * Codes: 1 replaces the list, 2 appends a page, 3 means no network, 4 means no data, 5501/5502
	 * report a posted comment, 777/778 a reply, 888/889 a delete.
	 */
	final Handler inithandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			if (message.what == 1)
			{
				if (localList != null)
				{
					loadingbar.setVisibility(View.GONE);
					list.clear();
					list.addAll(localList);
					// Code 1 builds a fresh adapter over the same list instead of only notifying
					// the old one.
					newsAdapter = null;
					newsAdapter = new AxcPinglunAdapter(AxcPinglun.this,
							R.layout.vlistpinglun, list, mListView);
					mListView.setAdapter(newsAdapter);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else if (message.what == 2)
			{
				if (localList != null)
				{
					list.addAll(localList);
					newsAdapter.notifyDataSetChanged();
				}
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (message.what == 3)
			{
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(AxcPinglun.this, "无网络连接");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (message.what == 5501)
			{
				prbBar.setVisibility(View.GONE);
				txtpinglun.setText("");
				txtpinglun.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(AxcPinglun.this, "发送评论成功");
				onRefresh();
			} else if (message.what == 5502)
			{
				txtpinglun.clearFocus();
				prbBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(AxcPinglun.this, "发送评论失败");
			} else if (message.what == 4)
			{
				// arg1 is 1 only when a refresh returned an empty list, so stale rows are cleared;
				// a null result or a load-more keeps arg1 at 0 and keeps the list.
				if (message.arg1 == 1)
				{
					list.clear();
				}
				newsAdapter.notifyDataSetChanged();
				Tools.displayMsg(AxcPinglun.this, "没有数据");
				onLoad();
				loadingbar.setVisibility(View.GONE);
			} else if (message.what == 888)
			{
				Tools.displayMsg(AxcPinglun.this, "删除成功");
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);
				onRefresh();
			} else if (message.what == 777)
			{
				Tools.displayMsg(AxcPinglun.this, "添加回复成功");
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);
				onRefresh();
			} else if (message.what == 778)
			{
				Tools.displayMsg(AxcPinglun.this, "添加回复失败");
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);
				// The list is reloaded even after a failed reply.
				onRefresh();
			} else if (message.what == 889)
			{
				Tools.displayMsg(AxcPinglun.this, "删除失败");
				root.setVisibility(View.GONE);
				llpL.setVisibility(View.VISIBLE);
			}
			super.handleMessage(message);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return true;
	}

	// 刷新结束
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String addTime = sdf.format(new Date());
		mListView.setRefreshTime(addTime);
		haworkBoolean = false;
		// Disables pull-to-load when the list is empty or its size is not a multiple of 10, for
		// example 20 keeps it on and 25 turns it off; only onCreate turns it back on.
		if (list == null || list.size() == 0 || list.size() % 10 != 0)
		{
			mListView.setPullLoadEnable(false);
		}
	}

	// 距上次调用超过3分钟时显示列表头
	public void fresth()
	{
		try
		{
			long endtime = new Date().getTime();
			android.util.Log.v("endtime", "动了啊");
			// Whole minutes since the last call, by integer division: a gap of 250000 ms gives 4,
			// which is over 3, so the header is shown.
			long num = (endtime - starttime) / 60000;
			// The timestamp is updated on every call, so the gap is always measured from the
			// previous call.
			starttime = new Date().getTime();
			if (num > 3)
			{
				mListView.showowen();
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onRefresh()
	{
		if (!haworkBoolean)
		{
			if (firstload)
			{
				firstload = false;
				Message localMessage = inithandler.obtainMessage();
				// The shortcut applies only when localList already has entries; otherwise control
				// falls through to the network fetch below.
				if (localList != null && localList.size() > 0)
				{
					android.util.Log.v("优优妹", "pppppppppp" + localList.size());
					localMessage.what = 1;
					android.util.Log.v("数据请求完毕", "重新加载");
					page = 1;
					inithandler.sendMessage(localMessage);
					return;
				}
			}
			firstload = false;
			// Set before the thread starts so a second pull during the fetch is ignored.
			haworkBoolean = true;
			try
			{

				new Thread()
				{

					public void run()
					{
						super.run();

						// Reset first so a failed request does not leave an earlier result for the
						// handler to display.
						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty())
						{
							android.util.Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx
									.isNetworkConnected(AxcPinglun.this))
							{
								// Always requests page "1" with page size "20" for the news id
								// from info2.
								localList = HttpService.getNewsPinglunList(
										AxcPinglun.this, ""
												+ info2.getIword_news_id(), "1",
										"20", null, null);
								if (localList != null && localList.size() > 0)
								{
									page = 1;
									localMessage.what = 1;
									android.util.Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(localMessage);
								} else
								{
									localMessage.what = 4;
									// Tells the handler whether the server returned an empty list
									// (1) or nothing at all (0).
									localMessage.arg1 = localList == null ? 0 : 1;
									inithandler.sendMessage(localMessage);
								}
							} else
							{
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}
						}
					}

				}.start();
			} catch (Throwable e1)
			{
				throw e1;
			}
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!haworkBoolean)
		{
			haworkBoolean = true;
			try
			{

				new Thread()
				{

					public void run()
					{
						super.run();

						localList = null;
						Message localMessage = inithandler.obtainMessage();
						if (localList == null || localList.isEmpty())
						{
							android.util.Log.v("没有和塑胶", "没有数据");
							if (ApplicationEx
									.isNetworkConnected(AxcPinglun.this))
							{
								// Requests the page after the current one, for example "2" when
								// page is 1; page advances only after a non-null reply.
								localList = HttpService.getNewsPinglunList(
										AxcPinglun.this, ""
												+ info2.getIword_news_id(), ""
												+ (page + 1), "20", null, null);
								// An empty but non-null page still counts as success: page
								// increments and code 2 appends nothing.
								if (localList != null)
								{
									page = page + 1;
									localMessage.what = 2;
									android.util.Log.v("数据请求完毕", "重新加载");
									inithandler.sendMessage(localMessage);
								} else
								{
									localMessage.what = 4;
									inithandler.sendMessage(localMessage);
								}
							} else
							{
								localMessage.what = 3;
								inithandler.sendMessage(localMessage);
							}


						}
					}

				}.start();
			} catch (Throwable e1)
			{
				throw e1;
			}
		}
	}
}
