package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ralverex.jtuisong.JTuiSongNewsMainOffLine;

import data.CommDb;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat screen: sending a text, receiving live, and pulling down for older history. */
@RunWith(RobolectricTestRunner.class)
public class ChartUITest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Users.fresh();
	}

	/** Opens the chat as FriendItemDetail's "send message" button does. */
	private ChartUI open(ContactMsg peer) throws Exception {
		final ChartUI ui = Robolectric.buildActivity(ChartUI.class, new Intent(context, ChartUI.class).putExtra("info", peer)).setup().get();
		Users.await(new Callable<Boolean>() {
			public Boolean call() {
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
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("你好[f001]");
		ui.findViewById(R.id.btn_send).performClick();

		Users.await(new Callable<Boolean>() {
			public Boolean call() {
				Message m = CommDb.getRecordsByRecordNoFlag3(ui, to, 1, 10).get(0);
				return m.getMysendok() == 0 && m.getBody().equals("你好[f001]");
			}
		});
		assertEquals(1, rows(ui).getCount());
		assertEquals("", ((EditText) ui.findViewById(R.id.et_sendmessage)).getText().toString());

		// the receiver's push reader catches it up from the server
		final List<Intent> pushes = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter(context.getPackageName());
		filter.addCategory(context.getPackageName());
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				pushes.add(intent);
			}
		}, filter);
		context.getSharedPreferences("myname", 0).edit().putString("myname", to + "_tag").commit();
		new JTuiSongNewsMainOffLine(context).run();
		Users.await(new Callable<Boolean>() {
			public Boolean call() {
				return !pushes.isEmpty();
			}
		});
		Intent push = pushes.get(pushes.size() - 1);
		assertEquals("你好[f001]", push.getStringExtra("MYMSG"));
		JSONObject ext = new JSONObject(push.getStringExtra("MYMSGEXT"));
		assertEquals(me, ext.getString("sender"));
		assertEquals("发信人", ext.getString("senderNick"));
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
		context.sendBroadcast(new Intent(ChartUI.MESSAGE_RECEIVED_ACTION).putExtra("MYMSG", "在吗")
				.putExtra("MYMSGEXT", new JSONObject().put("type", "1").put("sender", peer).put("senderNick", "对方").toString()));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
		ChartUI ui = open(Users.contact(peer, "对方"));
		assertEquals(10, rows(ui).getCount());
		assertEquals("旧2", ((Message) rows(ui).getItem(0)).getBody());
		assertEquals("旧11", ((Message) rows(ui).getItem(9)).getBody());

		RefreshListView list = (RefreshListView) ui.findViewById(R.id.listview);
		list.setSelection(0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(list);
		assertEquals(12, rows(ui).getCount());
		assertEquals("旧0", ((Message) rows(ui).getItem(0)).getBody());
		pull(list); // nothing older: the list stays as it is
		assertEquals(12, rows(ui).getCount());
	}

	private static void pull(RefreshListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
