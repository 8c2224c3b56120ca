/*
 * Lets the user submit a new nickname: the confirm button runs validate and then startreg, which
 * shows the loading bar and calls registerStart on a worker thread. registerStart sends the
 * request through query and reduces the JSON reply to a code. regHandler receives that code on the
 * UI thread, hides the loading bar and shows a message. On success it stores the new name in
 * IntelComInfo.nickNameString and closes the screen.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import data.CommDb;
import data.Userinfo;

import java.util.HashMap;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

public class ModifyNickActivity extends Activity {

	private EditText userEdit;
	LinearLayout loadingbar;
	private TextView  oldnameTextView;
	private Button cancelButton = null;
	private Button btnokButton = null;

	private EditText opwd;
	private EditText pwd1;
	private EditText pwd2;
	private Userinfo userinfo;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_modify_nick);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		userEdit = (EditText) findViewById(R.id.username);
		btnokButton = (Button) this.findViewById(R.id.bt_confirm);
		oldnameTextView = (TextView) this.findViewById(R.id.oldname);
		oldnameTextView.setText(IntelComInfo.nickNameString);
		cancelButton = (Button) this.findViewById(R.id.bt_cancel);

		btnokButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate())
					startreg();

			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyNickActivity.this.finish();
			}
		});

	}

	private void startreg() {
		try {

			loadingbar.setVisibility(View.VISIBLE);
			// The message is obtained on the UI thread before the worker starts; the worker only
			// sets its code and sends it.
			final Message message = regHandler.obtainMessage();
			new Thread() {

				public void run() {

					int reg = registerStart();
					message.what = reg;
					regHandler.sendMessage(message);

				}
			}.start();
		} catch (Throwable e) {
			throw e;
		}

	}

	/**
	 * Codes 1, -1 and -2 hide the loading bar. Code 0 (no response) is handled like -2.
	 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ModifyNickActivity.this, "修改昵称成功");
				// The name is read from the field when the reply is handled, not when it was sent.
				IntelComInfo.nickNameString = userEdit.getText().toString();
				finish();
			} else if (msg.what == -1) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ModifyNickActivity.this, "修改昵称是吧");
			} else if (msg.what == -2 || msg.what == 0) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ModifyNickActivity.this, "修改昵称失败,检查网络连接");
			}
		}

	};

	/**
	 * Returns null when any exception is thrown while building or sending the request, and
	 * regHandler treats that null as a network failure.
	 */
	private JSONObject query() {
		JSONObject jsanswer = null;
		try {

			Map<String, String> params = new HashMap<String, String>();
			params.put("newNickName", userEdit.getText().toString());

			// When no username is held, CommDb.getuserinfo is called before the parameters are
			// built.
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(this);
			}

			// The server receives the username with the org code appended directly, with no
			// separator.
			params.put("userName", IntelComInfo.username + IntelComInfo.orgcode);

			String url = IntelComInfo.serverURLString + "updateNickName.jhtml";

			Log.v("找回密码", url.toString());

			jsanswer = HttpService.getjsonobject(this, url, params);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return jsanswer;
	}

	/**
	 * Maps the reply's code field: 1, -1 and -2 pass through and a null reply gives 0. Any other
	 * code, or a reply that lacks an integer code, gives -1. The starting value of 1 is always
	 * overwritten.
	 */
	private int registerStart() {
		int result = 1;
		try {
			JSONObject jsanswer = query();
			if (jsanswer == null) {
				result = 0;
			} else {
				if (jsanswer.getInt("code") == 1) {
					result = 1;
				} else if (jsanswer.getInt("code") == -1) {
					result = -1;
				} else if (jsanswer.getInt("code") == -2) {
					result = -2;
				} else {
					result = -1;
				}
			}
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * Rejects only an exactly empty name, so a name of only spaces is accepted.
	 */
	public boolean validate() {

		boolean valid = true;
		String name = userEdit.getText().toString();
		if (name.equals("")) {

			Tools.displayMsg(ModifyNickActivity.this, "请输入新昵称");
			valid = false;
		}
		return valid;

	}
}
