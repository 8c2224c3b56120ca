/*
 * Shows the user's groups in an expandable list, grouped under letter headers by the pinyin
 * initial of each group name, with a side letter bar for jumping, a search box that filters by
 * pinyin prefix, and a tap on a group opening its detail screen. On each resume, groups are first
 * read from the local database through CommDb and then fetched from the server on a background
 * thread. Each thread posts a message code to inithandler, which runs on the main thread, saves
 * server results locally, regroups them with setList and rebuilds the adapter. itemParent and
 * lettersDivider are parallel lists shared by setList, the search watcher and the handler: header
 * i belongs to child list i. delguanzhu asks for confirmation and then calls delthgz, which calls
 * HttpService and reports back through the same handler.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import data.CommDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.HttpService;
import net.huke.renritix.pugongying.R;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import util.Tools;

/**
 * 群组列表，按拼音首字母分组
 * 
 */
public class FriendGroupActivity extends Activity implements View.OnClickListener {
	/**
	 * Action string matched by the receiver that registerMessageReceiver registers.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";

	/**
	 * 字母侧边栏
	 */
	private static String letters[];
	private TextView tViewShowLetter;
	private ExpandableListView expandableListView ;

	/**
	 * 模糊搜索
	 */
	private EditText edtSearch;
	private Button btnBack;
	private TextView btn_add;

	private ListView mListView;

	private FriendGroupActivityAdapter adapter;
	/**
	 * Child lists in display order; entry i holds the groups shown under header itemParent.get(i),
	 * so both lists must always change together.
	 */
	private ArrayList<ArrayList<GroupInfo>> lettersDivider = new ArrayList<ArrayList<GroupInfo>>();

	/**
	 * 数据库以及更新的数据
	 */
	private ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
	/**
	 * Latest server result, written by the fetch thread; it is copied into list and the database
	 * only when message 1 is handled.
	 */
	private ArrayList<GroupInfo> list2 = new ArrayList<GroupInfo>();

	/**
	 * Header letters of the visible groups, in the same order as lettersDivider; setList clears
	 * and refills it as a side effect.
	 */
	private ArrayList<String> itemParent = new ArrayList<String>();

	@SuppressWarnings("unused")
	private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	/**
	 * To name
	 */
	String tonameString = "";

