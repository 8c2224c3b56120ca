package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import data.NewsInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The picture-live slideshow, opened with the live item as the lists open it. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerDemoActivityTest {

	/** A multipart post to the stand-in's back office with one PNG; returns the page's answer. */
	private static String backOffice(String kind, String fieldsAndValues, String fileName) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String b = "xyzBOUNDARY";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] kv = ("kind=" + kind + "&" + fieldsAndValues).split("&");
		for (String pair : kv) {
			String[] p = pair.split("=", 2);
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		body.write(png.toByteArray());
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(IntelComInfo.SERVER + "/admin.jhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			answer.write(buf, 0, n);
		return answer.toString("UTF-8");
	}

	/** Lets the loading threads run and the main looper deliver what they post, until ready. */
	private static void waitFor(java.util.concurrent.Callable<Boolean> ready) throws Exception {
		for (int i = 0; i < 200 && !ready.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void picturesLoadAndTheShowMovesOnOnlyPastALoadedPicture() throws Exception {
		StandInServer.start(0);
		Matcher m = Pattern.compile("live (\\d+)").matcher(
				backOffice("live", "name=开幕式&tag=图片直播&check=0&startTime=2015-05-01 10:00:00&projectId=0", "cover.png"));
		assertTrue(m.find());
		String liveId = m.group(1);
		backOffice("livepicture", "liveId=" + liveId + "&description=入场", "p1.png");
		backOffice("livepicture", "liveId=" + liveId + "&description=致辞", "p2.png");

		NewsInfo info = new NewsInfo();
		info.setIword_news_id(Integer.parseInt(liveId));
		Intent intent = new Intent().putExtra("info", info);
		ActivityController<ViewPagerDemoActivity> controller = Robolectric.buildActivity(ViewPagerDemoActivity.class, intent);
		final ViewPagerDemoActivity activity = controller.create().start().resume().visible().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && ViewPagerDemoActivity.mJsonArray != null
				&& ViewPagerDemoActivity.hasload.containsKey(ViewPagerDemoActivity.mJsonArray.getJSONObject(0).getString("url")));

		assertEquals(2, pager.getAdapter().getCount());
		String first = ViewPagerDemoActivity.mJsonArray.getJSONObject(0).getString("url");
		assertTrue(first, ViewPagerDemoActivity.hasload.containsKey(first));
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.album_imgview);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		assertEquals(((BitmapDrawable) shown.getDrawable()).getBitmap(), SyncImageLoader.myacach.get(first));

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		ViewPagerDemoActivity.hasload.remove(first);
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a page whose picture has not loaded holds the show", 0, pager.getCurrentItem());
		controller.pause().stop().destroy();
	}
}
