/*
 * Binds a WWID to the current user. The entered text and the user name are posted to
 * UserBindingWwId.jhtml on a worker thread, the reply's code is turned into an int, and regHandler
 * turns that int into a toast on the main thread. The confirm button runs validate() and then
 * startreg(); startregyzm() takes the same path through queryyzm() and registerStartyzm(). Both
 * paths report only through message.what to the shared handler, so the number chosen decides the
 * text shown. On success the user is sent to LoginActivity and this screen finishes.
 */
package com.intel.huke.iworld;

import activity.LoginActivity;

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

public class WwidActivity extends Activity {
	LinearLayout loadingbar;
	private EditText userEdit, pwd1, pwd2, opwd;
	private Userinfo userinfo;
	private Button cancelButton = null;
	private Button btnokButton = null;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_wwid);

		loadingbar = (LinearLayout) this.findViewById(R.id.loadingbar);
		userEdit = (EditText) this.findViewById(R.id.username);
		btnokButton = (Button) this.findViewById(R.id.bt_confirm);
		cancelButton = (Button) this.findViewById(R.id.bt_cancel);

		btnokButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					startreg();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WwidActivity.this.finish();
			}
		});
	}

	/**
	 * The Message is obtained from regHandler on the main thread, so sendMessage from the worker
	 * delivers it back there. Its what is the result of registerStart.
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
	 * Same flow as startreg, but the worker runs registerStartyzm; success gives 100.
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
	 * Every branch hides the loading bar. 101 means bound: go to login and finish. -11 means
	 * already bound, -10 means no such WWID, and 100 means the code was sent. 0 and any other
	 * value, including -1, show the bind-failure text.
	 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 101) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "WWID绑定成功，请重新登录");

				Intent intent = new Intent(WwidActivity.this, LoginActivity.class);
				startActivity(intent);
				WwidActivity.this.finish();
			} else if (message.what == -11) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "wwid已经被绑定，请重新输入wwid");
			} else if (message.what == -10) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "wwwid不存在");
			} else if (message.what == 100) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "发送验证码成功，主要查收");
			}

			// 错误提示部分
			else if (message.what == 0) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "WWID绑定失败");
			} else {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(WwidActivity.this, "WWID绑定失败");
			}

		}
	};

	/**
	 * Sends the field text as wwid and the cached name as name. If the name is null or empty,
	 * CommDb.getuserinfo is called before it is read. Any exception is printed and null is
	 * returned; otherwise the result is whatever HttpService.getjsonobject gives.
	 */
	private JSONObject query() {
		Map<String, String> params = null;
		JSONObject result = null;
		try {
			params = new HashMap<String, String>();
			// 查询条件
			params.put("wwid", userEdit.getText().toString());// wwid
			if ((IntelComInfo.username == null ) || (IntelComInfo.username.equals(""))){
				CommDb.getuserinfo(WwidActivity.this);
			}
			params.put("name", IntelComInfo.username);// 用户名
			Log.v("找回密码",IntelComInfo.username);
			String path = IntelComInfo.serverURLString +"UserBindingWwId.jhtml";
			Log.v("找回密码",path.toString());
			result = HttpService.getjsonobject(WwidActivity.this, path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same endpoint as query, but the field text goes out as newNickName and the name as userName.
	 */
	private JSONObject queryyzm() {
		Map<String, String> params = null;
		JSONObject result = null;
		try {
			params = new HashMap<String, String>();
			// 查询条件
			params.put("newNickName", userEdit.getText().toString());// 验证码
			if ((IntelComInfo.username == null ) || (IntelComInfo.username.equals(""))){
				CommDb.getuserinfo(WwidActivity.this);
			}
			params.put("userName", IntelComInfo.username);// 用户名
			String path = IntelComInfo.serverURLString +"UserBindingWwId.jhtml";
			Log.v("找回密码",path.toString());
			result = HttpService.getjsonobject(WwidActivity.this, path, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A code of 1 maps to 101; -10, -11 and 0 pass through; any other code except -1 maps to 0. A
	 * code of -1 or a null reply leaves -1, and an exception such as a missing code key gives 0.
	 * Example: {"code":-11} gives -11 and the already-bound toast, while {"code":-1} gives -1 and
	 * the bind-failure toast.
	 */
	private int registerStart() {
		int i = -1;
		try {
			JSONObject jsonObject = query();
			if (jsonObject != null) {
				if (jsonObject.getInt("code") == 1) {
					i = 101;
				} else if (jsonObject.getInt("code") != -1) {
					if (jsonObject.getInt("code") == -10) {
						i = -10;
					}else if (jsonObject.getInt("code") == 0) {
						i = 0;
					}else if (jsonObject.getInt("code") == -11) {
						i = -11;
					}else {
						i = 0;	
					}
				}
			}
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	/**
	 * A code of 1 maps to 100, and -1 and -2 pass through. Anything else, a null reply or an
	 * exception leaves 0. The handler has no -2 branch, so -2 ends in the bind-failure text.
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
				}else if (jsonObject.getInt("code") == -2) {
					i = -2;
				}
			}
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Rejects only an empty field; text made only of spaces passes.
	 */
	public boolean validate() {
		if ((userEdit.getText().toString().equals(""))) {
			Tools.displayMsg(WwidActivity.this, "请输入验证码");
			return false;
		} else {
			return true;
		}
	}

}
