/*
 * Shows and edits a contact record of name, phone and address, loading the current values from the
 * server when the screen opens and posting edits back on save. onCreate shows the shared progress
 * dialog and calls test, which POSTs to getbbmyinfo.jhtml and fills the three fields from the JSON
 * reply. The save button checks that the fields are not empty in a fixed order and then calls
 * test2, which POSTs to updateaddress.jhtml. Both requests send the same composed username, and
 * each callback dismisses the dialog before it reads the reply.
 */
package com.renbebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.CommDb;
import data.Tools;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BebetterReceivInfo extends Activity {
	/**
	 * Despite its name, this field holds the phone number: it is filled from the reply's dh value
	 * and sent back as dh.
	 */
	private EditText edtyx;
	private EditText dh;
	private EditText nn;
	private EditText xm;
	private EditText edtcs;
	private ProgressDialog pd;
	int pro_id;
	Button btnButton;
	private EditText edtsf;
	private EditText yx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bebetterreceivinfo);

		edtyx = (EditText) findViewById(R.id.edtyx);
		xm=(EditText)findViewById(R.id.xm);
		dh = (EditText) findViewById(R.id.edtdh);
		nn = (EditText) findViewById(R.id.edtnn);
		 btnButton=(Button)findViewById(R.id.btn_save);
		edtcs = (EditText) findViewById(R.id.edtcs);
	

		// One dialog is shared by the load and the save; each request shows it first and its
		// callbacks dismiss it.
		pd = new ProgressDialog(this);
		Button  btn=(Button)findViewById(R.id.btnback);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BebetterReceivInfo.this.finish();
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("获取联系方式");
		pd.show();
		// The dialog is shown before the request starts so that either callback always has
		// something to dismiss.
		test("");
		
		btnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// getText().toString() returns a string, so in practice each check is an emptiness
				// test run in the order name, phone, address; the first empty field gets the
				// prompt and focus. A field holding only " " passes.
				if (xm.getText().toString() == null
						|| xm.getText().toString().equals("")) {
					Tools.displayMsg(BebetterReceivInfo.this, "请输入姓名");
					xm.requestFocus();
					return;
				}else if (edtyx.getText().toString() == null
						|| edtyx.getText().toString().equals("")) {
					Tools.displayMsg(BebetterReceivInfo.this, "请输入联系电话");
					edtyx.requestFocus();
					return;
				}else if (edtcs.getText().toString() == null
						|| edtcs.getText().toString().equals("")) {
					Tools.displayMsg(BebetterReceivInfo.this, "请输入地址");
					edtcs.requestFocus();
					return;
				}else{
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setMessage("更新个人资料");
					pd.show();
					test2("");
				}
			}
		});
	}
	
	/**
	 * The txt argument is not read; the request carries only the username, and the reply is
	 * applied to the form on the UI thread by the xUtils callback.
	 */
	public void test(String txt) {
		RequestParams params = new RequestParams();
		// When no username is held yet, CommDb.getuserinfo is called first, before the request is
		// built.
		if (IntelComInfo.username == null
				|| IntelComInfo.username.equals("")
				|| IntelComInfo.username.equals(null)) {
			CommDb.getuserinfo(BebetterReceivInfo.this);
		}
		// The server key is the username with the org code appended directly, so "li" with code
		// "7" is sent as "li7".
		params.addBodyParameter("username", (IntelComInfo.username) + IntelComInfo.orgcode);
		HttpUtils http = new HttpUtils();
		// The timeout is 60000 ms, that is 60 seconds.
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString +"getbbmyinfo.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							
							// Dismiss errors are caught and logged so the reply is still
							// processed.
							pd.dismiss();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// If the body is not valid JSON, jo stays null, getInt then throws, and
						// the outer catch logs it, so the form stays as it was and no message is
						// shown.
						JSONObject jo = null;
						try {
							Log.v("httpservcie", responseInfo.result);
							jo = new JSONObject(responseInfo.result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							int code = jo.getInt("code");
							// A code of 0 means the lookup failed. Any other value fills name,
							// phone and address from xm, dh and dz in that order; a missing key
							// throws and leaves the later fields unchanged.
							if (code == 0) {
								Tools.displayMsg(BebetterReceivInfo.this, "获取用户信息失败");
								
							} else {
								xm.setText(jo.getString("xm"));
								edtyx.setText(jo.getString("dh"));
								edtcs.setText(jo.getString("dz"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							pd.dismiss();
						} catch (Exception e2) {
							
							e2.printStackTrace();
						}
						Tools.displayMsg(BebetterReceivInfo.this, "暂时无法获取个人信息，请重试");
					}
				});
	}
	
	/**
	 * Sends the current form values. It is called only after the save button's checks have passed,
	 * so the three values are non-empty.
	 */
	public void test2(String txt) {
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null
				|| IntelComInfo.username.equals("")
				|| IntelComInfo.username.equals(null)) {
			CommDb.getuserinfo(BebetterReceivInfo.this);
		}
		params.addBodyParameter("username", (IntelComInfo.username) + IntelComInfo.orgcode);
		// The phone goes out as dh and the address as city, though the reply in test returns the
		// address as dz.
		params.addBodyParameter("dh",  edtyx.getText().toString());
		params.addBodyParameter("city",edtcs.getText().toString());
	
		params.addBodyParameter("xm",xm.getText().toString());
		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString +"updateaddress.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							
							pd.dismiss();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						JSONObject jo = null;
						try {
							Log.v("httpservcie", responseInfo.result);
							jo = new JSONObject(responseInfo.result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							int code = jo.getInt("code");
							// On code 0 a message is shown and the screen stays open. Any other
							// code returns the launching Intent with RESULT_OK and closes the
							// screen.
							if (code == 0) {
								Tools.displayMsg(BebetterReceivInfo.this, "更新用户信息");
								
							} else {
								Intent cc=getIntent();
								setResult(Activity.RESULT_OK,cc);
								BebetterReceivInfo.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							pd.dismiss();
						} catch (Exception e2) {
							
							e2.printStackTrace();
						}
						Tools.displayMsg(BebetterReceivInfo.this, "提交失败，重新再试");
					}
				});
	}
}
