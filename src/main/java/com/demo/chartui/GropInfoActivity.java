/*
 * Shows one group's details and lets its owner manage members. Each resume POSTs the group id,
 * then fills the name, description, picture and member grid from the reply. It also wires the
 * send-message button. When the current user owns the group, two marker entries are added to the
 * end of the grid. "tovak" opens the member selection screen. "owen" switches delete mode by
 * setting wwid on every entry. In delete mode, tapping a member asks for confirmation, and then
 * delthgz removes that member on a worker thread and reports back through inithandler.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.Tools;

import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GropInfoActivity extends Activity {

	TextView txtinfo, txtname;
	ImageView img;
	Button btn_send_msg;
	GroupInfo gInfo;
	String groupidString;
	public static BitmapUtils bitmapUtils;
	GridView gridView;
	/**
	 * True while delete mode is off, so the next tap on the "owen" tile turns it on; it is flipped
	 * after each such tap.
	 */
	Boolean scBoolean = true;
	GroupUserInfoAdp adp;
	/**
	 * After each load this is the same list instance the adapter holds, so click positions index
	 * exactly the entries the grid shows.
	 */
	List<ContactMsg> list = new ArrayList<ContactMsg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grop_info);

		// The starting intent must carry a "gid" extra; it is sent as the groupid of every info
		// request and passed on to the selection screen.
		groupidString = getIntent().getExtras().getString("gid");
		initview();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Marker tiles are recognised by their head value; in delete mode every entry
					// gets wwid "1", which the adapter draws as a delete badge, and "0" hides the
					// badges again.
					if (list.get(position).getHead().equals("owen")) {
						if (scBoolean) {
							Tools.displayMsg(GropInfoActivity.this, "点击头像删除群成员");
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setWwid("1");
							}
							adp.notifyDataSetChanged();
						} else {
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setWwid("0");
							}
							adp.notifyDataSetChanged();
						}
						scBoolean = !scBoolean;
					} else if (list.get(position).getHead().equals("tovak")) {
						Tools.displayMsg(GropInfoActivity.this, "点击了tovak啊");
						Intent intent = new Intent(GropInfoActivity.this,
								SelectFrdToGrpActivity.class);
						// The selection screen gets the group id; when it closes, onResume fetches
						// the group again, so any added members appear.
						intent.putExtra("gid", groupidString);
						startActivity(intent);
					} else if (list.get(position).getWwid() != null
							&& list.get(position).getWwid().equals("1")) {
						// Only entries marked "1" reach this branch, so tapping a member while
						// delete mode is off does nothing.
						final ContactMsg msg = list.get(position);
						new AlertDialog.Builder(GropInfoActivity.this)
								.setTitle("确认删除该成员")
								.setMessage("确认删除该成员?")
								.setIcon(R.drawable.app_icon)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Runs after confirmation; success reloads the group.
												delthgz(msg.getUserName(),
														groupidString);
											}

										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes one member off the UI thread and reports through inithandler: what 555 when the
	 * request returns true, 556 otherwise, so the reload or the error toast runs in handleMessage.
	 */
	public void delthgz(final String usertag, final String gid) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Taking the message from inithandler binds it to that handler, so sendMessage
					// delivers it there.
					Message localMessage = inithandler.obtainMessage();
					if (HttpService.delgroupuser(GropInfoActivity.this,
							usertag, gid, getPackageName())) {
						try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						localMessage.what = 555;
						inithandler.sendMessage(localMessage);
					} else {
						localMessage.what = 556;
						inithandler.sendMessage(localMessage);
					}
				}
			}.start();
		} catch (Throwable e) {
			throw e;
		}

	}

	public void startthreadtogetinfo() {
		// POSTs the group id with a 10 second timeout; the reply must hold a "groupinfo" object
		// and a "userinfos" array, and any missing key or bad JSON ends in the catch below with a
		// failure toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupid", groupidString);
		HttpUtils http = new HttpUtils();
		http.configTimeout(10000);
		http.send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString4
				+ "activity/getgroupinfo.jhtml", params,
				new RequestCallBack<String>() {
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
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject groupJson = json
									.getJSONObject("groupinfo");
							gInfo = new GroupInfo();
							gInfo.setAppkey(groupJson.getString("appkey"));
							gInfo.setCusertag(groupJson.getString("usertag"));
							gInfo.setGid(groupJson.getInt("id"));
							gInfo.setGname(groupJson.getString("groupname"));
							gInfo.setInfo(groupJson.getString("groupinfo"));
							// The member limit is not read from the reply; it is set to 50 here.
							gInfo.setMaxcount(50);
							gInfo.setGrouptag(groupJson.getString("grouptag"));
							gInfo.setPic(groupJson.getString("picurl"));

							// The send button is wired only after the group fields parse, because
							// its handler reads gInfo.
							btn_send_msg
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													GropInfoActivity.this,
													ChartUI.class);
											ContactMsg msg = new ContactMsg();
											msg.setHead(gInfo.getPic());
											msg.setNickName(gInfo.getGname());
											// user name is the group tag without its last four characters
											msg.setUserName(gInfo
													.getGrouptag()
													.substring(
															0,
															gInfo.getGrouptag()
																	.length() - 4));
											// The chat screen gets group flag "1", the group name
											// and the full tag, plus the trimmed user name; for
											// example, tag "abcd1234" yields "abcd".
											intent.putExtra("info", msg);
											intent.putExtra("gflag", "1");
											intent.putExtra("gname",
													gInfo.getGname());
											intent.putExtra("gtag",
													gInfo.getGrouptag());
											startActivity(intent);
										}
									});

							// Each member object must have headimg, nickname and usertag; the new
							// entries carry no wwid, so a reload shows no delete badges.
							JSONArray arr = json.getJSONArray("userinfos");
							ArrayList<ContactMsg> Newslist = new ArrayList<ContactMsg>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = (JSONObject) arr.get(i);
								String head = temp.getString("headimg");
								String nickName = temp.getString("nickname");
								String userName = temp.getString("usertag");
								ContactMsg msg = new ContactMsg();
								msg.setHead(head);
								msg.setNickName(nickName);
								msg.setUserName(userName);
								Newslist.add(msg);
							}
							// The old list is replaced rather than cleared, and a new adapter is
							// built on the new instance so the grid and the click handler agree.
							list = Newslist;
							adp = new GroupUserInfoAdp(GropInfoActivity.this,
									0, list, gridView);
							gridView.setAdapter(adp);
							txtinfo.setText(gInfo.getInfo());
							txtname.setText(gInfo.getGname());
							bitmapUtils.display(img,
									IntelComInfo.serverURLString2
											+ gInfo.getPic());
							// the group owner gets "add" and "delete" entries at the end of the grid
							if (gInfo.getCusertag().equals(
									IntelComInfo.username + "_tag")) {
								// Example with three members: "owen" is appended at index 3, then
								// "tovak" is inserted at index 3, pushing "owen" to 4, so the grid
								// ends with the add tile and then the delete tile.
								ContactMsg msg = new ContactMsg();
								msg.setHead("owen");
								list.add(list.size(), msg);
								ContactMsg msg2 = new ContactMsg();
								msg2.setHead("tovak");
								list.add(list.size() - 1, msg2);
								adp.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Tools.displayMsg(GropInfoActivity.this, "获取群详情失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						Tools.displayMsg(GropInfoActivity.this, "获取群详情失败");
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, including the first one after onCreate, so the screen is
			// refilled each time it comes back to the front.
			startthreadtogetinfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initview() {
		txtinfo = (TextView) findViewById(R.id.txtinfo);
		txtname = (TextView) findViewById(R.id.txtname);
		img = (ImageView) findViewById(R.id.img);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);

		// Avatars and the group picture are cached under external storage, with the default image
		// shown while loading and on failure.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/" + "IMINAPPFILES"
						+ "/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);

		gridView = (GridView) findViewById(R.id.gridView1);
	}

	/**
	 * Created on the main thread, so messages from delthgz are handled on the UI thread; success
	 * (555) reloads the members.
	 */
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 555) {
					startthreadtogetinfo();
				} else if (msg.what == 556) {
					Tools.displayMsg(GropInfoActivity.this, "删除群成员失败");
				}
			} catch (Exception localException) {
			}
			super.handleMessage(msg);
		}
	};
}
