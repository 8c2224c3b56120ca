/*
 * Each test opens a WebView screen, waits through loaded() for its address, and checks it against
 * IntelComInfo's server addresses. It then fetches that address through Iw.page to assert what the
 * page shows. press() calls the "demo" bridge's clickOnAndroid by reflection and waits for the
 * screen to finish, so its result code can be read. Data is created first through the back office,
 * FeedBackActivity and HttpService, with nanoTime suffixes keeping titles unique.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbebex.Site;

import data.ActData;

import java.lang.reflect.Method;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens that show a server page: the click ranking, the statistics (with the feedback sent
 * from FeedBackActivity), the terms, the event payment page. Robolectric's WebView fetches
 * nothing, so each test reads the address it was given from the server, and calls the page's
 * script bridge as the page's buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** The address the screen's WebView was given, once its loading thread has run. */
	private static String loaded(Activity a, int id) throws Exception {
		// Declared final so the wait lambda can use it.
		final WebView wv = (WebView) a.findViewById(id);
		// The address is set from a loading thread, so it is polled rather than read right after
		// setup.
		Site.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		return shadowOf(wv).getLastLoadedUrl();
	}

	private static void press(Activity a, int id, int button) throws Exception {
		// "demo" is the name the screen registered its bridge under.
		Object demo = shadowOf((WebView) a.findViewById(id)).getJavascriptInterface("demo");
		Method m = demo.getClass().getMethod("clickOnAndroid", int.class);
		// Page scripts reach only methods carrying @JavascriptInterface, so the reflective call
		// would prove nothing without this check.
		assertTrue("the page sees only annotated methods", m.isAnnotationPresent(JavascriptInterface.class));
		// Needed when the bridge's class is not public; otherwise invoke throws
		// IllegalAccessException even for a public method.
		m.setAccessible(true);
		m.invoke(demo, button);
		// The button ends with the screen finishing; waiting makes the result code readable.
		Site.waitFor(() -> a.isFinishing());
	}

	@Test
	public void theRankingListsMostReadPostsAndItsButtonReturns340() throws Exception {
		String me = Iw.newUser("排行");
		String title = "热文" + System.nanoTime();
		Iw.page("admin.jhtml", "kind=content&tag=新闻&fl=0&title=" + title + "&txt=正文");
		ReadDjlActivity a = Robolectric.buildActivity(ReadDjlActivity.class).setup().get();
		String url = loaded(a, R.id.news_content);
		// The ranking address is serverURLString, the page name and the signed-in username.
		assertEquals(IntelComInfo.serverURLString + "clickrateorderAPP.jhtml?username=" + me, url);
		// Drops the length of SERVER plus one character, the slash, to get the relative path
		// Iw.page takes.
		assertTrue(Iw.page(url.substring(IntelComInfo.SERVER.length() + 1), null).contains(title));
		// Button 1 ends the screen with result 340.
		press(a, R.id.news_content, 1);
		assertEquals(340, shadowOf(a).getResultCode());
	}

	@Test
	public void feedbackSentShowsOnTheStatisticsPage() throws Exception {
		Iw.newUser("意见");
		final FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		String words = "字太小" + System.nanoTime();
		((TextView) fb.findViewById(R.id.feedback_content)).setText(words);
		fb.findViewById(R.id.send_feedback).performClick();
		// The box is cleared once the server accepted the feedback.
		Site.waitFor(() -> ((TextView) fb.findViewById(R.id.feedback_content)).getText().length() == 0);
		assertEquals("提交意见成功，感谢您的支持", ShadowToast.getTextOfLatestToast());

		ReadZhActivity zh = Robolectric.buildActivity(ReadZhActivity.class).setup().get();
		String url = loaded(zh, R.id.news_content);
		// A prefix check, so further query parameters may follow the username.
		assertTrue(url, url.startsWith(IntelComInfo.serverURLString + "mychartmainAPP.jhtml?username=" + IntelComInfo.username));
		assertTrue(Iw.page(url.substring(IntelComInfo.SERVER.length() + 1), null).contains(words));
		// Button 0 only closes the page; press waits for that.
		press(zh, R.id.news_content, 0);
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		Iw.newUser("空意见");
		final FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Sending with an empty box ends in the failure toast.
		fb.findViewById(R.id.send_feedback).performClick();
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交意见失败,请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTermsPageClosesOnBack() throws Exception {
		FwtkActivity a = Robolectric.buildActivity(FwtkActivity.class).setup().get();
		// Read without waiting: the terms address is already loaded when setup returns.
		assertEquals(IntelComInfo.serverURLString2 + "/iworld/2435.jhtml", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
		a.findViewById(R.id.txtback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void thePaymentPageShowsTheSignUpAndItsButtonsSetTheResult() throws Exception {
		Iw.newUser("付款");
		String name = "义卖" + System.nanoTime();
		// The sign-up window is open now, and the event lies ahead with 9 places.
		Iw.page("admin.jhtml", "kind=event&name=" + name + "&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&numberPeople=9");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Stays empty unless the list holds the event just created.
		String id = "";
		for (ActData act : HttpService.getActList(host, IntelComInfo.username))
			if (act.getTitle().equals(name)) id = act.getId();
		// Joining takes one of the nine places, shown on the page as 1|9.
		HttpService.joinact(host, id);
		Intent intent = new Intent(host, WebActivity.class).putExtra("actid", id);
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		String url = loaded(a, R.id.webView1);
		String page = Iw.page(url.substring(IntelComInfo.SERVER.length() + 1), null);
		assertTrue(page, page.contains(name) && page.contains("已报名 (1|9)"));
		press(a, R.id.webView1, 1);
		assertEquals(340, shadowOf(a).getResultCode());

		// A second screen from the same intent; its back image ends it with result 2 and no bridge
		// call.
		WebActivity back = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		back.findViewById(R.id.imgback).performClick();
		assertEquals(2, shadowOf(back).getResultCode());
	}
}
