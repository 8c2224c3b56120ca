/*
 * Robolectric tests for ViewPagerByAxcActivity, which is started with an AxcImgInfo in the "info"
 * extra. The first test signs in, creates a news post through the back office and finds it by
 * searching for its title. It then builds two pictures that both use the post's title image and
 * opens the pager at index 1. It checks the page count, the page's caption, the bitmap that
 * finally loads, and that the click-rate page counts one view of the post. The second test gives a
 * single picture whose image address is never set and checks that the loading bar is hidden.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbebex.Site;

import data.AxcImgInfo;
import data.NewsInfo;
import data.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A post's pictures swiped full screen; opening it counts a view of the post. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerByAxcActivityTest {

	@Test
	public void opensAtTheChosenPictureAndCountsAView() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Site.signIn(host, "看客");
		// The suffix (nanoTime modulo one million) makes the title distinct per run, so the search
		// on the next lines and the click-rate match at the end find only this post; for example,
		// a remainder of 123456 gives "画展123456".
		String title = "画展" + System.nanoTime() % 1000000;
		Site.backOffice("kind=content&tag=新闻&fl=0&title=" + title, "cover.png");
		NewsInfo post = HttpService.getNewsListbysearchkey(host, "1", "20", title).get(0);
		List<PictureInfo> pictures = new ArrayList<PictureInfo>();
		// Both pictures point at the same image, so whichever page the pager builds shows the
		// uploaded cover.
		for (int i = 0; i < 2; i++) {
			pictures.add(new PictureInfo());
			pictures.get(i).setImgurl(post.getTitleimg());
		}
		AxcImgInfo info = new AxcImgInfo();
		info.setInfoid(post.getIword_news_id());
		info.setTitle(title);
		info.setImgs(pictures);
		// Index 1 is the second of two pictures, so the pager should open on item 1 and the
		// caption should read "(2/2)" followed by the title.
		info.setIndex(1);
		Activity screen = Robolectric.buildActivity(ViewPagerByAxcActivity.class, new Intent().putExtra("info", info)).setup().get();
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The pager's child order need not follow adapter positions, so the second page is found
		// by its caption rather than by getChildAt(1).
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++)
			if (("(2/2)" + title).equals(((TextView) pager.getChildAt(i).findViewById(R.id.album_name)).getText().toString()))
				page = pager.getChildAt(i);
		final ImageView picture = (ImageView) page.findViewById(R.id.album_imgview);
		// The picture loads asynchronously; layer 1 of the TransitionDrawable that replaces the
		// placeholder holds the loaded bitmap, which the next line checks by its width.
		Site.waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);
		assertEquals(8, ((BitmapDrawable) ((TransitionDrawable) picture.getDrawable()).getDrawable(1)).getBitmap().getWidth());
		// Opening the screen is counted as a view; the click-rate page then shows the title's link
		// followed by the count 1.
		Site.waitFor(() -> Site.page("clickrateorderAPP.jhtml").contains(title + "</a> 1<"));
	}

	@Test
	public void theLoadingBarGivesWayToThePictures() throws Exception {
		StandInServer.start(0);
		AxcImgInfo info = new AxcImgInfo();
		info.setTitle("画展");
		info.setImgs(new ArrayList<PictureInfo>());
		info.getImgs().add(new PictureInfo());
		Activity screen = Robolectric.buildActivity(ViewPagerByAxcActivity.class, new Intent().putExtra("info", info)).setup().get();
		// Idling the main looper runs the callbacks the activity posted, which must hide the bar
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.findViewById(R.id.loadingbar).getVisibility());
	}
}
