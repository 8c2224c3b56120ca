/*
 * Drives the group screens end to end through Robolectric against the server that Users.fresh
 * starts. Each test signs in a registered user and creates a group through AddGroupActivity. It
 * then follows the intents the screens start (group list, group card, friend picker, group chat),
 * building each next activity from the captured intent. Asynchronous loads are awaited with
 * Site.waitFor on Callable conditions, often the latest toast, so ShadowToast is reset before an
 * action whose toast is awaited.
 */
package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.ralverex.jtuisong.JTuiSongNewsMainOffLine;
import com.renbebex.Site;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups: creating one, my groups A–Z, the group card with its members, adding friends, group chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/**
	 * Application context returned by Users.fresh, which resets the database singleton and the
	 * signed-in user before every test.
	 */
	private Context context;
	/**
	 * A numeric suffix from 0 to 999999 added to names and texts so they differ from data left by
	 * earlier tests; for example, a nanoTime of 123456789012 gives "789012".
	 */
	private String run;

	@Before
	public void setUp() throws Exception {
		context = Users.fresh();
		run = String.valueOf(System.nanoTime() % 1000000);
	}

	/**
	 * Builds a waitFor condition that holds once the latest toast equals text; while no toast has
	 * been shown, equals against null keeps it false.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Fills in AddGroupActivity (with a picked picture when given) and submits it; returns my group of that name. */
	private GroupInfo create(String name, File picture) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are filled.
		AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.txtname)).setText(name);
		((EditText) screen.findViewById(R.id.txtinfo)).setText("简介" + run);
		// With a picture, tapping the image starts a picker, and its intent is answered with
		// RESULT_OK and a "photo_path" extra pointing at the file.
		if (picture != null) {
			screen.findViewById(R.id.img).performClick();
			Intent pick = shadowOf(screen).getNextStartedActivity();
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture.getPath()));
		}
		// Clearing earlier toasts keeps a success toast left by a previous create from satisfying
		// the wait below.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_send_msg).performClick();
		Site.waitFor(toast("创建成功"));
		// The group is found again by name in the server's list of my groups, so the returned
		// GroupInfo carries the id and picture the server assigned; the first match wins.
		for (GroupInfo g : HttpService.getGroupInfos(screen))
			if (g.getGname().equals(name)) return g;
		throw new AssertionError("no group " + name);
	}

	/**
	 * Reads the grid's tiles in order; a tile without a nickname is reported by its head value,
	 * which is how "tovak" and "owen" appear. An adapter not yet set gives an empty list.
	 */
	private static List<String> members(GridView grid) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ContactMsg c = (ContactMsg) grid.getAdapter().getItem(i);
			l.add(c.getNickName() != null ? c.getNickName() : c.getHead());
		}
		return l;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded from files, as on the start
	public void createdGroupIsListedByLetterAndOpens() throws Exception {
		Users.signIn(context, Users.register("群主"), "群主");
		File picture = new File(context.getCacheDir(), "g" + run + ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A 40 by 30 JPEG is written to the cache directory as the picked picture; native graphics
		// mode lets it be decoded from the file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		GroupInfo made = create("篮球" + run, picture);
		assertEquals("简介" + run, made.getInfo());
		// A non-empty picture value shows the picked file reached the server.
		assertFalse(made.getPic().isEmpty());

		// the 群组 button of the contacts' title bar
		FriendList friends = Robolectric.buildActivity(FriendList.class).setup().get();
		friends.findViewById(R.id.btn_group).performClick();
		final FriendGroupActivity screen = Robolectric.buildActivity(FriendGroupActivity.class,
				shadowOf(friends).getNextStartedActivity()).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		// The adapter fills asynchronously; a single group gives one letter heading.
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals("L", a.getGroup(0));
		assertEquals("篮球" + run, ((GroupInfo) a.getChild(0, 0)).getGname());

		// performItemClick takes flat positions, so the packed position of child 0 under heading 0
		// is converted first.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(null, flat, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(GropInfoActivity.class.getName(), open.getComponent().getClassName());
		// The card receives the group id as a string extra.
		assertEquals(String.valueOf(made.getGid()), open.getStringExtra("gid"));

		((EditText) screen.findViewById(R.id.search)).setText("lan");
		// The filter applies as soon as the text changes, so counts are checked without waiting:
		// "lan" keeps the heading, "zu" empties the list.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		((EditText) screen.findViewById(R.id.search)).setText("zu");
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void ownerAddsFriendsRemovesOneAndChatsWithTheGroup() throws Exception {
		// Owner plus two users who become the owner's friends through addgz, each call made from
		// its own throwaway activity.
		String owner = Users.register("群主"), liu = Users.register("刘一"), chen = Users.register("陈二");
		Users.signIn(context, owner, "群主");
		assertTrue(HttpService.addgz(Robolectric.buildActivity(Activity.class).create().get(), liu));
		assertTrue(HttpService.addgz(Robolectric.buildActivity(Activity.class).create().get(), chen));
		final String gid = String.valueOf(create("读书" + run, null).getGid());

		ActivityController<GropInfoActivity> card = Robolectric.buildActivity(GropInfoActivity.class,
				new Intent(context, GropInfoActivity.class).putExtra("gid", gid)).setup();
		final GridView grid = (GridView) card.get().findViewById(R.id.gridView1);
		// Members load asynchronously; three tiles are the owner followed by the two trailing
		// tiles.
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return members(grid).size() == 3;
			}
		});
		assertEquals("[群主, tovak, owen]", members(grid).toString());
		assertEquals("读书" + run, ((TextView) card.get().findViewById(R.id.txtname)).getText().toString());

		// the "add" tile opens the friend picker for this group
		grid.performItemClick(null, 1, 0);
		Intent pick = shadowOf(card.get()).getNextStartedActivity();
		assertEquals(gid, pick.getStringExtra("gid"));
		final SelectFrdToGrpActivity picker = Robolectric.buildActivity(SelectFrdToGrpActivity.class, pick).setup().get();
		final ExpandableListView friends = (ExpandableListView) picker.findViewById(R.id.expandableListView);
		// Two friends under two different letter headings give two groups.
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		// Tapping add with nothing checked shows the prompt toast and must start no activity.
		picker.findViewById(R.id.btn_add).performClick();
		assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());
		((EditText) picker.findViewById(R.id.search)).setText("liu");
		assertEquals("L", friends.getExpandableListAdapter().getGroup(0));
		assertEquals(1, friends.getExpandableListAdapter().getGroupCount());
		// The filtered adapter is kept so the wait below can tell when clearing the search has
		// replaced it, since the full list comes back asynchronously in a new adapter.
		final ExpandableListAdapter filtered = friends.getExpandableListAdapter();
		((EditText) picker.findViewById(R.id.search)).setText("");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getExpandableListAdapter() != filtered
						&& friends.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		// Child 0 of each heading is the only friend there, so both friends get checked.
		for (int g = 0; g < 2; g++)
			friends.performItemClick(null, friends.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
		picker.findViewById(R.id.btn_add).performClick();
		Site.waitFor(toast("添加好友成功"));
		assertTrue(picker.isFinishing());
		assertNull(shadowOf(picker).getNextStartedActivity());

		// Pausing and resuming the card makes it load its members again, picking up the two added
		// friends.
		card.pause().resume();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return members(grid).size() == 5;
			}
		});
		assertEquals("[群主, 陈二, 刘一, tovak, owen]", members(grid).toString());

		// "owen" turns on delete mode; tapping 陈二 and confirming removes him
		grid.performItemClick(null, 4, 0);
		grid.performItemClick(null, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return members(grid).toString().equals("[群主, 刘一, tovak, owen]");
			}
		});

		// The card's send button opens ChartUI with gflag "1", which marks a group conversation.
		card.get().findViewById(R.id.btn_send_msg).performClick();
		Intent chat = shadowOf(card.get()).getNextStartedActivity();
		assertEquals("1", chat.getStringExtra("gflag"));
		final ChartUI ui = Robolectric.buildActivity(ChartUI.class, chat).setup().get();
		((EditText) ui.findViewById(R.id.et_sendmessage)).setText("大家好" + run);
		ui.findViewById(R.id.btn_send).performClick();
		// Waits until the newest message, at position 0 of the chat list, reports a send state of
		// 0.
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((Message) ((RefreshListView) ui.findViewById(R.id.listview)).getAdapter().getItem(0)).getMysendok() == 0;
			}
		});
		// The message, sent after 陈二 was removed, reaches 刘一 once and 陈二 not at all.
		assertEquals(1, pushesTo(liu, "大家好" + run));
		assertEquals(0, pushesTo(chen, "大家好" + run));
	}

	/** How many pushes with this text the user's push reader catches up from the server. */
	private int pushesTo(String user, String text) throws Exception {
		final List<Intent> pushes = new ArrayList<Intent>();
		// Catches broadcasts whose action and category are both the package name.
		IntentFilter filter = new IntentFilter(context.getPackageName());
		filter.addCategory(context.getPackageName());
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				pushes.add(intent);
			}
		};
		context.registerReceiver(r, filter);
		// The push reader picks the user from the "myname" preference, set to the user id plus
		// "_tag"; the "firsttime" preferences are cleared before it runs.
		context.getSharedPreferences("myname", 0).edit().putString("myname", user + "_tag").commit();
		context.getSharedPreferences("firsttime", 0).edit().clear().commit();
		// run() is called directly on the test thread; idling the main looper then delivers the
		// broadcasts it sent before the receiver is removed.
		new JTuiSongNewsMainOffLine(context).run();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		context.unregisterReceiver(r);
		int n = 0;
		for (Intent p : pushes)
			if (text.equals(p.getStringExtra("MYMSG")) && "1".equals(new JSONObject(p.getStringExtra("MYMSGEXT")).optString("gflag"))) n++;
		return n;
	}
}
