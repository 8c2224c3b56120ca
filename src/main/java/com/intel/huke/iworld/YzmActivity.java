/*
 * Activates the user's account with a verification code. The send button asks
 * sendCodeByUserName.jhtml to issue a code. The confirm button, after validate(), posts the
 * entered code to activationUser.jhtml. Both requests run on worker threads and report an int
 * through regHandler. On activation, a local account record for the user name is inserted or
 * updated through CommDb, and Main is started. The two requests share the handler and the values
 * -1, -2 and 0, so the text shown for those numbers does not depend on which request produced
 * them.
 */
package com.intel.huke.iworld;

import activity.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class YzmActivity extends Activity {
	LinearLayout loadingbar;
	private EditText userEdit, pwd1, pwd2, opwd;
	private Userinfo userinfo;
	private Button cancelButton = null;
	private Button btnokButton = null;
	private Button btnyzm = null;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_yzm);

		loadingbar = (LinearLayout) this.findViewById(R.id.loadingbar);
		userEdit = (EditText) this.findViewById(R.id.username);
		btnokButton = (Button) this.findViewById(R.id.bt_confirm);
		btnyzm = (Button) this.findViewById(R.id.bt_yzm);
		cancelButton = (Button) this.findViewById(R.id.bt_cancel);

		btnokButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					startreg();
				}
			}
		});

		// Requests a code with no validation, so an empty field is sent as is.
		btnyzm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startregyzm();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				YzmActivity.this.finish();
			}
		});
	}

	/**
	 * The Message comes from regHandler on the main thread; the worker sets what to the result of
	 * registerStart and sends it back there.
	 */
	private void startreg() {
		try {
			loadingbar.setVisibility(View.VISIBLE);
			final Message localMessage = this.regHandler.obtainMessage();
			new Thread() {
				public void run() {
					int i = registerStart();
					localMessage.what = i;
					regHandler.sendMessage(localMessage);
				}
			}.start();
		} finally {
		}
	}

	/**
	 * Same pattern, but with registerStartyzm, whose success value is 100.
	 */
	private void startregyzm() {
		try {
			loadingbar.setVisibility(View.VISIBLE);
			final Message localMessage = this.regHandler.obtainMessage();
			new Thread() {
				public void run() {
					int i = registerStartyzm();
					localMessage.what = i;
					regHandler.sendMessage(localMessage);
				}
			}.start();
		} finally {

		}
	}

	/**
	 * Each branch shown hides the loading bar. 101 means activated, 100 means the code was sent, 0
	 * means sending failed, and -1 and -2 show their own failure texts. Any other value leaves the
	 * loading bar visible and shows nothing.
	 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 101) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(YzmActivity.this, "账号已经激活，现在开始使用");
				// If the cached name is empty, stored user info is loaded first. The account is
				// saved only if a name is then available. A failed save is printed, and the flow
				// still moves on to Main.
				if ((IntelComInfo.username == null) || (IntelComInfo.username.equals(""))) {
					CommDb.getuserinfo(YzmActivity.this);
				}
				if ((IntelComInfo.username != null) && !(IntelComInfo.username.equals(""))) {
					try {
						userinfo = new Userinfo();
						// Token and secret are stored as the fixed text 我的, not as values from the
						// server reply.
						userinfo.setToken("我的");
						userinfo.setUserName(IntelComInfo.username);
						userinfo.setSecuString("我的");
						CommDb.insertorupdateaccount(YzmActivity.this, userinfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Intent intent = new Intent(YzmActivity.this, Main.class);
				startActivity(intent);
				YzmActivity.this.finish();
			} else if (message.what == -1) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(YzmActivity.this, "账号激活失败，请重新激活");
			} else if (message.what == -2) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(YzmActivity.this, "修改昵称失败,检查网络连接");
			} else if (message.what == 100) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(YzmActivity.this, "发送验证码成功，主要查收");
			}

			// 错误提示部分
			else if (message.what == 0) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(YzmActivity.this, "发送验证码失败");
			}

		}
	};

	/**
	 * Posts the field text as code and the cached name as userName. The name is loaded through
	 * CommDb first if empty. Any exception is printed and null is returned.
	 */
	private JSONObject query() {
		Map<String, String> params = null;
		JSONObject result = null;
		try {
			params = new HashMap<String, String>();
			// 查询条件
			params.put("code", userEdit.getText().toString());// 验证码
			if ((IntelComInfo.username == null) || (IntelComInfo.username.equals(""))) {
				CommDb.getuserinfo(YzmActivity.this);
			}
			params.put("userName", IntelComInfo.username);// 用户名
			Log.v("找回密码", IntelComInfo.username);
			String path = IntelComInfo.serverURLString + "activationUser.jhtml";
			Log.v("找回密码", path.toString());
			result = HttpService.getjsonobject(YzmActivity.this, path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the field text as newNickName along with userName to sendCodeByUserName.jhtml.
	 */
	private JSONObject queryyzm() {
		Map<String, String> params = null;
		JSONObject result = null;
		try {
			params = new HashMap<String, String>();
			// 查询条件
			params.put("newNickName", userEdit.getText().toString());// 验证码
			if ((IntelComInfo.username == null) || (IntelComInfo.username.equals(""))) {
				CommDb.getuserinfo(YzmActivity.this);
			}
			params.put("userName", IntelComInfo.username);// 用户名
			String path = IntelComInfo.serverURLString + "sendCodeByUserName.jhtml";
			Log.v("找回密码", path.toString());
			result = HttpService.getjsonobject(YzmActivity.this, path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A code of 1 maps to 101, and -2 maps to -2. Every other code, including 0 and -1, as well as
	 * a null reply or an exception, leaves -1, which the handler shows as activation failed.
	 * Example: {"code":0} gives -1 and the 账号激活失败 toast.
	 */
	private int registerStart() {
		int i = -1;
		try {
			JSONObject jsonObject = query();
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 1) {
					i = 101;
				} else if (jsonObject.getInt("code") != -1) {
					if (jsonObject.getInt("code") == -2) {
						i = -2;
					} else if (jsonObject.getInt("code") == 0) {
					}
				}
			}
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * A code of 1 maps to 100, and -1 and -2 pass through. Any other code, a null reply or an
	 * exception leaves 0, shown as a failure to send the code.
	 */
	private int registerStartyzm() {
		int i = 0;
		try {
			JSONObject jsonObject = queryyzm();
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 1) {
					i = 100;
				} else if (jsonObject.getInt("code") == -1) {
					i = -1;
				} else if (jsonObject.getInt("code") == -2) {
					i = -2;
				}
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Rejects only an empty field; the send-code button does not call this check.
	 */
	public boolean validate() {
		if ((userEdit.getText().toString().equals(""))) {
			Tools.displayMsg(YzmActivity.this, "请输入验证码");
			return false;
		} else {
			return true;
		}
	}

}
