/*
 * Drives a phone-number sign-up screen: the user asks for an SMS verification code, fills in a
 * password and a name, and submits. Asking for a code calls HttpService.getBaoxianList on a worker
 * thread, which stores the reply in yzmString and the phone-plus-code string in newyzmString, then
 * posts what=90 to regHandler, which starts the 60-second TimeCount countdown. On submit,
 * validate() checks the typed code against those stored strings, and startreg() posts
 * registerStart()'s result code to regHandler. The handler turns each code into a toast; code 2
 * clears the first-run flag, closes the screen and opens LoginActivity.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intel.huke.iworld.FwtkActivity;
import com.renbebex.YhxzActivity;

import data.Cmp;
import data.Userinfo;

import lorrotec.AbstractSpinerAdapter;
import lorrotec.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;

import util.Tools;

import viroment.ApplicationEx;

public class Cd_RegisterActivity extends Activity implements AbstractSpinerAdapter.IOnItemSelectListener {


	private CheckBox checkBox = null;

	private Button btnyzm;
	private Button RegisterButton = null;
	private int flag = 0;
	private EditText userEdit, pasdEdit, nickEdit, txtyzm, txtwwid,edttjr;
	private SpinerPopWindow mSpinerPopWindow;
	private TextView txtfwtk,txtzcxy,txtback;
	private Userinfo userinfo;

	LinearLayout loadingbar;
	
	List<Cmp> baoxianlist = new ArrayList<Cmp>();
	
	private List<String> nameList = new ArrayList<String>();
	private List<String> codeList = new ArrayList<String>();
	private TimeCount time;

	/**
	 * Built during field setup on the UI thread, so every message from the worker threads is
	 * handled on the UI thread. It handles 2 success, 1 duplicate user name, 90 code request
	 * finished, and -100, -990, -10 and -111 server rejections. Any other value, including 0 from
	 * a failed request and 3, shows the generic failure toast.
	 */
	private Handler regHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 2) {
				loadingbar.setVisibility(View.GONE);

				// finish() only schedules the close, so the toast, preference write and
				// LoginActivity start below still run in this call.
				Cd_RegisterActivity.this
						.finish();
				Tools.displayMsg(Cd_RegisterActivity.this, "注册成功，现在去登陆");
				
				
				// Same preference file and key that onCreate reads as the first-run flag.
				SharedPreferences setting = getSharedPreferences("sordyyqm", MODE_PRIVATE);
				setting.edit().putBoolean("FIRST", false).commit();
				
				Intent intent = new Intent(Cd_RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				
			} else if (msg.what == 1) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(Cd_RegisterActivity.this, "注册失败,用户名重复");
			} else if (msg.what==90) {
				btnyzm.setClickable(true);
				loadingbar.setVisibility(View.GONE);
				
				// A reply of "0" means the SMS was not sent, so the countdown starts only for any
				// other reply.
				if(!yzmString.equals("0")){
					Tools.displayMsg(Cd_RegisterActivity.this, "验证码已经发送请注意查收");
					time.start();
				}else{
					Tools.displayMsg(Cd_RegisterActivity.this, "验证码发送失败，请重试");
				}
			} else if (msg.what == -100) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(Cd_RegisterActivity.this, "邀请码错误");
			} else if (msg.what == -990) {
				loadingbar.setVisibility(View.GONE);
				Tools
						.displayMsg(Cd_RegisterActivity.this, "推荐人手机输入有误，请重新输入");
			} else if (msg.what == -10) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(Cd_RegisterActivity.this, "注册失败,WWID不存在");
			} else if (msg.what == -111) {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(Cd_RegisterActivity.this, "注册失败,工号已经被绑定");
			}
			else if (msg.what== 90) {
				mSpinerPopWindow.refreshData(nameList, 0);
			}
			else {
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(Cd_RegisterActivity.this, "注册失败");
			}
			
			
		}

	};

	/**
	 * The match must cover the whole string, so "13912345678" (11 digits starting with 1) passes,
	 * while "1391234567" (10 digits) fails. Null or empty input returns false before the regex
	 * runs.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][0123456789]\\d{9}";// "[1]"代表第1位为数字1，"[0-9]"代表第二位可以为0-9的数字，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);

		setContentView(R.layout.brreg);

		userinfo = new Userinfo();

		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		// R.id.txtzcxy is looked up again for txtzcxy below, so the listener set there replaces
		// this one on the same view; both open YhxzActivity.
		txtfwtk=(TextView)findViewById(R.id.txtzcxy);
		mSpinerPopWindow = new SpinerPopWindow(this);
		// Sixty seconds in one-second ticks; onTick writes the remaining whole seconds onto
		// btnyzm.
		time = new TimeCount(60000, 1000);
		    SharedPreferences setting = getSharedPreferences("sordyyqm", MODE_PRIVATE);
		    Boolean first= setting.getBoolean("FIRST", true);

		mSpinerPopWindow.setItemListener(this);
		txtfwtk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(Cd_RegisterActivity.this, YhxzActivity.class);
					startActivity(intent);
			}
		});
		ImageView img=(ImageView)findViewById(R.id.imgsm);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent bb = new Intent(Cd_RegisterActivity.this,
						FwtkActivity.class);
				startActivity(bb);
			}
		});
		txtzcxy=(TextView)findViewById(R.id.txtzcxy);
		txtback=(TextView)findViewById(R.id.txtback);
		txtyzm=(EditText)findViewById(R.id.edtyzm);
		edttjr=(EditText)findViewById(R.id.edttjr);
		btnyzm=(Button)findViewById(R.id.btnyzm);
		btnyzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cd_RegisterActivity.this.getbaoxian();
						
			}
		});
		txtzcxy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent bb = new Intent(Cd_RegisterActivity.this,
							YhxzActivity.class);
					startActivity(bb);
			}
		});
		txtback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Cd_RegisterActivity.this.finish();
			}
		});
		// Must run after setContentView, because init looks up userEdit and the other views that
		// validate and getbaoxian use.
		this.init();
	}

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");

	}


	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}

	/**
	 * A pos outside 0..nameList.size()-1 is ignored.
	 */
	private void setHero(int pos) {
		if (pos >= 0 && pos < nameList.size()) {
			String hero = nameList.get(pos);
			
		}
	}

	/**
	 * Builds the form for the registration endpoint. The sent name is the phone number with
	 * IntelComInfo.orgcode appended, and "confirm" repeats pwd. zfb is read from its field at call
	 * time. Any exception is printed and null is returned.
	 */
	private JSONObject query(String username, String pwd, String nickname, String orgcode) {
		JSONObject json = null;

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", username + IntelComInfo.orgcode);
			map.put("pwd", pwd);
			map.put("realName", nickname);
			map.put("confirm", pwd);
			map.put("wwid", "");
			map.put("zfb",
					((EditText) findViewById(R.id.edtzfb)).getText().toString());
			map.put("orgcode", orgcode);
			map.put("XDEBUG_SESSION_START", "ECLIPSE_DBGP");
			map.put("KEY", "YOUR_API_KEY");
			map.put("xb", "2");

			String url = IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml";
			json = HttpService.getjsonobject(Cd_RegisterActivity.this, url, map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// 注册服务
	private int registerStart() {
		// Returns 0 when query gives null, when "code" is missing or unreadable, or when the code
		// is none of those listed. The handler shows the generic failure for 0.
		int result = 0;
		try {
			JSONObject jsonObject = query(userinfo.getUserName(), userinfo
					.getPwd(), userinfo.getNickName(), "0000");

			if (jsonObject != null) {

				if (jsonObject.getInt("code") == -100) {
					result = -100;
				} else if (jsonObject.getInt("code") == -990) {
					result = -990;
				} else if (jsonObject.getInt("code") == 1) {
					result = 1;
				} else if (jsonObject.getInt("code") == 2)
				{
					// On success, the server's vid and the fixed orgcode "0000" are stored in the
					// "zsjh" preferences before the handler sees code 2.
					SharedPreferences setting = getSharedPreferences("zsjh", MODE_PRIVATE);
					setting.edit().putString("vid", jsonObject.getString("vid"))
							.commit();

					SharedPreferences setting2 = getSharedPreferences("zsjh", MODE_PRIVATE);
					setting2.edit().putString("orgcode", "0000").commit();
					result = 2;
				} else if (jsonObject.getInt("code") == 3)
				{
					result = 3;
				} else if (jsonObject.getInt("code") == -10)
					result = -10;
				else if (jsonObject.getInt("code") == -111) {
					result = -111;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private void hide(boolean ok) {
	}

	private void startreg() {

			loadingbar.setVisibility(View.VISIBLE);
			// The Message is obtained on the UI thread; the worker only sets its what to the
			// result and sends it once.
			final Message message = regHandler.obtainMessage();
			new Thread() {
				public void run() {
					// The blocking request runs here, off the UI thread, and only the int result
					// returns through the handler.
					int code =   Cd_RegisterActivity.this.registerStart();
					message.what= code;
					Cd_RegisterActivity.this.regHandler.sendMessage(message);
				}

			}.start();
	}

	/**
	 * Holds the code returned by the last request; it stays "" until a code is requested, so any
	 * typed code fails the match before then.
	 */
	String yzmString="";
	/**
	 * Holds the phone number followed by the code. For example, requesting for 13900000000 and
	 * receiving 1234 gives "139000000001234". If the number is edited afterwards, the
	 * concatenation built in validate no longer matches.
	 */
	String newyzmString="";
	/**
	 * Checks run in order and stop at the first failure: empty phone, empty code, wrong code, code
	 * tied to another number, bad phone format, unticked checkbox, empty password, empty name. It
	 * returns true only after all pass and the fields are copied into userinfo.
	 */
	public boolean validate() {
		boolean fg = false;
		String username = userEdit.getText().toString();
		if (username.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
					getResources().getString(R.string.username_must_wirte))
					.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.ok),
					null);
			builder.create().show();
		} 
		else {
			String yzm=txtyzm.getText().toString();
			String newyzm=userEdit.getText().toString()+txtyzm.getText().toString();
			if(yzm.equals("")){
				Tools.displayMsg(Cd_RegisterActivity.this, "请填写手机验证码");
			}
			else if(!yzm.equals(yzmString)){
				Tools.displayMsg(Cd_RegisterActivity.this, "验证码错误");
			}
			else if(!newyzm.equals(newyzmString)){
				Tools.displayMsg(Cd_RegisterActivity.this, "非法获取的验证码");
			}else if (isMobileNO(username)) {
				// The checkbox must be ticked (message R.string.chk); otherwise nothing is
				// registered.
				if (!checkBox.isChecked()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
							getResources().getString(R.string.chk))
							.setCancelable(false);
					builder.setPositiveButton(getResources().getString(
							R.string.ok), null);
					builder.create().show();
					return fg;
				} else {
					String pwd = pasdEdit.getText().toString();

					if (pwd.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setMessage(
										getResources().getString(
												R.string.password_must_wirte))
								.setCancelable(false);
						builder
								.setPositiveButton(getResources().getString(
										R.string.ok), null);
						builder.create().show();
					} else if (nickEdit.getText().toString().equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setMessage(
										getResources().getString(
												R.string.nk_must_wirte))
								.setCancelable(false);
						builder
								.setPositiveButton(getResources().getString(
										R.string.ok), null);
						builder.create().show();
					} else if (pwd.equals("")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setMessage(
										getResources().getString(
												R.string.password_must_wirte))
								.setCancelable(false);
						builder
								.setPositiveButton(getResources().getString(
										R.string.ok), null);
						builder.create().show();
					} else {

						// registerStart reads these values later on the worker thread.
						userinfo.setUserName(userEdit.getText().toString());
						userinfo.setPwd(pasdEdit.getText().toString());
						userinfo.setNickName(nickEdit.getText().toString());

						fg = true;
					}
				}

			} else {
				Tools
						.displayMsg(Cd_RegisterActivity.this, "手机号码输入有误");
			}
		}

		return fg;
	}
	
	public void getbaoxian(){
		
		// Without a phone number no request is made and the button stays enabled.
		if(userEdit.getText().toString().equals("")){
			Tools.displayMsg(Cd_RegisterActivity.this, "请填写手机号码");
		}else {
			
			
		// Stays disabled until the what=90 message re-enables it. The countdown's onTick then
		// disables it again each second.
		btnyzm.setClickable(false);
		
			loadingbar.setVisibility(View.VISIBLE);
			
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message message = regHandler.obtainMessage();
					yzmString=HttpService.getBaoxianList(Cd_RegisterActivity.this, userEdit.getText().toString());
					message.what=90;
					regHandler.sendMessage(message);
					// Set after the message is posted; the handler reads only yzmString.
					newyzmString=userEdit.getText().toString()+yzmString;
					
				}
			}.start();
		} catch (Exception e) {
		}

		}
		
	}
	/**
	 * Binds the input fields and the submit button. A click runs validate(), and startreg() is
	 * called only when it returns true.
	 */
	public void init() {
		txtwwid = (EditText) findViewById(R.id.txtwwid);

		checkBox = (CheckBox) findViewById(R.id.checkBox1);

		userEdit = (EditText) findViewById(R.id.username);
		nickEdit = (EditText) findViewById(R.id.nickname);

		userEdit.setHint("请输入手机号");

		pasdEdit = (EditText) findViewById(R.id.pwd1);

		pasdEdit.setHint("请输入密码");

		RegisterButton = (Button) findViewById(R.id.bt_confirm);
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean m = validate();
				if (m ) {

					
					startreg();
				}
			}
		});

	}
	
	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// When the countdown ends, the button becomes clickable again and offers a new
        	// request.
        	btnyzm.setText("重新验证");  
        	btnyzm.setClickable(true);  
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
            // Each tick keeps the button disabled and shows whole seconds; for example, 45300 ms
            // left shows "45秒".
            btnyzm.setClickable(false);  
            btnyzm.setText(millisUntilFinished /1000 + "秒");
        }  
    }
    

}
