package renritix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import activity.Drive;
import activity.Main;
import activity.ReadNewsActivity;

import com.renbebex.Site;

import data.NewsInfo;

import fragmentlist.ActivFragement;

import java.util.concurrent.Callable;

import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main's tabs: the news tab (PtFragment) opens an article; the discover tab (FaXianFragement) opens a function. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private Main main;

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
		Drive.untilStarted(Drive.logIn(Drive.register("看客"), "pw"));
	}

	private Fragment tab(int n) {
		return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(n);
	}

	private ListView list(int tab) {
		// Tab 0 lists in xListView; every other tab lists in lv_toutiao.
		return (ListView) tab(tab).getView().findViewById(tab == 0 ? R.id.xListView : R.id.lv_toutiao);
	}

	/** The row of tab n titled so, once the tab's list shows it. */
	private int shown(int tab, final String title) throws Exception {
		final ListView list = list(tab);
		// An array, because the anonymous Callable cannot assign a local; -1 means not yet shown.
		final int[] at = { -1 };
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++)
					if (a.getItem(i) instanceof NewsInfo && ((NewsInfo) a.getItem(i)).getTitle().equals(title)) at[0] = i;
				return at[0] >= 0;
			}
		});
		return at[0];
	}

	/** Taps the row of tab n titled so, once the tab's list shows it; returns what the tap starts. */
	private Intent tap(int tab, String title) throws Exception {
		ListView list = list(tab);
		int at = shown(tab, title);
		// The row's view is built afresh for the click; the result is null if the tap starts
		// nothing.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** 首页 (fl 1) and 招聘 (fl 0) cache their rows apart: after 招聘 reloads, a reload of 首页 shows its own rows still. */
	@Test
	public void headlinesKeepTheirRowsAfterTheJobsTabReloads() throws Exception {
		// Time suffixes keep both titles apart from earlier runs against the same server.
		String head = "头条" + System.nanoTime(), job = "招聘" + System.nanoTime();
		Drive.backOffice("kind=content&tag=中文&fl=1&frd=10&title=" + head);
		Drive.post(job);
		main = Robolectric.buildActivity(Main.class).setup().get();
		shown(0, head);
		shown(1, job);
		Drive.post(job + "二");
		((PtFragment) tab(1)).onRefresh();
		shown(1, job + "二");
		((TouTiaoFragment) tab(0)).hh();
		shown(0, head);
	}

	@Test
	public void newsTabOpensTheTappedArticle() throws Exception {
		String title = "新闻" + System.nanoTime();
		Drive.post(title);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Intent read = tap(1, title);
		assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(title, ((NewsInfo) read.getSerializableExtra("info")).getTitle());
	}

	/** The resources tab (QtFragment) marks what it opens, and the article then offers to submit resources. */
	@Test
	public void resourcesTabOpensAnArticleToSubmitTo() throws Exception {
		String title = "资源" + System.nanoTime();
		Drive.backOffice("kind=content&tag=中文&fl=2&frd=9&title=" + title);
		main = Robolectric.buildActivity(Main.class).setup().get();
		Intent read = tap(2, title);
		ReadNewsActivity article = Robolectric.buildActivity(ReadNewsActivity.class, read).setup().get();
		assertEquals("提交资源信息", ((TextView) article.findViewById(R.id.btnfb)).getText().toString());
	}

	@Test
	public void discoverTabDispatchesOnTheFunction() throws Exception {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Tab 3 rows dispatch on their label, each starting its own screen.
		assertEquals(ActivFragement.class.getName(), tap(3, "活动").getComponent().getClassName());
		assertEquals(activity.RzLiveList.class.getName(), tap(3, "直播").getComponent().getClassName());
		assertEquals(activity.RzJl.class.getName(), tap(3, "认证记录").getComponent().getClassName());
	}
}
