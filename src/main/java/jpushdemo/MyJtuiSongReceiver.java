/*
 * Handles push broadcasts whose action equals the app's package name and turns each one into app
 * activity. onReceive parses the MYMSGEXT extra as JSON and reads its n_extras object. Depending
 * on that object's numeric type and functionType, it opens a screen, posts a news notification,
 * stores history or comment records, or sets preference flags and sends in-app broadcasts. When
 * the parse fails or an uncaught step throws, the same bundle goes to processCustomMessage2, which
 * treats the payload as a chat message, stores it through CommDb and then either broadcasts
 * in-app, posts a system notification, or both. Both paths read static foreground and chat state
 * held by Main, ChartUI and ShowInewsActivity, so the outcome depends on which screen is showing.
 */
package jpushdemo;

import activity.LoginActivity;
import activity.Main;
import activity.PlayListVideoActivity;
import activity.ReadNewsActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.demo.chartui.ChartUI;
import com.demo.chartui.ContactMsg;
import com.demo.chartui.Message;
import com.intel.huke.iworld.ReadPushInfoActivity;
import com.intel.huke.iworld.ShowInewsActivity;

import data.CommDb;
import data.HsInfo;
import data.LyPushInfo;
import data.NewsInfo;
import data.PushInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state. Each broadcast is handled synchronously inside onReceive, and the
 * SharedPreferences writes use commit(), so they finish before the method returns.
 */
public class MyJtuiSongReceiver extends BroadcastReceiver {
	private static final String TAG = "MyJtuiSongReceiver";
	public static ArrayList<ChartUI> list = new ArrayList<ChartUI>();

