/*
 * Tests the home fragment built by ContentFragment1.instance inside a bare FragmentActivity under
 * Robolectric, with Drive.fresh run before each test. The first test posts one headline through
 * Drive.backOffice, waits until the carousel pager has an adapter and a page, clicks that page and
 * checks the started intent for ReadNewsActivity carries the same title. The second waits for the
 * first load to fill home.list, then posts a new title before each of onRefresh and fresth and
 * waits until that title appears in home.list.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.renbebex.Site;

import data.NewsInfo;

import java.util.concurrent.Callable;

import model.Navigation;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The headline carousel (SlideImageLayout, in ContentFragment1): tapping a picture opens that article. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragment1Test {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	@Test
	public void carouselPictureOpensItsArticle() throws Exception {
		// System.nanoTime makes the title unique per run, so a row left from an earlier post
		// cannot satisfy the final title assertion.
		String title = "头条" + System.nanoTime();
		Drive.backOffice("kind=content&tag=中文&fl=1&frd=10&title=" + title);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ContentFragment1.instance(new Navigation("中文", "首页"))).commit();
		// executePendingTransactions runs the commit at once, so the fragment's view exists before
		// findViewById looks for the pager.
		host.getSupportFragmentManager().executePendingTransactions();
		final ViewPager pager = (ViewPager) host.findViewById(R.id.image_slide_page);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getChildCount() > 0;
			}
		});
		pager.getChildAt(0).performClick();
		Intent read = shadowOf(host).getNextStartedActivity();
		assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(title, ((NewsInfo) read.getSerializableExtra("info")).getTitle());
	}

	/** A pull down on 首页, and a return more than 3 minutes after the last visit (the first counts so), each bring the rows from the server, not the cache. */
	@Test
	public void pullDownAndAReturnAfterThreeMinutesFetchTheHeadlinesAgain() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ContentFragment1 home = (ContentFragment1) ContentFragment1.instance(new Navigation("中文", "首页"));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Waiting for the first load to fill the list means the titles posted below arrive only
		// through onRefresh and fresth, not through that first load.
		Site.waitFor(() -> !home.list.isEmpty());
		final String pulled = "拉下头条" + System.nanoTime();
		Drive.backOffice("kind=content&tag=中文&fl=1&frd=10&title=" + pulled);
		home.onRefresh();
		Site.waitFor(() -> home.list.stream().anyMatch(n -> pulled.equals(n.getTitle())));
		final String title = "新头条" + System.nanoTime();
		Drive.backOffice("kind=content&tag=中文&fl=1&frd=10&title=" + title);
		home.fresth();
		Site.waitFor(() -> home.list.stream().anyMatch(n -> title.equals(n.getTitle())));
	}
}
