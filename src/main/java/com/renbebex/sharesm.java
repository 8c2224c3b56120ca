/*
 * Shows a fixed server page with a back label and a share button. The button turns away one fixed
 * username with a message and opens the login screen; any other user goes to showShare. showShare
 * builds a share link from the user's name, points the share dialog at it along with fixed text,
 * and attaches an image path when external storage is mounted.
 */
package com.renbebex;

import activity.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;

import data.CommDb;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

public class sharesm extends Activity {
	WebView wv;
	TextView txtback;
	Button btnshare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharesm);
		wv = (WebView) findViewById(R.id.webView1);
		wv.loadUrl(IntelComInfo.serverURLString2 + "/iworld/2442.jhtml");
		txtback = (TextView) findViewById(R.id.txtback);
		txtback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnshare = (Button) findViewById(R.id.btnfb);
		btnshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This exact account name gets a message and the login screen instead of the share
				// dialog.
				if (IntelComInfo.username.equals("123456789_14063")) {
					Tools.displayMsg(sharesm.this, "游客不能进行此操作");
					Intent myintent = new Intent(sharesm.this,
							LoginActivity.class);
					sharesm.this.startActivity(myintent);
				} else {
					showShare(false, null);
				}

			}
		});

	}

	// 分享
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("重金悬赏，整合资源和推荐工作，拿赏金");
		// Loads the stored user info when no username is set yet, since the link below needs it.
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(sharesm.this);
		}
		// Only the part before the first underscore goes into the link: "abc_12" gives "abc".
		String zzurlString = IntelComInfo.serverURLString2
				+ "/demo/index.html?tjr=" + IntelComInfo.username.split("_")[0];
		oks.setText("赏金宝，分享亦可得高额悬赏金，悬赏办事，有求必应，C2B+O2O免费分享赚钱平台!");
		try {
			String TEST_IMAGE = "";
			// With no mounted storage no image path is set at all; the inner check also needs the
			// storage directory to exist, else the app's own files directory is used.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 首选sd卡
				if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())
						&& Environment.getExternalStorageDirectory().exists()) {
					TEST_IMAGE = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/sample.jpg";
				} else {
					TEST_IMAGE = getFilesDir().getAbsolutePath() + "/sample.jpg";
				}
				oks.setImagePath(TEST_IMAGE);
				oks.setFilePath(TEST_IMAGE);
				Log.v("我热路径是这个", TEST_IMAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		oks.setUrl(zzurlString); // 分享时用到 分享的网址
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		oks.setSiteUrl(zzurlString);
		// 设置titleurl是QQ空间跳转链接
		oks.setTitleUrl(zzurlString);
		oks.setSmpt("demosample");
		oks.setImageUrl("http://www.jobs.example/sjtx.png");
		oks.setDialogMode();
		// Opens the share dialog over this activity with every setting made above.
		oks.show(this);
	}

}
