/*
 * Password recovery screen: the user enters the registered mobile number, and a background thread
 * posts it with a preset hidden code to the findPassByOrgcode endpoint. registerStart reduces the
 * JSON reply to 1, -1, -2 or -100, and regHandler, on the UI thread, hides the loading bar and
 * shows the matching message, closing the screen only on success.
 */
package activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import data.Userinfo;

import java.util.HashMap;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

public class FindPwd extends Activity  {
	private Userinfo userinfo;
	private EditText userEdit;
	private EditText pwd1, pwd2, opwd;
	private Button cancelButton = null;
	private Button btnokButton = null;
	private EditText edtyqm;
	private int flag = 0;
	LinearLayout loadingbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_find_pwd);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		userEdit = (EditText) findViewById(R.id.username);
		btnokButton = (Button) findViewById(R.id.bt_confirm);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
		SharedPreferences sp = getSharedPreferences("zsjh",
				Activity.MODE_PRIVATE);
		String ordercode = sp.getString("orgcode", "");
		edtyqm = (EditText) findViewById(R.id.edtyqm);

		// The code field is filled with a fixed value and hidden, so each request sends that value
		// as orgcode.
		edtyqm.setText("0000");
		edtyqm.setVisibility(View.GONE);
		btnokButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// validate only checks that the number is not empty before the request starts.
				if (validate()) {

					startreg();

				}
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startreg() {
		try {
			loadingbar.setVisibility(View.VISIBLE);
			// The message is taken on the UI thread, then filled and sent from the worker once the
			// request returns.
			final android.os.Message localMessage2 = regHandler.obtainMessage();
			Thread t = new Thread() {
				@Override
				public void run() {
					int lgoinres = registerStart();

					localMessage2.what = lgoinres;
					regHandler.sendMessage(localMessage2);

				}
			};
			t.start();
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
	}

	/**
	 * Posts mobile and orgcode to the server and returns the parsed reply, or null when the
	 * request throws or HttpService returns null.
	 */
	private JSONObject query() {
		JSONObject string = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences sp = getSharedPreferences("zsjh",
					Activity.MODE_PRIVATE);
			String vid = sp.getString("vid", "");
			map.put("mobile", userEdit.getText().toString());
			map.put("orgcode", edtyqm.getText().toString());
			String queryString = IntelComInfo.serverURLString
					+ "findPassByOrgcode.jhtml";
			Log.v("找回密码", queryString.toString());
			string = HttpService.getjsonobject(FindPwd.this, queryString, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	private int registerStart() {
		// res starts at 1, so a reply whose code is 1 counts as success.
		int res = 1;
		try {
			JSONObject jsonObject = query();
			if (jsonObject == null) {// 取数据失败
				// A null reply from a failed request is shown as the SMS send failure.
				res = -1;
			} else {
				// Codes -1, -2 and -100 pass through unchanged; any other failing code, and any
				// exception such as a missing code field, becomes -1.
				if (jsonObject.getInt("code") != 1) {
					if (jsonObject.getInt("code") == -1) {
						res = -1;
					} else if (jsonObject.getInt("code") == -2) {
						res = -2;
					} else if (jsonObject.getInt("code") == -100) {
						res = -100;
					} else {
						res = -1;
					}
				}
			}
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	private Handler regHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			 // registerStart returns only these four values, so each reply hides the loading bar
			 // again.
			 if (msg.what == 1) {
				 loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(FindPwd.this, "已经把新密码发送到你手机上，请注意查收");
				finish();
			} else if (msg.what == -1) {
				 loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(FindPwd.this, "短信发送失败,重新发送");
			} else if (msg.what == -2) {
				 loadingbar.setVisibility(View.GONE);
				 Tools.displayMsg(FindPwd.this, "手机号码不存在");

			} else if (msg.what == -100) {
				 loadingbar.setVisibility(View.GONE);
				 Tools.displayMsg(FindPwd.this, "邀请码错误");

			}
		};
	};

	/**
	 * Shows a prompt and returns false when the mobile number is empty.
	 */
	public boolean validate() {
		boolean valid = true;

		if (userEdit.getText().toString().equals("")) {
			Tools.displayMsg(FindPwd.this, "请输入注册时候的手机号码");
			return false;
		}

		return valid;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.four, menu);
		return true;
	}
}
