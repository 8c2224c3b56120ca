package renritix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

	/** Taps the row of tab n titled so, once the tab's list shows it; returns what the tap starts. */
	private Intent tap(int tab, final String title) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		final ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_toutiao);
		final int[] at = { -1 };
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++)
					if (a.getItem(i) instanceof NewsInfo && ((NewsInfo) a.getItem(i)).getTitle().equals(title)) at[0] = i;
				return at[0] >= 0;
			}
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
		return shadowOf(main).getNextStartedActivity();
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
		assertEquals(ActivFragement.class.getName(), tap(3, "活动").getComponent().getClassName());
		assertEquals(activity.RzLiveList.class.getName(), tap(3, "直播").getComponent().getClassName());
		assertEquals(activity.RzJl.class.getName(), tap(3, "认证记录").getComponent().getClassName());
	}
}
