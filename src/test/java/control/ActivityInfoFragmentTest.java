package control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbebex.Site;

import activity.RzJl;

import data.ActData;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The records screen (discover function 3, RzJl): the activities the user applied to, and those taken part in with their hours. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoFragmentTest {

	/**
	 * Returns null when the field is hidden, so a test can assert that a value is not shown at all
	 * rather than shown empty.
	 */
	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		TextView text = (TextView) row.findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	@Test
	public void showsAppliedAndAttendedActivities() throws Exception {
		StandInServer.start(0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Site.signIn(activity, "小林");
		// nanoTime modulo 100000 gives a suffix from 0 to 99999 that marks this run's events.
		String run = String.valueOf(System.nanoTime() % 100000);
		Site.backOffice("kind=event&name=植树" + run + "&manager=老王&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&numberPeople=30&hours=3");
		Site.backOffice("kind=event&name=敬老" + run + "&manager=老李&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-02-02 09:00&endTime=2099-02-02 12:00&numberPeople=30&hours=2.5");
		// getActList can return events from other runs; only the two with this run's names are
		// acted on.
		for (ActData act : HttpService.getActList(activity, IntelComInfo.username)) {
			if (act.getTitle().equals("植树" + run)) HttpService.joinact(activity, act.getId());
			else if (act.getTitle().equals("敬老" + run)) Site.backOffice("kind=attend&eventId=" + act.getId() + "&username=" + IntelComInfo.username);
		}

		activity = Robolectric.buildActivity(RzJl.class, new Intent(activity, RzJl.class)).setup().get();
		ListView applied = (ListView) activity.findViewById(R.id.applied);
		ListView participated = (ListView) activity.findViewById(R.id.participated);
		// Up to 200 rounds of 50 ms. If the adapter never arrives, the asserts below fail on a
		// null adapter instead of a timeout message.
		for (int i = 0; i < 200 && applied.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("亲爱的志愿者:小林", ((TextView) activity.findViewById(R.id.vname)).getText().toString());
		assertEquals(1, applied.getAdapter().getCount());
		assertEquals("植树" + run, row(applied, 0, R.id.txt_act_name));
		assertEquals("负责人:老王", row(applied, 0, R.id.txt_act_manager));
		// An event the user only applied to shows no hours field at all.
		assertEquals(null, row(applied, 0, R.id.txt_act_hours));
		assertEquals(1, participated.getAdapter().getCount());
		assertEquals("敬老" + run, row(participated, 0, R.id.txt_act_name));
		// The hours value from the back office, 2.5, is shown as given, without rounding.
		assertEquals("时长:2.5", row(participated, 0, R.id.txt_act_hours));
	}
}
