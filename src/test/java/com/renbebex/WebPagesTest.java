package com.renbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The two WebView screens: the user notice (from registration) and the promotion page with its share button. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static String page(Activity screen) {
		// getLastLoadedUrl reports the address the screen passed to the WebView, not the page
		// body, which is why the notice test also fetches the page itself.
		return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** The notice is the page the site's staff put in as 2434. */
	@Test
	public void noticeShowsItsPageAndBackCloses() throws Exception {
		Site.backOffice("kind=page&id=2434&title=用户须知&txt=请遵守须知");
		Activity screen = Robolectric.buildActivity(YhxzActivity.class).setup().get();
		assertEquals(IntelComInfo.serverURLString2 + "/iworld/2434.jhtml", page(screen));
		assertTrue(Site.page("iworld/2434.jhtml").contains("请遵守须知"));
		screen.findViewById(R.id.txtback).performClick();
		// isFinishing turns true once finish() is called, so back closes this screen rather than
		// starting another.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void promotionSharesTheUsersReferralLink() throws Exception {
		String user = Site.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "推广人");
		Activity screen = Robolectric.buildActivity(sharesm.class).setup().get();
		assertEquals(IntelComInfo.serverURLString2 + "/iworld/2442.jhtml", page(screen));
		screen.findViewById(R.id.btnfb).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share Intent in EXTRA_INTENT, and the text sits on that inner
		// Intent.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Only the phone part before "_" goes into the tjr parameter; signIn returns ids of the
		// form phone_vid.
		assertTrue(text, text.endsWith(IntelComInfo.serverURLString2 + "/demo/index.html?tjr=" + user.split("_")[0]));
	}

	@Test
	public void aGuestIsSentToLoginInsteadOfSharing() {
		// An id set without any sign-in; the button has to treat it as a guest.
		IntelComInfo.username = "123456789_14063";
		Activity screen = Robolectric.buildActivity(sharesm.class).setup().get();
		screen.findViewById(R.id.btnfb).performClick();
		assertEquals("游客不能进行此操作", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
