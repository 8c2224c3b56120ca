/*
 * Shows a list fetched over HTTP as letter groups that stay expanded, with a side letter bar to
 * jump between groups and a search box that filters by pinyin prefix. onCreate wires the views in
 * init and then starts a background fetch. The fetched Cmp list comes back through inithandler on
 * the main thread, where setList2 turns village names into ContactMsg rows, grouped by the
 * uppercase first letter of their pinyin. itemParent and lettersDivider are shared by index: group
 * i has label itemParent.get(i) and rows lettersDivider.get(i), and both the adapter and the side
 * bar read them. Tapping a row stores its name and id in the "bmh" preferences and opens
 * LoginActivity.
 */
package com.demo.chartui;

import activity.LoginActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import data.Cmp;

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

import viroment.ApplicationEx;

public class FistLoadAct extends Activity implements View.OnClickListener {
	/**
	 * Loaded from R.array.right in init. Each entry is a group label, and a row joins the first
	 * group whose label equals the uppercase first character of its pinyin. It is static, so every
	 * instance shares it.
	 */
	private static String[] letters;// 字母表
	LinearLayout loadingbar;
	private TextView imageViewhd, imageViewwb, imagemyinfo, txtcountTextView,
			imageViewaxc, imagetxl, txtcontinfo;
	private ListView mListView;
	private TextView tViewShowLetter;// 用于显示触中字母
	private ExpandableListView expandableListView;// 可扩展的ListView
	private EditText edtSearch;// 搜索
	private Button btnBack;// 返回按钮
	public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";
	private FriendListAdapter adapter;
	/**
	 * Parallel to itemParent: index i of each list belongs to the same group. setList2 replaces
	 * it, and searching narrows it in place.
	 */
	private ArrayList<ArrayList<ContactMsg>> lettersDivider = new ArrayList<ArrayList<ContactMsg>>();// 按首字母分组的条目
	private ArrayList<ContactMsg> list = new ArrayList<ContactMsg>();// 存放接收到的所有数据对象
	private ArrayList<ContactMsg> list2 = new ArrayList<ContactMsg>();// 存放接收到的所有数据对象
	/**
	 * Group labels. setList and setList2 reset them to the full letters array, and an active
	 * search cuts them down to the non-empty groups only.
	 */
	private ArrayList<String> itemParent = new ArrayList<String>();// 每个条目分类标准
	/**
	 * Set by the handler on a successful fetch and empty until then, so a search typed before the
	 * first fetch finishes shows no groups.
	 */
	ArrayList<Cmp> baoxianlist = new ArrayList<Cmp>();
	private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	String tonameString = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.fistlist);
		// loadingbar is looked up before initData starts the fetch, because the handler hides it
		// when the result arrives.
		init();
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		initData();
	}

	/**
	 * @功能描述 : 初始化方法
	 * @return void
	 */
	private void init() {
		letters = getResources().getStringArray(R.array.right);// 加載字符資源
		tViewShowLetter = (TextView) findViewById(R.id.tView_letter);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		edtSearch = (EditText) findViewById(R.id.search);
		btnBack = (Button) findViewById(R.id.btn_back);
		edtSearch.addTextChangedListener(mTextWatcher);

		imageViewwb = (TextView) this.findViewById(R.id.weibo_pic);
		imageViewaxc = (TextView) findViewById(R.id.ixc);
		imageViewhd = (TextView) this.findViewById(R.id.active_pic);
		imagemyinfo = (TextView) this.findViewById(R.id.imginfo);
		imagetxl = (TextView) findViewById(R.id.imgtxl);
		txtcountTextView = (TextView) findViewById(R.id.txtcount);
		txtcontinfo = (TextView) findViewById(R.id.txtinfocount);
		txtcountTextView.setVisibility(View.GONE);
		mListView = new ListView(this);
		mListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		btnBack.setOnClickListener(this);

		itemParent.clear();
		lettersDivider.clear();

		// 取消分组点击(分组不可折叠)
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
		// 注册黑色背景及放大显示某个字母
		sideBar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
			@Override
			public void onLetterTouch(String letter, int position) {
				tViewShowLetter.setVisibility(View.VISIBLE);
				tViewShowLetter.setText(letter);
				sideBar.setBackgroundResource(R.drawable.mm_contact_title);
				for (int i = 0; i < itemParent.size(); i++) {
					if (itemParent.get(i).equals(letter)) {
						expandableListView.setSelectedGroup(i);
					}
				}
			}

			@Override
			public void onActionUp() {
				tViewShowLetter.setVisibility(View.GONE);
				sideBar.setBackgroundResource(R.color.none);// 去除背景
			}
		});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The row is looked up by the same group and child positions in
						// lettersDivider, so that list must still match the adapter's data. Each
						// edit commits synchronously before LoginActivity starts, so FIRSTCC,
						// vname and vid are all stored by then.
						Intent intent = new Intent(FistLoadAct.this,
								LoginActivity.class);
						SharedPreferences setting = FistLoadAct.this
								.getSharedPreferences("bmh", Context.MODE_PRIVATE);
						setting.edit().putBoolean("FIRSTCC", false).commit();
						setting.edit()
								.putString(
										"vname",
										lettersDivider.get(groupPosition)
												.get(childPosition)
												.getNickName()).commit();
						setting.edit()
								.putString(
										"vid",
										""
												+ lettersDivider
														.get(groupPosition)
														.get(childPosition)
														.getId()).commit();
						startActivity(intent);
						return true;
					}
				});

		// The side bar gets the same array as letters, so its labels match the group labels it
		// searches for in itemParent.
		sideBar.setShowString(getResources().getStringArray(R.array.right));
	}

	/**
	 * Created as a field on the main thread, so messages from the fetch thread are handled on the
	 * UI thread, where views may be touched. what 1 carries the fetched list, 8 regroups list with
	 * setList, and any other value counts as a failure. Any exception is printed and swallowed.
	 */
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				if (message.what == 1) {
					loadingbar.setVisibility(View.GONE);
					baoxianlist = (ArrayList<Cmp>) message.obj;
					lettersDivider = setList2(baoxianlist);// 设置每个条目内容
					list = list2;
					adapter = new FriendListAdapter(2, FistLoadAct.this,
							itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);
					// Every group is expanded after the new adapter is set, so all rows show at
					// once.
					for (int i = itemParent.size() - 1; i >= 0; i--) {
						expandableListView.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
				} else if (message.what == 8) {
					lettersDivider = setList(list);// 设置每个条目内容
					adapter = new FriendListAdapter(2, FistLoadAct.this,
							itemParent, lettersDivider);
					expandableListView.setAdapter(adapter);

					for (int i = itemParent.size() - 1; i >= 0; i--) {
						expandableListView.expandGroup(i);
					}
				} else {
					// Reached with what 2, which getinfodata sends when the result is null or
					// empty.
					loadingbar.setVisibility(View.GONE);
					Tools.displayMsg(FistLoadAct.this, "加载列表失败,请退出重新加载");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(message);
		}
	};

	private void initData() {
		getinfodata();
	}

	/**
	 * 获取所有信息
	 * */
	public void getinfodata() {
		// Runs the HTTP call on a new thread so the UI thread does not block. Each call starts
		// another thread, so clearing the search box again and again starts fetches that overlap,
		// and the handler applies their results in the order they arrive.
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					ArrayList<Cmp> result = HttpService.getBaoxianList2(
							FistLoadAct.this, "");
					if (result != null && result.size() > 0) {
						// The result is handed to the handler, which rebuilds the grouped data
						// and itemParent on the main thread before building the adapter.
						localMessage.obj = result;
						localMessage.what = 1;
						inithandler.sendMessage(localMessage);
					} else {
						localMessage.what = 2;
						inithandler.sendMessage(localMessage);
					}
				}

			}.start();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * @功能描述 : 设置 显示列表条目信息 ,根据首字母进行分组排序
	 * @return ArrayList<ArrayList<ContactMsg>> 列表信息
	 */
	private ArrayList<ArrayList<ContactMsg>> setList(
			ArrayList<ContactMsg> list2) {
		// Builds one empty group per letter, then places items by the first letter of their
		// pinyin. It is used only for handler message 8.
		ArrayList<ArrayList<ContactMsg>> returnList = new ArrayList<ArrayList<ContactMsg>>();
		itemParent.clear();
		// 初始化分组
		for (int i = 0; i < letters.length; i++) {
			ArrayList<ContactMsg> item = new ArrayList<ContactMsg>();
			itemParent.add(letters[i]);
			returnList.add(item);
		}

		for (int i = 0; i < list2.size(); i++) {
			for (int j = 0; j < letters.length; j++) {
				if (converterToSpell(list2.get(i).getNickName())
						.substring(0, 1).toUpperCase().equals(letters[j])) {
					returnList.get(j).add(list2.get(i));
					break;
				}
			}
			// The first loop stops once it has handled index 100, so only the first 101 items are
			// grouped by name.
			if (i == 100) {
				break;
			}
		}
		// Every item from index 100 on goes to the group at index 10, whatever its name. With more
		// than 100 items, letters must have at least 11 entries.
		for (int i = 100; i < list2.size(); i++) {
			returnList.get(10).add(list2.get(i));
		}
		return returnList;
	}

	/**
	 * @功能描述 : 设置 显示列表条目信息 ,根据首字母进行分组排序
	 * @return ArrayList<ArrayList<ContactMsg>> 列表信息
	 */
	private ArrayList<ArrayList<ContactMsg>> setList2(ArrayList<Cmp> list2) {
		// Each Cmp becomes a ContactMsg carrying its village name and id. For example, a name
		// whose pinyin starts with "B" joins the group labelled "B" if one exists. Rows whose
		// first letter matches no label are dropped.
		ArrayList<ArrayList<ContactMsg>> returnList = new ArrayList<ArrayList<ContactMsg>>();
		itemParent.clear();
		// 初始化分组
		for (int i = 0; i < letters.length; i++) {
			ArrayList<ContactMsg> item = new ArrayList<ContactMsg>();
			itemParent.add(letters[i]);
			returnList.add(item);
		}

		for (int i = 0; i < list2.size(); i++) {
			for (int j = 0; j < letters.length; j++) {
				// An empty or null village name throws inside the try for every label and is
				// skipped silently, so that row never gets a group.
				try {
					if (converterToSpell(list2.get(i).getVillageName())
							.substring(0, 1).toUpperCase().equals(letters[j])) {
						ContactMsg MM = new ContactMsg();
						MM.setNickName(list2.get(i).getVillageName());
						MM.setId(list2.get(i).getId());
						returnList.get(j).add(MM);
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		return returnList;
	}

	/**
	 * @功能描述 : 将汉字转成拼音
	 * @param chines 要转换的字符串
	 * @return String 拼音字符串
	 */
	private String converterToSpell(String chines) {
		// Returns the input with each character above 128 replaced by its first pinyin reading, in
		// upper case and without tones, so "张三" becomes "ZHANGSAN". Characters of 128 or below,
		// such as "a1", are copied as they are. A character with no reading is kept, and one that
		// raises the format exception is left out. A null input throws.
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] spell = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					pinyinName += (spell != null && spell.length > 0) ? spell[0]
							: String.valueOf(nameChar[i]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			// Matching compares pinyin prefixes, so typing "zh" finds a Chinese name whose
			// spelling starts with zh. Both sides are upper-cased, and the pinyin is written in
			// upper case too.
			String searchName = edtSearch.getText().toString().trim();
			if (searchName != null && !searchName.equals("")) {
				// setList2 also resets itemParent to the full letter list, so i indexes itemParent
				// and lettersDivider in step here.
				lettersDivider = setList2(baoxianlist);
				ArrayList<ArrayList<ContactMsg>> temp1 = new ArrayList<ArrayList<ContactMsg>>();
				ArrayList<String> parent = new ArrayList<String>();
				for (int i = 0; i < lettersDivider.size(); i++) {
					ArrayList<ContactMsg> temp2 = new ArrayList<ContactMsg>();
					for (int j = 0; j < lettersDivider.get(i).size(); j++) {
						// The search text goes through converterToSpell as well, so typing Chinese
						// works: "张" becomes "ZHANG", which prefixes "ZHANGSAN".
						if ((converterToSpell(lettersDivider.get(i).get(j)
								.getNickName().toUpperCase())
								.startsWith(converterToSpell(searchName
										.toUpperCase())))) {
							temp2.add(lettersDivider.get(i).get(j));
						}
					}
					// Only non-empty groups are kept, each with its label, so touching the side
					// bar on a letter that was filtered out does nothing.
					if (temp2 != null && temp2.size() > 0) {
						parent.add(itemParent.get(i));
						temp1.add(temp2);
					}
				}
				// Filtering narrows itemParent and lettersDivider in place. Each keystroke
				// regroups the last fetched list and filters it. Clearing the box refetches from the network
				// to restore the full list.
				itemParent.clear();
				// lettersDivider is the list setList2 just returned, and temp1 is a separate list,
				// so clearing lettersDivider first does not lose the filtered rows.
				lettersDivider.clear();
				itemParent.addAll(parent);
				lettersDivider.addAll(temp1);
				adapter = new FriendListAdapter(2, FistLoadAct.this,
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

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, and it closes the activity.
		switch (v.getId()) {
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
