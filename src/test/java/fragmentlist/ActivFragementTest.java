/*
 * Signs up for an event and cancels it on the first page of ActivFragement, checking the button
 * text and the "taken|numberPeople" counter after each step. setUp resets the app and logs in a
 * newly registered volunteer through Drive, waiting until the app has started. The event name
 * carries nanoTime so the page shows this run's event. The pager fills in the background, so the
 * test waits for its adapter to have a page before it reads views from that page's fragment.
 */
package fragmentlist;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import activity.Drive;

import com.renbebex.Site;

import java.util.concurrent.Callable;

import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Events (ActivFragement, one ActivityOneFragment a page): sign up, then cancel after confirming. */
@RunWith(RobolectricTestRunner.class)
public class ActivFragementTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
		Drive.untilStarted(Drive.logIn(Drive.register("志愿者"), "pw"));
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void signUpAndCancel() throws Exception {
		final String name = "植树" + System.nanoTime();
		Drive.backOffice("kind=event&name=" + name + "&manager=老王&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&numberPeople=30");
		final ActivFragement events = Robolectric.buildActivity(ActivFragement.class).setup().get();
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getAdapter() stays null until the pager is filled; the NullPointerException this
				// throws counts as not ready in waitFor.
				return events.innerViewPager.getAdapter().getCount() > 0;
			}
		});
		final View page = ((FragmentPagerAdapter) events.innerViewPager.getAdapter()).getItem(0).getView();
		assertEquals(name, text(page, R.id.title));
		// 30 is the event's numberPeople, and nobody has signed up yet.
		assertEquals("0|30", text(page, R.id.send_feedback2));

		page.findViewById(R.id.send_feedback).performClick();
		Drive.untilToast("报名成功");
		assertEquals("取消报名", text(page, R.id.send_feedback));
		// The sign-up raises the count by one, and the button switches to the cancel label.
		assertEquals("1|30", text(page, R.id.send_feedback2));

		// Cancelling asks for confirmation first; the positive button of the latest dialog
		// confirms it, and the count drops back to 0.
		page.findViewById(R.id.send_feedback).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drive.untilToast("取消成功");
		assertEquals("参加", text(page, R.id.send_feedback));
		assertEquals("0|30", text(page, R.id.send_feedback2));
	}
}
