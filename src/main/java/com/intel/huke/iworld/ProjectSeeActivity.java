/*
 * Shows a paged list of project entries fetched over HTTP in an XListView, with pull-to-refresh,
 * pull-to-load-more, tap-to-open and long-press delete. onRefresh and onLoadMore each start a
 * worker thread that calls HttpService.getPrjList, store the result in the shared field localList,
 * and send a code to inithandler. On the main thread, inithandler replaces or appends to list,
 * which backs newsAdapter, then calls onLoad. onLoad stops the indicators, clears the busy flag
 * haworkBoolean and decides whether load-more stays enabled. A tap opens ReadPushInfoActivity for
 * the entry, and a long press offers deletion through CommDb.
 */
package com.intel.huke.iworld;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.CommDb;
import data.HsInfo;
import data.ProjectInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PrjAdapter;
import model.XListView;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ProjectSeeActivity extends SherlockActivity implements
        XListView.IXListViewListener {
    public static int THEME = R.style.Theme_Sherlock_Light;
    private static String KEY = "key";
    private HsInfo info2;
    private Handler mHandler;
    private XListView mListView;
    private String lanmu = "";
    private ProjectInfo info = new ProjectInfo();
    /**
     * Last page number loaded: set to 1 after a successful refresh and incremented only when a
     * load-more returns a non-null list, so the next load-more asks for page + 1.
     */
    public int page = 1;
    /**
     * Backing list shared with every adapter instance; it is only changed inside inithandler and
     * the delete dialog.
     */
    List<ProjectInfo> list = new ArrayList<ProjectInfo>();
    PrjAdapter newsAdapter = null;
    public boolean firstload = true;
    /**
     * Hand-off slot between the worker thread, which writes the fetched page here, and
     * inithandler, which reads it when the message arrives.
     */
    List<ProjectInfo> localList = null;

    /**
     * Message codes: 1 replaces the list with localList, 2 appends localList, 3 reports no network
     * connection, 4 reports no data; every branch ends in onLoad so the busy flag and indicators
     * are reset.
     */
    final Handler inithandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (localList != null) {
                    list.clear();
                    list.addAll(localList);
                    // After a refresh a fresh adapter is built and set, so the list view rebinds
                    // from scratch instead of reusing the old adapter.
                    newsAdapter = null;
                    newsAdapter = new PrjAdapter(ProjectSeeActivity.this,
                            R.layout.hslist, list,

                            mListView);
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
            } else if (msg.what == 3) {
                newsAdapter.notifyDataSetChanged();
                Tools.displayMsg(ProjectSeeActivity.this, "无网络连接");
                onLoad();
            } else if (msg.what == 4) {
                newsAdapter.notifyDataSetChanged();
                Tools.displayMsg(ProjectSeeActivity.this, "没有数据");
                onLoad();
            }
            super.handleMessage(msg);
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApplicationEx.getInstance().addActivity(this);
        setTheme(THEME);
        setContentView(R.layout.activity_project_see);
        mListView = (XListView) findViewById(R.id.pinglunlist);
        // xlistview开启上拉加载功能
        mListView.setPullLoadEnable(true);
        // The adapter is created over the still-empty list so the view has an adapter before the
        // first fetch, since codes 2 to 4 call notifyDataSetChanged on it.
        if (newsAdapter == null) {
            newsAdapter = new PrjAdapter(this, R.layout.hslist, list,
                    mListView);
        }
        mListView.setAdapter(newsAdapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView.setXListViewListener(this);

        // Starts the first fetch as soon as the view and listener are wired.
        onRefresh();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                try {
                    info = null;
                    // List positions are one ahead of adapter indexes (the long-press handler uses
                    // the same shift), so position 1 is the first entry.
                    info =newsAdapter.getItem(position - 1);
                    // The target activity receives an HsInfo whose id and infoid both hold the
                    // project id, with type 4, under the key "info".
                    HsInfo in = new HsInfo();
                    in.setId(info.getId());
                    in.setInfoid(info.getId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    in.setType(4);

                    Bundle bll = new Bundle();
                    bll.putSerializable("info", in);

                    Intent intent = new Intent(ProjectSeeActivity.this,
                            ReadPushInfoActivity.class);
                    intent.putExtras(bll);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure while opening an entry is written to storage through Tools
                    // instead of crashing the tap.
                    Tools.writeFileToSD(e.getMessage());
                }
            }

        });
        ItemOnLongClick2();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the activity, but true is returned for every item.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }

    /**
     * 长按删除状态
     */
    private void ItemOnLongClick2() {

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int arg2, long arg3) {
                new AlertDialog.Builder(ProjectSeeActivity.this)
                        .setTitle("删除信息")
                        .setItems(R.array.sections,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        String[] sections = getResources()
                                                .getStringArray(R.array.sections);

                                        // The chosen label must be the delete label and arg2 must
                                        // fall in 1..list.size(), so arg2 - 1 is a valid index;
                                        // for example, arg2 = 3 removes list.get(2).
                                        if (sections[which].equals("删除") && arg2 >= 1 && arg2 <= list.size()) {
                                            // The success message depends on the database result,
                                            // while the entry is removed from the list whatever
                                            // CommDb returns.
                                            if (CommDb.delmyinfo(
                                                    ProjectSeeActivity.this,
                                                    list.get(arg2 - 1).getId())) {
                                                Tools.displayMsg(
                                                        ProjectSeeActivity.this,
                                                        "删除成功");
                                            }
                                            list.remove(arg2 - 1);

                                            if (!newsAdapter.isEmpty()) {
                                                newsAdapter.notifyDataSetChanged();
                                            } else {
                                                try {
                                                    newsAdapter
                                                            .notifyDataSetChanged();
                                                } catch (Exception e) {
                                                }

                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
                return true;
            }
        });
    }

    /**
     * Ends a refresh or load cycle: stops both indicators, stamps the current time and clears the
     * busy flag. Load-more stays enabled only when the list size is a nonzero multiple of 10: 20
     * entries enable it, while 25 or 0 disable it.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String addTime = sdf.format(new Date());
        mListView.setRefreshTime(addTime);
        haworkBoolean = false;
        if (list == null || list.size() == 0) {
            mListView.setPullLoadEnable(false);
        } else if (list.size() % 10 != 0) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }

    }

    long starttime = 1224;

    /**
     * Computes whole minutes since starttime with integer division, resets starttime, and calls
     * showowen when more than 3 minutes passed; for example, 250 seconds gives 4 and shows it,
     * while 170 seconds gives 2 and does not.
     */
    public void fresth() {
        try {
            long endtime = new Date().getTime();
            Log.v("endtime", "动了啊");
            long num = (endtime - starttime) / 1000 / 60;
            starttime = new Date().getTime();
            if (num > 3) {
                mListView.showowen();
            }
        } catch (Exception e) {
        }
    }

    // 下拉刷新数据
    @Override
    public void onRefresh() {
        // While a request is in flight, the call does nothing.
        if (haworkBoolean) {
        } else {
            // On the first call, an already filled localList is replayed as code 1 without
            // touching the network.
            if (firstload) {
                firstload = false;
                Message localMessage = inithandler.obtainMessage();
                if (localList != null && localList.size() > 0) {
                    localMessage.what = 1;
                    Log.v("数据请求完毕", "重新加载");
                    page = 1;
                    inithandler.sendMessage(localMessage);
                    return;
                }
            }
            firstload = false;
            // The busy flag is set before the thread starts and is cleared only by onLoad, which
            // runs after the worker's message is handled.
            haworkBoolean = true;
            try {
                // The network call runs off the main thread; the list and adapter are touched only
                // when inithandler handles the message.
                Thread mythread = new Thread() {
                    public void run() {
                        super.run();
                        localList = null;
                        Message localMessage = inithandler.obtainMessage();
                        if (localList == null || localList.isEmpty()) {
                            Log.v("没有和塑胶", "没有数据");
                            if (ApplicationEx
                                    .isNetworkConnected(ProjectSeeActivity.this)) {
                               // Requests the first page again, and page is reset to 1 only when
                               // that request returns entries.
                               localList = HttpService.getPrjList(
                                        ProjectSeeActivity.this, "1", "20");
                                // A null or empty result is reported as code 4, so the old list
                                // stays on screen.
                                if (localList != null
                                        && localList.size() > 0) {

                                        page = 1;
                                        localMessage.what = 1;
                                        Log.v("数据请求完毕", "重新加载");
                                        inithandler.sendMessage(localMessage);

                                } else {
                                    localMessage.what = 4;
                                    inithandler.sendMessage(localMessage);

                                }
                            } else {
                                // Without a connection no request is made and code 3 is sent.
                                localMessage.what = 3;
                                inithandler.sendMessage(localMessage);
                            }

                        }

                    }
                };
                mythread.start();

            } catch (Throwable e1) {
                throw e1;
            }

        }

    }

    // 当上拉加载时触发
    @Override
    public void onLoadMore() {
        if (haworkBoolean) {
        } else {
            haworkBoolean = true;
            try {
                Thread mythread = new Thread() {
                    public void run() {
                        super.run();
                        localList = null;
                        Message localMessage = inithandler.obtainMessage();
                        if (localList == null || localList.isEmpty()) {
                            Log.v("没有和塑胶", "没有数据");
                            if (ApplicationEx
                                    .isNetworkConnected(ProjectSeeActivity.this)) {
                                // Asks for page + 1; page advances only on a non-null result, so a
                                // failed attempt retries the same page.
                                localList = HttpService.getPrjList(
                                        ProjectSeeActivity.this, (page + 1) + "",
                                        "20");
                                // Unlike refresh, an empty non-null result still counts as
                                // success: page advances and code 2 appends nothing.
                                if (localList != null) {
                                    page++;
                                    localMessage.what = 2;
                                    Log.v("数据请求完毕", "重新加载");
                                    inithandler.sendMessage(localMessage);
                                } else {
                                    localMessage.what = 4;
                                    inithandler.sendMessage(localMessage);
                                }
                            } else {
                                localMessage.what = 3;
                                inithandler.sendMessage(localMessage);
                            }
                        }

                    }
                };
                mythread.start();

            } catch (Throwable e1) {
                throw e1;
            }

        }
    }

    /**
     * True while a fetch is running; set in onRefresh and onLoadMore, and cleared in onLoad.
     */
    private Boolean haworkBoolean = false;

}
