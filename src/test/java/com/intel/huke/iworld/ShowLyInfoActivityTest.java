/*
 * Drives one comment notice from posting to answering. Two users comment on the owner's posts, and
 * the offline catch-up stores both notices for the owner. The alarm receiver then raises
 * notification 4387, and ShowLyInfoActivity lists the comments and opens the commented post. On
 * that post page the test replies, likes, deletes the reply and then deletes the post, waiting
 * with Site.waitFor for each background round trip to land. The owner's static session fields and
 * the "myname" preference are set before the catch-up runs, so every later step acts for the
 * owner. The second test covers the empty case: no notification, and a toast instead of a list.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverex.jtuisong.JTuiSongNewsMainOffLine;
import com.renbebex.Site;

import data.CommDb;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Comments on the user's photo post, pushed to its owner and stored as unread lyinfo rows: the daily
 * alarm's notification, the message list, the post it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLyInfoActivityTest {

	/**
	 * Looks the manager up again on each call, so every assertion sees the notifications posted or
	 * cancelled since the last look.
	 */
	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void anUnreadCommentIsNotifiedListedAndOpensThePostToAnswerIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String author = Iw.newUser("楼主");
		// The admin reply is expected to contain "love <id>"; the regex keeps only the digits, so
		// "... love 17 ..." gives 17. With no match the whole reply is left and parseInt throws.
		int post = Integer.parseInt(Iw.page("admin.jhtml", "kind=love&owner=" + author + "&txt=晒娃").replaceAll("(?s).*love (\\d+).*", "$1"));
		// This second post only gets the comment added after 路人 is created, giving the owner a
		// second unread notice.
		String other = Iw.page("admin.jhtml", "kind=love&owner=" + author + "&txt=晒猫").replaceAll("(?s).*love (\\d+).*", "$1");
		Iw.newUser("路人");
		// AddContent needs a Context, so a bare Activity is set up just to host the call.
		HttpService.AddContent(Robolectric.buildActivity(Activity.class).setup().get(), "好看", other, "2", "");
		String neighbour = Iw.newUser("邻居");
		// This comment on the first post is the one the list row and the post page's reply hint
		// name later.
		HttpService.AddContent(Robolectric.buildActivity(Activity.class).setup().get(), "真可爱", post + "", "2", "");
		// Switches the static session back to the owner after the two commenters were created.
		IntelComInfo.username = author;
		IntelComInfo.nickNameString = "楼主";
		// Stores the owner's channel with the "_tag" suffix, the value the catch-up reads to find
		// whose notices to fetch.
		app.getSharedPreferences("myname", Context.MODE_PRIVATE).edit().putString("myname", author + "_tag").commit();
		new JTuiSongNewsMainOffLine(app).run(); // the owner's catch-up hands both notices to MyJtuiSongReceiver
		// Idling delivers the broadcasts the catch-up queued, so both rows are stored before the
		// alarm counts them.
		shadowOf(Looper.getMainLooper()).idle();

		// With two unread rows, the receiver posts 4387 with the count in its ticker text.
		new AlarmReceivermy().onReceive(app, new Intent());
		Notification n = shadowOf(notifications()).getNotification(4387);
		assertEquals("IMIN提醒你有2新条消息", n.tickerText.toString());
		// The shadow returns the Intent the PendingIntent was built from; launching it stands in
		// for tapping the notification.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ShowLyInfoActivity.class.getName(), opens.getComponent().getClassName());

		ShowLyInfoActivity messages = Robolectric.buildActivity(ShowLyInfoActivity.class, opens).setup().get();
		// Opening the list cancels the notification.
		assertNull(shadowOf(notifications()).getNotification(4387));
		ListView listView = (ListView) messages.findViewById(R.id.sns_msg_list);
		// Row 0 is asserted to be the neighbour's comment, which was made after the passer-by's.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("邻居", ((TextView) row.findViewById(R.id.sns_msg_nick_tv)).getText().toString());
		assertEquals("真可爱", ((TextView) row.findViewById(R.id.sns_msg_content_tv)).getText().toString());
		assertEquals(2, listView.getAdapter().getCount());
		// Listing marks the rows read, so getlylist gives null and the second alarm posts nothing.
		assertNull("read once listed", CommDb.getlylist(app, author));
		new AlarmReceivermy().onReceive(app, new Intent());
		assertNull(shadowOf(notifications()).getNotification(4387));

		listView.performItemClick(row, 0, 0);
		// The click only records the start; the page is then built from that intent.
		Intent toPost = shadowOf(messages).getNextStartedActivity();
		final ShowNewAxcInfosActivity page = Robolectric.buildActivity(ShowNewAxcInfosActivity.class, toPost).setup().get();
		// The post loads on a background thread; this polls until exactly the commented post is
		// there.
		Site.waitFor(() -> page.list.size() == 1);
		assertEquals("晒娃", page.list.get(0).getContent());
		assertEquals(View.VISIBLE, page.findViewById(R.id.root).getVisibility());
		assertEquals("回复@邻居", ((TextView) page.findViewById(R.id.txtrply)).getHint().toString());
		((TextView) page.findViewById(R.id.txtrply)).setText("谢谢");
		page.findViewById(R.id.btnsend).performClick();
		// After sending, the reloaded post carries two comments: the neighbour's and this reply.
		Site.waitFor(() -> page.list.size() == 1 && page.list.get(0).getPlInfos().size() == 2);
		assertEquals("添加回复成功", ShadowToast.getTextOfLatestToast());
		ListView posts = (ListView) page.findViewById(R.id.lv_toutiao);
		// The row is built from the adapter to read the rendered reply line.
		View postRow = page.newsAdapter.getView(0, null, posts);
		assertEquals("楼主@邻居:谢谢", ((TextView) postRow.findViewById(R.id.txtly1)).getText().toString());

		// Waits first for the like toast, then for the reloaded like list.
		postRow.findViewById(R.id.imgz).performClick();
		Site.waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		Site.waitFor(() -> page.list.size() == 1 && page.list.get(0).getZanInfos().size() == 1);
		// A fresh row is built because postRow predates the reload.
		assertEquals("楼主", ((TextView) page.newsAdapter.getView(0, null, posts).findViewById(R.id.txtzan)).getText().toString());

		// Tapping the owner's reply line and then btn_take_photo deletes that reply, leaving the
		// neighbour's comment alone.
		postRow.findViewById(R.id.txtly1).performClick();
		page.findViewById(R.id.btn_take_photo).performClick();
		Site.waitFor(() -> page.list.size() == 1 && page.list.get(0).getPlInfos().size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// del asks for confirmation; the positive button removes the post, emptying the list.
		page.newsAdapter.getView(0, null, posts).findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Site.waitFor(() -> page.list.isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoUnreadMessagesNothingIsNotifiedAndTheListSaysSo() throws Exception {
		// A fresh user has no unread rows.
		Iw.newUser("清静");
		new AlarmReceivermy().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		assertNull(shadowOf(notifications()).getNotification(4387));
		// Built without an intent; with nothing unread the screen toasts instead.
		Robolectric.buildActivity(ShowLyInfoActivity.class).setup();
		assertEquals("没有新消息", ShadowToast.getTextOfLatestToast());
	}
}
