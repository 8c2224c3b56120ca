/*
 * Shows a server payment page for one activity in a WebView and hands a result code back to the
 * caller. onCreate wires the bottom-bar taps, builds the WebView and spinner in init(), creates
 * the main-thread handler that shows or hides the spinner, exposes a JavaScript bridge named
 * "demo", and then loads the page through loadurl. Every load, including links tapped inside the
 * page, goes through loadurl. Message 0 shows the spinner, and the 100% progress callback sends
 * message 1 to hide it.
 */
package com.intel.huke.iworld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.demo.chartui.FriendList;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {
	WebView wv;
	ProgressDialog pd;
	ImageView txtTextView;
	/**
	 * Read from the launching intent's "actid" extra. If the extra is absent it is null, and the
	 * URL then carries the text null.
	 */
	private String actid;
	private TextView imageViewwb,imageViewaxc,imageViewhd,imagemyinfo,imagetxl;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		Intent intent = getIntent();
		actid = intent.getStringExtra("actid");	// 活动编码
		imageViewwb = (TextView) this.findViewById(R.id.weibo_pic);
		imageViewaxc = (TextView) this.findViewById(R.id.ixc);
		imageViewhd = (TextView) this.findViewById(R.id.active_pic);
		imagemyinfo = (TextView) this.findViewById(R.id.imginfo);
		imagetxl = (TextView) this.findViewById(R.id.imgtxl);
		
		// Finishes after starting the friend list, so Back does not return to this page.
		imagetxl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WebActivity.this, FriendList.class);
				startActivity(intent);
				WebActivity.this.finish();
			}
		});
		
		imagemyinfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		// A view keeps only its last click listener, and active_pic gets a second one further
		// down, so this broadcast listener does not stay in effect.
		imageViewhd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setAction("msg");
		    	sendBroadcast(intent);
		    	WebActivity.this.finish();
			}
		});

		imageViewaxc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(WebActivity.this, ShowInewsActivity.class);
		        startActivity(intent);
			}
		});
		
		imageViewwb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(WebActivity.this, WebActivity.class);
		        startActivity(intent);
			}
		});
		
		LayoutInflater logoinflater = LayoutInflater.from(this);
		logoinflater.inflate(R.layout.mylogo, null);
		
		txtTextView = (ImageView) this.findViewById(R.id.imgback);
		TextView txthoursTextView = (TextView) this.findViewById(R.id.hdid);
		txthoursTextView.setText(IntelComInfo.userHoursString);
		// Back image: returns result code 2 with the original intent, then closes.
		txtTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=getIntent();
				setResult(2, intent);
				WebActivity.this.finish();
			}
		});
		
		// Looks up active_pic again; the listener set here replaces the broadcast one above, so
		// tapping it finishes with result code 0.
		TextView imageViewhd = (TextView) this.findViewById(R.id.active_pic);
		imageViewhd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=getIntent();
				setResult(0, intent);
				WebActivity.this.finish();
			}
		});
		
		// Must run before the settings and bridge calls below, because it assigns wv.
		init();
		
		// Created on the main thread, so its messages and posted Runnables run there. It is
		// assigned before loadurl is first called, so the progress callback set in init() finds it
		// set. A what of 0 shows the spinner, 1 hides it, and other values are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()) {
					switch(msg.what) {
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
		// Page scripts reach this as window.demo. clickOnAndroid is called off the UI thread, so
		// the work is posted to the main-thread handler. Code 1 sets result 340 before finishing;
		// any other code only finishes.
		wv.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void clickOnAndroid(final int code) {//被JS调用的方法
            	handler.post(new Runnable() {
            		public void run() {
            			if (code == 1){
                            setResult(340, getIntent());
            			}
            			WebActivity.this.finish();
                    }
                });
            }
        }, "demo");
		
		// Example: with username "abc" and orgcode "9", an actid of "5" gives
		// payinfo.jhtml?username=abc9&actid=5 after serverURLString.
		loadurl(wv,IntelComInfo.serverURLString+"payinfo.jhtml?username="+IntelComInfo.username+IntelComInfo.orgcode+"&actid="+actid);
		
	}
	
	Handler handler;
	
	@SuppressLint("HandlerLeak")
	public void init(){
		wv = (WebView)this.findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);  // 启用h5页面storage
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		wv.setScrollBarStyle(0);
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view,url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only the 100% event hides the spinner; partial progress does nothing.
				if(progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		// Created here but shown only when the handler receives message 0.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}
	
	
	/**
	 * The worker thread queues the show-spinner message and then posts the load, both to the
	 * main-thread handler. They run there in that order, because WebView calls must be made on the
	 * UI thread.
	 */
	public void loadurl(final WebView view,final String url){
		new Thread(){
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				handler.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}
	
}
