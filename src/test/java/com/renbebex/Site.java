package com.renbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.lidroid.xutils.HttpUtils;
import com.ralverex.jtuisong.JTuiSongNewsMain;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.HttpService;
import net.IntelComInfo;

import org.json.JSONObject;

import server.StandInServer;

/** Test setup for this area: a new user signed in as LoginActivity leaves it, the back office, waiting on the looper. */
public class Site {
	/**
	 * Kept across calls so two numbers asked for in the same microsecond still differ.
	 */
	private static long last = 0;

	public static Map<String, String> form(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// Arguments go in key, value pairs; an odd count throws, and a repeated key keeps its last
		// value.
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** A phone number that no other registration of the run has used (the clock keeps them apart across test sandboxes). */
	public static String newPhone() {
		// Strictly increasing within the JVM; the microsecond clock carries the order across
		// sandboxes.
		last = Math.max(last + 1, System.nanoTime() / 1000);
		// Nine digits after "13": last = 1234567890123 gives 567890123 and "13567890123", eleven
		// digits.
		return "13" + String.format("%09d", last % 1000000000L);
	}

	/** Registers a new phone as Cd_RegisterActivity does and makes it the app's user; returns its id. */
	public static String signIn(Activity activity, String nick) throws Exception {
		StandInServer.start(0);
		String phone = newPhone();
		HttpService.getBaoxianList(activity, phone);
		HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml", form("name", phone, "pwd", "pw",
				"realName", nick, "confirm", "pw", "wwid", "", "zfb", "", "orgcode", "0000", "xb", "2"));
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				form("name", phone, "pwd", "pw", "orgcode", "0000"));
		IntelComInfo.orgcode = "";
		IntelComInfo.nickNameString = nick;
		// The app's user id is the phone, "_" and the login's vid.
		return IntelComInfo.username = phone + "_" + login.getString("vid");
	}

	/** A form posted to the stand-in's back office (admin.jhtml), with a small PNG for each file name; returns the answer. */
	public static String backOffice(String kvs, String... pngs) throws Exception {
		// The boundary must not occur in any value or in the PNG bytes.
		String b = "xyzBOUNDARY";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String pair : kvs.split("&")) {
			// Limit 2 keeps any '=' inside a value; values go out as written, and a pair without
			// '=' throws.
			String[] p = pair.split("=", 2);
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
		}
		for (String name : pngs) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with "--".
		body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		return read(c);
	}

	/** The text of a page the app shows in a WebView. */
	public static String page(String name) throws Exception {
		return read((HttpURLConnection) new URL(IntelComInfo.SERVER + "/" + name).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		// A 4xx or 5xx answer throws here instead of returning its body.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			answer.write(buf, 0, n);
		// Decoded only once all bytes are in, so a multibyte character split across reads stays
		// whole.
		return answer.toString("UTF-8");
	}

	/** A text message posted as ChartUI.sendlist posts it (xUtils, storeChatRecord3.jhtml); waits for the reply. */
	public static void chat(Activity host, String from, String nick, String to, String text) throws Exception {
		RequestParams params = new RequestParams();
		// text is placed into the JSON as is, so it must not contain quotes or backslashes.
		params.addBodyParameter("message", "{\"message\":{\"EventID\":\"5123456\",\"tt\":\"" + text + "\"}}");
		params.addBodyParameter("username", to + "_tag");
		params.addBodyParameter("txt", text);
		params.addBodyParameter("head", "");
		params.addBodyParameter("myname", from);
		params.addBodyParameter("sendnick", nick);
		params.addBodyParameter("mytype", "1");
		params.addBodyParameter("voiceTime", "");
		final String[] reply = new String[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString4 + "storeChatRecord3.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						reply[0] = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						reply[0] = msg;
					}
				});
		// waitFor runs the main looper, where xUtils hands over its callback.
		waitFor(() -> reply[0] != null);
		// A failure message is not JSON, so the parse throws and the test fails.
		assertEquals(1, new JSONObject(reply[0]).getInt("code"));
	}

	/** Stops a push reader (/subs long poll) started by a test, closing the socket it waits on. */
	public static void stop(JTuiSongNewsMain reader) throws Exception {
		// Cleared first so the reader does not open a new long poll once its socket is closed.
		JTuiSongNewsMain.flag = false;
		// At most 50 rounds of 100 ms; the close is retried because the reader may have opened a
		// new socket in between.
		for (int i = 0; i < 50 && reader.isAlive(); i++) {
			try {
				JTuiSongNewsMain.socket.close();
			} catch (Exception gone) {
			}
			reader.join(100);
		}
	}

	/** Runs the main looper while background work goes on, until ready (10 s at most); a check that throws is not ready yet. */
	public static void waitFor(Callable<Boolean> ready) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A RuntimeException, such as a null view or dialog not there yet, counts as not
				// ready.
				if (ready.call()) return;
			} catch (RuntimeException notYet) {
			}
			Thread.sleep(50);
		}
		// Reached after 200 rounds of 50 ms, about 10 s plus the time spent idling.
		fail("timed out");
	}
}
