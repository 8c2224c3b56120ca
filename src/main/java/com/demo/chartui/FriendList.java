/*
 * Shows the user's contacts in an expandable list grouped under index letters, with a side bar to
 * jump to a letter and a search box that filters by pinyin prefix. On start, initLocalData reads
 * the grouped lists cached in shared preferences on a worker thread, and the handler shows them.
 * Then getinfodata fetches a fresh list from the server, regroups it with setList (which also
 * rewrites the cache) and swaps it in. Worker threads only post message codes to inithandler,
 * which updates views on the main thread. A broadcast receiver refreshes two unread counters, and
 * unfollowing a contact goes through a dialog, a network call and a reload.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.ShowInewsActivity;
import com.renbebex.FrdContentList;

import data.CommDb;
import data.LyPushInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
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
 * Besides its own views, the activity is the click listener for the back button, routed through
 * onClick.
 */
public class FriendList extends Activity implements View.OnClickListener {

    private ExpandableListView expandableListView;
    private ImageView btnBack;
    private EditText edtSearch;

    private Button btn_add;
    private TextView tViewShowLetter;
    /**
     * Index strings from R.array.right, in display order; setList builds groups only for these
     * strings, and the side bar shows the same array.
     */
    private static String[] letters;//存放索引（即 group）
    private FriendListAdapter adapter;

    private ImageView imageViewaxc;
    private ImageView imageViewhd;
    private ImageView imagetxl;
    private ImageView imagemyinfo;
    private ImageView imgsordy;

    /**
     * Group i holds the contacts shown under itemParent.get(i), so the two lists must stay
     * index-aligned; worker threads reassign this field and the main thread reads it through
     * inithandler.
     */
    private ArrayList<ArrayList<ContactMsg>> lettersDivider = new ArrayList<ArrayList<ContactMsg>>();
    // lettersDivider 为adapter 提供数据源
    private ArrayList<ArrayList<ContactMsg>> lettersDividertmp = new ArrayList<ArrayList<ContactMsg>>();
    /**
     * The flat contact list that was last grouped; getinfodata replaces it with the server result
     * once that is non-empty.
     */
    private ArrayList<ContactMsg> list = new ArrayList<ContactMsg>();
    /**
     * Raw server result of getinfodata, checked for null and emptiness before it is used.
     */
    private ArrayList<ContactMsg> list2 = new ArrayList<ContactMsg>();
    private ArrayList<String> itemParent = new ArrayList<String>();
    /**
     * Rebuilt by setList alongside the groups it returns; setList clears it on each call, so
     * message 1 copies it before binding.
     */
    private ArrayList<String> itemParenttmp = new ArrayList<String>();
    private ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private ListView mListView;
    /**
     * Created only when message 2 runs; the other paths may call dismiss while it is still null,
     * and the try blocks around those calls ignore the exception.
     */
    ProgressDialog pd;
    private TextView txtcountTextView;
    private TextView txtcontinfo;

