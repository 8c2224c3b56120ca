package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.intel.huke.iworld.MyGuideViewActivity;

import data.CommDb;
import data.Userinfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash: the guide on the first run, then after the 3 s fade Main, as the guest when no one is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	/** Starts the splash; the frames of its fade advance the clock. Returns what it starts when the fade ends. */
	private static Intent fadeOut(Intent intent) {
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		return next;
	}

	@Test
	public void firstRunShowsTheGuideThenSplashThenMainAsGuest() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(MyGuideViewActivity.class.getName(), guide.getComponent().getClassName());
		MyGuideViewActivity guideView = Robolectric.buildActivity(MyGuideViewActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) guideView.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent again = shadowOf(guideView).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());

		assertEquals(Main.class.getName(), fadeOut(again).getComponent().getClassName());
		assertEquals("123456789_14063", CommDb.getuserinfo(guideView).getUserName());
	}

	@Test
	public void signedInUserKeepsTheAccount() {
		Context splash = RuntimeEnvironment.getApplication();
		splash.getSharedPreferences("bmh", 0).edit().putBoolean("yzpFIRSTyzp", false).commit();
		Userinfo user = new Userinfo();
		user.setUserName("13900000001_14063");
		user.setToken("tok");
		user.setSecuString("米有");
		CommDb.insertorupdateaccount(splash, user);
		assertEquals(Main.class.getName(), fadeOut(new Intent()).getComponent().getClassName());
		assertEquals("13900000001_14063", CommDb.getuserinfo(splash).getUserName());
	}
}