	/**
	 * Routes one push broadcast. Only intents whose action equals the package name are parsed; any
	 * other action is only logged. A JSONException from the payload sends the bundle to
	 * processCustomMessage2, and any other exception reaching the outer catch does the same.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The bundle may be null when the intent has no extras. The getString call below then
		// throws, the outer catch forwards the null bundle to processCustomMessage2, and that
		// method's own catch absorbs the failure.
		Bundle bundle = intent.getExtras();

		Log.v("我的数据哦", "数据哦");
		Log.v("我的数据哦", intent.getAction());
		try {

			if (context.getPackageName().equals(intent.getAction())) {

				// Stays empty. Only the type 5 fallback attaches it to the Main intent.
				Bundle bundleinfo = new Bundle();
				// MYMSGEXT carries the JSON payload, and messageID carries the push id as decimal
				// text.
				String message = bundle.getString("MYMSGEXT");
				String id = bundle.getString("messageID");

				try {
					// Input that is not JSON, or has no n_extras object, throws JSONException here
					// and is handled as a chat message by the catch below.
					JSONObject json = new JSONObject(message);
					JSONObject json2 = json.getJSONObject("n_extras");

					// The nid is the message id reduced modulo 30000 and is used as both the
					// notification id and the PendingIntent request code. For example, id 1234567
					// gives 1234567 - 41*30000 = 4567. Ids that differ by a multiple of 30000
					// share one slot, and a negative id yields a value down to -29999. A
					// non-numeric id throws NumberFormatException, which reaches the outer catch.
					PushInfo info = new PushInfo();
					//id是long类型
					info.setNid((int) (Long.parseLong(id) % 30000));
					info.setContent(json2.getString("content"));

					try {
						// titleimg is optional. When it is missing or not a string, the image
						// field is left unset and processing continues.
						info.setTitteimgString(json2.getString("titleimg"));
					} catch (Exception e) {
					}

					// id and type arrive as strings and are parsed to int. A NumberFormatException
					// is not a JSONException, so it skips the inner catch and reaches the outer
					// one, which also takes the chat path.
					info.setId(Integer.parseInt(json2.getString("id")));
					info.setType(Integer.parseInt(json2.getString("type")));
					// The type checks are separate ifs rather than else-ifs, but each type value
					// matches only one block. The functionType 1001 check further down runs
					// whatever the type is.
					if (info.getType() == 5) {
						HsInfo in = new HsInfo();
						in.setInfoid(info.getId());
						in.setTitle(info.getContent());
						in.setTititeimg(info.getTitteimgString());
						in.setType(1);
						// Type 5 stores the HsInfo under the key "extras", while types 2, 1, 3 and
						// 4 use the key "info".
						Bundle b = new Bundle();
						b.putSerializable("extras", in);

						// With no stored user info, the login screen opens and the return skips
						// every later check, including the functionType handling.
						if (CommDb.getuserinfo(context) == null) {
							Intent intent5 = new Intent(context,
									LoginActivity.class);
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent5);
							return;

						} else {

							Intent intent2 = new Intent(context,
									ReadPushInfoActivity.class);

							intent2.putExtras(b);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Intent intent5 = new Intent(context,
									Main.class);
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							intent5.putExtras(bundleinfo);
							// Asks the running Main instance to act through its static reference.
							// If that call throws for any reason, the stack trace is printed and
							// Main is started as a new task instead.
							try {
								Main.mymainMain.mm();
							} catch (Exception e) {
								e.printStackTrace();
								context.startActivity(intent5);
							}

						}
					}

					// Type 2 opens ReadPushInfoActivity directly, after the same login check as
					// type 5.
					if (info.getType() == 2) {
						HsInfo in = new HsInfo();
						in.setInfoid(info.getId());
						in.setTitle(info.getContent());
						in.setTititeimg(info.getTitteimgString());
						in.setType(1);
						Bundle b = new Bundle();

						b.putSerializable("info", in);

						if (CommDb.getuserinfo(context) == null) {
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(loginIntent);
							return;

						} else {

							Intent intent2 = new Intent(context,
									ReadPushInfoActivity.class);

							intent2.putExtras(b);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Intent intent5 = new Intent(context,
									Main.class);
							intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Main is started before the reader, so the reader opens on top of it
							// and going back leads to Main.
							context.startActivity(intent5);
							context.startActivity(intent2);
						}
					}

					// Type 1 does not open a screen. It records the item in history and posts a
					// notification that opens ReadNewsActivity when tapped.
					if (info.getType() == 1) {
						NewsInfo in = new NewsInfo();
						in.setNid(info.getNid());
						in.setId(info.getId());
						in.setIword_news_id(info.getId());
						in.setTitle(info.getContent());
						in.setIszp(9);
						in.setTitleimg(info.getTitteimgString());
						Bundle b = new Bundle();

						b.putSerializable("info", in);

						Intent intent2 = new Intent(context,
								ReadNewsActivity.class);

						intent2.putExtras(b);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// The history write sits in its own try so that a failure there does not
						// stop the notification from being posted.
						try {
							HsInfo hsinfo = new HsInfo();
							hsinfo.setInfoid(info.getId());
							hsinfo.setTitle(info.getContent());
							hsinfo.setTititeimg(info.getTitteimgString());

							hsinfo.setType(1);
							CommDb.addHsList(context, hsinfo);
						} catch (Exception e) {
						}

						// The request code is the nid. FLAG_CANCEL_CURRENT replaces any earlier
						// PendingIntent with the same code, so a tap opens this push's extras
						// rather than stale ones.
						PendingIntent pi = PendingIntent.getActivity(context,
								info.getNid(), intent2, PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = info.getContent();
						n.when = System.currentTimeMillis();

						n.defaults = Notification.DEFAULT_SOUND;
						n.defaults = Notification.DEFAULT_ALL;
						// recoverBuilder starts from the partly filled Notification (icon, ticker,
						// time, defaults), then adds the title, the fixed text, the tap intent and
						// the timestamp display.
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(info.getContent()).setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Posting under the nid means a later push with the same nid replaces this
						// notification instead of adding another.
						mNM.notify(info.getNid(), n);
					}

					// Type 1000 only updates preference flags in the "zsjh" file.
					if (info.getType() == 1000) {

						// Both getInt calls sit outside the try below. A missing or non-numeric
						// isAdmin or functionType throws JSONException to the inner catch, which
						// takes the chat path.
						int isadmin = json2.getInt("isAdmin");
						int functionType = json2.getInt("functionType");

						try {
							// This stored isadmin preference is a string that defaults to "0" when
							// it has never been written.
							String isadminrun = context.getSharedPreferences(
									"zsjh", Context.MODE_PRIVATE).getString(
									"isadmin", "0");
							// When the payload's isAdmin is 0, the flag is always set. Otherwise
							// it is set only when the stored isadmin preference is not "0". For
							// example, functionType 3 writes the key "sordyfunction3" with value
							// "1".
							if (isadmin == 0) {
								SharedPreferences.Editor edtor = context.getSharedPreferences(
										"zsjh", Context.MODE_PRIVATE).edit();
								edtor.putString("sordyfunction" + functionType,
										"1");
								edtor.commit();
								// The in-app broadcast goes out only while Main reports itself as
								// foreground. Otherwise the flag just waits in preferences.
								if (Main.isForeground) {
									Intent mintent = new Intent(
											"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION.FAXIAN");
									context.sendBroadcast(mintent);
								}
							} else {
								if (isadminrun.equals("0")) {

								} else {
									SharedPreferences.Editor edtor = context.getSharedPreferences(
											"zsjh", Context.MODE_PRIVATE)
											.edit();
									edtor.putString(
											"sordyfunction" + functionType, "1");
									edtor.commit();
									if (Main.isForeground) {
										Intent mintent = new Intent(
												"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION.FAXIAN");
										context.sendBroadcast(mintent);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// functionType is read again for every type and defaults to 0 when it is
					// absent, so only payloads that carry it can reach the 1001 branch.
					int functionType = 0;
					try {
						functionType = json2.getInt("functionType");
					} catch (Exception e) {
					}

					if (functionType == 1001) {
						// Read outside the try, so a missing hotContentId throws JSONException to
						// the inner catch.
						int zcid = json2.getInt("hotContentId");
						try {

							SharedPreferences sp = context
									.getSharedPreferences("zsjh",
											Context.MODE_PRIVATE);
							String ids = sp.getString("contentids", "");
							// Each id is appended with a leading separator. Starting from "", ids
							// 42 and then 7 give ";42" and then ";42;7". A repeated id is appended
							// again.
							ids = ids + ";" + zcid;
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("contentids", ids);
							editor.commit();

							// Unlike the type 1000 broadcasts, this one is sent whether or not
							// Main is in the foreground.
							Intent mintent = new Intent(
									"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION.FAXIAN.MAIN");
							context.sendBroadcast(mintent);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Type 3 opens PlayListVideoActivity on top of a freshly started Main.
					if (info.getType() == 3) {
						NewsInfo in = new NewsInfo();
						in.setId(info.getId());
						in.setIword_news_id(info.getId());
						in.setTitle(info.getContent());
						in.setTitleimg(info.getTitteimgString());
						Bundle b = new Bundle();

						b.putSerializable("info", in);

						Intent intent2 = new Intent(context,
								PlayListVideoActivity.class);
						intent2.putExtras(b);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						Intent intent5 = new Intent(context,
								Main.class);
						intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent5);
						context.startActivity(intent2);

					}
					// Type 4 opens ViewPagerDemoActivity on top of Main, in the same launch order
					// as type 3.
					if (info.getType() == 4) {
						NewsInfo in = new NewsInfo();
						in.setId(info.getId());
						in.setIword_news_id(info.getId());
						in.setTitle(info.getContent());
						in.setTitleimg(info.getTitteimgString());
						Bundle b = new Bundle();

						b.putSerializable("info", in);

						Intent intent2 = new Intent(context,
								ViewPagerDemoActivity.class);
						// Both statics are reset before the launch so the pager screen starts from
						// a zero count with autostat on.
						SyncImageLoader.count = 0;
						ViewPagerDemoActivity.autostat = true;
						intent2.putExtras(b);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Intent intent5 = new Intent(context,
								Main.class);
						intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent5);
						context.startActivity(intent2);

					}
					// Type 6 needs dtime, dname, nickname, headimg and myname. If any of them is
					// missing, the JSONException stops the record from being stored and the chat
					// path runs instead.
					if (info.getType() == 6) { // a comment on the user's photo post
						LyPushInfo ly = new LyPushInfo();
						ly.setInfoid(info.getId());
						ly.setTitle(info.getContent());
						ly.setDtime(json2.getString("dtime"));
						ly.setDname(json2.getString("dname"));
						ly.setNickname(json2.getString("nickname"));
						ly.setHeadimg(json2.getString("headimg"));
						ly.setMyname(json2.getString("myname"));
						CommDb.addLyList(context, ly);
						// Called after the record is stored, so the screen that receives the
						// refresh broadcast can read it.
						processCustomMessage(context);
					}
				} catch (JSONException e) {
					// Payloads that fail JSON handling inside the typed branches also end up here,
					// even when an earlier branch has already acted.
					e.printStackTrace();
					// 离线消息
					processCustomMessage2(context, bundle);
				}

			} else {
				// Actions other than the package name are ignored apart from this log line.
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			// Catches everything the inner JSONException handler does not, such as parse or null
			// errors, and still hands the bundle to the chat path.
			e.printStackTrace();
			// 离线消息
			processCustomMessage2(context, bundle);
		}

	}

	/**
	 * Sends one refresh broadcast: to Main when it is in the foreground, otherwise to
	 * ShowInewsActivity when that is, and none when neither is showing.
	 */
	private void processCustomMessage(Context context) {

		try {

			if (Main.isForeground) {
				Intent mintent = new Intent(
						"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION");

				context.sendBroadcast(mintent);

			} else if (ShowInewsActivity.isForeground) {
				Intent mintent = new Intent(
						"com.huke.owen.intel.showaxcinfo.MESSAGE_RECEIVED_ACTION");
				context.sendBroadcast(mintent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Treats the bundle as a chat message, with the body in MYMSG and JSON metadata in MYMSGEXT. A
	 * gflag of "1" selects the gtag/gname branch; anything else, or no gflag, selects the
	 * sender/senderNick branch. Each branch stores the message and then picks, from the static
	 * screen state, whether to broadcast, notify, or both. Any uncaught failure is printed and
	 * dropped.
	 */
	private void processCustomMessage2(Context context, Bundle bundle) {
		try {

			String sendString = "";
			String msg = bundle.getString("MYMSG");
			String exts2 = bundle.getString("MYMSGEXT");

			// setPackage limits delivery of this broadcast to receivers inside this app.
			Intent mintent = new Intent(
					"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");

			mintent.putExtra("MYMSG", msg);
			mintent.setPackage(context.getPackageName());

			Message message = null;
			JSONObject json4;
			// A null or non-JSON MYMSGEXT throws here, and the outer catch prints it, so nothing
			// is stored or shown.
			json4 = new JSONObject(exts2);
			Boolean isque = false;
			// isque stays true unless gflag is present and exactly "1". A missing gflag makes
			// getString throw, which also sets it to true.
			try {

				if (json4.getString("gflag") == null
						|| !json4.getString("gflag").equals("1")) {

					isque = true;
				}
			} catch (Exception e) {
				isque = true;
			}
			if (isque) {
				if (!ExampleUtil.isEmpty(exts2)) {
					try {
						JSONObject extraJson = new JSONObject(exts2);
						// The extra is attached only when the object has at least one key. An
						// empty "{}" is stored but not forwarded to the chat screen.
						if (null != extraJson && extraJson.length() > 0) {
							mintent.putExtra("MYMSGEXT", exts2);

						}

						Log.v("离线信息传进来了", exts2);
						String type = extraJson.getString("type");
						Log.v("离线信息传进来了类型是", type);

						// sender, type and senderNick are required. If one is missing, the silent
						// catch below skips the database write, and message may still be null when
						// a notification branch reads it, which throws to the outer catch.
						sendString = extraJson.getString("sender");

						message = new Message();
						String senderNick = extraJson.getString("senderNick");
						try {
							// voiceTime and head are optional. Missing or empty values leave those
							// fields unset.
							String voiceTime = extraJson.getString("voiceTime");
							if (voiceTime != null && !voiceTime.equals("")) {
								message.setVoiceTime(voiceTime);
							}

						} catch (Exception e) {
						}

						try {
							String headstr = extraJson.getString("head");
							if (headstr != null && !headstr.equals("")) {
								message.setHead(headstr);
							}

						} catch (Exception e) {
						}

						message.setSendTime(getDate());
						message.setMsgType(type);
						message.setSender(sendString);
						message.setSend(1);
						message.setSenderNick(senderNick);
						// Before the receiver is built, CommDb.getuserinfo is called whenever the
						// username is null or empty.
						if (IntelComInfo.username == null
								|| IntelComInfo.username.equals("")) {
							CommDb.getuserinfo(context);
						}
						// The receiver key joins username and orgcode with no separator, so "u1"
						// and "org9" give "u1org9".
						message.setReceiver(IntelComInfo.username
								+ IntelComInfo.orgcode);
						message.setReceiveNick(IntelComInfo.nickNameString);
						message.setBody(msg);
						// 1是已读0是未读
						message.setHasRead(0);

						// A message counts as already read only when the chat screen is in the
						// foreground and open on this same sender. Every other message is stored
						// as unread.
						if (com.demo.chartui.ChartUI.isForeground
								&& com.demo.chartui.ChartUI.info.getUserName()
										.equals(sendString)) {
							message.setHasRead(1);
						}
						// The record is written before any broadcast below, so a screen that
						// reacts to the broadcast can already read it.
						CommDb.addChatRecord(context, message);

					} catch (JSONException e) {
					} catch (Exception e) {

					}

				}

				// First case: the chat with this sender is open and in the foreground. It gets
				// only the in-app broadcast and no system notification.
				if (com.demo.chartui.ChartUI.isForeground
						&& com.demo.chartui.ChartUI.info != null
						&& com.demo.chartui.ChartUI.info.getUserName().equals(
								sendString)) {
					context.sendBroadcast(mintent);
					Log.v("正在聊天进来了", "正在聊天进来了哈");
				} else if (com.demo.chartui.ChartUI.info != null
						&& com.demo.chartui.ChartUI.info.getUserName().equals(
								sendString)) {
					// Second case: the chat screen's last contact is this sender but the screen is
					// not in the foreground. It gets the broadcast and also a notification.
					Log.v("正在聊天进来了但是在其他地方", "正在聊天进来了但是在其他地方");
					context.sendBroadcast(mintent);
					// The notification depends on how many entries getNewMsgContact returns. One
					// entry gets a personal notification under id 8866, more than one gets a
					// summary under id 9966, and an empty or null list gets none.
					ArrayList<Message> list = CommDb.getNewMsgContact(context);
					if (list != null && list.size() == 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							// The previous single-contact notification is removed before the new
							// one is posted under the same id.
							mNM.cancel(8866);
						} catch (Exception e) {
						}

						// The tap intent carries this contact under "info" plus an "act" marker,
						// so ChartUI opens on this sender.
						ContactMsg contact = new ContactMsg();
						contact.setNickName(message.getSenderNick());
						contact.setUserName(message.getSender());
						contact.setHead(message.getHead());
						Bundle bundleinfo = new Bundle();
						bundleinfo.putSerializable("info", contact);
						bundleinfo.putString("act", "act");

						Intent intent2 = new Intent(context,
								com.demo.chartui.ChartUI.class);

						intent2.putExtras(bundleinfo);
						// These two flags are distinct bits, so adding them equals a bitwise OR.
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								+ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						// Request code 8866 pairs with notification id 8866. FLAG_CANCEL_CURRENT
						// makes the tap use this contact's extras.
						PendingIntent pi = PendingIntent.getActivity(context,
								8866, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = contact.getNickName() + "给您发了新消息";

						n.when = System.currentTimeMillis();

						// The vibration pattern is a 0 ms delay, then 50 ms on, 100 ms off and 150
						// ms on.
						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						// The sound is a raw resource URI built from the package name and a fixed
						// numeric resource id.
						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(contact.getNickName()
								+ "给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						mNM.notify(8866, n);

					} else if (list != null && list.size() > 1) {

						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(9966);
						} catch (Exception e) {
						}

						// The multi-contact summary opens Main rather than a single chat.
						Intent intent2 = new Intent(context, Main.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent pi = PendingIntent.getActivity(context,
								9966, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						// The ticker shows the entry count, for example 3 followed by the fixed
						// suffix when three entries are waiting.
						n.tickerText = list.size() + "位朋友给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(list.size()
								+ "位朋友给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							NotificationManager mNM2 = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM2.cancel(9966);
						} catch (Exception e) {
						}

						// Summaries share id 9966, so each new summary replaces the last one.
						mNM.notify(9966, n);

					}

				} else if (Main.isForeground) {
					// Third case: Main is in the foreground. Main gets a refresh broadcast and a
					// notification is still posted.
					Log.v("在main里面", "在mani的里面");
					Intent mintent2 = new Intent(
							"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION");

					context.sendBroadcast(mintent2);

					ArrayList<Message> list = CommDb.getNewMsgContact(context);
					if (list != null && list.size() == 1) {

						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(8866);
						} catch (Exception e) {
						}

						ContactMsg contact = new ContactMsg();
						contact.setNickName(message.getSenderNick());
						contact.setUserName(message.getSender());
						contact.setHead(message.getHead());
						Bundle bundleinfo = new Bundle();
						bundleinfo.putSerializable("info", contact);
						bundleinfo.putString("act", "act");

						Intent intent2 = new Intent(context,
								com.demo.chartui.ChartUI.class);

						intent2.putExtras(bundleinfo);
						// RESET_TASK_IF_NEEDED is added only when ChartUI.myowen is not -1 and the
						// chat screen's last contact is this sender. Otherwise the chat opens as a
						// plain new task.
						if (ChartUI.myowen != -1 && ChartUI.info != null
								&& ChartUI.info.getUserName().equals(sendString)) {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									+ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						} else {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}

						PendingIntent pi = PendingIntent.getActivity(context,
								8866, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = contact.getNickName() + "给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(contact.getNickName()
								+ "给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();
						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						mNM.notify(8866, n);
					} else if (list != null && list.size() > 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(9966);
						} catch (Exception e) {
						}

						Intent intent2 = new Intent(context, Main.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent pi = PendingIntent.getActivity(context,
								9966, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = list.size() + "位朋友给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(list.size()
								+ "位朋友给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							NotificationManager mNM2 = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							// Both ids are cleared so that the summary replaces any single-contact
							// notification instead of sitting beside it.
							mNM2.cancel(8866);
							mNM2.cancel(9966);
						} catch (Exception e) {
						}

						mNM.notify(9966, n);
					}
				} else {
					// Fourth case: neither the chat nor Main is in the foreground, so only the
					// stored record and a notification remain.
					Log.v("没有在main里面没有正在聊天", "没有在main里面没有正在聊天");
					ArrayList<Message> list = CommDb.getNewMsgContact(context);
					if (list != null && list.size() == 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(8866);
						} catch (Exception e) {
						}

						ContactMsg contact = new ContactMsg();
						contact.setNickName(message.getSenderNick());
						contact.setUserName(message.getSender());
						contact.setHead(message.getHead());
						Bundle bundleinfo = new Bundle();
						bundleinfo.putSerializable("info", contact);
						bundleinfo.putString("act", "act");
						Intent intent2 = new Intent(context,
								com.demo.chartui.ChartUI.class);

						intent2.putExtras(bundleinfo);
						// When ChartUI has no last contact, plain NEW_TASK is used. This branch
						// checks for null before comparing user names.
						if (ChartUI.info == null) {
							Log.v("info是null", "info是null");
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else if (ChartUI.info != null
								&& ChartUI.info.getUserName().equals(sendString)) {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									+ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						} else {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						PendingIntent pi = PendingIntent.getActivity(context,
								8866, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = contact.getNickName() + "给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(contact.getNickName()
								+ ":给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();
						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						// Sets ChartUI.myowen to 1 before posting, which later makes the myowen
						// checks in the other branches pass.
						ChartUI.myowen = 1;

						mNM.notify(8866, n);
					} else if (list != null && list.size() > 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(9966);
						} catch (Exception e) {
						}

						Intent intent2 = new Intent(context, Main.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent pi = PendingIntent.getActivity(context,
								9966, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = list.size() + "位朋友给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(list.size()
								+ "位朋友给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							NotificationManager mNM2 = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM2.cancel(8866);
							mNM2.cancel(9966);
						} catch (Exception e) {
						}

						mNM.notify(9966, n);
					}

				}

			} else {

				// gflag "1" branch: the sender is the gtag value and the display name is the gname
				// value. Apart from that, the record is built the same way as above.
				if (!ExampleUtil.isEmpty(exts2)) {
					try {
						JSONObject extraJson = new JSONObject(exts2);
						if (null != extraJson && extraJson.length() > 0) {
							mintent.putExtra("MYMSGEXT", exts2);

						}

						Log.v("群消息", exts2);
						String type = extraJson.getString("type");
						Log.v("群消息的type", type);

						// gtag is required, and a missing one skips the database write just as a
						// missing sender does above.
						sendString = extraJson.getString("gtag");

						message = new Message();
						String senderNick = extraJson.getString("gname");
						try {
							String voiceTime = extraJson.getString("voiceTime");
							if (voiceTime != null && !voiceTime.equals("")) {
								message.setVoiceTime(voiceTime);
							}

						} catch (Exception e) {
						}

						try {
							String headstr = extraJson.getString("head");
							if (headstr != null && !headstr.equals("")) {
								message.setHead(headstr);
							}

						} catch (Exception e) {
						}

						message.setSendTime(getDate());
						message.setMsgType(type);
						message.setSender(sendString);
						message.setSend(1);
						message.setSenderNick(senderNick);
						if (IntelComInfo.username == null
								|| IntelComInfo.username.equals("")) {
							CommDb.getuserinfo(context);
						}
						message.setReceiver(IntelComInfo.username
								+ IntelComInfo.orgcode);
						message.setReceiveNick(IntelComInfo.nickNameString);
						message.setBody(msg);
						// 1是已读0是未读
						message.setHasRead(0);

						if (com.demo.chartui.ChartUI.isForeground
								&& com.demo.chartui.ChartUI.info.getUserName()
										.equals(sendString)) {
							message.setHasRead(1);
						}
						CommDb.addChatRecord(context, message);

					} catch (JSONException e) {
					} catch (Exception e) {

					}

				}

				// Here the open chat matches when its user name plus "_tag" equals gtag, so user
				// name "team1" matches gtag "team1_tag". A foreground match gets only the
				// broadcast.
				if (com.demo.chartui.ChartUI.isForeground
						&& (com.demo.chartui.ChartUI.info.getUserName() + "_tag")
								.equals(sendString)) {
					context.sendBroadcast(mintent);
				} else if (Main.isForeground) {
					// This branch has no "same chat but in the background" case. Any
					// non-foreground match falls through to the Main or plain notification cases.
					Log.v("在main里面", "在mani的里面");
					Intent mintent2 = new Intent(
							"com.huke.owen.intel.main.MESSAGE_RECEIVED_ACTION");

					context.sendBroadcast(mintent2);

					ArrayList<Message> list = CommDb.getNewMsgContact(context);
					if (list != null && list.size() == 1) {

						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(8866);
						} catch (Exception e) {
						}

						ContactMsg contact = new ContactMsg();
						contact.setNickName(message.getSenderNick());
						contact.setUserName(message.getSender());
						contact.setHead(message.getHead());
						Bundle bundleinfo = new Bundle();
						bundleinfo.putSerializable("info", contact);
						bundleinfo.putString("act", "act");

						Intent intent2 = new Intent(context,
								com.demo.chartui.ChartUI.class);

						intent2.putExtras(bundleinfo);
						// Compares the plain user name, without "_tag", against gtag when choosing
						// the flags.
						if (ChartUI.myowen != -1 && ChartUI.info != null
								&& ChartUI.info.getUserName().equals(sendString)) {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									+ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						} else {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}

						PendingIntent pi = PendingIntent.getActivity(context,
								8866, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = contact.getNickName() + "给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(contact.getNickName()
								+ "给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();
						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						mNM.notify(8866, n);
					} else if (list != null && list.size() > 1) {

						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(9966);
						} catch (Exception e) {
						}

						Intent intent2 = new Intent(context, Main.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent pi = PendingIntent.getActivity(context,
								9966, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = list.size() + "位朋友给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(list.size()
								+ "位朋友给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							NotificationManager mNM2 = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM2.cancel(8866);
							mNM2.cancel(9966);
						} catch (Exception e) {
						}

						mNM.notify(9966, n);
					}
				} else {
					Log.v("没有在main里面", "没有在mani的里面");
					ArrayList<Message> list = CommDb.getNewMsgContact(context);
					if (list != null && list.size() == 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(8866);
						} catch (Exception e) {
						}

						ContactMsg contact = new ContactMsg();
						contact.setNickName(message.getSenderNick());
						contact.setUserName(message.getSender());
						contact.setHead(message.getHead());
						Bundle bundleinfo = new Bundle();
						bundleinfo.putSerializable("info", contact);
						bundleinfo.putString("act", "act");
						Intent intent2 = new Intent(context,
								com.demo.chartui.ChartUI.class);

						intent2.putExtras(bundleinfo);
						// Unlike the checks above, this one does not test ChartUI.info for null
						// before calling getUserName.
						if (ChartUI.myowen != -1
								&& ChartUI.info.getUserName().equals(sendString)) {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									+ Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						} else {
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}

						PendingIntent pi = PendingIntent.getActivity(context,
								8866, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = contact.getNickName() + "给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(contact.getNickName()
								+ "给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();
						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						// Sets the same myowen marker as the sender/senderNick branch before
						// posting.
						ChartUI.myowen = 1;

						mNM.notify(8866, n);
					} else if (list != null && list.size() > 1) {
						try {
							NotificationManager mNM = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM.cancel(9966);
						} catch (Exception e) {
						}

						Intent intent2 = new Intent(context, Main.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						PendingIntent pi = PendingIntent.getActivity(context,
								9966, intent2,
								PendingIntent.FLAG_CANCEL_CURRENT);
						Notification n = new Notification();
						n.icon = R.drawable.app_icon;
						n.tickerText = list.size() + "位朋友给您发了新消息";

						n.when = System.currentTimeMillis();

						long[] vibrate = { 0, 50, 100, 150 };
						n.vibrate = vibrate;
						n.ledARGB = Color.RED;
						n.ledOffMS = 800;
						n.ledOnMS = Color.RED;

						Uri uri = Uri.parse("android.resource://"
								+ context.getPackageName() + "/2131165185");
						n.sound = uri;
						n = Notification.Builder.recoverBuilder(context, n).setContentTitle(list.size()
								+ "位朋友给您发了新消息").setContentText("点击查看").setContentIntent(pi).setShowWhen(true).build();

						NotificationManager mNM = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						try {
							NotificationManager mNM2 = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNM2.cancel(8866);
							mNM2.cancel(9966);
						} catch (Exception e) {
						}

						// The notification is posted only after both ids have been cleared, so at
						// most the summary remains from this branch.
						mNM.notify(9966, n);
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats the current time in the device's default time zone as a 19-character "yyyy-MM-dd
	 * HH:mm:ss" string, used as the stored send time. A new formatter is created on each call.
	 */
	private String getDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

}