    private MessageReceiver mMessageReceiver;
    /**
     * Only this action updates the counters in MessageReceiver; any other intent is ignored.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_list);
        imgsordy=(ImageView)findViewById(R.id.imgsordy);
        // init must run before the listeners below, since it looks up imagetxl, imagemyinfo,
        // imageViewhd and imageViewaxc; setting listeners on them first would throw
        // NullPointerException.
        init();
        btn_add=(Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FriendList.this,AddFriendsActivity.class);
                startActivity(intent);


            }
        });
        findViewById(R.id.btn_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendList.this,FriendGroupActivity.class));
            }
        });
        // Broadcasts the bare action msg2 and closes this screen.
        imgsordy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent() ;
                intent.setAction("msg2") ;
                sendBroadcast(intent) ;
                FriendList.this.finish();

            }
        });



        imagetxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Starts MyMsgHostActivity and finishes, so back does not return to this list.
        imagemyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(FriendList.this,MyMsgHostActivity.class);
                startActivity(intent);
                FriendList.this.finish();
            }
        });
        // Broadcasts the bare action msg and closes this screen, like imgsordy but with a
        // different action.
        imageViewhd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent() ;
                intent.setAction("msg") ;
                sendBroadcast(intent) ;
                FriendList.this.finish();
            }
        });

        // Opens ShowInewsActivity without finishing, so back returns here.
        imageViewaxc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FriendList.this, ShowInewsActivity.class);
                startActivity(intent);
            }
        });

        // Started last, after every view and listener is set, because its message 8 binds the
        // adapter to expandableListView.
        initLocalData();

    }

    /**
     * Called from init and undone in onDestroy; priority 1000 only affects ordering among
     * receivers of ordered broadcasts.
     */
    public void  registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);

    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so it updates views directly. User info is loaded first
            // when the username is unset, since getlylist is keyed by it; each counter shows its
            // list size, or is hidden when the list is null or empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
                    if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
                        CommDb.getuserinfo(FriendList.this);
                    }
                    List<LyPushInfo>info=CommDb.getlylist(FriendList.this,IntelComInfo.username);
                    if(info!=null&&info.size()>0){
                        txtcountTextView.setVisibility(View.VISIBLE);
                        txtcountTextView.setText(""+info.size());
                    }
                    else{
                        txtcountTextView.setVisibility(View.GONE);
                    }
                List<Message>info1=CommDb.getNewMsgContact(FriendList.this);
                if(info1!=null&&info1.size()>0){
                    txtcontinfo.setVisibility(View.VISIBLE);
                    txtcontinfo.setText(""+info1.size());
                }
                else{
                    txtcontinfo.setVisibility(View.GONE);
                }


            }
        }}
    String tonameString="";
    /**
     * Asks for confirmation before unfollowing; tonameString keeps the name for message 555, which
     * deletes that contact locally. Cancel closes the dialog and does nothing else.
     */
    public void delguanzhu(final String touserName){
        tonameString=touserName;
        new AlertDialog.Builder(this).setTitle("确认取消关注")
                .setMessage("确定取消关注?")
                .setIcon(R.drawable.app_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                	delthgz(touserName);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Only this callback acts; it runs on the main thread and re-reads and deserializes the
        // cached lists from preferences on every change.
        @Override
        public void afterTextChanged(Editable s) {

            // Trimmed, so a field of only spaces counts as empty and goes to the reload branch.
            String searchName = edtSearch.getText().toString().trim();
            if (searchName != null && !(searchName.equals(""))) {

                ArrayList<ArrayList<ContactMsg>> temp1=new ArrayList<ArrayList<ContactMsg>>();
                ArrayList<String> parent =new ArrayList<>();
                // Each search filters the whole list that setList saved last, not the previous result.
                ArrayList<ArrayList<ContactMsg>> all=(ArrayList<ArrayList<ContactMsg>>)readObject(FriendList.this,"mfrdlist");
                // If either cached list is missing, the search runs over whatever lettersDivider
                // holds now, which may already be an earlier filtered result.
                ArrayList<String> allParent=(ArrayList<String>)readObject(FriendList.this,"mfrdlistitem");
                if(all!=null&&allParent!=null){
                    lettersDivider=all;
                    itemParent=allParent;
                }

                for (int i = 0; i <lettersDivider.size() ; i++) {
                    //lettersDivider:adapter的数据源   itemParent :索引
                    ArrayList<ContactMsg> temp2=new ArrayList<ContactMsg>();

                    //查找拼音以所搜索字符的拼音开头的联系人，加入 临时集合中
                    for (int j = 0; j <lettersDivider.get(i).size() ; j++) {
                        // Compares the pinyin of the whole uppercased nickname with the pinyin of
                        // the uppercased query, so Latin letters match regardless of case and
                        // Chinese characters match by reading. For example, the query zh becomes
                        // ZH and matches 张三, because that name converts to ZHANGSAN.
                        if(converterToSpell(lettersDivider.get(i).get(j).getNickName().toUpperCase()).startsWith( converterToSpell(searchName.toUpperCase()))){
                            temp2.add(lettersDivider.get(i).get(j));
                        }
                    }

                    // Groups with no match are dropped together with their letter, which keeps
                    // parent and temp1 index-aligned.
                    if(temp2!=null&&temp2.size()>0) {
                        parent.add(itemParent.get(i));
                        temp1.add(temp2);
                    }


                }
                // The filtered result replaces the data source in place; clearing the field
                // reloads the cached full list through initLocalData.
                itemParent.clear();
                lettersDivider.clear();
                itemParent.addAll(parent);
                lettersDivider.addAll(temp1);

                // A new adapter is bound and every remaining group is expanded, since group clicks
                // are consumed and a collapsed group could not be opened by tapping.
                adapter= new FriendListAdapter(FriendList.this, itemParent, lettersDivider);

                expandableListView.setAdapter(adapter);
                for(int i=0;i<itemParent.size();i++){
                    expandableListView.expandGroup(i);
                }

            }
            else //当edittext为空时，加载本地原始数据
                initLocalData();
        }
    };



    /**
     * Created with the Activity on the main thread, so every message below runs there. Codes: 101
     * fetch failed, 1 fetch succeeded, 8 local groups ready, 2 no cache, 555 and 556 unfollow
     * result.
     */
    final Handler inithandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // The failure toast leaves the list on screen as it was; only the dialog is
                // dismissed.
                if (msg.what == 101){
                    // 更新通讯录失败
                    try{
                        Tools.displayMsg(FriendList.this,"更新通讯录失败");
                        pd.dismiss();
                    }catch (Exception e){

                    }

                }

                if (msg.what == 1) {
                    // 更新通讯录成功;
                    try{
                        // The dialog exists only when the fetch was started by message 2; after
                        // message 8, pd may still be null and the exception is ignored.
                        pd.dismiss();
                    }catch (Exception e){

                    }

                    // The list is disabled while its adapter and both data fields are replaced,
                    // then enabled again below.
                    expandableListView.setEnabled(false);
                    //更新通讯录成功后，使用最新的计算结果
                    lettersDivider=lettersDividertmp;
                    // Copied because the next setList call clears itemParenttmp, which would
                    // otherwise empty the group list of the bound adapter.
                    itemParent=new ArrayList<String>(itemParenttmp);
                    adapter = new FriendListAdapter(FriendList.this, itemParent, lettersDivider);
                    expandableListView.setAdapter(adapter);
                    for(int i = itemParent.size()-1;i >= 0 ; i--){
                        expandableListView.expandGroup(i);
                    }
                    expandableListView.setEnabled(true);

                }else if (msg.what == 8) {
                    try {

                        // Binds whatever initLocalData or initthread left in the fields; finally
                        // always starts the server fetch, even if binding threw.
                        adapter = new FriendListAdapter(FriendList.this, itemParent, lettersDivider);
                        expandableListView.setAdapter(adapter);

                        for(int i = itemParent.size()-1;i >= 0 ; i--){
                            expandableListView.expandGroup(i);
                        }

                    } catch (Exception e) {
                         e.printStackTrace();
                    } finally {
                         initData();//本地数据加载完毕后，再去更新通讯录
                    }

                }

                else if(msg.what == 2) {
                    // 重新更新通讯录;
                    pd = new ProgressDialog(FriendList.this);
                    // Only path that creates the progress dialog: there was no cache, so the
                    // screen waits with a spinner until message 1 or 101 dismisses it.
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setMessage("正在加载...");
					pd.show();
                    initData();

                }
                else if(msg.what==555){
                    // Removes the contact named in tonameString from the local database, then
                    // fetches the list again, so the groups and the cache are rebuilt without it.
                    Tools.displayMsg(FriendList.this, "取消关注成功");
                    CommDb.delContact(FriendList.this,tonameString);

                        initData();
                }
                else if(msg.what==556){
                    Tools.displayMsg(FriendList.this, "取消关注失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Rebuilds groups from contacts in the local database instead of the cache, then posts 8. It
     * assigns only lettersDivider, and leaves it unchanged when the database returns no contacts;
     * setList also rewrites itemParenttmp and the cache.
     */
    public void initthread() {
        try {
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    android.os.Message localMessage = inithandler.obtainMessage();
                    //从本地数据库读取联系人并重新分组
                    list = CommDb.getContacts(FriendList.this);
                    if (list != null && list.size() > 0) {
                        lettersDivider = setList(list);
                    }
                    localMessage.what = 8;
                    inithandler.sendMessage(localMessage);
                }

            };
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the unfollow request off the main thread. On success it waits one second before
     * posting 555; otherwise it posts 556 at once.
     */
    public void delthgz(final String username) {
        try {
            Thread thread = new Thread() {
                public void run() {
                    super.run();

                    android.os.Message localMessage = inithandler.obtainMessage();
                    if (HttpService.delgz(FriendList.this,username)) {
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

            };
            thread.start();
        } catch (Throwable e1) {
            throw e1;
        }
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    private void init() {

        // The same array is given to the side bar at the end of init, so the touch letters and the
        // group letters come from one source.
        letters = getResources().getStringArray(R.array.right);
        tViewShowLetter = (TextView) findViewById(R.id.tView_letter);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        edtSearch = (EditText) findViewById(R.id.search);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        edtSearch.addTextChangedListener(mTextWatcher);
        imageViewaxc=(ImageView)findViewById(R.id.ixc);
        imageViewhd=(ImageView)findViewById(R.id.active_pic);
        imagemyinfo=(ImageView)findViewById(R.id.imginfo);
        imagetxl=(ImageView)findViewById(R.id.imgtxl);
        txtcountTextView=(TextView)findViewById(R.id.txtcount);
        txtcontinfo=(TextView)findViewById(R.id.txtinfocount);
        // Registered before the first count is filled, so later broadcasts refresh the counters
        // while the screen is open.
        registerMessageReceiver();
        List<LyPushInfo>info=CommDb.getlylist(this,IntelComInfo.username);
        // 未读消息提示
        if(info!=null&&info.size()>0){
            txtcountTextView.setVisibility(View.VISIBLE);
            txtcountTextView.setText(""+info.size());
        }
        else{
            txtcountTextView.setVisibility(View.GONE);
        }
        mListView = new ListView(this);

        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(param);

        btnBack.setOnClickListener(this);

        // Starts empty; initLocalData fills both fields from the cache on its worker thread.
        itemParent.clear();
        lettersDivider.clear();

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes every group click, so groups stay as expanded by the
                // code and cannot be collapsed by tapping.
                return true;
            }
        });

        /*
         *自定义索引，点击相应索引定位
         * */
        final SideBar sideBar = (SideBar) findViewById(R.id.side_bar);
        //设置监听
        sideBar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter,  int position) {
                tViewShowLetter.setVisibility(View.VISIBLE);
                tViewShowLetter.setText(letter);
                sideBar.setBackgroundResource(R.drawable.mm_contact_title);
                // Scrolls to the group whose letter equals the touched one. A letter with no
                // contacts has no group, so the list does not move.
                for(int i = 0 ; i < itemParent.size() ; i++ ){
                    if(itemParent.get(i).equals(letter)){
                        expandableListView.setSelectedGroup(i);
                    }
                }
            }

            @Override
            public void onActionUp() {
                //回复默认背景色
                tViewShowLetter.setVisibility(View.GONE);
                sideBar.setBackgroundResource(R.color.none);


            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Intent i = new Intent(FriendList.this, FrdContentList.class);
                // The positions index lettersDivider, the same list the adapter was built from, so
                // they stay correct after a search filter. The contact is passed as a Serializable
                // extra named info.
                i.putExtra("info", (Serializable)lettersDivider.get(groupPosition).get(childPosition));
                startActivity(i);

                return true;
            }
        });

        sideBar.setShowString(getResources().getStringArray(R.array.right));
    }

    /**
     * 加载最新通讯录信息
     */
    private void initData() {
        // The message 8, 2 and 555 paths all call this to refetch from the server.
        getinfodata();

    }

    /**
     * Reads letters and groups from the cache on a worker thread.
     */
    public void initLocalData() {
        try {
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    android.os.Message localMessage = inithandler.obtainMessage();
                    //用于加载本地缓存的通讯录
                    itemParent=(ArrayList<String>)readObject(FriendList.this,
                            "mfrdlistitem");
                    lettersDivider=(ArrayList<ArrayList<ContactMsg>>)readObject(FriendList.this,
                            "mfrdlist");
                    // Posts 8 only when both cached lists are present and non-empty.
                    if(lettersDivider!=null&&lettersDivider.size()!=0&&itemParent!=null&&itemParent.size()!=0)
                    {
                        localMessage.what = 8;
                        inithandler.sendMessage(localMessage);
                        Log.w("哈哈哈大小在这里哦",""+lettersDivider.size()+"sdfjklsjf");
                    }
                    else {
                        // Otherwise both fields are reset to new empty lists so later code never
                        // sees null, and message 2 shows the dialog and fetches.
                        lettersDivider=new ArrayList<ArrayList<ContactMsg>>();
                        itemParent=new ArrayList<String>();
                        localMessage.what = 2;
                        inithandler.sendMessage(localMessage);
                    }
                }

            };
            thread.start();
        } catch (Exception ex) {
            // If the thread cannot be started, falls back to the fetch path through message 2.
            android.os.Message localMessage = inithandler.obtainMessage();
            localMessage.what = 2;
            inithandler.sendMessage(localMessage);
            ex.printStackTrace();
        } catch (Throwable e1) {
            throw e1;
        }

    }

    /**
     * Fetches the contact list on a worker thread. A null or empty result posts 101 and leaves the
     * shown list as it is. Otherwise setList regroups it on this thread, storing the groups in
     * lettersDividertmp and itemParenttmp and in the cache, and posts 1.
     */
    public void getinfodata() {
        try {

            Thread thread = new Thread() {

                public void run() {
                    super.run();
                    android.os.Message localMessage = inithandler.obtainMessage();
                    // Loads stored user info when the username is unset, since the request key
                    // below is built from it.
                    if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
                        CommDb.getuserinfo(FriendList.this);
                    }
                    // The request key is the username and orgcode joined with no separator.
                    list2= HttpService.getallcmpArrayList(FriendList.this,IntelComInfo.username +IntelComInfo.orgcode);
                    if ((list2 != null && list2.size() > 0) ){
                        try {
                             list=list2;
                            //获取最新的计算结果
                            lettersDividertmp = setList(list);

                            localMessage.what = 1;
                            inithandler.sendMessage(localMessage);
                        } catch (Exception ex) {
                           }
                    } else {
                        // 这里提示更新通讯录失败
                        localMessage.what = 101;
                        inithandler.sendMessage(localMessage);
                    }
                }

            };

            thread.start();

        } catch (Exception e1) {
         }
    }
    /**
     * Serializes obj with Java serialization and stores it as an uppercase hex string under key in
     * the zsjh preferences, which readObject reads back; mode 0 equals MODE_PRIVATE.
     */
    public static void saveObject(Context context, String key, Object obj) {
        try {
            // 保存对象
            SharedPreferences.Editor sharedata = context.getSharedPreferences("zsjh",
                    0).edit();
            // 先将序列化结果写到byte缓存中，其实就分配一个内存空间
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Every object in the graph must be serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is logged and nothing is stored.
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // 将对象序列化写入byte缓存
            os.writeObject(obj);
            // 将序列化的数据转为16进制保存
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            // 保存该16进制数组
            sharedata.putString(key, bytesToHexString);
            // commit writes synchronously; setList calls this from worker threads.
            sharedata.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("保存欧克ddd", "保存欧克" + e.toString());
            Log.e("", "保存obj失败");
        }
    }

    /**
     * 将字节数组转换为十六进制格式字符串
     *
     * @param bArray 字节数组
     * @return 16进制格式字符串
     */
    public static String bytesToHexString(byte[] bArray) {
        // A null array gives null and an empty array gives an empty string; otherwise the result
        // has two characters per byte.
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);

        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 gives ff rather than ffffffff.
            // Single digits are padded, so byte 10 gives a and is stored as 0A.
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 读取对象
     *
     */

    public Object readObject(Context context, String key) {
        // Returns null when the key is absent or its value is empty, and after a stream or class
        // error, which is printed; otherwise returns the deserialized object, which callers cast
        // unchecked.
        try {
            SharedPreferences sharedata = context.getSharedPreferences("zsjh", Context.MODE_PRIVATE);
            if (sharedata.contains(key)) {
                String string = sharedata.getString(key, "");
                if (TextUtils.isEmpty(string)) {
                    return null;
                } else {
                    //  将16进制的数据转为数组，准备反序列化
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    Object readObject = is.readObject();
                    return readObject;
                }
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将16进制的数据转为数组
     */
    public static byte[] StringToBytes(String data) {
        // Uppercased and trimmed first, so lowercase hex also decodes. An odd length, or any
        // character outside 0-9 and A-F, returns null.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        // Each pass consumes two characters, because i is advanced again inside the body.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll 为 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll 为 65，减 55 得 10
            else
                return null;
            // After this step i is odd, so i / 2 is the pair's index: i 1 gives 0, and i 3 gives
            // 1.
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll 为 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll 为 65，减 55 得 10
            else
                return null;
            // For 7F this gives 7 * 16 + 15 = 127. Values above 127 wrap in the byte cast, so FF
            // gives -1, reversing the masking in bytesToHexString.
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;////将转化后的数放入Byte里
        }
        return retData;
    }


    /*获取字母索引，根据 汉字 转换的拼音 的首字母*/
    private ArrayList<ArrayList<ContactMsg>> setList(ArrayList<ContactMsg> list) {
        // Groups contacts in the order of letters, scanning every contact once per letter. It also
        // rebuilds itemParenttmp to match the returned groups and writes both lists to the cache.
        ArrayList<ArrayList<ContactMsg>> returnList = new ArrayList<ArrayList<ContactMsg>>();

        itemParenttmp.clear();
        //分类原理：遍历索引数组，拿出每个字母。然后遍历联系人数组，看是否有对应的索引
        for (int i = 0; i < letters.length; i++) {
            ArrayList<ContactMsg> item = new ArrayList<ContactMsg>();
            //遍历所有联系人
            for (int j = 0; j < list.size(); j++) {

                //汉字转换成拼音
                String nickName = list.get(j).getNickName();
                // Only the first character is converted; 白 gives BAI, whose first letter B is
                // compared. A null or empty nickname gets the key 1.
                String cc = TextUtils.isEmpty(nickName) ? null : converterToSpell(nickName.substring(0, 1));

                //如果第一个是用户名是空直接给1值
                if (cc == null || cc.length() == 0) {
                    cc = "1";
                }
                //进行比较，若字母相同，则加入索引相同的集合中
                if (cc.substring(0, 1).toUpperCase().equals(letters[i])) {
                    // A contact is kept only if its key equals one of the letters strings;
                    // otherwise it falls in no group and is not shown.
                    item.add(list.get(j));
                }
            }
            //若有联系人则放入容器
            if(item!=null&&item.size()>0){
                // Letters with no contacts are skipped, so itemParenttmp has exactly one entry per
                // returned group.
                itemParenttmp.add(letters[i]);
                returnList.add(item);
            }
        }
        // The cache is written from whatever thread calls this; initLocalData and the search read
        // it back with readObject.
        saveObject(FriendList.this,"mfrdlist",returnList);
        saveObject(FriendList.this,"mfrdlistitem",itemParenttmp);

        Log.w("保存欧克","保存欧克");
        return returnList;
    }

    /*
        * 将汉语转换成拼音
        * */
    private String converterToSpell(String chines) {
        // Characters with a code above 128 are replaced by their pinyin in uppercase without tone;
        // others, such as ASCII letters and digits, are kept as they are, so 张a gives ZHANGa.
        String pinyinName = "";
        try{
            char[] nameChar = chines.toCharArray();
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < nameChar.length; i++) {
                // Only the first reading of a character with several readings is used.
                if (nameChar[i] > 128) {
                    try {
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                                nameChar[i], defaultFormat)[0];
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                } else {
                    pinyinName += nameChar[i];
                }
            }
        }catch (Exception ex){
            // Any exception in the conversion, such as a failed lookup, makes the whole result the
            // unchanged input.
            pinyinName = chines;
        }

        return pinyinName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.btn_back:

                // The back button closes this screen; no other id reaches this switch.
                this.finish();
                break;

        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that init registered; the null check covers a destroy before
        // registration.
        if (mMessageReceiver!= null)
            unregisterReceiver(mMessageReceiver);

    }



}
