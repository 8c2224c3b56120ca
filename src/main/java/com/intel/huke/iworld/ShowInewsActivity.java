/*
 * Loads posts on background threads and reports every outcome to inithandler by a numeric code. On
 * the main thread, inithandler updates the list, shows a toast and ends the pull indicators. load
 * keeps the last page reached in page, so onRefresh starts over from 1 and onLoadMore asks for the
 * next page. Rows open the bottom panel through showroot, which stores toname, myid and cinfoid
 * for the later send. Likes are applied locally, follows go through a confirm dialog, and
 * subclasses swap layout, header and fetch.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.AxcInfo;
import data.AxcZanInfo;
import data.CommDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.AsyncImageLoader;
import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import renritix.view.XListView;
import util.Tools;
import viroment.ApplicationEx;

/**
 * 爱秀场: the photo posts of the user's village, 10 a page (pull to refresh, load more). Each row
 * (InewsAdapter) calls back here to like, reply, delete a reply and follow; a push of a new
 * message while this screen is in front shows a bar that opens ShowLyInfoActivity.
 */
public class ShowInewsActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Set true between onResume and onPause, so other code can tell whether this screen is in
	 * front.
	 */
	public static boolean isForeground = false;

	XListView mListView;
	InewsAdapter newsAdapter;
	List<AxcInfo> list = new ArrayList<AxcInfo>();
	/**
	 * Filled by the worker thread just before it posts code 1 or 2, then copied into list on the
	 * main thread.
	 */
	List<AxcInfo> localList;
	/**
	 * The last page loaded successfully. It only advances on success, so a failed load-more asks
	 * for the same page again.
	 */
	int page = 1;

	LinearLayout root;
	LinearLayout lldel;
	LinearLayout llrplyll;
	TextView txtrply;
	View headView;
	LinearLayout notifyList;

	public String toname;
	public String myid;
	public String cinfoid;

	Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 replaces the list with the first page, and code 2 appends the next one.
			if (msg.what == 1 || msg.what == 2) {
				if (msg.what == 1) {
					list.clear();
				}
				list.addAll(localList);
				newsAdapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				Tools.displayMsg(ShowInewsActivity.this, "无网络连接");
			} else if (msg.what == 4) {
				Tools.displayMsg(ShowInewsActivity.this, "没有更多数据");
			} else if (msg.what == 666 || msg.what == 555) {
				Tools.displayMsg(ShowInewsActivity.this, msg.what == 666 ? "增加关注成功" : "取消关注成功");
				onRefresh();
			} else if (msg.what == 667 || msg.what == 556) {
				Tools.displayMsg(ShowInewsActivity.this, msg.what == 667 ? "增加关注失败" : "取消关注失败");
			} else if (msg.what == 777 || msg.what == 888) {
				Tools.displayMsg(ShowInewsActivity.this, msg.what == 777 ? "添加回复成功" : "删除成功");
				root.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtrply.getWindowToken(), 0);
				onRefresh();
			} else if (msg.what == 778 || msg.what == 889) {
				Tools.displayMsg(ShowInewsActivity.this, msg.what == 778 ? "添加回复失败" : "删除失败");
				root.setVisibility(View.GONE);
			}
			// Every code ends here, so any pending pull-to-refresh or load-more indicator stops
			// whatever the outcome.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
	};

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyList.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(layout());
		// The account is read back from the local store when the static username is empty, since
		// later requests use it.
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(this);
		}
		mListView = (XListView) findViewById(R.id.lv_toutiao);
		root = (LinearLayout) findViewById(R.id.root);
		lldel = (LinearLayout) findViewById(R.id.lldel);
		llrplyll = (LinearLayout) findViewById(R.id.llrplyll);
		txtrply = (TextView) findViewById(R.id.txtrply);
		root.setVisibility(View.GONE);

		// In the panel this button only closes it, while the camera-named button below sends the
		// delete.
		findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				root.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(777, txtrply.getText().toString());
			}
		});
		findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(888, null);
			}
		});
		findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imgph).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(ShowInewsActivity.this, UploadFrdActivity.class), 108);
			}
		});
		// Any touch on the list closes the panel; returning false lets the list still scroll.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				root.setVisibility(View.GONE);
				return false;
			}
		});

		// headView must exist before header() runs, since both this class and its subclasses fill
		// it.
		headView = LayoutInflater.from(this).inflate(R.layout.inewsheader, null);
		mListView.setHeaderDividersEnabled(false);
		mListView.addHeaderView(headView);
		header();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		newsAdapter = new InewsAdapter(this, R.layout.circle_item, list, mListView);
		mListView.setAdapter(newsAdapter);

		notifyList = (LinearLayout) findViewById(R.id.sns_notify_list);
		// The receiver is registered only when the layout has the notification bar. onDestroy
		// unregisters under the same test, so the two calls stay paired.
		if (notifyList != null) {
			notifyList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					notifyList.setVisibility(View.GONE);
					startActivity(new Intent(ShowInewsActivity.this, ShowLyInfoActivity.class));
				}
			});
			registerReceiver(msgReceiver, new IntentFilter("com.huke.owen.intel.showaxcinfo.MESSAGE_RECEIVED_ACTION"));
		}
		mListView.showowen();
	}

	int layout() {
		return R.layout.activity_show_inews;
	}

	/** The list header: the current user's nickname and avatar. */
	void header() {
		((TextView) headView.findViewById(R.id.nickname_tv)).setText(IntelComInfo.nickNameString);
		// A missing avatar path is first loaded from the local store; avatar then skips it if it
		// is still empty.
		if (IntelComInfo.imgurString == null || IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(this);
		}
		avatar(IntelComInfo.imgurString);
	}

	void avatar(String url) {
		if (url == null || url.equals("")) {
			return;
		}
		final ImageView userImageView = (ImageView) headView.findViewById(R.id.avatar_iv);
		new AsyncImageLoader().loadDrawable2(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					userImageView.setImageBitmap(imageDrawable);
				}
			}
		});
	}

	/** One page of posts; null when the server gave none. */
	List<AxcInfo> fetch(int pageNo) {
		return HttpService.getaxcList(this, pageNo + "", "10");
	}

	/**
	 * Codes sent: 3 without network, 4 for a null result or an empty later page, otherwise 1 for
	 * page 1 and 2 for later pages. An empty first page still counts as 1 and empties the list.
	 */
	private void load(final int pageNo) {
		new Thread() {
			@Override
			public void run() {
				Message msg = inithandler.obtainMessage();
				if (!ApplicationEx.isNetworkConnected(ShowInewsActivity.this)) {
					msg.what = 3;
				} else {
					List<AxcInfo> l = fetch(pageNo);
					if (l == null || (pageNo > 1 && l.isEmpty())) {
						msg.what = 4;
					} else {
						localList = l;
						page = pageNo;
						msg.what = pageNo == 1 ? 1 : 2;
					}
				}
				inithandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}

	/** 777: sends the reply typed in the panel; 888: deletes the user's own comment myid. */
	private void send(final int what, final String content) {
		new Thread() {
			@Override
			public void run() {
				// Uses the fields set by the last showroot; for a delete, myid must be numeric
				// text, as it is parsed to an int.
				boolean ok = what == 777 ? HttpService.AddContent(ShowInewsActivity.this, content, cinfoid, "2", toname)
						: HttpService.delpl(ShowInewsActivity.this, Integer.parseInt(myid));
				// Failure codes are one above success, so 777 fails as 778 and 888 fails as 889.
				inithandler.sendEmptyMessage(ok ? what : what + 1);
			}
		}.start();
	}

	/** Opens the panel: type 1 to delete the user's own comment myid, type 2 to reply to toname on post cinfoid. */
	public void showroot(int type, String toname, String myid, String cinfoid, String nick) {
		// Clears earlier input, then shows only the delete row for type 1 or only the reply row
		// for type 2; any other type shows the panel with both rows hidden.
		txtrply.setText("");
		txtrply.setHint(type == 2 ? "回复@" + nick : "");
		root.setVisibility(View.VISIBLE);
		lldel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		llrplyll.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		this.toname = toname;
		this.myid = myid;
		this.cinfoid = cinfoid;
	}

	/** After a like: the post is marked liked and the user joins its likers. */
	public void addzanhou(AxcInfo info) {
		info.setZdString("1");
		if (info.getZanInfos() == null) {
			info.setZanInfos(new ArrayList<AxcZanInfo>());
		}
		AxcZanInfo zan = new AxcZanInfo();
		// The liker key is username followed by orgcode, the same key addzanhou2 removes by.
		zan.setUserName(IntelComInfo.username + IntelComInfo.orgcode);
		zan.setNickName(IntelComInfo.nickNameString);
		info.getZanInfos().add(zan);
		newsAdapter.notifyDataSetChanged();
	}

	/** After a like is taken back: the post is unmarked and the user leaves its likers. */
	public void addzanhou2(AxcInfo info) {
		info.setZdString("0");
		if (info.getZanInfos() != null) {
			// Removes every entry with that key, not just the first.
			for (Iterator<AxcZanInfo> it = info.getZanInfos().iterator(); it.hasNext();) {
				if ((IntelComInfo.username + IntelComInfo.orgcode).equals(it.next().getUserName())) {
					it.remove();
				}
			}
		}
		newsAdapter.notifyDataSetChanged();
	}

	public void addguanzhu(String touserName) {
		guanzhu(touserName, true);
	}

	public void delguanzhu(String touserName) {
		guanzhu(touserName, false);
	}

	private void guanzhu(final String name, final boolean add) {
		// Only the confirm button starts the request. The network call runs on its own thread, and
		// its result comes back through inithandler.
		new AlertDialog.Builder(this).setTitle(add ? "确认增加关注" : "确认取消关注").setMessage(add ? "确定增加关注?" : "确定取消关注?")
				.setIcon(R.drawable.app_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new Thread() {
							@Override
							public void run() {
								boolean ok = add ? HttpService.addgz(ShowInewsActivity.this, name) : HttpService.delgz(ShowInewsActivity.this, name);
								inithandler.sendEmptyMessage(add ? (ok ? 666 : 667) : (ok ? 555 : 556));
							}
						}.start();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 109 is what UploadFrdActivity sets after a successful post started with request 108.
		if (requestCode == 108 && resultCode == 109) {
			mListView.showowen();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (notifyList != null) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}
}