	/**
	 * 搜索监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchName = edtSearch.getText().toString().trim();
			if ((searchName != null) && (!searchName.equals(""))) {
				ArrayList<ArrayList<GroupInfo>> temp1 = new ArrayList<ArrayList<GroupInfo>>();
				ArrayList<String> parent = new ArrayList<String>();
				// Regroups the full list on every keystroke, so each query filters from scratch
				// rather than from the last narrowed result; setList also resets itemParent, so
				// index i below lines up with it.
				ArrayList<ArrayList<GroupInfo>> all = (list != null) ? setList(list) : lettersDivider;
				for (int i = 0; i < all.size(); i++) {
					ArrayList<GroupInfo> temp2 = new ArrayList<GroupInfo>();
					for (int j = 0; j < all.get(i).size(); j++) {
						// Both the group name and the query are turned into pinyin before a prefix
						// test, so typing "bj" or the Chinese characters both match a name whose
						// pinyin starts with "bj". Each keystroke filters the full list, regrouped
						// by setList; clearing the box reloads from the server.
						if (converterToSpell(all.get(i).get(j).getGname().toUpperCase()).startsWith(
								converterToSpell(searchName.toUpperCase()))) {
							temp2.add(all.get(i).get(j));
						}
					}
					// Letters with no matching group are dropped, keeping headers and child lists
					// parallel. Example: with groups under A and B, a query matching only B names
					// leaves just the B header.
					if ((temp2 != null) && (temp2.size() >0)) {
						parent.add(itemParent.get(i));
						temp1.add(temp2);
					}
				}
				// The lists are refilled only after the loop because itemParent was read by index
				// inside it.
				itemParent.clear();
				lettersDivider.clear();
				itemParent.addAll(parent);
				lettersDivider.addAll(temp1);

				// A new adapter starts with every group collapsed, so each one is expanded here;
				// since group clicks are consumed, they stay expanded.
				adapter = new FriendGroupActivityAdapter(FriendGroupActivity.this,
						itemParent, lettersDivider);
				expandableListView.setAdapter(adapter);

				for (int i = 0; i < itemParent.size(); i++) {

					expandableListView.expandGroup(i);

				}


			} else {
				initData();
			}
		}



	};

	/**
	 * Created while the activity is constructed, so it runs on the main thread; worker threads
	 * only post codes, and all list and view updates happen here. Codes: 1 server data ready, 8
	 * local data ready, 555 and 556 the result of delthgz, and any other code (2 is the one sent)
	 * the fallback.
	 */
	final Handler inithandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			try {
				if (message.what == 1) {
					/* 取群组信息并保存到本地 */
					CommDb.delallgroupinfo(FriendGroupActivity.this);
					for (GroupInfo msg : list2) {
						CommDb.addgroup(FriendGroupActivity.this, msg);
					}
					list = list2;
					lettersDivider = setList(list);
					adapter = new FriendGroupActivityAdapter(FriendGroupActivity.this,
							itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);


					for (int i = itemParent.size()-1; i >=0; i--) {

						expandableListView.expandGroup(i);

					}
				} else if (message.what == 8) {
					// list was already filled from the database by initLocalData before it sent
					// this code.
					lettersDivider = setList(list);
					adapter = new FriendGroupActivityAdapter(FriendGroupActivity.this,
							itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);


					for (int i = itemParent.size()-1; i >=0; i--) {

						expandableListView.expandGroup(i);

					}

				}else if (message.what == 555) {
					Tools.displayMsg(FriendGroupActivity.this, "取消关注成功");
					// Uses tonameString, which delguanzhu sets, not the name given to delthgz;
					// initData then fetches the groups again from the server.
					CommDb.delContact(FriendGroupActivity.this, tonameString);
					initData();
				}
				else if (message.what == 556) {
					Tools.displayMsg(FriendGroupActivity.this, "取消关注失败");
				} else {
					// Code 2 arrives when the server or the database returned nothing; list is
					// read from the database only if it is null, otherwise the current list is
					// regrouped.
					if (list == null)
						list = CommDb.getGroupInfos(FriendGroupActivity.this);

					lettersDivider = setList(list);
					if (lettersDivider == null){
						lettersDivider = new ArrayList<ArrayList<GroupInfo>>();
						itemParent = new ArrayList<String>();
					}

					adapter = new FriendGroupActivityAdapter(FriendGroupActivity.this,
							itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);

					adapter.notifyDataSetChanged();
					
          for (int i = itemParent.size()-1; i >=0; i--) {

						expandableListView.expandGroup(i);

					}

				}

			} catch (Exception e) {
			}
			super.handleMessage(message);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_group);
		// init looks up the views that the watcher and the handler use, so it runs before any data
		// is loaded.
		init();

		btn_add = (TextView) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendGroupActivity.this, AddGroupActivity.class);
				startActivity(intent);
			}
		});
		
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public void delguanzhu(final String touserName) {

		// Stored before the dialog so the code 555 branch can delete the matching local contact
		// once the server call succeeds.
		tonameString = touserName;
		new AlertDialog.Builder(this).setTitle("确认取消关注")
		.setMessage("确定取消关注?").setIcon(R.drawable.app_icon)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				delthgz(touserName);

			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton){
				
			}
		}).show();
	}

	public void delthgz(final String username) {
		try {
			new Thread()
			{
				@Override
				public void run() {
					super.run();
					android.os.Message localMessage = inithandler.obtainMessage();
					// The network call runs on this worker thread; on success it waits one second
					// before posting 555, then the handler deletes the local entry and refetches.
					if(HttpService.delgz(FriendGroupActivity.this, username)) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						localMessage.what = 555;
						inithandler.sendMessage(localMessage);
					}
					else {
						localMessage.what = 556;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		}
		catch (Throwable e1) {
			throw e1;
		}
	}

	private void init() {
		// The order of this array sets the order of the headers that setList builds.
		letters = getResources().getStringArray(R.array.right);

		tViewShowLetter = (TextView) findViewById(R.id.tView_letter);

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

		edtSearch = (EditText) findViewById(R.id.search);
		btnBack = (Button) findViewById(R.id.btn_back);

		edtSearch.addTextChangedListener(mTextWatcher);//监听搜索框输入

		mListView = new ListView(this);
		mListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

		btnBack.setOnClickListener(this);//注册点击事件
		itemParent.clear();
		lettersDivider.clear();
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			//禁止点击响应事件
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				return true;
			}
		});
		final SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
		sideBar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {

			@Override
			public void onLetterTouch(String letter, int position) {
				tViewShowLetter.setVisibility(View.VISIBLE);
				tViewShowLetter.setText(letter);//用于显示当前正在选择的字母
				sideBar.setBackgroundResource(R.drawable.mm_contact_title);
				// Scans the headers for the touched letter; a letter with no groups leaves the
				// list where it is.
				for (int i = 0; i < itemParent.size(); i++) {
					if(itemParent.get(i).equals(letter))
						expandableListView.setSelectedGroup(i);//选择第i组直接定位
				}

			}

			@Override
			public void onActionUp() {
				tViewShowLetter.setVisibility(View.GONE);
				sideBar.setBackgroundResource(R.color.none);
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Intent intent = new Intent(FriendGroupActivity.this, GropInfoActivity.class);
				// The cast requires GroupInfo to be Serializable; the gid is also sent separately
				// as a String.
				intent.putExtra("info",(Serializable)lettersDivider.get(groupPosition).get(childPosition));
				intent.putExtra("gid", lettersDivider.get(groupPosition).get(childPosition).getGid()+"");
				startActivity(intent);
				return true;

			}
		});

		sideBar.setShowString(getResources().getStringArray(R.array.right));

	}

	private void initData() {
		getinfodata();
	}

	/**
	 * Reads the database on the calling thread, then posts 8 if groups were found, otherwise 2.
	 */
	public void initLocalData() {
		list = CommDb.getGroupInfos(this);
		android.os.Message localMessage = inithandler.obtainMessage();

		/* 取本地群组 */
		if (list != null && list.size() > 0 ) {
			localMessage.what = 8;
			inithandler.sendMessage(localMessage);
		}
		else {
			localMessage.what = 2;
			inithandler.sendMessage(localMessage);
		}
	}
	public void getinfodata() {
		try {
			new Thread()
			{
				@Override
				public void run() {
					super.run();
					android.os.Message localMessage = inithandler.obtainMessage();
					// list2 may come back null or empty; both cases are reported as code 2.
					list2 = HttpService.getGroupInfos(FriendGroupActivity.this);

					/* 取服务器群组 */
					if (list2 != null && list2.size() > 0 ) {
						localMessage.what = 1;
						inithandler.sendMessage(localMessage);
					}
					else {
						localMessage.what = 2;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		}
		catch (Throwable e1) {
			throw e1;
		}
	}

	/**
	 * 设置分组数据
	 * @param list
	 * @return
	 */
	private ArrayList<ArrayList<GroupInfo>> setList(ArrayList<GroupInfo> list){
		// Walks letters in order and collects, for each, the groups whose pinyin starts with that
		// letter, so groups come out in letter order and keep their original order within a
		// letter. Groups whose first character matches no entry of letters appear under no header.
		// Example: "北京" becomes "BEIJING", so it lands under "B" if letters contains "B".
		ArrayList<ArrayList<GroupInfo>> returnList = new ArrayList<ArrayList<GroupInfo>>();
		itemParent.clear();
		for (int i = 0; i < letters.length; i++) {
			ArrayList<GroupInfo> item = new ArrayList<GroupInfo>();
			for (int j = 0; j <list.size(); j++) {
				if (converterToSpell(list.get(j).getGname()).substring(0,1).toUpperCase().equals(letters[i])) {
					item.add(list.get(j));			

				}
			}
			if (item != null && item.size() > 0) {
				itemParent.add(letters[i]);
				returnList.add(item);
			}
		}
		return returnList;
	}

	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 * @param chines 汉字
	 * @return 拼音
	 */
	private String converterToSpell(String chines){
		// Each Chinese character is replaced by its first listed reading in uppercase without
		// tone. Example: "a群" becomes "aQUN"; ASCII is copied as is, lowercase included, which is
		// why callers uppercase before comparing.
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters with code 128 or below are copied unchanged; above that pinyin4j supplies
			// the reading, and a character with no reading is copied unchanged.
			if (nameChar[i] > 128) {
				try {
					//取当前汉字的第一个全拼，非汉字保持原样
					String[] spells = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					if (spells != null && spells.length > 0) {
						pinyinName += spells[0];
					} else {
						pinyinName += nameChar[i];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	 public class MessageReceiver extends BroadcastReceiver {

         @Override
         public void onReceive(Context context, Intent intent) {
        	 if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
        
			}
         }
 }
	private MessageReceiver mMessageReceiver;
	private long exitTime = 0;

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local data is shown first; initData then starts the server fetch whose result replaces
		// it.
		initLocalData();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if registerMessageReceiver was called, hence the null check
		// before unregistering.
		if(mMessageReceiver != null)
			unregisterReceiver(mMessageReceiver);
	}
}
