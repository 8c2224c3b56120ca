/*
 * Searches users by keyword and lists them for following. A search starts a worker thread that
 * calls HttpService.getAllUser and posts the outcome to inithandler, which on the main thread
 * swaps the list field and installs a fresh AddFriendAdapter. Tapping a row opens FriendItemDetail
 * with that contact, while the row's follow label, through the adapter, calls addguanzhu, which
 * confirms in a dialog and runs addthgz on another worker thread whose 666 or 667 result also goes
 * through inithandler. Item clicks and addthgz index into whatever list the handler last
 * installed.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import data.CommDb;

import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

public class AddFriendsActivity extends Activity {

    private ImageView btn_back;
    private ListView listView;
    
    private EditText edt_search;
    
    private AddFriendAdapter adapter;
    
    private Button btn_search;
    
    /**
     * Starts empty and is replaced, not refilled, by each successful search, so positions from the
     * list view index into the latest list the handler set.
     */
    private List<ContactMsg> list=new ArrayList<ContactMsg>();
    
    /**
     * Created anew by each search in getinfodata and dismissed by the handler's 1 and 2 cases.
     */
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_view);
        btn_back=(ImageView) findViewById(R.id.imgback);
        listView=(ListView) findViewById(R.id.listview);
        edt_search=(EditText) findViewById(R.id.edt_search);
        btn_search=(Button) findViewById(R.id.btn_search);
        adapter = new AddFriendAdapter(AddFriendsActivity.this,
                R.layout.friend_list_child_item, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                
               Intent intent=new Intent(AddFriendsActivity.this, FriendItemDetail.class);
               // arg2 is the clicked position; it matches list because the adapter is built from
               // this same list object.
               ContactMsg msg=list.get(arg2);
               // The contact is marked with myfrd 1 before it goes out as the info extra, which
               // also changes the object held in the list.
               msg.setMyfrd(1);
               intent.putExtra("info", msg);
               startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // trim makes a whitespace-only entry count as empty, so it shows the empty-search
               // message instead of querying.
               String msgString=edt_search.getText().toString().trim();
               if(msgString!=null&&!msgString.equals("")){
                   
                   getinfodata(msgString);
               }else{
                   Tools.displayMsg(AddFriendsActivity.this, "搜索项为空");
               }
               
            }
        });
    }
    /**
     * Shows a spinner, then runs the network query on a background thread; the thread touches no
     * views and reports only through inithandler.
     */
    public void getinfodata(final String keyword){
        pd = new ProgressDialog(AddFriendsActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在查找");
        pd.show();
        try {
            
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    android.os.Message localMessage = inithandler.obtainMessage();
                    // The username is loaded through CommDb when not yet set, because it is joined
                    // with the org code to form the query's third argument.
                    if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
                        CommDb.getuserinfo(AddFriendsActivity.this);
                    }
                    // The result is handed to the handler, which replaces the field on the main
                    // thread.
                    List<ContactMsg> result = HttpService.getAllUser(AddFriendsActivity.this, keyword, IntelComInfo.username+IntelComInfo.orgcode);
                    // A null result and an empty one both map to 2, so no matches and a failed
                    // request show the same failure message.
                    if (result!=null&&result.size() > 0) {
                        localMessage.what = 1;
                        localMessage.obj = result;
                        inithandler.sendMessage(localMessage);
                    } else {
                        localMessage.what = 2;
                        inithandler.sendMessage(localMessage);
                    }

                };
            }.start();
        } catch (Throwable e) {
            
            throw e;
        }
       
    }
    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and handleMessage may touch views. Codes 1 and 2 end a search; 666 and 667 end a
     * follow request.
     */
    Handler inithandler = new Handler() {
        public void handleMessage(android.os.Message message) {

            switch (message.what) {

            case 1:
                list = (List<ContactMsg>) message.obj;
                // A new adapter is built instead of notifying the old one, because list now refers
                // to a different object.
                adapter = new AddFriendAdapter(AddFriendsActivity.this,
                        R.layout.friend_list_child_item, list);
                listView.setAdapter(adapter);
                // Focus is cleared and the soft keyboard hidden so the results are not covered
                // after searching.
                edt_search.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              // 得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
                pd.dismiss();
                break;
            case 2:
                pd.dismiss();
                edt_search.clearFocus();
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
              // 得到InputMethodManager的实例
                imm2.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
                Tools.displayMsg(AddFriendsActivity.this, "查询失败");
                break;
            case 666:
                Object obj = message.obj;
                if (obj != null) {
                    // obj is the followed contact, so it is removed from the results if still
                    // present.
                    list.remove(obj);
                }
                // Rebuilding the adapter drops the removed row from the screen; with obj null the
                // list is shown unchanged but the success message still appears.
                adapter = new AddFriendAdapter(AddFriendsActivity.this,
                        R.layout.friend_list_child_item, list);
                listView.setAdapter(adapter);
                Tools.displayMsg(AddFriendsActivity.this, "添加关注成功,可在通讯录中查看");
                break;
            case 667:

                Tools.displayMsg(AddFriendsActivity.this, "添加关注失败");
                break;
            }
            super.handleMessage(message);
        }

    };
    /**
     * Only asks for confirmation: the positive button starts addthgz and the negative button just
     * closes the dialog.
     */
    public void addguanzhu(final String touserName,final int position) {// 用来弹出框框的

        new AlertDialog.Builder(this).setTitle("确认增加关注")
                .setMessage("确定增加关注?").setIcon(R.drawable.app_icon)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                addthgz(touserName,position);

                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                }).show();

    }
    /**
     * Follows the user on a worker thread, sending 666 with the row's contact on success or 667 on
     * failure.
     */
    public void addthgz(final String username,final int position) {
        // The contact is read here on the calling thread before the worker starts, so case 666
        // removes this object even if the position later refers to another row.
        final ContactMsg target = list.get(position);
        try {

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    android.os.Message localMessage = inithandler.obtainMessage();

                    if (HttpService.addgz( AddFriendsActivity.this, username)) {

                        try {
                            // Success is reported one second after addgz returns; an interrupt
                            // ends the wait early and success is still reported.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        localMessage.what = 666;
                        localMessage.obj =target;
                        inithandler.sendMessage(localMessage);

                    } else {

                        localMessage.what = 667;
                        inithandler.sendMessage(localMessage);
                    }

                };
            }.start();
        } catch (Throwable e) {
            throw e;
        }

    
    }
}
