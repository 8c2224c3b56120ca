/*
 * Lets the user tick contacts and add them to a group whose id arrives with the launching intent.
 * Contacts are grouped under the uppercase first letter of their pinyin-converted nickname. On
 * each resume, cached contacts are read from the local database, and a background thread fetches
 * the server list. Both results reach inithandler as messages, which regroups `list` into
 * `lettersDivider` and `itemParent` and builds a new adapter. The add button joins the ticked
 * contacts into one tagged string, and AddUser posts success (91) or failure (92) back to the same
 * handler.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import util.Tools;

/**
 * 选择好友拉入群组
 */
public class SelectFrdToGrpActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Used as the only action in the filter that registerMessageReceiver builds.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";
	private TextView tViewShowLetter;//显示字母
	private ExpandableListView expandableListView;
	private SelectFrdToGrpActivityAdapter adapter;
	// 返回界面的button与搜索框对象
	private Button btnBack;
	private EditText edtSearch;

	// 按首字母分组的联系人
	private ArrayList<ArrayList<ContactMsg>> lettersDivider = new ArrayList<ArrayList<ContactMsg>>();
	// 全部记录
	private ArrayList<ContactMsg> list = new ArrayList<ContactMsg>();
	/**
	 * Latest server contact list, written by the worker thread in getinfodata and copied into
	 * `list` when message 1 arrives.
	 */
	private ArrayList<ContactMsg> list2 = new ArrayList<ContactMsg>();
	/**
	 * Loaded from R.array.right in init; the order of this array is the order of the groups that
	 * setList builds.
	 */
	private static String[] letters;

	/**
	 * Group header letters, kept parallel by index to `lettersDivider`; setList rebuilds it each
	 * time it runs.
	 */
	private ArrayList<String> itemParent = new ArrayList<String>();
	private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private ListView mListView;
	private FriendGroupActivity.MessageReceiver mMessageReceiver;
	/**
	 * Nickname key removed from the local contact table when message 555 arrives.
	 */
	String tonameString = "";
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Each non-empty change regroups the whole list and narrows lettersDivider and itemParent in
		// place; clearing the box reloads the whole list from the server through initData.
		@Override
		public void afterTextChanged(Editable s) {

			String searchName = edtSearch.getText().toString().trim();
			if (searchName == null || searchName.equals("")) {
				// An empty or blank box restores the full list by refetching from the server; the
				// result arrives later as handler message 1 or 2.
				initData();
			} else {

				ArrayList<ArrayList<ContactMsg>> temp1 = new ArrayList<ArrayList<ContactMsg>>();
				ArrayList<ContactMsg> temp2 = null;
				ArrayList<String> parent = new ArrayList<String>();
				if (list != null) {
					// Regrouping the full list first makes every search start from all contacts
					// rather than from the previous filter result; setList also rebuilds
					// itemParent so index i still matches group i.
					lettersDivider = setList(list);
				}
				for (int i = 0; i < lettersDivider.size(); i++) {
					temp2 = new ArrayList<ContactMsg>();
					for (int j = 0; j < lettersDivider.get(i).size(); j++) {

						// Both sides go through converterToSpell, which keeps ASCII characters, so
						// a nickname "tom" becomes "TOM", the search "to" becomes "TO", and the
						// prefix test matches.
						if (converterToSpell(
								lettersDivider.get(i).get(j).getNickName()
										.toUpperCase()).startsWith(
								converterToSpell(searchName.toUpperCase()))) {
								temp2.add(lettersDivider.get(i).get(j));
						}
					}
					// Letters with no matching contact are dropped together with their group, so
					// `parent` and `temp1` stay parallel.
					if (temp2 != null && temp2.size() > 0) {
						parent.add(itemParent.get(i));
						temp1.add(temp2);
					}
				}
				// The fields are refilled in place, and a fresh adapter is then built over them.
				itemParent.clear();
				lettersDivider.clear();
				itemParent.addAll(parent);
				lettersDivider.addAll(temp1);
				adapter = new SelectFrdToGrpActivityAdapter(
						SelectFrdToGrpActivity.this, itemParent, lettersDivider);
				expandableListView.setAdapter(adapter);
				// Every group is expanded because group clicks are consumed (see init), so the
				// user cannot expand them by hand.
				for (int i = 0; i < itemParent.size(); i++) {
					expandableListView.expandGroup(i);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_frd_to_grp);
		init();// 初始化组件与数据
		// The launching intent must carry extras with a "gid" string; it names the group the
		// chosen contacts are added to.
		gid=this.getIntent().getExtras().getString("gid");
		btn_add=(TextView) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only contacts in the currently shown groups are scanned, so while a search is
				// active, ticked contacts hidden by the filter are not submitted.
				ArrayList<ContactMsg> selectlist=new ArrayList<ContactMsg>();
				for(int l=0;l<lettersDivider.size();l++){
					for(int k=0;k<lettersDivider.get(l).size();k++){

						ContactMsg contact=lettersDivider.get(l).get(k);
						// The flag is a Boolean; null means the contact was never tapped and
						// counts as unticked.
						if(contact.getCheckBoolean()!=null && contact.getCheckBoolean()){
							selectlist.add(contact);
						}
					}
				}
				if(selectlist!=null && selectlist.size()>0){

					// Dismissed by inithandler when AddUser reports message 91 or 92.
					pd = new ProgressDialog(SelectFrdToGrpActivity.this);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setMessage("数据提交中");
					pd.show();

					// 拼接选中的好友，每项以#结尾
					String usertemp="";
					for(ContactMsg cmsg:selectlist){
						// Each entry is user name, "_tag$", head, "$", nickname, then "#"; for
						// user "a", head "h.png" and nickname "Bob", the entry is
						// "a_tag$h.png$Bob#".
						String _temp=cmsg.getUserName()+"_tag$"+cmsg.getHead()+"$"+cmsg.getNickName();
						usertemp=usertemp+_temp+"#";
					}

					AddUser(usertemp,gid);
				}else{
					Tools.displayMsg(SelectFrdToGrpActivity.this, "请选择好友");
				}
			}
		});
	}
	/**
	 * 注册消息接收器
	 */
	public void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// onDestroy unregisters this receiver only when the field is non-null.
		registerReceiver(mMessageReceiver, filter);
	}

	private void init() {
		// 获取中文字母表
		letters = this.getResources().getStringArray(R.array.right);

		tViewShowLetter = (TextView) findViewById(R.id.tView_letter);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		edtSearch = (EditText) findViewById(R.id.search);
		btnBack = (Button) findViewById(R.id.btn_back);// 返回按钮
		edtSearch.addTextChangedListener(mTextWatcher);
		mListView = new ListView(this);
		mListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		btnBack.setOnClickListener(this);// 返回按钮绑定监听


		itemParent.clear();// 清空列表
		lettersDivider.clear();// 清空列表
		// Returning true consumes group clicks, so groups stay expanded and cannot be collapsed.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}

		});
		final SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
		// Touching a letter shows it in the overlay and jumps to the group with that header; a
		// letter with no group leaves the list where it is.
		sideBar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {

			@Override
			public void onLetterTouch(String letter, int position) {
				tViewShowLetter.setVisibility(View.VISIBLE);
				tViewShowLetter.setText(letter);
				sideBar.setBackgroundResource(R.drawable.mm_contact_title);
				// 定位到该字母所在的分组
				for (int i = 0; i < itemParent.size(); i++) {
					if (itemParent.get(i).equals(letter)) {
						expandableListView.setSelectedGroup(i);
					}
				}

			}

			@Override
			public void onActionUp() {
				// On release, the overlay is hidden and the sidebar background is cleared.
				tViewShowLetter.setVisibility(View.GONE);
				sideBar.setBackgroundResource(R.color.none);
			}
		});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(SelectFrdToGrpActivity.this,
								FriendItemDetail.class);
						// Each tap toggles the contact's tick; a null flag counts as unticked, so
						// the first tap ticks it.
						ContactMsg nett=lettersDivider.get(groupPosition).get(childPosition);
						if(nett.getCheckBoolean()==null || !nett.getCheckBoolean()){
							nett.setCheckBoolean(true);
						}else{
							nett.setCheckBoolean(false);
						}
						// Redraws the rows so the changed tick shows.
						adapter.notifyDataSetChanged();
						return true;
					}
				});
		sideBar.setShowString(this.getResources().getStringArray(R.array.right));
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		// Returns at once; the refreshed list arrives asynchronously through inithandler.
		getinfodata();
	}

	// 更新并绑定页面
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			try {

				// These are separate if statements, so messages 91 and 92 also fall through to the
				// final else branch below and regroup `list` again.
				if(msg.what==91){
					try{
						pd.dismiss();
						Tools.displayMsg(SelectFrdToGrpActivity.this, "添加好友成功");
						finish();
					}catch(Exception te){}
				}
				if(msg.what==92){
					try{
						pd.dismiss();
						Tools.displayMsg(SelectFrdToGrpActivity.this, "添加好友失败");
					}catch(Exception te){}
				}
			if (msg.what == 1) {
					// The local contact table is wiped and refilled from the server list, so the
					// next initLocalData shows the same data.
					CommDb.deltxl(SelectFrdToGrpActivity.this);
					for (ContactMsg mvalue : list2) {
						CommDb.addContact(SelectFrdToGrpActivity.this, mvalue);
					}
					// From here, `list` and `list2` refer to the same ArrayList.
					list = list2;
					lettersDivider = setList(list);

					adapter = new SelectFrdToGrpActivityAdapter(
							SelectFrdToGrpActivity.this, itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);
					for (int i = itemParent.size() - 1; i >= 0; i--) {
						expandableListView.expandGroup(i);
					}
				} else if (msg.what == 8) {
					lettersDivider = setList(list);
					adapter = new SelectFrdToGrpActivityAdapter(
							SelectFrdToGrpActivity.this, itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);
					for (int i = itemParent.size() - 1; i >= 0; i--) {
						expandableListView.expandGroup(i);
					}
				}else if(msg.what==555){
					Tools.displayMsg(SelectFrdToGrpActivity.this, "取消关注成功");
					// Removes the contact locally and then refetches from the server.
					CommDb.delContact(SelectFrdToGrpActivity.this, tonameString);
					initData();

				}else if(msg.what==556){
					Tools.displayMsg(SelectFrdToGrpActivity.this, "取消关注失败");
				} else {
					// Reached for message 2 (an empty server or local result) and for any other
					// code, including 91 and 92; a null list is reloaded from the local database
					// before grouping.
					if (list == null) {
						list = CommDb.getContacts(SelectFrdToGrpActivity.this);
					}
					lettersDivider = setList(list);
					if(lettersDivider==null){
						lettersDivider=new ArrayList<ArrayList<ContactMsg>>();
						itemParent=new ArrayList<String>();
					}

					adapter = new SelectFrdToGrpActivityAdapter(
							SelectFrdToGrpActivity.this, itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					for (int i = itemParent.size() - 1; i >= 0; i--) {
						expandableListView.expandGroup(i);
					}
				}
			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the local database on the calling thread and posts 8 when contacts exist, else 2;
	 * onResume calls it before initData so cached contacts appear before the server answers.
	 */
	public void initLocalData() {
		list = CommDb.getContacts(SelectFrdToGrpActivity.this);
		android.os.Message msgMessage =inithandler.obtainMessage();
		if (list != null && list.size() > 0) {
			msgMessage.what = 8;
			inithandler.sendMessage(msgMessage);
		} else {
			msgMessage.what = 2;
			inithandler.sendMessage(msgMessage);
		}

	}

	/**
	 * The worker thread loads the stored user info first when IntelComInfo.username is empty, then
	 * posts 1 for a non-empty server list and 2 otherwise.
	 */
	public void getinfodata() {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 开始准备从服务器上获取的数据

					android.os.Message msgMessage = inithandler.obtainMessage();

					// 获取用户信息
					if (IntelComInfo.username == null
							|| IntelComInfo.username.equals("")) {
						CommDb.getuserinfo(SelectFrdToGrpActivity.this);
					}
					list2 = HttpService.getContacts(SelectFrdToGrpActivity.this,
							IntelComInfo.username);
					if (list2!=null && list2.size() > 0) {
						msgMessage.what = 1;
						inithandler.sendMessage(msgMessage);
					} else {
						msgMessage.what = 2;
						inithandler.sendMessage(msgMessage);
					}

				}
			}.start();
		} catch (Throwable t) {
			throw t;
		}
	}
	/**
	 * Shared by the add button, which shows it, and inithandler, which dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * Sends gid, this app's package name and the joined contact string to
	 * HttpService.addusertogroup on a worker thread; its boolean result selects message 91 or 92.
	 */
	public void AddUser(final String usertag,final String gid){
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// 向服务器提交要加入群组的好友

					android.os.Message msgMessage = inithandler.obtainMessage();

					boolean flag=HttpService.addusertogroup(SelectFrdToGrpActivity.this, gid,
							SelectFrdToGrpActivity.this.getPackageName(), usertag);
					if (flag) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						msgMessage.what = 91;
						inithandler.sendMessage(msgMessage);
					} else {
						msgMessage.what = 92;
						inithandler.sendMessage(msgMessage);
					}

				}
			}.start();
		} catch (Throwable t) {
			throw t;
		}
	}


	/**
	 * 按首字母给列表分组
	 * 
	 * @param list
	 * @return
	 */
	private ArrayList<ArrayList<ContactMsg>> setList(ArrayList<ContactMsg> list) {
		// Scans every contact once per letter, keeping only letters that get at least one contact;
		// a contact whose pinyin first character matches no letter lands in no group. For a
		// nickname "bob", the first character "b" becomes "B" and joins that group.
		ArrayList<ArrayList<ContactMsg>> returnList = new ArrayList<ArrayList<ContactMsg>>();
		ArrayList<ContactMsg> items;

		// Clearing here makes itemParent a side result of every call, so callers must use the
		// returned groups together with the rebuilt headers.
		itemParent.clear();
		for (int i = 0; i < letters.length; i++) {
			items = new ArrayList<ContactMsg>();
			for (int j = 0; j < list.size(); j++) {
				// 首字母转大写
				if (converterToSpell(list.get(j).getNickName())
						.substring(0, 1).toUpperCase().equals(letters[i])) {
					items.add(list.get(j));
				}
			}

			if (items != null && items.size() > 0) {
				itemParent.add(letters[i]);
				returnList.add(items);
			}
		}
		return returnList;
	}

	/**
	 * 将中文字符转成拼音
	 * 
	 * @param chines
	 *            中文字符串
	 * @return 拼音字符串
	 */
	private String converterToSpell(String chines) {
		String pinyinName = "";
		// Characters above 128 that have a pinyin reading are replaced by their first reading, in
		// lowercase and without tone marks; other characters are kept. For example, "Tom" stays "Tom".
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// Readings therefore come back in uppercase without tone marks, and callers compare in
		// uppercase.
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters with codes up to 128 are copied unchanged.
			if (nameChar[i] > 128) {
				try {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (readings != null && readings.length > 0) {
						pinyinName += readings[0];
					} else {
						pinyinName += nameChar[i];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	// 页面的按钮监听
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:// 返回主界面
			finish();
			break;

		default:
			break;
		}
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private TextView btn_add;
	/**
	 * Set in onCreate from the intent and passed to AddUser.
	 */
	String gid;
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume repeats both loads, local first and then the server, so the list and any
		// search state are rebuilt.
		initLocalData();
		initData();
	}

	private long exitTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMessageReceiver != null)
			unregisterReceiver(mMessageReceiver);
	}

}
