package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.demo.chartui.FistLoadAct;
import com.intel.huke.iworld.MyGuideViewActivity;
import com.renbebex.Site;

import data.CommDb;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The splash: the guide on the first run, then after the 3 s fade the village choice until one is picked, then Main, as the guest when no one is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	/** Starts the splash; the frames of its fade advance the clock. Returns what it starts when the fade ends. */
	private static Intent fadeOut(Intent intent) {
		// Robolectric's clock moves only as the fade's frames run. At least 3000 ms must have
		// passed by the time the next screen starts, so a shorter fade fails.
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// Read right after setup, because the fade has already finished inside setup.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		return next;
	}

	/** The village choice follows the guide; after a pick, LoginActivity's 体验 opens Main, which keeps the guest signed in. */
	@Test
	public void firstRunShowsTheGuideThenTheVillagesThenLoginWhoseTryKeepsTheGuestInMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(MyGuideViewActivity.class.getName(), guide.getComponent().getClassName());
		MyGuideViewActivity guideView = Robolectric.buildActivity(MyGuideViewActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) guideView.findViewById(android.R.id.content)).getChildAt(0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Lets the pager settle on the last page before its view is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// The last child is taken as the last page's view; clicking it leaves the guide.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent again = shadowOf(guideView).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());

		Intent villages = fadeOut(again);
		assertEquals(FistLoadAct.class.getName(), villages.getComponent().getClassName());
		FistLoadAct choice = Robolectric.buildActivity(FistLoadAct.class, villages).setup().get();
		final ExpandableListView list = (ExpandableListView) choice.findViewById(R.id.expandableListView);
		// The village groups arrive from the server, so this waits until at least one group
		// exists.
		Site.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// Picks the first child of group 3, converted to the flat position that performItemClick
		// expects.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
		Intent toLogin = shadowOf(choice).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.txtykty).performClick(); // 体验
		Main main = Robolectric.buildActivity(Main.class, Drive.untilStarted(login)).setup().get();
		// idle alone does not wait for a background answer. Twenty rounds 50 ms apart give the
		// check about one second to answer and be handled.
		for (int i = 0; i < 20; i++, Thread.sleep(50)) // its re-login check (OAuth3) answers
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the guest stays signed in", main.isFinishing());
		// The guest user is read through guideView; any context reaches the same store.
		assertEquals("123456789_14063", CommDb.getuserinfo(guideView).getUserName());
	}

	/** Each start sets the daily reminder (AlarmReceivermy) to fire within the next day. */
	@Test
	public void eachStartSetsTheDailyReminderWithinADay() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Measured against elapsedRealtime. The alarm must fire later than now and no more than
		// DAY ahead.
		long in = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
		assertTrue("fires in " + in + " ms", in > 0 && in <= SplashActivity.DAY);
	}

	/** With the guide and the village choice done and no one signed in, the start opens Main as the guest. */
	@Test
	public void withNoOneSignedInTheStartOpensMainAsTheGuest() throws Exception {
		// Both flags set to false mark the guide and the village choice as already done.
		RuntimeEnvironment.getApplication().getSharedPreferences("bmh", 0).edit().putBoolean("yzpFIRSTyzp", false).putBoolean("FIRSTCC", false).commit();
		assertEquals(Main.class.getName(), fadeOut(new Intent()).getComponent().getClassName());
		assertEquals("123456789_14063", CommDb.getuserinfo(RuntimeEnvironment.getApplication()).getUserName());
	}

	/** A login with 自动登录 ticked is kept: the next start (a new process, a village already picked) opens Main as that user. */
	@Test
	public void rememberedLoginOpensMainAsThatUserNextStart() throws Exception {
		String phone = Drive.register("小林");
		assertEquals(Main.class.getName(), Drive.untilStarted(Drive.logIn(phone, "pw", true)).getComponent().getClassName());

		// Clearing the static fields has the same effect as a new process, so only stored data can
		// bring the user back.
		IntelComInfo.username = "";
		IntelComInfo.nickNameString = "";
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("bmh", 0).edit().putBoolean("yzpFIRSTyzp", false).putBoolean("FIRSTCC", false).commit();
		assertEquals(Main.class.getName(), fadeOut(new Intent()).getComponent().getClassName());
		assertEquals(phone + "_14063", CommDb.getuserinfo(app).getUserName());
		// The nickname was cleared above, so it must come back from storage.
		assertEquals("小林", IntelComInfo.nickNameString);
	}
}
