/*
 * Tests three picture viewers, each started with the Intent extra it reads. Each test seeds data
 * through Site.backOffice, reads it back through HttpService where the viewer needs a built
 * object, starts the viewer activity, then polls with Site.waitFor because pictures and live photo
 * lists arrive asynchronously. The helpers text, shown and current read the counter, the loaded
 * pages and the visible page straight off the views, and the tests assert on page counters, button
 * states and pager children.
 */
package showimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renbebex.Site;

import data.AxcImgInfo;
import data.AxcInfo;
import data.NewsInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The zoom viewers: a photo post's pictures (from its row in the circle), a live's photos, an article's picture; decoded as the start does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewersTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** How many of the viewer's pages show their downloaded picture. */
	private static int shown(Activity viewer) {
		// Counts only children still attached to the pager, so a page the pager has dropped no
		// longer counts even if it had loaded.
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (((ImageViewTouch) pager.getChildAt(i)).mBitmapDisplayed != null) n++;
		return n;
	}

	/** The picture on screen. */
	private static ImageViewTouch current(Activity viewer) {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ImageViewTouch) pager.getChildAt(i);
		return null;
	}

	@Test
	public void photoPostViewerOpensOnTheTappedPictureAndSteps() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String owner = Site.signIn(host, "摄影师");
		Site.backOffice("kind=love&owner=" + owner + "&txt=春游", "a.png", "b.png", "c.png");
		AxcInfo post = HttpService.getaxcListbyusername(host, "1", "20", owner).get(0);
		// as InewsAdapter builds it for a tap on the second picture
		AxcImgInfo info = new AxcImgInfo();
		// A zero-based index, so 1 opens the second of three pictures and the counter reads "2/3".
		info.setIndex(1);
		info.setInfoid(post.getId());
		info.setImgs(post.getImgs());
		info.setTitle(post.getContent());
		final Activity viewer = Robolectric.buildActivity(ShowAxcImg.class, new Intent().putExtra("info", info)).setup().get();
		assertEquals("2/3", text(viewer, R.id.tv_page));
		assertEquals("春游", text(viewer, R.id.tv_pic_name));
		// Waits for the download so the scale read below belongs to a displayed picture.
		Site.waitFor(() -> current(viewer).mBitmapDisplayed != null);

		ImageViewTouch picture = current(viewer);
		float before = picture.getScale();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		// The events alternate down, up, down, up (i % 2) at 0, 60, 160 and 220 ms after a shared
		// downTime of 1000, all at (100, 100). That makes two taps whose downs are 160 ms apart.
		int[] times = { 0, 60, 160, 220 };
		for (int i = 0; i < times.length; i++)
			shadowOf(pager).getOnTouchListener().onTouch(pager, MotionEvent.obtain(1000, 1000 + times[i],
					i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue("a double tap zooms in", picture.getScale() > before * 2);

		// From "2/3", one step reaches the last page, so next must become disabled.
		viewer.findViewById(R.id.btn_next).performClick();
		assertEquals("3/3", text(viewer, R.id.tv_page));
		assertFalse(viewer.findViewById(R.id.btn_next).isEnabled());
		viewer.findViewById(R.id.btn_pre).performClick();
		// Two steps back from "3/3" reach "1/3", where previous is disabled and next is enabled
		// again.
		viewer.findViewById(R.id.btn_pre).performClick();
		assertEquals("1/3", text(viewer, R.id.tv_page));
		assertFalse(viewer.findViewById(R.id.btn_pre).isEnabled());
		assertTrue(viewer.findViewById(R.id.btn_next).isEnabled());
	}

	/** Next tapped faster than pictures arrive (the main looper does not run): in both viewers the pages left behind leave the pager, which keeps only the current page and its neighbour, and the counter keeps up. */
	@Test
	public void viewersDropPagesLeftBeforeTheyLoad() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String owner = Site.signIn(host, "快门");
		Site.backOffice("kind=love&owner=" + owner + "&txt=连拍", "s1.png", "s2.png", "s3.png", "s4.png", "s5.png");
		AxcInfo post = HttpService.getaxcListbyusername(host, "1", "20", owner).get(0);
		AxcImgInfo info = new AxcImgInfo();
		info.setInfoid(post.getId());
		info.setImgs(post.getImgs());
		info.setTitle(post.getContent());
		// No index is set, so the viewer opens on the first picture: four nexts take it from "1/5"
		// to "5/5".
		Activity viewer = Robolectric.buildActivity(ShowAxcImg.class, new Intent().putExtra("info", info)).setup().get();
		for (int i = 0; i < 4; i++)
			viewer.findViewById(R.id.btn_next).performClick();
		// On the last page only the current page and its single neighbour remain, and pages 1 to 3
		// have been removed.
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildCount());
		// the counter and the buttons follow each page, loaded or not
		assertEquals("5/5", text(viewer, R.id.tv_page));
		assertTrue(!viewer.findViewById(R.id.btn_next).isEnabled());

		// The live's id is captured from the text that backOffice returns, and it is reused to
		// attach each photo.
		Matcher m = Pattern.compile("live (\\d+)").matcher(
				Site.backOffice("kind=live&name=赛跑&tag=视频直播&check=1&startTime=2015-06-01 09:00:00&projectId=0", "cover.png"));
		assertTrue(m.find());
		for (String p : new String[] { "r1.png", "r2.png", "r3.png", "r4.png" })
			Site.backOffice("kind=livepicture&liveId=" + m.group(1) + "&description=" + p, p);
		NewsInfo live = new NewsInfo();
		live.setIword_news_id(Integer.parseInt(m.group(1)));
		live.setCheck(1);
		final Activity liveViewer = Robolectric.buildActivity(TouchImageActivity.class, new Intent().putExtra("info", live)).setup().get();
		// The live viewer fetches its photo list itself, so the test waits for the counter before
		// clicking, or next would have no pages to step through.
		Site.waitFor(() -> "1/4".equals(text(liveViewer, R.id.tv_page)));
		for (int i = 0; i < 3; i++)
			liveViewer.findViewById(R.id.btn_next).performClick();
		// Three nexts reach "4/4", again leaving two children.
		assertEquals(2, ((ViewPager) liveViewer.findViewById(R.id.viewPager)).getChildCount());
	}

	@Test
	public void articlePictureViewerShowsThePicture() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String owner = Site.signIn(host, "作者");
		Site.backOffice("kind=love&owner=" + owner + "&txt=配图", "a.png");
		// The viewer gets an absolute URL: the server prefix joined to the post picture's relative
		// imgurl.
		String img = IntelComInfo.serverURLString2 + HttpService.getaxcListbyusername(host, "1", "20", owner).get(0).getImgs().get(0).getImgurl();
		// as ReadNewsActivity's openImage starts it for a tapped picture
		final Activity viewer = Robolectric.buildActivity(activity.ShowWebImageActivity.class, new Intent().putExtra("image", img)).setup().get();
		// This viewer has one image view instead of a pager, so the wait checks that view's bitmap
		// directly.
		Site.waitFor(() -> ((ImageViewTouch) viewer.findViewById(R.id.show_webimage_imageview)).mBitmapDisplayed != null);
	}

	@Test
	public void liveViewerLoadsTheLivesPhotos() throws Exception {
		Matcher m = Pattern.compile("live (\\d+)").matcher(
				Site.backOffice("kind=live&name=龙舟赛&tag=视频直播&check=1&startTime=2015-06-01 09:00:00&projectId=0", "cover.png"));
		assertTrue(m.find());
		Site.backOffice("kind=livepicture&liveId=" + m.group(1) + "&description=起航", "p1.png");
		Site.backOffice("kind=livepicture&liveId=" + m.group(1) + "&description=冲线", "p2.png");
		NewsInfo info = new NewsInfo();
		info.setIword_news_id(Integer.parseInt(m.group(1)));
		info.setCheck(1);
		final Activity viewer = Robolectric.buildActivity(TouchImageActivity.class, new Intent().putExtra("info", info)).setup().get();
		Site.waitFor(() -> "1/2".equals(text(viewer, R.id.tv_page)));
		assertEquals("起航", text(viewer, R.id.tv_pic_name));
		// The wait checks the pager's loaded pages, not only the counter.
		Site.waitFor(() -> shown(viewer) == 1);

		viewer.findViewById(R.id.btn_next).performClick();
		assertEquals("2/2", text(viewer, R.id.tv_page));
		assertEquals("冲线", text(viewer, R.id.tv_pic_name));
		// After stepping, the second photo has loaded as well, so both pages show pictures.
		Site.waitFor(() -> shown(viewer) == 2);
	}

	/** A live photo left two pages behind shows its picture again on the way back, not a recycled bitmap. */
	@Test
	public void liveViewerShowsAPhotoAgainAfterGoingBack() throws Exception {
		Matcher m = Pattern.compile("live (\\d+)").matcher(
				Site.backOffice("kind=live&name=划船&tag=视频直播&check=1&startTime=2015-06-01 09:00:00&projectId=0", "cover.png"));
		assertTrue(m.find());
		for (String p : new String[] { "q1.png", "q2.png", "q3.png" })
			Site.backOffice("kind=livepicture&liveId=" + m.group(1) + "&description=" + p, p);
		NewsInfo info = new NewsInfo();
		info.setIword_news_id(Integer.parseInt(m.group(1)));
		info.setCheck(1);
		final Activity viewer = Robolectric.buildActivity(TouchImageActivity.class, new Intent().putExtra("info", info)).setup().get();
		Site.waitFor(() -> shown(viewer) == 1);
		viewer.findViewById(R.id.btn_next).performClick();
		Site.waitFor(() -> shown(viewer) == 2);
		viewer.findViewById(R.id.btn_next).performClick();
		// On page 3 the pager again holds two children (pages 2 and 3), and page 1 is gone.
		Site.waitFor(() -> shown(viewer) == 2 && ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildCount() == 2);
		viewer.findViewById(R.id.btn_pre).performClick();
		// Going back to page 1 makes the viewer rebuild the page it dropped, which must load its
		// picture again.
		viewer.findViewById(R.id.btn_pre).performClick();
		Site.waitFor(() -> shown(viewer) == 2);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		// Every attached page must hold a live bitmap; isRecycled() being true would mean a bitmap
		// freed while the page was away was shown again.
		for (int i = 0; i < pager.getChildCount(); i++)
			assertFalse(((ImageViewTouch) pager.getChildAt(i)).mBitmapDisplayed.getBitmap().isRecycled());
	}
}
