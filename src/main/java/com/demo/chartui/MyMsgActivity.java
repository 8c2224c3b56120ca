/*
 * Shows the user's conversation list: one row per local chat record, followed by contacts from a
 * cached or fetched roster who have no chat yet. init, mainini and setList rebuild the rows from
 * CommDb and pair each contact with its message history. The roster is held in list2, and those
 * contacts are appended to list only when no row already has the same username. When the fragment
 * first becomes visible it reads a cached roster from SharedPreferences, then fetches a fresh one
 * on a background thread; inithandler merges that result on the handler's thread. Search,
 * long-press delete and visibility changes all rebuild list and usually replace adapter.
 */
package com.demo.chartui;

import activity.LoginActivity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import data.CommDb;
import data.LyPushInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Tools;

public class MyMsgActivity extends Fragment {

	/**
	 * Records last read from CommDb.getRecordsByRecordNoFlagbyhuke; setList turns each one into a
	 * row.
	 */
	private ArrayList<Message> allMsgList;

	private ListView mListView;
	private MyMsgAdapter adapter;
	private ImageView back, imgsordy,  imagetxl;
	private EditText search;

	private View mMainView = null;

	/**
	 * Broadcast action that MessageReceiver reacts to, once registerMessageReceiver has registered
	 * it with the host activity.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";
	private TextView imageViewwb;
	private MessageReceiver mMessageReceiver;
	private ImageView imageViewaxc;
	private ImageView imageViewhd;
	private ImageView imagemyinfo;

	private TextView txtcountTextView;
	private TextView txtcontinfo;
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflated with no parent, so the layout's root layout params are not applied against the
		// container.
		mMainView = inflater.inflate(R.layout.my_msg_view, null);

		mListView = (ListView) mMainView.findViewById(R.id.listview);
		imgsordy = (ImageView) mMainView.findViewById(R.id.imgsordy);

		// Starts with an empty row list so the adapter exists before any data is loaded; later
		// rebuilds replace both list and adapter.
		list = new ArrayList<MyMessage>();
		adapter = new MyMsgAdapter(getActivity(), R.layout.my_msg_view_item,
				list);

		back = (ImageView) mMainView.findViewById(R.id.btn_back);
		search = (EditText) mMainView.findViewById(R.id.search);

		ttimgtxl = (ImageView) mMainView.findViewById(R.id.ttimgtxl);
		ttimgtxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fixed guest username is turned away with a message and sent to LoginActivity;
				// any other user opens FriendList.
				if(IntelComInfo.username.equals("123456789_14063")){
					Tools.displayMsg(getActivity(), "游客不能进行此操作");
					Intent bb=new Intent(getActivity(),LoginActivity.class);
					startActivity(bb);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), FriendList.class);
					startActivity(intent);
				}
			}
		});

		imageViewwb = (TextView) mMainView.findViewById(R.id.weibo_pic);

		imageViewaxc = (ImageView) mMainView.findViewById(R.id.ixc);

		imageViewhd = (ImageView) mMainView.findViewById(R.id.active_pic);
		imagemyinfo = (ImageView) mMainView.findViewById(R.id.imginfo);

		imagetxl = (ImageView) mMainView.findViewById(R.id.imgtxl);

		txtcountTextView = (TextView) mMainView.findViewById(R.id.txtcount);
		txtcontinfo = (TextView) mMainView.findViewById(R.id.txtinfocount);

		mListView.setAdapter(adapter);

		// Badge count comes from the records CommDb keys by username plus orgcode; a null or empty
		// result hides the badge instead of showing 0.
		List<LyPushInfo> info = CommDb.getlylist(getActivity(),IntelComInfo.username + IntelComInfo.orgcode);
		if (info != null && info.size() > 0) {
			txtcountTextView.setVisibility(View.VISIBLE);
			txtcountTextView.setText("" + info.size());
		} else {
			txtcountTextView.setVisibility(View.GONE);
		}

		search.addTextChangedListener(mTextWatcher);

		imagetxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FriendList.class);
				startActivity(intent);
			}
		});
		imagemyinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if( IntelComInfo.username.equals("123456789_14063")){
					Tools.displayMsg(getActivity(), "游客不能进行此操作");
					Intent bb=new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(bb);
				}else{
					// The tapped row is passed whole to ChartUI as the Serializable extra
					// "new_info".
					Intent intent = new Intent(getActivity(), ChartUI.class);
					intent.putExtra("new_info",
							(Serializable) (adapter.getItem(arg2)));
					startActivity(intent);
				}
			}

		});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The contact is captured as final so the dialog callback, which runs
						// after this method returns, can still reach it.
						final MyMessage msgMessage = (MyMessage) adapter
								.getItem(arg2);
						final String username = msgMessage.getContactMsg()
								.getUserName();
						new AlertDialog.Builder(getActivity())
								.setTitle("删除该联系人所有聊天记录")
								.setMessage("取消?")
								.setIcon(R.drawable.app_icon)
								.setPositiveButton("确定删除",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Log.v("删除聊天记录哦", msgMessage
														.getContactMsg()
														.getUserName());
												// Deletes the contact's records by username, then
												// init reloads rows from the database, so the
												// deleted conversation drops out.
												CommDb.delrecordbyname(
														getActivity(),
														msgMessage
																.getContactMsg()
																.getUserName());

												init();
												// init gives list a new object, so the roster
												// contacts must be merged again or they would vanish
												// from the list after a delete.
												if (list2 != null
														&& list2.size() > 0) {
													listtmp = new ArrayList<MyMessage>();
													// listtmp points at the same object as list, so
													// contacts added during the loop are also checked by
													// later iterations; a username listed twice in list2
													// is added once.
													listtmp = list;
													for (ContactMsg c1 : list2) {
														MyMessage cm = new MyMessage();
														cm.setContactMsg(c1);
														cm.setList(null);
														boolean cf = false;
														for (MyMessage md : listtmp) {
															if (md
																	.getContactMsg()
																	.getUserName()
																	.equals(c1.getUserName())) {
																cf = true;
																break;
															}
														}

														if (!cf) {
															list.add(cm);
														}

													}
													adapter.notifyDataSetChanged();
												}

											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
						// Returning true consumes the long press, so the normal item click is not
						// also delivered.
						return true;
					}
				});

		// 清除消息提醒
		try {
			((NotificationManager) getActivity().getSystemService(
					getActivity().NOTIFICATION_SERVICE)).cancel(9966);
		} catch (Exception e) {
		}

		return mMainView;
	}

	private ImageView ttimgtxl;
	private List<MyMessage> list;
	private List<MyMessage> listtmp;
	/**
	 * True until the first visible call has loaded the cached roster and started a network fetch.
	 */
	boolean firs = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.v("view了我看见了", "view了我看见了");
			// 清除消息提醒
			try {
				((NotificationManager) getActivity().getSystemService(
						getActivity().NOTIFICATION_SERVICE)).cancel(9966);
			} catch (Exception e) {
			}
			// The first visibility seeds list2 from the cached roster JSON stored under "mytxl".
			// The default "0" is not a JSON object, so parsing throws and is caught, and list2 is
			// left unchanged. Because clear runs only after "info" is read, a parse failure keeps
			// the old roster, while a failure part-way through the array keeps the items already
			// added.
			if (firs) {
				try {
					SharedPreferences spp = getActivity()
							.getSharedPreferences("zsjh",
									getActivity().MODE_PRIVATE);
					String newsinfo = spp.getString("mytxl", "0");
					JSONObject jasonObject = new JSONObject(newsinfo);
					JSONArray mJSONArray = jasonObject.getJSONArray("info");
					list2.clear();
					for (int i = 0; i < mJSONArray.length(); i++) {
						JSONObject temp = (JSONObject) mJSONArray.get(i);
						// 获取Item字段值的方法
						String Head = temp.getString("headImg");
						String NickName = temp.getString("beFocusNickName");
						String beFocusUserName = temp
								.getString("beFocusUserName");
						String WwID = temp.getString("wwId");

						ContactMsg info = new ContactMsg();
						info.setHead(Head);
						info.setNickName(NickName);
						info.setUserName(beFocusUserName);
						info.setWwid(WwID);
						list2.add(info);
					}
				} catch (Exception e) {

				}
				// Rows are shown at once from the database plus the cached roster; getinfodata
				// then refreshes the roster from the server.
				mainini();
				getinfodata();

				firs = false;
			} else {
				// After the first time, an existing roster is only re-merged locally; the network
				// is contacted again only when list2 is null or empty.
				if (list2 != null && list2.size() > 0) {
					mainini();
				} else { 
					getinfodata();
				}
			}
		} else {
			Log.v("view了我没看见了", "view了我没看见了");
		}
	}

	/**
	 * Runs the roster request on a new thread and reports back through inithandler. what=1 means
	 * contacts arrived; what=101 means none, and inithandler ignores it.
	 */
	public void getinfodata() {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// The message is taken before the network call so it is ready to send whatever
					// the outcome.
					android.os.Message localMessage = inithandler.obtainMessage();
					// The user identity may not be loaded yet; CommDb.getuserinfo is called first
					// so the request key username+orgcode is filled in.
					if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
						CommDb.getuserinfo(getActivity());
					}
					// list2 is replaced from this background thread. It may become null, which the
					// null checks elsewhere guard against.
					list2 = HttpService.getallcmpadminArrayList(getActivity(),
							IntelComInfo.username + IntelComInfo.orgcode);
					if (list2 != null && list2.size() > 0) {
						try {
							localMessage.what = 1;
							inithandler.sendMessage(localMessage);
						} catch (Exception e) {
						}
					} else {
						localMessage.what = 101;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A Handler built without a Looper uses the looper of the thread that creates the fragment, so
	 * handleMessage runs there rather than on the fetch thread.
	 */
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message paramMessage) {
			try {
				switch (paramMessage.what) {
				case 1:
					// Merges the fetched roster into the current rows without reloading from the
					// database. For example, rows {ann, bob} and roster {bob, cat} give {ann, bob,
					// cat}, with cat having no message list.
					listtmp = new ArrayList<MyMessage>();
					listtmp = list;
					for (ContactMsg c1 : list2) {
						MyMessage cm = new MyMessage();
						cm.setContactMsg(c1);
						cm.setList(null);
						boolean cf = false;
						if (list != null && list.size() > 0) {
							for (MyMessage md : listtmp) {
								if (md.getContactMsg().getUserName()
										.equals(c1.getUserName())) {
									cf = true;
									break;
								}
							}
						}

						if (!cf) {
							list.add(cm);
						}

					}
					adapter.notifyDataSetChanged();

					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(paramMessage);
		}
	};

	/**
	 * Roster contacts, filled from the SharedPreferences cache or the server, then appended to
	 * list for anyone with no chat row.
	 */
	List<ContactMsg> list2 = new ArrayList<ContactMsg>();

	/**
	 * On what=1, reloads rows from the database and binds a new adapter; unlike init it does not
	 * merge list2.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				allMsgList = CommDb.getRecordsByRecordNoFlagbyhuke(getActivity());

				if (allMsgList != null) {
					list = setList(allMsgList);
					adapter = new MyMsgAdapter(getActivity(),
							R.layout.my_msg_view_item, list);
					mListView.setAdapter(adapter);
				}
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit reloads from the database and re-merges the roster before filtering, so
			// each query is matched against the full list rather than the previous result.
			String searchName = search.getText().toString().trim();
			if (searchName != null && !searchName.equals("")) {
				init();

				if (list2 != null && list2.size() > 0) {
					listtmp = new ArrayList<MyMessage>();
					listtmp = list;
					for (ContactMsg c1 : list2) {
						MyMessage cm = new MyMessage();
						cm.setContactMsg(c1);
						cm.setList(null);
						boolean cf = false;
						for (MyMessage md : listtmp) {
							if (md.getContactMsg().getUserName()
									.equals(c1.getUserName())) {
								cf = true;
								break;
							}
						}
						if (!cf) {
							list.add(cm);
						}

					}
					adapter.notifyDataSetChanged();
				}

				List<MyMessage> returnList = new ArrayList<MyMessage>();
				for (int i = 0; i < list.size(); i++) {
					ContactMsg contactMsg = list.get(i).getContactMsg();
					// contacts without chat history carry no message list
					List<Message> msgs = list.get(i).getList();
					// Search looks at the first message of a row, while setList builds the row
					// header from the last one.
					Message lastMsg = (msgs != null && msgs.size() > 0) ? msgs.get(0) : null;

					// Matching uses String.contains, so it is case-sensitive. For query "li", a
					// row with username "lily" is kept, and a row with nickname "Bob" and first
					// message "hello" is dropped.
					if (contactMsg.getUserName().contains(searchName)
							|| contactMsg.getNickName()
									.contains(searchName)
							|| (lastMsg != null && lastMsg.getBody().contains(searchName))) {

						returnList.add(list.get(i));
					}
				}

				// Filtering is done in place: list keeps only the matches, and a new adapter is
				// bound to it.
				list.clear();
				list.addAll(returnList);
				adapter = new MyMsgAdapter(getActivity(),
						R.layout.my_msg_view_item, list);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {

				// An empty query restores the full database rows plus roster contacts.
				init();

				if (list2 != null && list2.size() > 0) {
					listtmp = new ArrayList<MyMessage>();
					listtmp = list;
					for (ContactMsg c1 : list2) {
						MyMessage cm = new MyMessage();
						cm.setContactMsg(c1);
						cm.setList(null);
						boolean cf = false;
						for (MyMessage md : listtmp) {
							if (md.getContactMsg().getUserName()
									.equals(c1.getUserName())) {
								cf = true;
								break;
							}
						}
						if (!cf) {
							list.add(cm);
						}

					}
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes both badges: the count from getlylist for this user, and the number of
			// entries from getNewMsgContact. Each badge is hidden when its result is null or
			// empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

				if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
					CommDb.getuserinfo(getActivity());
				}
				List<LyPushInfo> info = CommDb.getlylist(getActivity(),
						IntelComInfo.username + IntelComInfo.orgcode);
				if (info != null && info.size() > 0) {
					txtcountTextView.setVisibility(View.VISIBLE);
					txtcountTextView.setText("" + info.size());
				} else {
					txtcountTextView.setVisibility(View.GONE);
				}

				List<Message> info2 = CommDb.getNewMsgContact(getActivity());
				if (info2 != null && info2.size() > 0) {
					txtcontinfo.setVisibility(View.VISIBLE);
					txtcontinfo.setText("" + info2.size());
				} else {
					txtcontinfo.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Rebuilds list from the database and binds a fresh adapter right away. A null result gives an
	 * empty list, and an exception leaves the previous list and adapter in place.
	 */
	public void init() {
		try {

			allMsgList = CommDb.getRecordsByRecordNoFlagbyhuke(getActivity());
			if (allMsgList != null) {

				list = setList(allMsgList);
				adapter = new MyMsgAdapter(getActivity(),
						R.layout.my_msg_view_item, list);
				mListView.setAdapter(adapter);
			} else {
				list = new ArrayList<MyMessage>();
				adapter = new MyMsgAdapter(getActivity(),
						R.layout.my_msg_view_item, list);
				mListView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same rebuild as init, but binding waits until the roster merge so the list is bound once
	 * with everything in it. Exceptions during the merge are dropped without logging.
	 */
	public void mainini() {

		try {

			allMsgList = CommDb.getRecordsByRecordNoFlagbyhuke(getActivity());
			if (allMsgList != null) {

				list = setList(allMsgList);
				adapter = new MyMsgAdapter(getActivity(),
						R.layout.my_msg_view_item, list);
			} else {
				list = new ArrayList<MyMessage>();
				adapter = new MyMsgAdapter(getActivity(),
						R.layout.my_msg_view_item, list);
			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {

			if (list2 != null && list2.size() > 0) {
				listtmp = new ArrayList<MyMessage>();
				listtmp = list;
				for (ContactMsg c1 : list2) {
					MyMessage cm = new MyMessage();
					cm.setContactMsg(c1);
					cm.setList(null);
					boolean cf = false;
					for (MyMessage md : listtmp) {
						if (md.getContactMsg().getUserName()
								.equals(c1.getUserName())) {
							cf = true;
							break;
						}
					}
					if (!cf) {
						list.add(cm);
					}

				}
				// Both branches bind the new adapter, so an empty roster still shows the reloaded
				// database rows.
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Makes one row per record in the input, each holding the full conversation that
	 * getRecordsByRecordNoFlag2 returns for it. A null input gives null, and an empty input gives
	 * an empty list.
	 */
	private List<MyMessage> setList(ArrayList<Message> list) {
		List<MyMessage> returnList;
		if (list == null)
			returnList = null;
		else {
			returnList = new ArrayList<MyMessage>();
			for (int i = 0; i < list.size(); i++) {
				List<ContactMsg> tempList = new ArrayList<ContactMsg>();

				List<Message> infomsg = CommDb
						.getRecordsByRecordNoFlag2(getActivity(), list.get(i));

				MyMessage listitem = new MyMessage();
				ContactMsg contactMsg = new ContactMsg();
				// The row's contact is taken from the last message of the conversation. An empty
				// conversation makes get(-1) throw, which leaves the build to the caller's catch.
				Message msg = infomsg.get(infomsg.size() - 1);

				if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
					CommDb.getuserinfo(getActivity());
				}
				// If the current user, username+orgcode, sent the message, the contact is the
				// receiver. For example, with user "amy01", a message from "amy01" to "bob01"
				// yields contact bob01; a message from "bob01" also yields bob01.
				if (msg.getSender().equals(
						IntelComInfo.username + IntelComInfo.orgcode)) {
					contactMsg.setHead(msg.getOtherHead());
					contactMsg.setNickName(msg.getReceiveNick());
					contactMsg.setUserName(msg.getReceiver());
					contactMsg.setTime(msg.getSendTime());
				} else {

					contactMsg.setHead(msg.getHead());
					contactMsg.setNickName(msg.getSenderNick());
					contactMsg.setUserName(msg.getSender());
					contactMsg.setTime(msg.getSendTime());
				}
				listitem.setContactMsg(contactMsg);
				listitem.setList(infomsg);
				returnList.add(listitem);
			}
		}
		return returnList;
	}

	/**
	 * Unlike setList, makes one row per message rather than per conversation, and every row holds
	 * the same full message list. The head image comes from getOtherHead in both branches.
	 */
	private List<MyMessage> setList2() {
		List<MyMessage> returnList;
		returnList = new ArrayList<MyMessage>();
		List<ContactMsg> tempList = new ArrayList<ContactMsg>();
		List<Message> infomsg = CommDb
				.getRecordsByRecordNoFlagbyhuke(getActivity());
		if (infomsg == null)
			returnList = null;
		else {
			for (int i = 0; i < infomsg.size(); i++) {
				MyMessage listitem = new MyMessage();
				ContactMsg contactMsg = new ContactMsg();
				Message msg = infomsg.get(i);

				if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
					CommDb.getuserinfo(getActivity());
				}
				if (msg.getSender().equals(
						IntelComInfo.username + IntelComInfo.orgcode)) {
					contactMsg.setHead(msg.getOtherHead());
					contactMsg.setNickName(msg.getReceiveNick());
					contactMsg.setUserName(msg.getReceiver());
					contactMsg.setTime(msg.getSendTime());
				} else {
					contactMsg.setHead(msg.getOtherHead());
					contactMsg.setNickName(msg.getSenderNick());
					contactMsg.setUserName(msg.getSender());
					contactMsg.setTime(msg.getSendTime());
				}
				listitem.setContactMsg(contactMsg);
				listitem.setList(infomsg);
				returnList.add(listitem);
			}
		}
		return returnList;
	}
}
