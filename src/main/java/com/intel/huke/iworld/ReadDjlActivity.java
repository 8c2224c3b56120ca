/*
 * Shows a server page for the current user in a WebView, with a spinner dialog during loads and a
 * JavaScript object named "demo" through which the page can close the activity. onCreate fills the
 * user info from CommDb when the username is empty, calls init to configure the WebView clients
 * and the dialog, creates handler, then builds the page URL and calls loadurl. loadurl posts to
 * handler, which shows the dialog (message 0), clears the view and loads the URL. The chrome
 * client sends message 1 at full progress to hide the dialog. Links on the same scheme, host and
 * port stay in the WebView, and the system opens any other link.
 */
package com.intel.huke.iworld;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.CommDb;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import viroment.ApplicationEx;

@SuppressLint("SetJavaScriptEnabled")
public class ReadDjlActivity extends SherlockActivity {
    public static int THEME = R.style.Theme_Sherlock_Light;
    WebView wv;
    ProgressDialog pd;
    ImageView txtTextView;
    private String actid;
    WebView weView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(THEME);
        ApplicationEx.getInstance().addActivity(this);
        setContentView(R.layout.activity_read_djl);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mytop));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
        getSupportActionBar().setIcon(R.drawable.backzz);

        // This is the same view that init assigns to wv, because both look up R.id.news_content,
        // so both sets of settings apply to one WebView.
        weView = (WebView) findViewById(R.id.news_content);
        weView.getSettings().setJavaScriptEnabled(true);// 设置js可以直行
        weView.getSettings();
        // The username is needed in the URL built below, so it is loaded from CommDb when missing.
        if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
            CommDb.getuserinfo(ReadDjlActivity.this);
        }
        init();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);

        // Must be assigned before loadurl, which posts to it and sends messages 0 and 1 to it
        // along with the chrome client.
        handler = new Handler() {
            // 覆盖处理消息的方法
            @Override
            public void handleMessage(Message msg) {
                // 判断UI线程是否被中断
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            pd.show();// 显示进度对话框
                            break;
                        case 1:
                            pd.hide();// 隐藏进度对话框
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };
        wv.getSettings().setJavaScriptEnabled(true);
        // clickOnAndroid is called from the WebView's JavaScript thread, so it posts to handler
        // and the activity is finished on the main thread.
        wv.addJavascriptInterface(new Object() {

            @android.webkit.JavascriptInterface
            public void clickOnAndroid(final int i) {
                handler.post(new Runnable() {

                    public void run() {
                        if (i == 1) {
                            // 标志为1时带结果返回
                            ReadDjlActivity.this.setResult(340, getIntent());
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
            }
        }, "demo");
        // The username and orgcode are concatenated directly after "username=" with no separator
        // between them.
        loadurl(wv, IntelComInfo.serverURLString + "clickrateorderAPP.jhtml?username=" + IntelComInfo.username + IntelComInfo.orgcode);

    }

    public void init() {
        wv = (WebView) findViewById(R.id.news_content);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            // 覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-server links reload through loadurl so the spinner shows again. Other links
                // go to an ACTION_VIEW intent, and a missing handler app is ignored, so the page
                // stays put. Returning true means the WebView never navigates on its own.
                if (isServerUrl(url)) {
                    loadurl(view, url);
                } else if (url != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }

                return true;
            }

        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Only a full 100 hides the dialog; partial progress leaves it showing.
                if (newProgress == 100) {
                    handler.sendEmptyMessage(1);// 如果全部载入,隐藏进度对话框
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // 设置进度对话框样式为圆圈,不明显示进度
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");

    }

    /**
     * Assigned in onCreate after init runs; the clients set up in init only read it when their
     * callbacks fire.
     */
    Handler handler;

    private static boolean isServerUrl(String url) {
        if (url == null || IntelComInfo.serverURLString == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(IntelComInfo.serverURLString);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }

    /**
     * Posting lets callers on any thread use this; the view is blanked before the new address
     * loads.
     */
    public void loadurl(final WebView view, final String url) {
        handler.post(new Runnable() {
            // 使用Handler通知UI
            public void run() {
                handler.sendEmptyMessage(0);
                // 先清空当前内容再加载新地址
                view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                view.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes; true is returned for every item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
