package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import data.ActData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import model.Navigation;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The volunteer page: the activities the user applied to, and those taken part in with their hours. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoFragmentTest {

	private static void backOffice(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(URLEncoder.encode(form, "UTF-8").replace("%3D", "=").replace("%26", "&").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	private static Map<String, String> form(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		TextView text = (TextView) row.findViewById(id);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	@Test
	public void showsAppliedAndAttendedActivities() throws Exception {
		StandInServer.start(0);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		IntelComInfo.orgcode = "";
		String phone = "1390000" + System.nanoTime() % 10000;
		String sms = HttpService.getBaoxianList(activity, phone);
		HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml",
				form("name", phone, "pwd", "pw", "realName", "小林", "confirm", "pw", "wwid", "", "zfb", "", "orgcode", "0000",
						"XDEBUG_SESSION_START", "ECLIPSE_DBGP", "KEY", "YOUR_API_KEY", "xb", "2"));
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				form("name", phone, "pwd", "pw", "orgcode", "0000"));
		assertNotNull(sms);
		IntelComInfo.username = phone + "_" + login.getString("vid");
		IntelComInfo.nickNameString = "小林";
		String run = String.valueOf(System.nanoTime() % 100000);
		backOffice("kind=event&name=植树" + run + "&manager=老王&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-01-02 09:00&endTime=2099-01-02 12:00&numberPeople=30&hours=3");
		backOffice("kind=event&name=敬老" + run + "&manager=老李&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00"
				+ "&startTime=2099-02-02 09:00&endTime=2099-02-02 12:00&numberPeople=30&hours=2.5");
		for (ActData act : HttpService.getActList(activity, IntelComInfo.username)) {
			if (act.getTitle().equals("植树" + run)) HttpService.joinact(activity, act.getId());
			else if (act.getTitle().equals("敬老" + run)) backOffice("kind=attend&eventId=" + act.getId() + "&username=" + IntelComInfo.username);
		}

		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ActivityInfoFragment.instance(new Navigation("活动", "活动"))).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		ListView applied = (ListView) activity.findViewById(R.id.applied);
		ListView participated = (ListView) activity.findViewById(R.id.participated);
		for (int i = 0; i < 200 && applied.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("亲爱的志愿者:小林", ((TextView) activity.findViewById(R.id.vname)).getText().toString());
		assertEquals(1, applied.getAdapter().getCount());
		assertEquals("植树" + run, row(applied, 0, R.id.txt_act_name));
		assertEquals("负责人:老王", row(applied, 0, R.id.txt_act_manager));
		assertEquals(null, row(applied, 0, R.id.txt_act_hours));
		assertEquals(1, participated.getAdapter().getCount());
		assertEquals("敬老" + run, row(participated, 0, R.id.txt_act_name));
		assertEquals("时长:2.5", row(participated, 0, R.id.txt_act_hours));
	}
}
