/*
 * Tests the chat activity ChartUI under Robolectric, with users registered through Users and a
 * context from Users.fresh set up before each test. open builds the activity from a ContactMsg and
 * waits for its progress dialog to close; rows reads the list's adapter; sent waits until a row's
 * getMysendok is 0. pushesTo points the push channel in shared preferences at a user, runs
 * JTuiSongNewsMainOffLine, and collects the chat broadcasts it sends. The tests cover text with
 * emoticons, pictures, voice, long-press actions, refused delivery, live receiving, opening from a
 * notification, and paging through older history.
 */
package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ralverex.jtuisong.JTuiSongNewsMainOffLine;
import com.renbebex.Site;

import data.CommDb;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

/** The chat screen: sending a text, receiving live, and pulling down for older history. */
@RunWith(RobolectricTestRunner.class)
public class ChartUITest {
	/**
	 * Application context from Users.fresh; intents, shared preferences and receivers in every
	 * test go through it.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Users.fresh();
	}

	/** Opens the chat as FriendItemDetail's "send message" button does. */
	private ChartUI open(ContactMsg peer) throws Exception {
		final ChartUI ui = Robolectric.buildActivity(ChartUI.class, new Intent(context, ChartUI.class).putExtra("info", peer)).setup().get();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// pd is the activity's progress dialog; the tests act only after it is gone, so no
				// click lands while it still covers the screen.
				return !ui.pd.isShowing();
			}
		});
		return ui;
	}

	private static ListAdapter rows(ChartUI ui) {
		return ((RefreshListView) ui.findViewById(R.id.listview)).getAdapter();
	}

	@Test
	public void sentTextIsStoredAndReachesTheReceiver() throws Exception {
		final String to = Users.register("收信人"), me = Users.register("发信人");
		Users.signIn(context, me, "发信人");
		final ChartUI ui = open(Users.contact(to, "收信人"));
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("你好");
		// an emoticon from the face panel's first page
		ui.findViewById(R.id.face).performClick();
		ui.findViewById(R.id.img_bq).performClick();
		// Idling the main looper runs the UI work posted by the face panel clicks before the
		// pager's first page is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) ((ViewPager) ui.findViewById(R.id.tabpager)).getChildAt(0).findViewById(R.id.gv_express);
		// Position 1 of the first grid page is clicked; the stored body checked below expects this
		// to append [f001] after the typed text.
		faces.performItemClick(null, 1, 1);
		ui.findViewById(R.id.btn_send).performClick();

		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Message m = CommDb.getRecordsByRecordNoFlag3(ui, to, 1, 10).get(0);
				// getMysendok 0 counts as delivered, and the stored body must hold the typed text
				// followed by the emoticon code.
				return m.getMysendok() == 0 && m.getBody().equals("你好[f001]");
			}
		});
		assertEquals(1, rows(ui).getCount());
		assertEquals("", ((EditText) ui.findViewById(R.id.et_sendmessage)).getText().toString());

		// the receiver's push reader catches it up from the server
		List<Intent> pushes = pushesTo(to);
		// Exactly one chat push is expected, because the receiver ignores non-chat events and both
		// accounts are new in this test.
		assertEquals(1, pushes.size());
		assertEquals("你好[f001]", pushes.get(0).getStringExtra("MYMSG"));
		JSONObject ext = new JSONObject(pushes.get(0).getStringExtra("MYMSGEXT"));
		assertEquals(me, ext.getString("sender"));
		assertEquals("发信人", ext.getString("senderNick"));
		assertEquals("1", ext.getString("type"));
	}

	/** The chat messages the user's push reader catches up from the server (all since the start). */
	private List<Intent> pushesTo(String user) throws Exception {
		final List<Intent> pushes = new ArrayList<Intent>();
		// Action and category are both the package name, the same pair the push reader's broadcast
		// carries.
		IntentFilter filter = new IntentFilter(context.getPackageName());
		filter.addCategory(context.getPackageName());
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// chat only: news from the back office reaches everyone
				if (intent.getStringExtra("MYMSGEXT").contains("\"sender\"")) pushes.add(intent);
			}
		};
		context.registerReceiver(r, filter);
		// The reader takes its channel from myname as the user id plus _tag; firsttime is cleared
		// so every call of pushesTo starts the catch-up from the same state.
		context.getSharedPreferences("myname", 0).edit().putString("myname", user + "_tag").commit();
		context.getSharedPreferences("firsttime", 0).edit().clear().commit();
		new JTuiSongNewsMainOffLine(context).run();
		// Idling delivers the queued broadcasts to r before it is unregistered; without this step
		// the returned list would stay empty.
		shadowOf(Looper.getMainLooper()).idle();
		context.unregisterReceiver(r);
		return pushes;
	}

	private static Callable<Boolean> sent(final ChartUI ui, final int row) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The row index follows the adapter's order, and 0 in getMysendok is what the
				// tests treat as delivered.
				return ((Message) rows(ui).getItem(row)).getMysendok() == 0;
			}
		};
	}

	@Test
	public void pictureFromTheGalleryIsUploadedAndDelivered() throws Exception {
		String to = Users.register("收信人");
		Users.signIn(context, Users.register("发信人"), "发信人");
		File jpg = new File(context.getCacheDir(), "p" + System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		// A small 60 by 40 JPEG written to the cache gives the gallery result a real file to
		// upload.
		Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ActivityController<ChartUI> c = Robolectric.buildActivity(ChartUI.class,
				new Intent(context, ChartUI.class).putExtra("info", Users.contact(to, "收信人"))).setup();
		final ChartUI ui = c.get();
		ui.findViewById(R.id.face).performClick();
		ui.findViewById(R.id.img_tp).performClick();
		// The photo menu opens as a popup window; its pick button starts the gallery intent that
		// is captured on the next line.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(ui).getNextStartedActivity();
		// a text still on its way when the picture comes back
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("先发的字");
		ui.findViewById(R.id.btn_send).performClick();
		// Pausing before receiveResult and resuming after it follows the activity's return from
		// the gallery while the text sent just before is still in flight.
		c.pause();
		shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		c.resume();

		// Row 0 is the text and row 1 the picture, so both must be marked delivered before the
		// pushes are read in that order.
		Site.waitFor(sent(ui, 0));
		Site.waitFor(sent(ui, 1));
		Message m = (Message) rows(ui).getItem(1);
		assertEquals("3", m.getMsgType());
		// The stored body is expected to be a server-side .jpg name rather than the local path,
		// and the GET against serverURLString3 below fetches it with status 200.
		assertTrue(m.getBody().endsWith(".jpg") && !m.getBody().equals(jpg.getPath()));
		List<Intent> pushes = pushesTo(to);
		assertEquals(2, pushes.size());
		assertEquals("先发的字", pushes.get(0).getStringExtra("MYMSG"));
		Intent push = pushes.get(1);
		assertEquals(m.getBody(), push.getStringExtra("MYMSG"));
		assertEquals("3", new JSONObject(push.getStringExtra("MYMSGEXT")).getString("type"));
		HttpURLConnection get = (HttpURLConnection) new URL(IntelComInfo.serverURLString3 + m.getBody()).openConnection();
		assertEquals(200, get.getResponseCode());
	}

	@Test
	public void heldVoiceButtonSendsARecordingAndAShortPressSendsNothing() throws Exception {
		String to = Users.register("收信人");
		Users.signIn(context, Users.register("发信人"), "发信人");
		final ChartUI ui = open(Users.contact(to, "收信人"));
		// External storage is marked as mounted, since the voice file is written under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ui.findViewById(R.id.btn_record).performClick(); // hold-to-talk mode
		// The same down and up events at 5000, 5000 are fed straight to ChartUI.onTouchEvent for
		// both presses.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5000, 0);

		ui.onTouchEvent(down);
		ui.onTouchEvent(up);
		// A press released at once adds no row, so a recording that is too short is dropped
		// without sending.
		assertEquals(0, rows(ui).getCount());

		ui.onTouchEvent(down);
		// what the microphone wrote meanwhile
		Field name = ChartUI.class.getDeclaredField("voiceName");
		name.setAccessible(true);
		File amr = new File(Environment.getExternalStorageDirectory(), "IMINAPPFILES/SENDVOICE/" + name.get(ui));
		FileOutputStream out = new FileOutputStream(amr);
		out.write("#!AMR\n".getBytes("US-ASCII"));
		out.close();
		// Sleeping 2100 ms makes the hold last just over two seconds, and the voice time is
		// expected to be stored and pushed as 2.
		Thread.sleep(2100);
		ui.onTouchEvent(up);
		Site.waitFor(sent(ui, 0));
		Message m = (Message) rows(ui).getItem(0);
		assertEquals("2", m.getMsgType());
		assertEquals("2", m.getVoiceTime());
		Intent push = pushesTo(to).get(0);
		assertEquals(m.getBody(), push.getStringExtra("MYMSG"));
		JSONObject ext = new JSONObject(push.getStringExtra("MYMSGEXT"));
		assertEquals("2", ext.getString("type"));
		assertEquals("2", ext.getString("voiceTime"));
	}

	@Test
	public void longPressOnOwnTextCopiesResendsAndDeletes() throws Exception {
		final String to = Users.register("收信人");
		Users.signIn(context, Users.register("发信人"), "发信人");
		final ChartUI ui = open(Users.contact(to, "收信人"));
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("再说一遍");
		ui.findViewById(R.id.btn_send).performClick();
		Site.waitFor(sent(ui, 0));
		RefreshListView list = (RefreshListView) ui.findViewById(R.id.listview);

		longPress(list, 2); // 复制
		assertEquals("再说一遍", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		longPress(list, 1); // 重新发送, through storeChatRecord.jhtml
		Site.waitFor(sent(ui, 0));
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll reruns the catch-up reader until the resent copy reaches the server;
				// two chat pushes mean the original and the resend.
				return pushesTo(to).size() == 2;
			}
		});

		longPress(list, 0); // 删除
		assertEquals(0, rows(ui).getCount());
		// CommDb returns null rather than an empty list when no record is left, so the deletion is
		// checked against null.
		assertEquals(null, CommDb.getRecordsByRecordNoFlag3(ui, to, 1, 10));
	}

	private static void longPress(RefreshListView list, int item) {
		// Only row 0 is ever long-pressed; item picks an entry of the latest alert dialog by its
		// position.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.txt_body).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageTheServerRefusesIsMarkedFailed() throws Exception {
		Users.signIn(context, Users.register("发信人"), "发信人");
		// No user is registered under this id, so the server refuses the message and the stored
		// record is expected to reach getMysendok 2, the failed state.
		final ChartUI ui = open(Users.contact("13000000000_1", "无此人"));
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("有人吗");
		ui.findViewById(R.id.btn_send).performClick();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommDb.getRecordsByRecordNoFlag3(ui, "13000000000_1", 1, 10).get(0).getMysendok() == 2;
			}
		});
		assertEquals(2, ((Message) rows(ui).getItem(0)).getMysendok());
		View row = rows(ui).getView(0, null, (RefreshListView) ui.findViewById(R.id.listview));
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_fail).getVisibility());
	}

	@Test
	public void openedFromANotificationGoesBackToMain() throws Exception {
		String peer = Users.register("对方");
		Users.signIn(context, Users.register("我"), "我");
		MyMessage conversation = new MyMessage();
		conversation.setContactMsg(Users.contact(peer, "对方"));
		ChartUI ui = Robolectric.buildActivity(ChartUI.class,
				new Intent(context, ChartUI.class).putExtra("new_info", conversation).putExtra("act", "act")).setup().get();
		assertEquals("对方", ((TextView) ui.findViewById(R.id.title_name)).getText().toString());
		ui.findViewById(R.id.btn_back).performClick();
		assertTrue(ui.isFinishing());
		assertEquals(activity.Main.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyTextIsNotSent() throws Exception {
		String to = Users.register("收信人");
		Users.signIn(context, Users.register("发信人"), "发信人");
		ChartUI ui = open(Users.contact(to, "收信人"));
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("   ");
		ui.findViewById(R.id.btn_send).performClick();
		assertEquals(0, rows(ui).getCount());
		assertEquals(null, CommDb.getRecordsByRecordNoFlag3(ui, to, 1, 10));
	}

	@Test
	public void pushedMessageShowsWhileTheChatIsOpen() throws Exception {
		String peer = Users.register("对方");
		Users.signIn(context, Users.register("我"), "我");
		ChartUI ui = open(Users.contact(peer, "对方"));
		// The broadcast goes straight to ChartUI.MESSAGE_RECEIVED_ACTION; idling the main looper
		// delivers it to the open activity, which adds it as a received message with getSend 1.
		context.sendBroadcast(new Intent(ChartUI.MESSAGE_RECEIVED_ACTION).putExtra("MYMSG", "在吗")
				.putExtra("MYMSGEXT", new JSONObject().put("type", "1").put("sender", peer).put("senderNick", "对方").toString()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(ui).getCount());
		Message m = (Message) rows(ui).getItem(0);
		assertEquals("在吗", m.getBody());
		assertEquals(peer, m.getSender());
		assertEquals(1, m.getSend());
	}

	@Test
	public void pullingDownShowsOlderHistoryTenAtATime() throws Exception {
		String peer = Users.register("对方"), me = Users.register("我");
		Users.signIn(context, me, "我");
		// Twelve records with seconds 00 to 11 give a fixed order: the first page of ten holds 旧2
		// to 旧11, and one pull adds 旧0 and 旧1.
		for (int i = 0; i < 12; i++) {
			Message m = new Message();
			m.setMsgType("1");
			m.setBody("旧" + i);
			m.setSender(me);
			m.setReceiver(peer);
			m.setSendTime(String.format("2020-01-01 10:00:%02d", i));
			m.setVoiceTime("");
			CommDb.addChatRecord(context, m);
		}
		ActivityController<ChartUI> c = Robolectric.buildActivity(ChartUI.class,
				new Intent(context, ChartUI.class).putExtra("info", Users.contact(peer, "对方"))).create();
		// Waits up to 10 s, in 200 checks 50 ms apart, until inithandler has message 101 queued,
		// meaning the page is loaded but not yet applied to the list.
		for (int i = 0; i < 200 && !c.get().inithandler.hasMessages(101); i++)
			Thread.sleep(50);
		// the loaded page reaches the shown list on the main thread only
		assertEquals(0, rows(c.get()).getCount());
		// Starting and resuming the activity and then idling the main looper runs the queued
		// message, so the list gets its first ten rows.
		ChartUI ui = c.start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, rows(ui).getCount());
		assertEquals("旧2", ((Message) rows(ui).getItem(0)).getBody());
		assertEquals("旧11", ((Message) rows(ui).getItem(9)).getBody());

		RefreshListView list = (RefreshListView) ui.findViewById(R.id.listview);
		// The list is scrolled to its top so that the drag below counts as a pull-down from the
		// first row.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list);
		assertEquals(12, rows(ui).getCount());
		assertEquals("旧0", ((Message) rows(ui).getItem(0)).getBody());
		pull(list); // nothing older: the list stays as it is
		assertEquals(12, rows(ui).getCount());
	}

	private static void pull(RefreshListView list) {
		// A drag from y 10 to y 500 between down and up; idling afterwards lets the older page
		// reach the list before the caller checks the count.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
