/*
 * Screen for changing the signed-in user's password. The confirm button checks the three fields
 * locally, then a worker thread posts the old and new password to the server. The worker reports
 * back through regHandler as Message.what: 1 means the server answered code 1, and 0 covers every
 * other outcome. On 1 the handler hides the loading bar, shows a message and closes the screen; on
 * 0 it shows a failure message and the screen stays open.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class ModifyPwd extends Activity {
	LinearLayout loadingbar;
	private EditText opwd;
	private EditText pwd1;
	private EditText pwd2;
	@SuppressWarnings("unused")
	private Userinfo userinfo;
	private Button cancelButton = null;
	private Button btnokButton = null;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_modify_pwd);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		opwd = (EditText) findViewById(R.id.opwd);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		btnokButton = (Button) findViewById(R.id.bt_confirm);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
		
		btnokButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request starts only when validate passes, and validate shows the reason for
				// any rejection itself.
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
			// The message is taken from regHandler on the calling thread and only filled in by the
			// worker, so the reply reaches the handler's looper instead of touching views from the
			// background thread.
			final Message localMessage = regHandler.obtainMessage();
			new Thread(){
				public void run() {
					int result = registerStart();
					localMessage.what = result;
					regHandler.sendMessage(localMessage);
				};
			}.start();
		} finally {
		}
	}

	private JSONObject query() {
		JSONObject jsor = null;
		try {
			Map<String, String> val = new HashMap<String, String>();
			if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
				// 如果用户名为空则从数据库读取
				CommDb.getuserinfo(this);
			}
			// The account name sent is the username with the org code appended, e.g. "u" and "01"
			// give "u01". Only pwd1 is sent as the new password, because validate has already
			// checked that pwd2 matches it.
			val.put("username", IntelComInfo.username+IntelComInfo.orgcode);
			val.put("password", opwd.getText().toString());
			val.put("newPass", pwd1.getText().toString());

			String url = IntelComInfo.serverURLString + "updatePassword.jhtml";
			jsor = HttpService.getjsonobject(this, url, val);
		} catch (Exception e) {
			jsor = null;
		}
		return jsor;
	}

	private int registerStart() {
		int num = 0;
		try {
			JSONObject jsor = query();
			// A null reply, a missing "code" key, or any code other than 1 all leave num at 0, so
			// each of these is reported as a failure.
			if (jsor != null) {
				int code = jsor.getInt("code");
	            if (code == 1) {// 修改成功
					num = 1;
	            } else if (code == 0) {
				    num = 0;
				}
			}
		} catch (Exception e) {
			num = 0;
		}
		return num;
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may update views.
	 */
	private Handler regHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ModifyPwd.this,"修改密码成功");
				ModifyPwd.this.finish();
			} else if (msg.what == 0) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ModifyPwd.this,"修改密码失败");
			}
		}
	};

	public boolean validate() {
		boolean flag = false;
		String o_pwd = opwd.getText().toString();
		// Checks run in field order and stop at the first problem, so only one message is shown.
		// For example, with all fields filled but new entries "abc" and "abd", only the mismatch
		// message appears.
		if (o_pwd.equals("")) {
			Tools.displayMsg(this, "请输入原密码");
			return false;
		}
		String u_pwd = pwd1.getText().toString();
		if (u_pwd.equals("")) {
			Tools.displayMsg(this, "请输入新密码");
			return false;
		}
		String password = pwd2.getText().toString();
		if (password.equals("")) {
			Tools.displayMsg(this, "请确认新密码");
			return false;
		}
		if (!password.equals(u_pwd)) {
			Tools.displayMsg(this, "新密码两次输入不一致");
			return false;
		}
		flag = true;
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.four, menu);
		return true;
	}
}
