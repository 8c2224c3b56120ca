/*
 * Tests for the first-run village picker, FistLoadAct, which lists villages grouped by letter with
 * a search box. Each test calls Users.fresh itself, since the class has no setup method. The first
 * test adds a second village through the back office, then checks the grouping, searching and
 * clearing the search. It then checks that a tap saves the chosen village in the bmh preferences
 * and opens LoginActivity. The second test checks that a full-width sign in the search leaves the
 * search still working.
 */
package com.demo.chartui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activity.Drive;
import activity.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renbebex.Site;

import java.util.concurrent.Callable;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First run: the villages A–Z (the seeded one and one added in the back office) with search; the chosen one is saved and login follows. */
@RunWith(RobolectricTestRunner.class)
public class FistLoadActTest {

	@Test
	public void chosenVillageIsSavedAndLoginOpens() throws Exception {
		// The returned context is the one whose bmh preferences the saved choice is later read
		// from.
		Context context = Users.fresh();
		// The back office note is split on spaces. Its second word is kept as the new village's id
		// and later compared with the saved vid.
		String added = Drive.backOffice("kind=village&villageName=红岩村").split(" ")[1];
		final FistLoadAct screen = Robolectric.buildActivity(FistLoadAct.class).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The village list loads from the server in the background, so the test waits
				// until groups appear.
				return list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals(26, a.getGroupCount()); // every letter, empty ones too
		// Groups are indexed from A, so 0 is A, 1 is B, 2 is C and 3 is D.
		assertEquals("D", a.getGroup(3));
		assertEquals(1, a.getChildrenCount(3));
		assertEquals("大坪村", ((ContactMsg) a.getChild(3, 0)).getNickName());
		// a village row offers no "unfollow"
		View row = a.getChildView(3, 0, false, null, list);
		assertEquals("大坪村", ((TextView) row.findViewById(R.id.txt_child)).getText().toString());
		assertFalse(row.findViewById(R.id.txt_gz).getVisibility() == View.VISIBLE);
		// Index 7 counts A through H, so 红岩村 sits in the H group.
		assertEquals("红岩村", ((ContactMsg) a.getChild(7, 0)).getNickName());

		((EditText) screen.findViewById(R.id.search)).setText("hongy");
		// Typing a pinyin prefix filters at once, and only the H group remains.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("H", list.getExpandableListAdapter().getGroup(0));
		((EditText) screen.findViewById(R.id.search)).setText("dax");
		// A prefix that matches no village leaves no groups at all, not 26 empty ones.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		// the refetch refills the shared letter list before the new adapter is set: wait for that
		final ExpandableListAdapter filtered = list.getExpandableListAdapter();
		((EditText) screen.findViewById(R.id.search)).setText("");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for a different adapter object avoids reading the filtered adapter, or
				// one taken before the letter list was refilled.
				return list.getExpandableListAdapter() != filtered
						&& list.getExpandableListAdapter().getGroupCount() == 26;
			}
		});

		// The packed (group 7, child 0) position is turned into the list's flat position, so the
		// click lands on 红岩村.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(7, 0)), 0);
		SharedPreferences bmh = context.getSharedPreferences("bmh", 0);
		// FIRSTCC turning false marks the village choice as done. The default of true makes a
		// missing key fail the check.
		assertFalse(bmh.getBoolean("FIRSTCC", true));
		assertEquals("红岩村", bmh.getString("vname", ""));
		assertEquals(added, bmh.getString("vid", ""));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void searchTakesAFullWidthSignAndThenFindsAgainInAllVillages() throws Exception {
		Users.fresh();
		final FistLoadAct screen = Robolectric.buildActivity(FistLoadAct.class).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		((EditText) screen.findViewById(R.id.search)).setText("大坪（");
		// A search ending in a full-width parenthesis must give an empty result rather than an
		// error.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		((EditText) screen.findViewById(R.id.search)).setText("dap");
		// A later plain search still matches, which shows the earlier input did not break the
		// filter.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("大坪村", ((ContactMsg) list.getExpandableListAdapter().getChild(0, 0)).getNickName());
	}
}
