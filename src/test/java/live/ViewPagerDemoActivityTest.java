/*
 * Robolectric test for ViewPagerDemoActivity, the picture-live slideshow. It creates a live item
 * and two pictures through the back office and opens the activity with a NewsInfo whose id is the
 * live id. It then waits until the pager has an adapter and the first picture's URL is in the
 * static hasload map. The test reads static state shared across the activity and loader: the
 * pictures JSON in mJsonArray, the loaded URLs in hasload, and the bitmap cache
 * SyncImageLoader.myacach. A move to page 1 succeeds while the first picture counts as loaded, and
 * is held back at page 0 once its URL is removed from hasload.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.renbebex.Site;

import data.NewsInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	@Test
	public void picturesLoadAndTheShowMovesOnOnlyPastALoadedPicture() throws Exception {
		StandInServer.start(0);
		// The back office answers with text containing "live" and the new id; the group captures
		// the digits of that id.
		Matcher m = Pattern.compile("live (\\d+)").matcher(
				Site.backOffice("kind=live&name=开幕式&tag=图片直播&check=0&startTime=2015-05-01 10:00:00&projectId=0", "cover.png"));
		assertTrue(m.find());
		String liveId = m.group(1);
		Site.backOffice("kind=livepicture&liveId=" + liveId + "&description=入场", "p1.png");
		Site.backOffice("kind=livepicture&liveId=" + liveId + "&description=致辞", "p2.png");

		NewsInfo info = new NewsInfo();
		info.setIword_news_id(Integer.parseInt(liveId));
		Intent intent = new Intent().putExtra("info", info);
		ActivityController<ViewPagerDemoActivity> controller = Robolectric.buildActivity(ViewPagerDemoActivity.class, intent);
		final ViewPagerDemoActivity activity = controller.create().start().resume().visible().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// Loading is asynchronous, so the wait covers both the adapter and the static JSON array;
		// the && chain stops before getJSONObject is called while mJsonArray is still null.
		Site.waitFor(() -> pager.getAdapter() != null && ViewPagerDemoActivity.mJsonArray != null
				&& ViewPagerDemoActivity.hasload.containsKey(ViewPagerDemoActivity.mJsonArray.getJSONObject(0).getString("url")));

		assertEquals(2, pager.getAdapter().getCount());
		String first = ViewPagerDemoActivity.mJsonArray.getJSONObject(0).getString("url");
		assertTrue(first, ViewPagerDemoActivity.hasload.containsKey(first));
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.album_imgview);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		// The view shows the very bitmap object cached under the picture's URL, not a separate
		// decode.
		assertEquals(((BitmapDrawable) shown.getDrawable()).getBitmap(), SyncImageLoader.myacach.get(first));

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());

		// Removing the URL makes the first picture count as not loaded, so the move from page 0 to
		// page 1 on the next lines should be undone.
		ViewPagerDemoActivity.hasload.remove(first);
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a page whose picture has not loaded holds the show", 0, pager.getCurrentItem());
		// Tearing the activity down through its lifecycle ends whatever it started while shown.
		controller.pause().stop().destroy();
	}
}
