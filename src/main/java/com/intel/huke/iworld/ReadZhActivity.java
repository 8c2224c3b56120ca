/*
 * Shows the user's chart web page in a WebView and handles its navigation. onCreate loads user
 * info from CommDb when no username is set, calls init to attach the clients and build the
 * progress dialog, and then creates handler. handler must exist before loadurl runs. Each load
 * goes through loadurl, which shows the spinner through message 0. The chrome client sends message
 * 1 at 100% progress to hide it.
 */
package com.intel.huke.iworld;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.CommDb;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import viroment.ApplicationEx;

public class ReadZhActivity extends SherlockActivity {

	WebView weView = null;
	private String actid;

	Handler handler;
	public static int THEME = R.style.Theme_Sherlock_Light;
	WebView wv;
	ImageView txtTextView;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);

		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_read_djl);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mytop));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This second call replaces the mytop background, so slid is the one shown.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setIcon(R.drawable.backzz);

		weView = (WebView) findViewById(R.id.news_content);
		weView.setHorizontalScrollBarEnabled(false);
		weView.getSettings().setJavaScriptEnabled(true);

		final WebSettings websettings = weView.getSettings();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(this);
		}

		// init binds wv to the same news_content view as weView, so both fields refer to one
		// WebView.
		init();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);

		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);

		// 0 shows the spinner and 1 hides it. Any other code is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 如果没有被打断
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		wv.getSettings().setJavaScriptEnabled(true);

		// 提供给js的函数接口
		wv.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void clickOnAndroid(final int i) {
				handler.post(new Runnable() {
					public void run() {

						if (i == 1) {

							setResult(340, getIntent());
							finish();

						} else {
							finish();
						}
					}
				});

			}
		}, "demo");

		// The query value is the username with orgcode appended directly, the same combined key
		// that CommDb is given in ShowLyInfoActivity.
		loadurl(wv, IntelComInfo.serverURLString + "mychartmainAPP.jhtml?username="
				+ IntelComInfo.username+IntelComInfo.orgcode);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	// 加载页面内容
	public void init() {
		wv = (WebView) findViewById(R.id.news_content);

		wv.getSettings().setJavaScriptEnabled(true);

		wv.getSettings().setDomStorageEnabled(true);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);// 载入网页
				return true;
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is hidden only at 100. Lower values leave it showing.
				if (newProgress == 100) {
					// 网页加载完成
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		pd = new ProgressDialog(this);// 加载条
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置成转动的加载条样式
		pd.setMessage("数据载入中，请稍候！");
	}

	public void loadurl(final WebView view, final String url) {
		handler.post(new Runnable() {
			public void run() {

				handler.sendEmptyMessage(0);
				// Blanks the current page before loading the new URL.
				view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				view.loadUrl(url);
			}

		});
	}

}
