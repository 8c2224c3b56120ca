package com.ralverex.jtuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.HttpService;
import net.IntelComInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Pushes from the stand-in server through the app's push readers to the broadcast MyJtuiSongReceiver listens for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static int lastPhone = 0;
	private Context context;
	private Activity activity;
	/** What reached a receiver registered as MyJtuiSongReceiver is (action and category = the package name). */
	private final List<Intent> pushes = new ArrayList<Intent>();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start(0);
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).create().get();
		IntentFilter filter = new IntentFilter(context.getPackageName());
		filter.addCategory(context.getPackageName());
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				pushes.add(intent);
			}
		}, filter);
	}

	private static Map<String, String> form(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** Registers a new phone as Cd_RegisterActivity does; returns the user id ("<phone>_<vid>"). */
	private String register(String nick) throws Exception {
		String phone = "1390000" + System.nanoTime() % 10000 + (++lastPhone);
		HttpService.getBaoxianList(activity, phone);
		HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml", form("name", phone, "pwd", "pw",
				"realName", nick, "confirm", "pw", "wwid", "", "zfb", "", "orgcode", "0000", "xb", "2"));
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				form("name", phone, "pwd", "pw", "orgcode", "0000"));
		return phone + "_" + login.getString("vid");
	}

	/** A text message with the fields ChartUI.sendlist posts to storeChatRecord3.jhtml. */
	private void chat(String from, String nick, String to, String text) throws Exception {
		JSONObject sent = HttpService.getjsonobject(activity, IntelComInfo.serverURLString4 + "storeChatRecord3.jhtml",
				form("message", "{\"message\":{\"EventID\":\"5123456\",\"tt\":\"" + text + "\"}}", "username", to + "_tag", "txt", text,
						"head", "", "myname", from, "sendnick", nick, "mytype", "1", "voiceTime", ""));
		assertEquals(1, sent.getInt("code"));
	}

	/** The channel the push readers read, as Main stores it at login. */
	private void signIn(String user) {
		context.getSharedPreferences("myname", Context.MODE_PRIVATE).edit().putString("myname", user + "_tag").commit();
	}

	/** Runs the main looper until a push with this MYMSG has arrived (10 s at most). */
	private Intent awaitPush(String tt) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent p : pushes)
				if (tt.equals(p.getStringExtra("MYMSG"))) return p;
			Thread.sleep(50);
		}
		throw new AssertionError("no push " + tt);
	}

	private void assertChat(Intent push, String sender, String nick) throws Exception {
		JSONObject content = new JSONObject(push.getStringExtra("MYMSGEXT"));
		assertEquals(sender, content.getString("sender"));
		assertEquals(nick, content.getString("senderNick"));
		assertTrue(CommDbPush.ExistInfo(context, Long.parseLong(push.getStringExtra("messageID"))));
	}

	@Test
	public void chatMessageComesThroughTheSubsLongPoll() throws Exception {
		String receiver = register("收信人"), sender = register("发信人");
		signIn(receiver);
		JTuiSongNewsMain.urlString = "";
		JTuiSongNewsMain.flag = true;
		JTuiSongNewsMain reader = new JTuiSongNewsMain(context);
		reader.start();
		try {
			chat(sender, "发信人", receiver, "长连接你好");
			assertChat(awaitPush("长连接你好"), sender, "发信人");
		} finally {
			JTuiSongNewsMain.flag = false;
			for (int i = 0; i < 50 && reader.isAlive(); i++) {
				try {
					JTuiSongNewsMain.socket.close();
				} catch (Exception gone) {
				}
				reader.join(100);
			}
		}
	}
}
