/*
 * Sets up one conversation from two stored chat records, makes a third user an admin through the
 * server's admin.jhtml, and walks through the conversations screen opened by FriendList's message
 * icon. It reads the rows by nick name, filters them with the search box, taps a row to open
 * ChartUI with a MyMessage, and long-presses to delete. The delete removes the stored records and
 * the local chat's row, but the admin's row stays.
 */
package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.renbebex.Site;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import data.CommDb;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The conversations page: local chats plus the village's admins; search; tap to chat; long press to delete. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = Users.fresh();
	}

	/**
	 * Gathers each row's contact nick name so the assertions can compare the list as plain
	 * strings; every row is expected to be a MyMessage.
	 */
	private static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((MyMessage) list.getAdapter().getItem(i)).getContactMsg().getNickName());
		return l;
	}

	@Test
	public void listsChatsAndAdminsSearchesOpensAndDeletes() throws Exception {
		final String admin = Users.register("管理员"), peer = Users.register("老朋友"), me = Users.register("我");
		// Posting kind=user with admin=1 and the username makes that user an admin, so the list
		// should show it even without any local chat.
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("kind=user&admin=1&username=" + admin).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		Users.signIn(context, me, "我");
		Message m = new Message();
		m.setMsgType("1");
		m.setBody("周末见");
		m.setSender(peer);
		m.setSenderNick("老朋友");
		m.setReceiver(me);
		m.setSendTime("2020-01-01 10:00:00");
		// setSend 1 marks the message as received; the reply is sent by the owner and already
		// read, and both records share the same peer.
		m.setSend(1);
		CommDb.addChatRecord(context, m);
		Message reply = new Message();
		reply.setMsgType("1");
		reply.setBody("好的");
		reply.setSender(me);
		reply.setReceiver(peer);
		reply.setReceiveNick("老朋友");
		reply.setSendTime("2020-01-01 10:05:00");
		reply.setHasRead(1);
		CommDb.addChatRecord(context, reply);

		// FriendList's 消息 icon opens the conversations
		FriendList friends = Robolectric.buildActivity(FriendList.class).setup().get();
		friends.findViewById(R.id.imginfo).performClick();
		Intent open = shadowOf(friends).getNextStartedActivity();
		// A non-null resolveActivity shows the target is declared in the manifest, which a real
		// start of it would need.
		assertNotNull(context.getPackageManager().resolveActivity(open, 0)); // declared, so it starts
		// The class is taken from the captured intent, so the test follows whatever screen the
		// icon opens, as long as it is a FragmentActivity.
		FragmentActivity host = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName())
				.asSubclass(FragmentActivity.class), open).setup().get();
		final ListView list = (ListView) host.findViewById(R.id.listview);
		// The admin row has no local record behind it, so the wait ends only once that row is
		// listed; the local chat is then expected first.
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(list).contains("管理员");
			}
		});
		assertEquals("老朋友", names(list).get(0));
		// the row holds both sides of the conversation and shows the owner's reply as the last message
		List<Message> conversation = ((MyMessage) list.getAdapter().getItem(0)).getList();
		assertEquals("好的", conversation.get(conversation.size() - 1).getBody());

		EditText search = (EditText) host.findViewById(R.id.search);
		search.setText("朋友");
		// The filter applies as soon as setText returns, with no wait, and only the nick
		// containing the search text remains.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("老朋友", names(list).get(0));
		search.setText("");
		assertTrue(names(list).contains("管理员"));

		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(ChartUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(peer, ((MyMessage) chat.getSerializableExtra("new_info")).getContactMsg().getUserName());

		// The long-click listener is called directly with a null view, and the confirm dialog's
		// positive button carries out the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CommDb.getRecordsByRecordNoFlag3(context, peer, 1, 10));
		assertTrue(!names(list).contains("老朋友"));
		assertTrue(names(list).contains("管理员"));
	}
}
