/*
 * Tests for the home screen, Main. Each test starts from Drive.fresh: the server running, a fresh
 * local store and no signed-in user. Most tests register and log in through the real screens
 * first. They then change the user's or the app's state on the server through Drive.backOffice
 * before building Main, so the checks Main runs as it starts see that change. The version test
 * puts the server's version back in a finally block, so no later test that builds Main is offered
 * an update.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.IMinSetActivity;
import com.renbebex.Site;

import data.CommDb;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home shell: tabs, side menu, and the re-login check that logs a user out. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so that no user, store row or shared static login value is carried
		// over from an earlier test.
		Drive.fresh();
	}

	private static String loggedIn(String nick) throws Exception {
		String phone = Drive.register(nick);
		// Waiting until the login screen has started its next screen means the login round trip
		// has finished and its result is stored before any test builds Main.
		Drive.untilStarted(Drive.logIn(phone, "pw"));
		return phone;
	}

	@Test
	public void showsTheVillageAndOpensThePersonalCentreFromTheMenu() throws Exception {
		loggedIn("小钱");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("大坪村", ((TextView) main.findViewById(R.id.txtcmpname)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.layout_title_bar);
		// The selected-tab marker is taken to be the last child of the title bar, and its x
		// position is compared with the news tab label's.
		View marker = bar.getChildAt(bar.getChildCount() - 1);
		int[] at = new int[2], label = new int[2];
		marker.getLocationOnScreen(at);
		main.findViewById(R.id.tv_title_news).getLocationOnScreen(label);
		assertEquals("the selected tab's marker covers its label", label[0], at[0]);
		// An OPAQUE background is what lets the marker hide the label it sits on.
		assertEquals("and hides it", PixelFormat.OPAQUE, marker.getBackground().getOpacity());
		ListView menu = (ListView) main.findViewById(R.id.leftlist);
		// Builds the first menu row afresh from the adapter and reads the text colour it really
		// uses.
		int text = ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.tvname)).getCurrentTextColor();
		int back = ((ColorDrawable) ((View) menu.getParent()).getBackground()).getColor();
		// Luminance runs from 0 to 1. White text (1.0) on a background of 0.2 differs by 0.8 and
		// passes. Two mid greys around 0.5 would fail.
		assertTrue("the menu can be read", Math.abs(Color.luminance(text) - Color.luminance(back)) > 0.5);
		// A null view at position 0 stands for a tap on the first menu entry, which must open
		// IMinSetActivity.
		menu.performItemClick(null, 0, 0);
		assertEquals(IMinSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disabledAccountIsLoggedOut() throws Exception {
		String phone = loggedIn("小孙");
		// The account is disabled on the server after login but before Main exists, so Main's
		// check at start is the first place the change can be seen.
		Drive.backOffice("kind=user&username=" + phone + "&disabled=1");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Drive.untilToast("账号已经被禁用");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A null user info means the logout also removed the local user record, not just the
		// screen.
		assertNull(CommDb.getuserinfo(main));
	}

	@Test
	public void changedPasswordLogsOut() throws Exception {
		loggedIn("小李");
		// Overwrites the owenname value in IMINFILE with one that differs from what the login
		// saved. The test expects Main's check to take this as a changed password.
		RuntimeEnvironment.getApplication().getSharedPreferences("IMINFILE", 0).edit().putString("owenname", "old").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Drive.untilToast("账号密码已修改,请重新登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(CommDb.getuserinfo(main));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		loggedIn("小赵");
		// Publishes version 9.9 with the note 修复 and an app.apk whose body is the text apk-bytes,
		// so the download can be checked byte for byte later.
		Drive.backOffice("kind=version&iworldAppVersion=9.9&versionDes=修复", "app.apk", "apk-bytes");
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			Site.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestDialog() != null;
				}
			});
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("修复", shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the queued main-thread work from the click, so that the service start is
			// recorded before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			final Application app = RuntimeEnvironment.getApplication();
			Intent update = shadowOf(app).getNextStartedService();
			// Other services may be started as well; this loop skips them until the UpdateService
			// intent is reached.
			while (update != null && !update.getComponent().getClassName().equals(UpdateService.class.getName()))
				update = shadowOf(app).getNextStartedService();
			assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
			// Robolectric only records started services. The test therefore builds UpdateService
			// itself from the recorded intent and delivers a start command (flags 0, startId 1).
			Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
			Site.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(app).peekNextStartedActivity() != null;
				}
			});
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file named by the install intent must hold exactly the bytes the back office
			// stored.
			assertEquals("apk-bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			// Clears the published version even if an assertion failed, so later tests that build
			// Main see no update offer.
			Drive.backOffice("kind=version&iworldAppVersion=");
		}
	}
}
