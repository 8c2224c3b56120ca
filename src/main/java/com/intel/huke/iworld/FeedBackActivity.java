/*
 * Sends the text typed in feedback_content when send_feedback is tapped. A worker thread calls
 * HttpService.addYj and posts 5501 or 5502 to inithandler. The handler then shows a success or
 * failure message on the main thread and clears the text on success.
 */
package com.intel.huke.iworld;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class FeedBackActivity extends SherlockActivity {
	public static int THEME = R.style.Theme_Sherlock_Light;
	private EditText txtpinglun;
	/**
	 * Built at field initialization on the main thread, so the toasts and setText run on the UI
	 * thread.
	 */
	final Handler inithandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5501) {
				Tools.displayMsg(FeedBackActivity.this, "提交意见成功，感谢您的支持");
				// Only success clears the box; after a failure the text stays so it can be resent.
				txtpinglun.setText("");
			} else if (msg.what == 5502) {
				Tools.displayMsg(FeedBackActivity.this, "提交意见失败,请重试");
			}
			super.handleMessage(msg);
		}
	};
	private TextView send_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		// The theme is applied before setContentView so the layout inflates with Sherlock Light.
		setTheme(THEME);
		setContentView(R.layout.activity_feed_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		txtpinglun = (EditText) findViewById(R.id.feedback_content);
		send_feedback = (TextView) findViewById(R.id.send_feedback);
		send_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addpinglun();
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;

	}

	public void addpinglun() {
		try {

			// Each tap starts its own thread, so repeated taps send repeated submissions.
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					boolean resultboolean = HttpService.addYj(
							FeedBackActivity.this, txtpinglun.getText().toString());
					if (resultboolean) {
						localMessage.what = 5501;
						inithandler.sendMessage(localMessage);
					} else {
						localMessage.what = 5502;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}

}
