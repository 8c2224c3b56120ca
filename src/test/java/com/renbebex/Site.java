package com.renbebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.HttpService;
import net.IntelComInfo;

import org.json.JSONObject;

import server.StandInServer;

/** Test setup for this area: a new user signed in as LoginActivity leaves it, the back office, waiting on the looper. */
public class Site {
	private static int last = 0;

	public static Map<String, String> form(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** Registers a new phone as Cd_RegisterActivity does and makes it the app's user; returns its id. */
	public static String signIn(Activity activity, String nick) throws Exception {
		StandInServer.start(0);
		String phone = "1380000" + System.nanoTime() % 10000 + (++last);
		HttpService.getBaoxianList(activity, phone);
		HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml", form("name", phone, "pwd", "pw",
				"realName", nick, "confirm", "pw", "wwid", "", "zfb", "", "orgcode", "0000", "xb", "2"));
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				form("name", phone, "pwd", "pw", "orgcode", "0000"));
		IntelComInfo.orgcode = "";
		IntelComInfo.nickNameString = nick;
		return IntelComInfo.username = phone + "_" + login.getString("vid");
	}

	/** A form posted to the stand-in's back office (admin.jhtml); returns the answer's text. */
	public static String backOffice(String kvs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String pair : kvs.split("&")) {
			String[] p = pair.split("=", 2);
			body.append(body.length() == 0 ? "" : "&").append(p[0]).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			answer.write(buf, 0, n);
		return answer.toString("UTF-8");
	}

	/** Runs the main looper while background work goes on, until ready (10 s at most). */
	public static void waitFor(Callable<Boolean> ready) throws Exception {
		for (int i = 0; i < 200 && !ready.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", ready.call());
	}
}
