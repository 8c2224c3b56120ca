package com.ralverex.jtuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renbebex.Site;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;

/** Pushes from the stand-in server through the app's push readers to the broadcast MyJtuiSongReceiver listens for. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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

	private int count(String tt) {
		shadowOf(Looper.getMainLooper()).idle();
		int n = 0;
		for (Intent p : pushes)
			if (tt.equals(p.getStringExtra("MYMSG"))) n++;
		return n;
	}

	private void assertChat(Intent push, String sender, String nick) throws Exception {
		JSONObject content = new JSONObject(push.getStringExtra("MYMSGEXT"));
		assertEquals(sender, content.getString("sender"));
		assertEquals(nick, content.getString("senderNick"));
		assertTrue(CommDbPush.ExistInfo(context, Long.parseLong(push.getStringExtra("messageID"))));
	}

	@Test
	public void chatMessageComesThroughTheSubsLongPoll() throws Exception {
		String receiver = Site.signIn(activity, "收信人"), sender = Site.signIn(activity, "发信人");
		signIn(receiver);
		JTuiSongNewsMain.urlString = "";
		JTuiSongNewsMain.flag = true;
		JTuiSongNewsMain reader = new JTuiSongNewsMain(context);
		reader.start();
		try {
			Site.chat(activity, sender, "发信人", receiver, "长连接你好");
			assertChat(awaitPush("长连接你好"), sender, "发信人");
			// the offline catch-up hands the same event again; it is not delivered twice
			new JTuiSongNewsMainOffLine(context).run();
			assertEquals(1, count("长连接你好"));
		} finally {
			Site.stop(reader);
		}
	}

	@Test
	public void longPollResumesAfterTheNetworkReturns() throws Exception {
		String receiver = Site.signIn(activity, "收信人"), sender = Site.signIn(activity, "发信人");
		signIn(receiver);
		JTuiSongNewsMain.urlString = "";
		JTuiSongNewsMain.flag = true;
		JTuiSongNewsMain.isok = false;
		// the service's reader and receiver as onCreate sets them up, without its heartbeat thread (which never ends)
		JTuiSongService service = Robolectric.buildService(JTuiSongService.class).get();
		JTuiSongNewsMain reader = service.jnewsMain = new JTuiSongNewsMain(service);
		service.sendbeat = new SendHeartBeat(service, reader);
		reader.start();
		service.registerMessageReceiver();
		try {
			Site.waitFor(() -> JTuiSongNewsMain.isok);
			netChange("nonet");
			Site.chat(activity, sender, "发信人", receiver, "断网前"); // ends the open long poll; the paused reader then waits
			awaitPush("断网前");
			netChange("work");
			Site.waitFor(() -> !reader.mPauseFlag); // the catch-up hands the reader back when it is done
			Site.chat(activity, sender, "发信人", receiver, "联网后");
			assertChat(awaitPush("联网后"), sender, "发信人");
		} finally {
			reader.onResume();
			Site.stop(reader);
		}
	}

	private void netChange(String state) {
		context.sendBroadcast(new Intent(JTuiSongService.NET_CHANGE_ACTION).putExtra(JTuiSongService.NET_MSG, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ICometService started as Main starts it after login. */
	private ServiceController<ICometService> startICometService(String user) {
		Intent start = new Intent(context, ICometService.class).putExtra("uname", user + "_tag");
		return Robolectric.buildService(ICometService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void chatMissedWhileOfflineIsCaughtUpWhenTheNetworkReturns() throws Exception {
		String receiver = Site.signIn(activity, "收信人"), sender = Site.signIn(activity, "发信人");
		signIn(receiver);
		ServiceController<ICometService> service = startICometService(receiver);
		try {
			Site.chat(activity, sender, "发信人", receiver, "离线你好");
			new CheckNetWork().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertChat(awaitPush("离线你好"), sender, "发信人");
			// a second catch-up asks from the highest id it stored: still delivered once
			new JTuiSongNewsMainOffLine(context).run();
			assertEquals(1, count("离线你好"));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void newsPostedByTheBackOfficeComesThroughTheICometStream() throws Exception {
		signIn(Site.signIn(activity, "读者"));
		ServiceController<ICometService> service = startICometService(Site.signIn(activity, "读者"));
		try {
			Site.backOffice("kind=content&tag=&fl=0&title=推送新闻");
			Intent push = awaitPush("推送新闻");
			JSONObject notice = new JSONObject(push.getStringExtra("MYMSGEXT")).getJSONObject("n_extras");
			assertEquals("推送新闻", notice.getString("content"));
			assertEquals("1", notice.getString("type"));
			assertTrue(CommDbPush.ExistInfo(context, Long.parseLong(push.getStringExtra("messageID"))));
		} finally {
			service.destroy();
		}
	}
}
