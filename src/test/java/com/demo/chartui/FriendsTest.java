/*
 * Tests for the contacts screens against the server: FriendList, AddFriendsActivity and the
 * FriendItemDetail card. Each test registers users through Users, signs one in, and follows or
 * unfollows others. It then checks both what the screen shows and what HttpService.checkfrd
 * reports on the server. Screen work that goes to the server is awaited with Site.waitFor, using
 * either a toast condition or a condition on the list's contents. The confirm helper answers the
 * yes/no dialog that each follow or unfollow raises.
 */
package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbebex.Site;

import java.util.concurrent.Callable;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts: the followed list A–Z, searching users to follow, and a contact's card. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * The context comes from Users.fresh and is where each test signs its user in.
	 */
	private Context context;
	/**
	 * A suffix from 0 to 999999 taken from nanoTime. It makes a test's nicknames and search terms
	 * unlikely to match users registered on the same server by earlier tests.
	 */
	private String run;

	@Before
	public void setUp() throws Exception {
		context = Users.fresh();
		run = String.valueOf(System.nanoTime() % 1000000);
	}

	/**
	 * Presses the positive button of the most recent dialog. It must be called after the click
	 * that opens the dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Builds a condition for Site.waitFor that holds once the latest toast's text equals the given
	 * text.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The groups and names FriendList shows, e.g. "L:李四 W:王五". */
	private static String shown(ExpandableListView list) {
		// The adapter can be null before the list first loads. In that case the loop adds nothing
		// and the result is the empty string.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; a != null && g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				b.append(b.length() == 0 ? "" : " ").append(a.getGroup(g)).append(':').append(((ContactMsg) a.getChild(g, c)).getNickName());
		// Example: a group L holding 李四 and a group W holding 王五 give "L:李四 W:王五", one space
		// between entries.
		return b.toString();
	}

	@Test
	public void followedPeopleAreListedByLetterSearchedAndUnfollowed() throws Exception {
		String wang = Users.register("王五"), li = Users.register("李四"), me = Users.register("我");
		Users.signIn(context, me, "我");
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// Both follows are made through HttpService directly, so FriendList's first load must
		// already list them.
		assertTrue(HttpService.addgz(a, wang));
		assertTrue(HttpService.addgz(a, li));

		final FriendList screen = Robolectric.buildActivity(FriendList.class).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The L group comes before the W group, so the expected text puts 李四 first.
				return shown(list).equals("L:李四 W:王五");
			}
		});

		((EditText) screen.findViewById(R.id.search)).setText("wa");
		// The pinyin prefix wa matches only 王五.
		assertEquals("W:王五", shown(list));
		((EditText) screen.findViewById(R.id.search)).setText("李");
		// 李四 is found even though the previous filter had left only 王五, which shows each search
		// filters the full list.
		assertEquals("L:李四", shown(list)); // a second search filters the whole list again
		final ExpandableListAdapter filtered = list.getExpandableListAdapter();
		((EditText) screen.findViewById(R.id.search)).setText("");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Clearing the search refetches from the server. The check waits for a new adapter
				// with both contacts, not the old filtered one.
				return list.getExpandableListAdapter() != filtered && shown(list).equals("L:李四 W:王五");
			}
		});

		// 李四's row: "取消关注", confirmed
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// Group 0, child 0 is 李四, because L sorts before W.
		row.findViewById(R.id.txt_gz).performClick();
		confirm();
		Site.waitFor(toast("取消关注成功"));
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list).equals("W:王五");
			}
		});
		// The server must no longer record 李四 as followed, beyond the row being gone from the
		// screen.
		assertFalse(HttpService.checkfrd(a, li));
	}

	@Test
	public void searchedUserIsFollowedFromTheResults() throws Exception {
		String nick = "赵" + run;
		final String zhao = Users.register(nick);
		Users.signIn(context, Users.register("我"), "我");
		final AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);

		((EditText) screen.findViewById(R.id.edt_search)).setText("");
		screen.findViewById(R.id.btn_search).performClick();
		// An empty search is read right after the click, with no wait, so the toast must be shown
		// without a server call.
		assertEquals("搜索项为空", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.edt_search)).setText("无此人" + run);
		screen.findViewById(R.id.btn_search).performClick();
		// A term that matches no user ends in the 查询失败 toast.
		Site.waitFor(toast("查询失败"));

		((EditText) screen.findViewById(R.id.edt_search)).setText(run);
		screen.findViewById(R.id.btn_search).performClick();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the user whose nickname holds this run's suffix should match. The signed-in
				// user 我 does not contain it.
				return list.getAdapter().getCount() == 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(nick, ((TextView) row.findViewById(R.id.txt_child)).getText().toString());

		// tapping the row opens the card as not yet followed
		list.performItemClick(row, 0, 0);
		Intent card = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendItemDetail.class.getName(), card.getComponent().getClassName());
		// The card receives the tapped result as the serializable info extra, carrying that user's
		// name.
		assertEquals(zhao, ((ContactMsg) card.getSerializableExtra("info")).getUserName());

		row.findViewById(R.id.txt_gz).performClick();
		confirm();
		Site.waitFor(toast("添加关注成功,可在通讯录中查看"));
		// A user who has just been followed is removed from the results, which leaves the list
		// empty.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(HttpService.checkfrd(screen, zhao));
	}

	@Test
	public void earlierResultsStillOpenAfterAFailedSearch() throws Exception {
		String sun = Users.register("孙" + run);
		Users.signIn(context, Users.register("我"), "我");
		final AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview);
		((EditText) screen.findViewById(R.id.edt_search)).setText(run);
		screen.findViewById(R.id.btn_search).performClick();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		((EditText) screen.findViewById(R.id.edt_search)).setText("无此人" + run);
		screen.findViewById(R.id.btn_search).performClick();
		Site.waitFor(toast("查询失败"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// After the failed search the list still holds the earlier result, and tapping it opens
		// that user's card.
		assertEquals(sun, ((ContactMsg) shadowOf(screen).getNextStartedActivity().getSerializableExtra("info")).getUserName());
	}

	@Test
	public void contactCardFollowsUnfollowsAndOpensTheChat() throws Exception {
		String zhou = Users.register("周" + run);
		Users.signIn(context, Users.register("我"), "我");
		ContactMsg info = Users.contact(zhou, "周" + run);
		info.setWwid("W" + run);
		// myfrd is set to 1, yet the test still expects 添加关注 below, because zhou is not followed
		// on the server.
		info.setMyfrd(1);
		final FriendItemDetail card = Robolectric.buildActivity(FriendItemDetail.class,
				new Intent(context, FriendItemDetail.class).putExtra("info", info)).setup().get();
		final TextView button = (TextView) card.findViewById(R.id.btn_add);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// layout_axc turning GONE is the signal the test waits for before reading the
				// card's fields.
				return card.findViewById(R.id.layout_axc).getVisibility() == View.GONE;
			}
		});
		assertEquals("周" + run, ((TextView) card.findViewById(R.id.txt_nc)).getText().toString());
		// The wwid value is shown after the 工号： prefix.
		assertEquals("工号：W" + run, ((TextView) card.findViewById(R.id.txt_gh)).getText().toString());
		assertEquals("添加关注", button.getText().toString());

		button.performClick();
		confirm();
		Site.waitFor(toast("增加关注成功"));
		// After a follow is confirmed, the same button switches to offer unfollowing.
		assertEquals("取消关注", button.getText().toString());
		assertTrue(HttpService.checkfrd(card, zhou));

		card.findViewById(R.id.btn_send_msg).performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(ChartUI.class.getName(), chat.getComponent().getClassName());
		// The chat screen receives the same contact as the card, in its info extra.
		assertEquals(zhou, ((ContactMsg) chat.getSerializableExtra("info")).getUserName());

		button.performClick();
		confirm();
		Site.waitFor(toast("取消关注成功"));
		// The second click on the same button unfollows, and the server agrees.
		assertFalse(HttpService.checkfrd(card, zhou));
	}
}
