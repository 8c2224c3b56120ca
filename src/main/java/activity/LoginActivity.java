/*
 * Drives the login screen: it reads phone number, password and invitation code, runs one of three
 * login requests on a background thread, and turns the server's JSON reply into an integer result
 * code. Each worker thread writes that code into a Message taken from regHandler, and the handler
 * then navigates on the UI thread to the main screen, the activation screen or the WWID binding
 * screen, or shows an error. The login methods share the Userinfo object and the static fields of
 * IntelComInfo. They persist account data through CommDb and the SharedPreferences files "zsjh"
 * and "IMINFILE", which later screens read.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intel.huke.iworld.ActYqm;
import com.intel.huke.iworld.WwidActivity;
import com.intel.huke.iworld.YzmActivity;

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

public class LoginActivity extends Activity {
	private Userinfo userinfo;
	private CheckBox offLineLogin;
	private Button saveButton;
	private Button cancelButton;
	private CheckBox autoLogin;
	private Button devciesButton;
	private TextView regTextView;
	private EditText userEdit;
	private EditText pasdEdit;
	private LinearLayout mainLayout;
	private TextView forgetPassword;
	private Button findButton;
	
	private EditText edtyqm;
	private LinearLayout llyqm;
    /**
     * Set to false only when a normal login succeeds with code 1; nothing in this class reads it.
     */
    Boolean blyqm;
	
	LinearLayout loadingbar;//等待圈圈
	/**
	 * Swaps the background image to match the new orientation. If the orientation is neither
	 * landscape nor portrait, the current background is kept.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mainLayout.setBackgroundResource(R.drawable.login_bg_land2);
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mainLayout.setBackgroundResource(R.drawable.login_bg3);
		}
	}
	
	/**
	 * Sets up the layout and all click listeners. The invitation-code field edtyqm must be found
	 * before any login runs, because every login request sends its text as orgcode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加到Activity容器中
	    ApplicationEx.getInstance().addActivity(LoginActivity.this);
		setContentView(R.layout.login);
		userinfo = new Userinfo();
		loadingbar = (LinearLayout)findViewById(R.id.loadingbar);
		
		edtyqm =(EditText)findViewById(R.id.edtyqm);
		llyqm = (LinearLayout)findViewById(R.id.llyqm);
		
		//获取邀请码
		Button  btnhq =(Button)findViewById(R.id.btsqyqm) ;
		btnhq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent cc = new Intent(LoginActivity.this,ActYqm.class);
				startActivity(cc);
			}
		});
		// LoginInit assigns userEdit, pasdEdit and autoLogin. The login button and the handler
		// read these fields, so they must be set here, before any click can reach them.
		LoginInit();
		TextView txtykty =(TextView)findViewById(R.id.txtykty);
		txtykty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					loadingbar.setVisibility(View.VISIBLE);
					// The Message is obtained on the UI thread and only its what field is filled
					// in by the worker. It is then sent back so that handleMessage runs on the
					// main thread.
					final Message localMessage=regHandler.obtainMessage();
									new Thread()
									{
										public void run() 
										{
											int i= registerStartYk();
											localMessage.what=i;
											regHandler.sendMessage(localMessage);
										}
									}
									.start();
				}
				finally
				{
		
				}
				
			}
		});
	}
	
	/**
	 * Created during field initialisation on the UI thread, so it is bound to the main looper and
	 * can touch views and start activities. It maps result codes: 1 is a normal login, 1992 is the
	 * built-in trial account, -9 means the account is not activated, and -12 means no WWID is
	 * bound. Any other value, including the default 0, counts as a failure.
	 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);
			// Normal success: marks the invitation-code setup as done in "sordyyqm" and stores the
			// password field's text under "owenname" in IMINFILE. It then finishes this screen and
			// opens Main.
			if (paramMessage.what == 1) {
				LoginActivity.this.finish();
				// 已初始化过
				SharedPreferences setting = LoginActivity.this.getSharedPreferences(
						"sordyyqm", 0);
				setting.edit().putBoolean("FIRST", false).commit();
				
				SharedPreferences preferences = LoginActivity.this
						.getSharedPreferences("IMINFILE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("owenname", pasdEdit.getText().toString());
				editor.commit();
				
				// These run after finish() has been called; the instance still exists, so the
				// field and view updates are simply applied to the finishing screen.
				blyqm = false;
				llyqm.setVisibility(View.VISIBLE);
				
				Intent intent = new Intent(LoginActivity.this, Main.class);// 跳转
				startActivity(intent);
			}else if (paramMessage.what == 1992) {
				// The trial-account path stores a fixed value under "owenname" instead of the
				// password field's text, because the user typed nothing for this login.
				getSharedPreferences("IMINFILE", Context.MODE_PRIVATE).edit().putString("owenname", "123456").commit();
				LoginActivity.this.finish();
							Intent intent = new Intent(LoginActivity.this, Main.class);// 跳转
							startActivity(intent);
			}else if (paramMessage.what == -9 ) 
			{
				// The -9 and -12 branches both store the typed password, show a toast and finish
				// before opening the follow-up screen. The loading bar is left visible because
				// this screen is closing.
				getSharedPreferences("IMINFILE", Context.MODE_PRIVATE).edit().putString("owenname", pasdEdit.getText().toString()).commit();
				Tools.displayMsg(LoginActivity.this,"用户 还为激活，请先激活用户");
				
				// 跳转  激活用户界面
				Intent intent = new Intent(LoginActivity.this,YzmActivity.class);// 跳转
				LoginActivity.this.finish();
				startActivity(intent);
			}else if (paramMessage.what == -12 ) 
			{
				getSharedPreferences("IMINFILE", Context.MODE_PRIVATE).edit().putString("owenname", pasdEdit.getText().toString()).commit();
				Tools.displayMsg(LoginActivity.this,"用户 还为绑定wwid，请先绑定账户");
				
				// 跳转  绑定wwid界面
				Intent intent = new Intent(LoginActivity.this,WwidActivity.class);// 跳转
				LoginActivity.this.finish();
				startActivity(intent);
			}else {
				// Only the failure branch hides the loading bar. For example, a network error
				// makes query return null, registerStart returns 0, and the user ends up here.
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(LoginActivity.this, "用户名 或者密码错误");
				}
		}
	};

	// 耗时操作，登录 异步
		private void starlogin() {
			// Normal login: registerStart is called off the UI thread because it performs a
			// blocking HTTP request. Its return value becomes msg.what.
			try {
				loadingbar.setVisibility(View.VISIBLE);
				final Message localMessage = regHandler.obtainMessage();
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
		
	//自动登录	
		private void starlogin2() {
			// Same threading pattern as starlogin, but it calls loginautoStart, which uses the
			// OAuth endpoint and a different reply format.
			try {
				loadingbar.setVisibility(View.VISIBLE);
				final Message localMessage = regHandler.obtainMessage();
				new Thread() {
					public void run() {
						int i = loginautoStart();//自动登录进入首页
						localMessage.what = i;
						regHandler.sendMessage(localMessage);
					}
				}.start();

			} finally {

			}
		}
		
	/**
	 * Finds the input views and wires the login, forgot-password and register buttons. Both
	 * forgetPassword and findButton open the same FindPwd screen.
	 */
	private void LoginInit() {
		mainLayout = (LinearLayout) findViewById(R.id.auto_panel);
		userEdit = (EditText) findViewById(R.id.username);
		userEdit.setHint("输入手机号码");
		pasdEdit = (EditText) findViewById(R.id.password);
		autoLogin = (CheckBox) findViewById(R.id.check_auto);
		pasdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		pasdEdit.setHint("输入密码");
		
		saveButton = (Button) findViewById(R.id.bt_confirm);// 登录
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// checkAccount must run first, because the worker threads read credentials from
				// userinfo and not from the EditTexts.
				checkAccount();
				loadingbar.setVisibility(View.VISIBLE);
				// The auto-login checkbox decides which endpoint and reply parser is used; both
				// paths report through the same regHandler codes.
				if(autoLogin.isChecked()){
					starlogin2();//自动登录	
				}else{
					starlogin();//登录
				}
				
			}
		});

		forgetPassword = (TextView) findViewById(R.id.forget_password);
		forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(LoginActivity.this,FindPwd.class);
				startActivity(intent);
			}
		});
		
		findButton = (Button) findViewById(R.id.btforget_password);//找回密码
		findButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(LoginActivity.this,FindPwd.class);
				startActivity(intent);
			}
		});
		

		regTextView = (TextView) findViewById(R.id.bt_reg);
		regTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(LoginActivity.this,
						Cd_RegisterActivity.class);
				startActivity(intent);
			}
		});
		
	}

	private void openUrl(String url) {
		   Uri uri = Uri.parse(url);
		   Intent it = new Intent(Intent.ACTION_VIEW, uri);
		   startActivity(it);
		 }
	
	/**
	 * Posts name, pwd and orgcode to the login endpoint on serverURLString2. Any exception while
	 * building or sending the request yields null, which callers treat as failure.
	 */
	private JSONObject query(String username, String pwd,String orgcode) {
		JSONObject jsonObject = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", username);
			map.put("pwd", pwd);
			map.put("orgcode", orgcode);
			String urlString = IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml";
			jsonObject = HttpService.getjsonobject(this, urlString, map);
			return jsonObject;
		} catch (Exception e) {
			return jsonObject;
		}
	}
	/**
	 * Like query, but it adds grant_type=password and targets the OAuth endpoint on
	 * serverURLString. Its reply carries the status or the tokens inside an "info" field instead
	 * of "code".
	 */
	private JSONObject queryautologin(String username, String pwd,String orgcode) {
		JSONObject jsonObject = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("grant_type", "password");
			map.put("name", username);
			map.put("pwd", pwd);
			map.put("orgcode", orgcode);
			String urlString = IntelComInfo.serverURLString + "OAuth4.jhtml";
			jsonObject = HttpService.getjsonobject(this, urlString, map);
			return jsonObject;
		} catch (Exception e) {
			return jsonObject;
		}
	}
	// 登录to服务器
		private int registerStart() {
			JSONObject jsonObject;
			// Stays 0 unless one of the three recognised codes is matched. Any JSONException along
			// the way, such as a missing "code" or "vid", is caught below and also returns 0.
			int result = 0;
			try {
				jsonObject = query(userinfo.getUserName(),userinfo.getPwd(),edtyqm.getText().toString());
				
				// A null reply means the request failed. Returning 0 makes the handler show the
				// credentials error.
				if (jsonObject == null){
					return result;
				}
				else {
					
					//登录成功
					if (jsonObject.getInt("code") == 1 ) 
					{
						// getString throws if "vid" is absent, which aborts the whole success
						// branch with result 0. "vname", by contrast, is optional and wrapped in
						// its own try.
						String vid=jsonObject.getString("vid");//获得 用户当前 活动区域
						try {
							String vname=jsonObject.getString("vname");
							//写进 zsjh文件
							SharedPreferences setting4 = getSharedPreferences(
									"zsjh", 0);
							setting4.edit()
									.putString("vname", vname)
									.commit();
						} catch (Exception e) {
						}
						
						SharedPreferences preferences = getSharedPreferences(
								"IMINFILE", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("owenname", pasdEdit.getText().toString());
						editor.commit();
						
						//获得 登录用户 属与哪个区域
						userinfo.setUserName(userinfo.getUserName()+"_"+vid);
						
						// The stored username carries the area suffix: typing "abc" with vid "7"
						// gives "abc_7", and that is the value published here and saved to CommDb.
						IntelComInfo.username = userinfo.getUserName();
						//Token，SecuString 用占位值
						userinfo.setToken("米有");
						userinfo.setUserName(userinfo.getUserName());
						//保存当前登录  orgcode
						SharedPreferences setting2 = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
						// "zsjh" collects the session state for later screens: orgcode, vid,
						// vname, mmpwd, isadmin and nickname. Each key is committed separately.
						setting2.edit().putString("orgcode", edtyqm.getText().toString()).commit();
						//保存区域
						SharedPreferences setting4 = getSharedPreferences(
								"zsjh", 0);
						setting4.edit()
								.putString("vid", vid)
								.commit();
						try {
							//账号密码
							SharedPreferences setting12 = getSharedPreferences(
									"zsjh", 0);
							setting12.edit()
									.putString("mmpwd", pasdEdit.getText().toString())
									.commit();
						} catch (Exception e) {
						}
					
						
						// 获得管理员状态
						try {
							String isadmin = jsonObject.getString("isadmin");
							SharedPreferences setting12 = getSharedPreferences(
									"zsjh", 0);
							setting12.edit().putString("isadmin", isadmin)
									.commit();
						} catch (Exception e) {
						}
						
						
	
						
						//昵称
						try {
							String ul = jsonObject.getString("nickname");
							IntelComInfo.nickNameString = ul;
						} catch (Exception e) {
						}
						//将昵称 保存到zsjh去
						SharedPreferences setting12 = getSharedPreferences(
								"zsjh", 0);
						// This runs outside a try, so if the reply had no "nickname", the previous
						// value of IntelComInfo.nickNameString is saved again.
						setting12.edit()
								.putString("nickname", IntelComInfo.nickNameString)
								.commit();
						//图像
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,
									IntelComInfo.nickNameString);
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
						
						
					
						userinfo.setSecuString("米有");

						//更新数据库到最新
						CommDb.insertorupdateaccount(this, userinfo);
						// At this point userinfo holds the suffixed name, placeholder token and
						// secret, and the password from checkAccount. It has already been written
						// through insertorupdateaccount.
						IntelComInfo.username = userinfo.getUserName();
						result = 1;
						} 
					else if (jsonObject.getInt("code") == -9)
						// 用户还为激活账户
					{
						IntelComInfo.username = userinfo.getUserName();
						userinfo.setToken("米有");
						// In the -9 and -12 branches the username is replaced by the server's
						// "username" value without a vid suffix, so IntelComInfo.username ends up
						// holding the server name.
						userinfo.setUserName(jsonObject
								.getString("username"));
						userinfo.setSecuString("米有");

						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.username = userinfo.getUserName();
						IntelComInfo.username = userinfo.getUserName();
						//获取保存图片
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,"");
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
						
						result = -9;
					}
					
					else if (jsonObject.getInt("code") == -12) {
						IntelComInfo.username = userinfo.getUserName();
						userinfo.setToken("米有");
						userinfo.setUserName(jsonObject
								.getString("username"));
						//保存image
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,
									IntelComInfo.nickNameString);
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
					
						userinfo.setSecuString("米有");

						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.username = userinfo.getUserName();
						IntelComInfo.username = userinfo.getUserName();
						
						result = -12;
						
					}
					// 返回3种 情况
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}


		// 固定体验账号登录
		private int registerStartYk() {
			// Logs in with a fixed built-in account and org code instead of user input. A code-1
			// reply maps to 1992 so the handler can treat the trial session differently.
			int result = 0;
			JSONObject jsonObject;
			try {
				jsonObject = query("123456789", "123456","8888");
				if (jsonObject != null) {
					if (jsonObject.getInt("code") == 1) {
						String vid=jsonObject.getString("vid");//获得 用户当前 活动区域
						try {
							String vname=jsonObject.getString("vname");
							//写进zsjh
							SharedPreferences setting4 = getSharedPreferences(
									"zsjh", 0);
							setting4.edit()
									.putString("vname", vname)
									.commit();
						} catch (Exception e) {
						}
						//获得 登录用户 属与哪个区域
						userinfo.setUserName("123456789"+"_"+vid);
						
						// The username is built from the fixed account number plus "_" and the
						// returned vid, in the same way registerStart builds it.
						IntelComInfo.username = userinfo.getUserName();
						userinfo.setToken("米有");
						userinfo.setUserName(userinfo.getUserName());
						SharedPreferences setting3 = getSharedPreferences(
								"zsjh", 0);
						setting3.edit()
								.putString("vid", vid)
								.commit();
						//获取保存图片
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,"");
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
						userinfo.setSecuString("米有");

						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.username = userinfo.getUserName();
						// Unlike registerStart, this path does not write nickname, orgcode,
						// isadmin or mmpwd to "zsjh", only vid and vname.
						result = 1992;
						
					}
					else if (jsonObject.getInt("code") == -9)// 米有激活
					{
						IntelComInfo.username = userinfo.getUserName();
						userinfo.setToken("米有");
						userinfo.setUserName(jsonObject
								.getString("username"));
						userinfo.setSecuString("米有");

						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.username = userinfo.getUserName();
						IntelComInfo.username = userinfo.getUserName();
						//获取保存图片
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,"");
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
						result = -9;
					} else if (jsonObject.getInt("code") == -12)// 米有绑定wwid
					{
						IntelComInfo.username = userinfo.getUserName();
						userinfo.setToken("米有");
						userinfo.setUserName(jsonObject
								.getString("username"));
						//保存image
						try {
							String ul = jsonObject.getString("img");
							CommDb.inserimgurl(this, ul,"");
							IntelComInfo.imgurString = ul;
						} catch (Exception e) {
						}
					
						userinfo.setSecuString("米有");

						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.username = userinfo.getUserName();
						IntelComInfo.username = userinfo.getUserName();
						
						result = -12;
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

//登录进入首页 控制区域	
		private int loginautoStart() {
			JSONObject jsonObject;
			// A null reply from queryautologin throws a NullPointerException at optInt. The outer
			// catch turns that into 0.
			int result = 0;
			try {
				jsonObject = queryautologin(userinfo.getUserName(), userinfo.getPwd(),edtyqm.getText().toString());
				// optInt returns 0 when "info" is a JSON object, so a token-bearing reply skips
				// both error branches. For example, {"info":-9} returns -9, while {"info":{...}}
				// goes to the else block.
				if (jsonObject.optInt("info") == -9)// 米有激活
				{
					IntelComInfo.username = userinfo.getUserName();
					userinfo.setToken("米有");
					
					try {
						String ul = jsonObject.getString("img");
						CommDb.inserimgurl(this, ul,"");
						IntelComInfo.imgurString = ul;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					userinfo.setSecuString("米有");

					CommDb.insertorupdateaccount(this, userinfo);
					IntelComInfo.username = userinfo.getUserName();
					IntelComInfo.username = userinfo.getUserName();
					
					
					result = -9;
					return result;
					
				} else if (jsonObject.optInt("info") == -12)// 米有绑定wwid
				{
					IntelComInfo.username = userinfo.getUserName();
					userinfo.setToken("米有");
					userinfo.setUserName(jsonObject.getString("username"));
					userinfo.setSecuString("米有");

					CommDb.insertorupdateaccount(this, userinfo);
					IntelComInfo.username = userinfo.getUserName();
					IntelComInfo.username = userinfo.getUserName();
					try {
						String ul = jsonObject.getString("img");
						CommDb.inserimgurl(this, ul,"");
						IntelComInfo.imgurString = ul;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					result = -12;
					return result;
					
				}else {

					// getJSONObject throws if "info" is missing or not an object. In that case the
					// method returns 0 through the outer catch.
					JSONObject infoObject = jsonObject.getJSONObject("info");

					if (infoObject == null)
						return result;
					else if (infoObject.getString("accessToken") == null)
						return result;
					else {
						// 获取验证的token
						userinfo.setToken(infoObject.getString("accessToken"));
						// 获取secret和vid
						userinfo.setSecuString(infoObject.getString("secretToken"));
						// After these three assignments the stored token holds vid, the secret
						// holds secretToken, and the username gets the "_" plus vid suffix. This
						// record is saved by insertorupdateaccount on the next line.
						userinfo.setToken(jsonObject.getString("vid"));
						userinfo.setUserName(userinfo.getUserName() + "_"
								+ jsonObject.getString("vid"));
						CommDb.insertorupdateaccount(this, userinfo);
						IntelComInfo.nickNameString = jsonObject
								.getString("nickname");
						try {
							String isadmin = jsonObject
									.getString("isadmin");
							SharedPreferences setting2 = getSharedPreferences(
									"zsjh", 0);
							setting2.edit()
									.putString("isadmin", isadmin)
									.commit();
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				return result;
			}
			// Only reached on the token path, because both error branches return earlier. It
			// persists the session keys to "zsjh"; a missing "vid" here returns 0 even though the
			// account row was already written.
			try {
				// 保存昵称
				SharedPreferences setting2 = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
				setting2.edit()
						.putString("nickname", IntelComInfo.nickNameString)
						.commit();
				try {
					//账号密码
					SharedPreferences setting12 = getSharedPreferences(
							"zsjh", 0);
					setting12.edit()
							.putString("mmpwd", pasdEdit.getText().toString())
							.commit();
				} catch (Exception e) {
				}
				//保存区域
				SharedPreferences setting3 = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
				
				// 保存当前登录的 orgcode
				setting3.edit().putString("orgcode", edtyqm.getText().toString()).commit();
				// orgcode and vid are written in two separate commits on the same file, so an
				// exception on "vid" still leaves the new orgcode stored.
				setting3.edit()
						.putString("vid", jsonObject.getString("vid"))
						.commit();
				
				//保存 服务器上面获得的该区域title
				try {
					String vname=jsonObject.getString("vname");
					//写进zsjh
					SharedPreferences setting4 = getSharedPreferences(
							"zsjh", 0);
					setting4.edit()
							.putString("vname", vname)
							.commit();
				} catch (Exception e) {
				}
				
				
				
				IntelComInfo.username = userinfo.getUserName();
			} catch (Exception e) {
				return result;
			}
			
			//存入image
			try {
				String ul = jsonObject.getString("img");
				CommDb.inserimgurl(this, ul,IntelComInfo.nickNameString);
				IntelComInfo.imgurString = ul;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The image step cannot change the outcome: by now the token, account row and "zsjh"
			// keys are saved, so the method always returns 1 from here.
			result = 1;
			return result;
		}

		private void checkAccount() {
			// Copies the current text of both fields into the shared Userinfo. The background
			// login reads the values captured at click time, even if the user edits the fields
			// afterwards.
			userinfo.setUserName(userEdit.getText().toString());
			userinfo.setPwd(pasdEdit.getText().toString());
		}

}
