/*
 * Opens the comment screen of a live item made through the back office, passing a hand-built
 * NewsInfo with check 2. The tests check that an empty list is announced, that a sent comment
 * shows with the sender's nickname, and that an empty comment is refused.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renbebex.Site;

import data.NewsInfo;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The comments of a live item, opened from its row's comment icon (VideoAdapter: check 2). */
@RunWith(RobolectricTestRunner.class)
public class ActPinglunActivityTest {

	@Test
	public void aCommentSentAppearsInTheList() throws Exception {
		Iw.newUser("看客");
		String answer = Iw.page("admin.jhtml", "kind=live&name=开幕&tag=图片直播&check=1&startTime=2015-05-01 10:00:00&projectId=0");
		NewsInfo info = new NewsInfo();
		// The back office's answer contains "live <id>", and those digits become the item's id.
		info.setIword_news_id(Integer.parseInt(answer.replaceAll("(?s).*live (\\d+).*", "$1")));
		info.setCheck(2);
		final ActPinglunActivity a = Robolectric.buildActivity(ActPinglunActivity.class, new Intent().putExtra("info", info)).setup().get();
		// With no comments yet, the load ends in the no-data toast.
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.mock_reply_edit)).setText("精彩");
		a.findViewById(R.id.reply).performClick();
		Site.waitFor(() -> a.list.size() == 1);
		assertEquals("发送评论成功", ShadowToast.getTextOfLatestToast());
		// A row view built straight from the adapter shows the comment and the nickname followed
		// by a colon.
		View row = a.newsAdapter.getView(0, null, null);
		assertEquals("精彩", ((TextView) row.findViewById(R.id.pinglun_txt)).getText().toString());
		assertEquals("看客:", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
	}

	@Test
	public void anEmptyCommentFails() throws Exception {
		Iw.newUser("空评");
		NewsInfo info = new NewsInfo();
		info.setCheck(2);
		ActPinglunActivity a = Robolectric.buildActivity(ActPinglunActivity.class, new Intent().putExtra("info", info)).setup().get();
		// The first wait takes in the load's toast; after the reset, the next toast can only come
		// from the empty reply.
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		a.findViewById(R.id.reply).performClick();
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发送评论失败", ShadowToast.getTextOfLatestToast());
	}
}
