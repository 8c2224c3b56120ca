/*
 * Publishes back-office content tagged with a per-instance run suffix, then opens a list screen
 * and reads its rows through the adapter. row() scans only the inner positions, because the first
 * and last adapter positions hold no item. A search with one hit has a count of 3, with the hit at
 * position 1. The tests cover a red-list row's share link, search with and without hits, and the
 * income ranking's top row.
 */
package com.renbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.ReadNewsActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import data.NewsInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The red list (中文 tag) with its share icon, the keyword search, and the income ranking. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own host and run suffix.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Six digits of nanoTime keep titles apart between runs.
	 */
	private final String run = String.valueOf(System.nanoTime() % 1000000);

	/**
	 * Builds a fresh row view for the position and reads the TextView with that id.
	 */
	private static String cell(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The adapter position of the row whose cell reads text, once the list shows it. */
	private static int row(final ListView list, final int id, final String text) throws Exception {
		// An array, so the lambda can write the found position.
		final int[] at = { -1 };
		Site.waitFor(() -> {
			// Skips position 0 and the last position, which hold no item.
			for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
				if (text.equals(cell(list, i, id))) at[0] = i;
			// Position 0 is never scanned, so any value above 0 means found; a later match
			// overwrites an earlier one.
			return at[0] > 0;
		});
		return at[0];
	}

	@Test
	public void redListRowsShareTheirLink() throws Exception {
		Site.signIn(host, "分享人");
		// zw and fxbbq are expected in the row's wdzw and wdfx cells.
		Site.backOffice("kind=content&tag=中文&fl=3&zw=会计&fxbbq=返现80&title=红名单" + run);
		Activity screen = Robolectric.buildActivity(Hmdlistmy.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.xvideoListView);
		int at = row(list, R.id.news_title, "红名单" + run);
		assertEquals("会计", cell(list, at, R.id.wdzw));
		assertEquals("返现80", cell(list, at, R.id.wdfx));

		// The share icon starts a chooser that wraps the send intent checked below.
		list.getAdapter().getView(at, null, list).findViewById(R.id.imgshare).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("红名单" + run, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text carries a link under serverURLString2 + "/ralverex/".
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(IntelComInfo.serverURLString2 + "/ralverex/"));
	}

	@Test
	public void searchFindsByKeywordAndOpensTheArticle() throws Exception {
		Site.signIn(host, "搜索人");
		Site.backOffice("kind=content&tag=新闻&fl=0&title=水库" + run + "开闸");
		Activity screen = Robolectric.buildActivity(QmSearch.class).setup().get();
		((EditText) screen.findViewById(R.id.txtsearchcode)).setText("水库" + run);
		screen.findViewById(R.id.imgserch).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.lv_toutiao);
		Site.waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Three positions: the one hit plus the two item-less edge positions.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("水库" + run + "开闸", cell(list, 1, R.id.news_title));

		// Passing a null view is enough; the position selects the article.
		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ReadNewsActivity.class.getName(), open.intent.getComponent().getClassName());
		// The article opens for a result with request code 3456 and the NewsInfo in "info".
		assertEquals(3456, open.requestCode);
		assertEquals("水库" + run + "开闸", ((NewsInfo) open.intent.getSerializableExtra("info")).getTitle());
	}

	@Test
	public void searchWithoutMatchSaysNothingFound() throws Exception {
		Site.signIn(host, "搜索人");
		Activity screen = Robolectric.buildActivity(QmSearch.class).setup().get();
		((EditText) screen.findViewById(R.id.txtsearchcode)).setText("无此词" + run);
		screen.findViewById(R.id.imgserch).performClick();
		final TextView result = (TextView) screen.findViewById(R.id.txtrslt);
		// With no hit the result line reads "没有找到", and the list is hidden as GONE.
		Site.waitFor(() -> "没有找到".equals(result.getText().toString()));
		assertEquals(View.GONE, screen.findViewById(R.id.lv_toutiao).getVisibility());
	}

	@Test
	public void incomeRankingPutsTheTopEarnerFirst() throws Exception {
		String earner = Site.signIn(host, "赚钱" + run);
		// find() must run before group(1); the back-office reply holds "content <id>".
		Matcher m = Pattern.compile("content (\\d+)").matcher(Site.backOffice("kind=content&tag=招聘&fl=0&title=岗位&fxbbq=9" + run));
		m.find();
		// Sends a recommendation for that post as the earner.
		HttpService.getjsonobject(host, IntelComInfo.serverURLString + "addMobileNewsContentforbr.jhtml",
				Site.form("username", earner, "projectId", m.group(1), "content", "推荐"));
		// Takes the id of the first entry in the signed-in user's list and sets it to zpstate 5
		// through the back office.
		Site.backOffice("kind=submission&id=" + HttpService.getMyNewsList(host, "1", "20").get(0).getId() + "&zpstate=5");
		Activity screen = Robolectric.buildActivity(ShouRuPhb.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.xvideoListView);
		// More than 2 means at least one ranked row besides the two edge positions.
		Site.waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("赚钱" + run, cell(list, 1, R.id.news_title));
		// The earner's row shows "9" plus the run suffix, the fxbbq the post was given.
		assertEquals("9" + run, cell(list, 1, R.id.desc));
	}
}
