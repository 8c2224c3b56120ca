package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renbebex.Site;

import data.DatabaseManager;
import data.NewsInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Steps the area's screen tests share: a fresh local store, waiting for server calls, typing, registering. */
public final class Drive {
	/** Starts the stand-in server and gives the test a fresh local store and no signed-in user. */
	public static void fresh() throws Exception {
		StandInServer.start(0);
		// Clears the DatabaseManager singleton through reflection so the next call builds it
		// again. Without this, rows stored by one test would be seen by the next.
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// These static fields outlive a test, so the sign-in left by an earlier test is cleared
		// here.
		IntelComInfo.username = "";
		IntelComInfo.orgcode = "";
	}

	public static void untilToast(final String text) throws Exception {
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the screen to start another and returns that Intent. */
	public static Intent untilStarted(final Activity a) throws Exception {
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		// The wait only peeks, so the Intent stays queued. getNextStartedActivity then takes it
		// off the queue.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Posts a form (and a file, when named) to the server's back office (admin.jhtml) as the site's staff would; returns its note. */
	public static String backOffice(String form, String... file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
		StringBuilder b = new StringBuilder();
		// Each key=value pair becomes one multipart part. The key ends at the first '=' and the
		// value keeps any later '='. Values are not escaped, so a value containing '&' is split
		// into two parts.
		for (String kv : form.split("&"))
			b.append("--BB\r\nContent-Disposition: form-data; name=\"").append(kv.split("=")[0]).append("\"\r\n\r\n")
					.append(kv.substring(kv.indexOf('=') + 1)).append("\r\n");
		// file is the filename followed by the content, so file[0] and file[1] are both read
		// whenever any is given.
		if (file.length > 0)
			b.append("--BB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(file[0]).append("\"\r\n\r\n")
					.append(file[1]).append("\r\n");
		OutputStream out = c.getOutputStream();
		// Encoded as UTF-8 because titles and tags are Chinese. The closing boundary ends the
		// body.
		out.write(b.append("--BB--\r\n").toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 fails the test here, before the page is parsed.
		assertEquals(200, c.getResponseCode());
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String page = in.next();
		in.close();
		// The note is the text between the first <p> and </p>. LiveTest takes its second
		// space-separated word as the new live item's id.
		return page.substring(page.indexOf("<p>") + 3, page.indexOf("</p>"));
	}

	/** A news post added in the back office, as the news tab (PtFragment) reads it back. */
	public static NewsInfo post(String title) throws Exception {
		backOffice("kind=content&tag=中文&fl=0&frd=10&title=" + title + "&txt=正文");
		// Only the rows returned by this one call are searched. A title not among them fails with
		// AssertionError.
		for (NewsInfo info : HttpService.getNewsList(Robolectric.buildActivity(Activity.class).get(), "中文", "1", "10", null, null, 0))
			if (info.getTitle().equals(title)) return info;
		throw new AssertionError("not listed: " + title);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Registers a new phone through Cd_RegisterActivity (SMS code, nickname, password "pw") and returns it. */
	public static String register(String nick) throws Exception {
		String phone = Site.newPhone();
		final Cd_RegisterActivity reg = Robolectric.buildActivity(Cd_RegisterActivity.class).setup().get();
		type(reg, R.id.username, phone);
		reg.findViewById(R.id.btnyzm).performClick();
		untilToast("验证码已经发送请注意查收");
		// yzmString is read only after the toast, so the code request has already been answered.
		type(reg, R.id.edtyzm, reg.yzmString);
		type(reg, R.id.nickname, nick);
		type(reg, R.id.pwd1, "pw");
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
		reg.findViewById(R.id.bt_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), untilStarted(reg).getComponent().getClassName());
		return phone;
	}

	/** Logs in through LoginActivity (自动登录 ticked when remember is given); returns the screen, which has started what the answer leads to. */
	public static LoginActivity logIn(String phone, String pwd, boolean... remember) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, pwd);
		((CheckBox) login.findViewById(R.id.check_auto)).setChecked(remember.length > 0 && remember[0]);
		login.findViewById(R.id.bt_confirm).performClick();
		return login;
	}
}
