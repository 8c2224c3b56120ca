package com.renbebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import activity.ShowWebImageActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.chartui.ContactMsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Submissions to a job post: my list and a contact's (20 a page), and the status timeline a row opens. */
@RunWith(RobolectricTestRunner.class)
public class SubmissionsTest {
	/**
	 * A bare activity that serves only as the Context for HTTP calls; each test instance builds
	 * its own.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/** A job post from the back office and a submission to it from the signed-in user, as UploadNewsInfo posts it. */
	private static void submit(Activity host, String post, String text) throws Exception {
		// The back-office reply contains "content" followed by the new post's id; the captured
		// digits become the projectId below.
		Matcher m = Pattern.compile("content (\\d+)").matcher(Site.backOffice("kind=content&tag=招聘&fl=0&fxbbq=50&title=" + post));
		// find() has to run before group(1), or group throws IllegalStateException; if the reply
		// has no match, the failure shows up there.
		m.find();
		// The username is the signed-in id with orgcode appended. signIn sets orgcode to an empty
		// string, so this is just the id.
		HttpService.getjsonobject(host, IntelComInfo.serverURLString + "addMobileNewsContentforbr.jhtml",
				Site.form("username", IntelComInfo.username + IntelComInfo.orgcode, "projectId", m.group(1), "content", text));
	}

	/** The list once its first page has come in. */
	private static ListView loaded(Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.xvideoListView);
		// More than two items means at least one data row besides the header and footer, so a
		// one-submission list counts 3. Before the adapter is set, getAdapter() is null and the
		// check throws, which waitFor treats as not ready yet.
		Site.waitFor(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	private static String cell(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row, so the text read is what the
		// adapter binds for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the Intent it started. */
	private static Intent tap(Activity screen, ListView list, int position) {
		// Position 0 is the list header, so the first data row is position 1; no view or row id is
		// passed with the click.
		list.performItemClick(null, position, 0);
		// getNextStartedActivity removes the Intent it returns, so each tap is read exactly once.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void myListShowsEachSubmissionWithItsStatusAndOpensItsTimeline() throws Exception {
		Site.signIn(host, "推荐人");
		submit(host, "司机", "推荐张三");
		// The screen is built only after the submission exists, so its first page request already
		// includes it.
		Activity screen = Robolectric.buildActivity(MyContentAct.class).setup().get();
		ListView list = loaded(screen);
		assertEquals(3, list.getAdapter().getCount()); // header, one row, footer
		assertEquals("司机", cell(list, 1, R.id.txtdes));
		assertEquals("承诺返现:50", cell(list, 1, R.id.news_title));
		// No back-office state change has been made yet, so the row shows the initial status.
		assertEquals("未受理", cell(list, 1, R.id.textView2));

		Intent open = tap(screen, list, 1);
		assertEquals(PaisongActivity.class.getName(), open.getComponent().getClassName());
		Activity timeline = Robolectric.buildActivity(PaisongActivity.class, open).setup().get();
		assertEquals("信息还未验证", ((TextView) timeline.findViewById(R.id.txtzt)).getText().toString());
		assertEquals(1, ((ListView) timeline.findViewById(R.id.lv_route_list)).getAdapter().getCount());
		// The proof button stays hidden here; the rewarded test below shows it becoming visible.
		assertEquals(View.GONE, timeline.findViewById(R.id.btnck).getVisibility());
	}

	@Test
	public void aRewardedSubmissionShowsEveryStepAndItsProof() throws Exception {
		Site.signIn(host, "推荐人");
		submit(host, "厨师", "推荐李四");
		// The user is new and has submitted once, so index 0 of the first page of 20 is that
		// submission.
		String id = String.valueOf(HttpService.getMyNewsList(host, "1", "20").get(0).getId());
		// zpstate is stepped through 1 to 5 in order, one back-office call each, which gives the
		// timeline the five entries counted below.
		for (int state = 1; state <= 5; state++)
			Site.backOffice("kind=submission&id=" + id + "&zpstate=" + state);
		Activity screen = Robolectric.buildActivity(MyContentAct.class).setup().get();
		ListView list = loaded(screen);
		assertEquals("已悬赏", cell(list, 1, R.id.textView2));

		Activity timeline = Robolectric.buildActivity(PaisongActivity.class, tap(screen, list, 1)).setup().get();
		assertEquals("已悬赏", ((TextView) timeline.findViewById(R.id.txtzt)).getText().toString());
		ListView steps = (ListView) timeline.findViewById(R.id.lv_route_list);
		assertEquals(5, steps.getAdapter().getCount());
		assertEquals("推荐成功，等待悬赏", cell(steps, 3, R.id.txt_route_info));
		assertEquals(View.VISIBLE, timeline.findViewById(R.id.btnck).getVisibility());
		// Once the proof button is visible, clicking it has to start the image viewer.
		timeline.findViewById(R.id.btnck).performClick();
		assertEquals(ShowWebImageActivity.class.getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aContactsListShowsTheirSubmissions() throws Exception {
		// The friend's id is kept before the second signIn replaces IntelComInfo.username, so the
		// submission below belongs to the friend.
		String friend = Site.signIn(host, "朋友");
		submit(host, "保安", "推荐王五");
		// Signing in again switches the app's user, so the list is viewed by someone other than
		// its owner.
		Site.signIn(host, "我");
		ContactMsg contact = new ContactMsg();
		contact.setUserName(friend);
		// FrdContentList reads the contact from the "info" extra; only its user name is set.
		Intent intent = new Intent(host, FrdContentList.class).putExtra("info", contact);
		Activity screen = Robolectric.buildActivity(FrdContentList.class, intent).setup().get();
		ListView list = loaded(screen);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("保安", cell(list, 1, R.id.txtdes));
		assertEquals(PaisongActivity.class.getName(), tap(screen, list, 1).getComponent().getClassName());
	}
}
