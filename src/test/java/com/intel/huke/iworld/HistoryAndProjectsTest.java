/*
 * Covers ListHsActivity and ProjectSeeActivity, each opened directly. Notices are put into the
 * local history with CommDb.addHsList before the list opens, and the project is created through
 * the back office. Each test clicks the row at position 1 and checks which activity starts and the
 * extra it carries.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activity.PlayListVideoActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.renbebex.Site;

import data.CommDb;
import data.HsInfo;
import data.NewsInfo;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The two screens no other screen opens: the push history and the projects list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndProjectsTest {

	@Test
	public void theHistoryOpensAVideoNoticeAndForgetsADeletedOne() throws Exception {
		Iw.newUser("历史");
		HsInfo notice = new HsInfo();
		notice.setInfoid(77);
		notice.setTitle("开幕直播");
		notice.setType(3);
		CommDb.addHsList(RuntimeEnvironment.getApplication(), notice);
		final ListHsActivity a = Robolectric.buildActivity(ListHsActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.pinglunlist);
		// The list loads asynchronously; once it holds more than two entries, position 1 is
		// clicked as the notice's row.
		Site.waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayListVideoActivity.class.getName(), video.getComponent().getClassName());
		// A type 3 notice opens the video player with a NewsInfo whose id is the notice's infoid,
		// 77 here.
		assertEquals(77, ((NewsInfo) video.getSerializableExtra("info")).getIword_news_id());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The delete entry is looked up by its label in the sections array, so the test does not
		// depend on the menu's order.
		dialog.clickOnItem(java.util.Arrays.asList(a.getResources().getStringArray(R.array.sections)).indexOf("删除"));
		// With the only notice deleted, the history query returns null.
		assertNull(CommDb.getNewshsListBy(a, "", 1, 20));
	}

	@Test
	public void anEventNoticeOpensOnlyTheEventDetails() throws Exception {
		Iw.newUser("历史活动");
		HsInfo notice = new HsInfo();
		notice.setInfoid(78);
		notice.setType(2);
		CommDb.addHsList(RuntimeEnvironment.getApplication(), notice);
		final ListHsActivity a = Robolectric.buildActivity(ListHsActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.pinglunlist);
		Site.waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadPushInfoActivity.class.getName(), details.getComponent().getClassName());
		// A stored type 2 notice reaches the details screen as type 1, and nothing else is
		// started.
		assertEquals(1, ((HsInfo) details.getSerializableExtra("info")).getType());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aProjectOpensItsDetails() throws Exception {
		Iw.newUser("看项目");
		String name = "修桥" + System.nanoTime();
		// The back office's answer contains "project <id>", from which the new project's id is
		// parsed.
		int id = Integer.parseInt(Iw.page("admin.jhtml", "kind=project&name=" + name + "&ades=河上").replaceAll("(?s).*project (\\d+).*", "$1"));
		final ProjectSeeActivity a = Robolectric.buildActivity(ProjectSeeActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.pinglunlist);
		Site.waitFor(() -> list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		HsInfo opened = (HsInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("info");
		assertEquals(id, opened.getInfoid());
		// The project row opens its details with the project's id and type 4.
		assertEquals(4, opened.getType());
	}
}
