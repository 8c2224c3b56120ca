/*
 * Opens ReadPushInfoActivity with a hand-built HsInfo for events and projects created in the back
 * office. It then checks the title, the sort label and the HTML loaded into the WebView. The open
 * helper returns once either page data or a toast has arrived, so both the page and the error path
 * can be asserted afterwards.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbebex.Site;

import data.HsInfo;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Event and project details, opened with an HsInfo as the lists and pushes build it. */
@RunWith(RobolectricTestRunner.class)
public class ReadPushInfoActivityTest {

	private static int add(String form) throws Exception {
		// Takes the number from the answer's "<p>word number</p>" line; "<p>event 12</p>" gives
		// 12.
		return Integer.parseInt(Iw.page("admin.jhtml", form).replaceAll("(?s).*<p>\\w+ (\\d+)</p>.*", "$1"));
	}

	/** Opens the details of infoid with the given type; returns the activity once its page or error is in. */
	private static ReadPushInfoActivity open(int infoid, int type) throws Exception {
		HsInfo info = new HsInfo();
		info.setInfoid(infoid);
		info.setType(type);
		final ReadPushInfoActivity a = Robolectric.buildActivity(ReadPushInfoActivity.class, new Intent().putExtra("info", info)).setup().get();
		final WebView wv = (WebView) a.findViewById(R.id.news_content);
		// Either outcome ends the wait: HTML loaded into the WebView or an error toast.
		Site.waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	private static String html(ReadPushInfoActivity a) {
		// The data of the last loadDataWithBaseURL call; a page must have been loaded before this
		// is called.
		return shadowOf((WebView) a.findViewById(R.id.news_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void anEventShowsItsScheduleContactsAndLimits() throws Exception {
		Iw.newUser("读者");
		String name = "义诊" + System.nanoTime();
		// Sign-up is open now and the event itself lies in the future.
		int id = add("kind=event&name=" + name + "&content=免费量血压&place=村委会&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&manager=王医生&managerPhone=13912345678&numberPeople=20");
		ReadPushInfoActivity a = open(id, 1);
		assertEquals(name, ((TextView) a.findViewById(R.id.news_title)).getText().toString());
		assertEquals("活动详情查看", ((TextView) a.findViewById(R.id.news_sort)).getText().toString());
		String html = html(a);
		assertTrue(html, html.contains("免费量血压") && html.contains("地点:村委会") && html.contains("负责人:王医生")
				&& html.contains("电话:13912345678") && html.contains("报名人数限制:20"));
	}

	@Test
	public void aProjectIsFoundByItsIdItsEventOrItsLive() throws Exception {
		Iw.newUser("项目读者");
		String name = "修路" + System.nanoTime();
		int project = add("kind=project&name=" + name + "&ades=村东头三公里");
		int event = add("kind=event&name=动员会&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&numberPeople=9&projectId=" + project);
		int live = add("kind=live&name=开工&tag=图片直播&check=1&startTime=2015-05-01 10:00:00&projectId=" + project);
		// Each pair is an id and the type it is opened with: the project as 4, its event as 2, its
		// live item as 3. All three must show the same project page.
		int[][] ways = { { project, 4 }, { event, 2 }, { live, 3 } };
		for (int[] way : ways) {
			ReadPushInfoActivity a = open(way[0], way[1]);
			assertEquals(name, ((TextView) a.findViewById(R.id.news_title)).getText().toString());
			assertEquals("项目详情查看", ((TextView) a.findViewById(R.id.news_sort)).getText().toString());
			assertTrue(html(a), html(a).contains("村东头三公里"));
		}
	}

	@Test
	public void anUnknownEventSaysTheServerCannotServeIt() throws Exception {
		Iw.newUser("迷路");
		// An id the server does not know gives the server-unavailable toast instead of a page.
		open(-5, 1);
		assertEquals("服务器不可用", ShadowToast.getTextOfLatestToast());
	}
}
