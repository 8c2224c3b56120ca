package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;

import activity.Drive;

import android.app.Activity;

import com.renbebex.Site;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.IntelComInfo;

import org.robolectric.Robolectric;

/** Shared setup of the iworld screen tests: a new registered user and the server's pages. */
final class Iw {

	/** Registers and logs in a user with a unique phone and makes it the app's user; returns its key. */
	static String newUser(String nick) throws Exception {
		Drive.fresh();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		return Site.signIn(a, nick);
	}

	/** A page of the server (GET, or form POST when form is given), as text. */
	static String page(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/" + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			// Encodes the whole form, then restores = and & so that only names and values stay
			// encoded. "a=b c&d=1" becomes "a=b+c&d=1". A value that contains = or & is therefore
			// split as if it were a separator.
			out.write(URLEncoder.encode(form, "UTF-8").replace("%3D", "=").replace("%26", "&").getBytes("UTF-8"));
			out.close();
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) != -1;)
			b.write(buf, 0, n);
		return b.toString("UTF-8");
	}
}
