/*
 * Tests the live-video screens under Robolectric against items posted through Drive.backOffice,
 * with Drive.fresh run before each test. The helpers row and tap find a list row by its NewsInfo
 * title, waiting until the adapter holds it, and then click it. The tests check which activity a
 * click starts, and they build that activity from the captured intent to check what it shows.
 * Other tests cover a picture item's like and comment count across a reload, paging in the
 * VideoFragment tab, and fetching a tapped video's file.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renbebex.Site;

import control.VideoFragment;

import data.NewsInfo;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import model.Navigation;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Live video: the live list (RzLiveList) opens the list player; an activity's video list (LiveVideoListActivity) plays a tapped video. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	/** The row of the list titled so, once shown. */
	private static int row(final ListView list, final String title) throws Exception {
		// A one-element array lets the anonymous Callable hand back the index, since a captured
		// local must be effectively final; -1 means no match yet.
		final int[] at = { -1 };
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				// Every row is scanned and the last match wins; the null check covers the time
				// before the list has an adapter, and rows that are not NewsInfo are skipped.
				for (int i = 0; a != null && i < a.getCount(); i++)
					if (a.getItem(i) instanceof NewsInfo && title.equals(((NewsInfo) a.getItem(i)).getTitle())) at[0] = i;
				return at[0] >= 0;
			}
		});
		return at[0];
	}

	/** The row of the list titled so, once shown; tapped. */
	private static void tap(ListView list, String title) throws Exception {
		int at = row(list, title);
		// The row view comes from the adapter and goes in with its position, so the list's item
		// click listener gets the same arguments as a real tap.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
	}

	@Test
	public void tapOpensTheVideoListOfTheLiveItem() throws Exception {
		final String name = "直播" + System.nanoTime();
		String live = Drive.backOffice("kind=live&name=" + name + "&tag=视频直播&check=2&startTime=2026-01-01 10:00");
		// The second space-separated word of backOffice's reply is taken as the live id; the video
		// hangs under that item, and its description later serves as its title.
		Drive.backOffice("kind=livevideo&liveId=" + live.split(" ")[1] + "&description=开幕", "a.mp4", "video");
		RzLiveList lives = Robolectric.buildActivity(RzLiveList.class).setup().get();
		tap((ListView) lives.findViewById(R.id.lv_toutiao), name);
		Intent play = shadowOf(lives).getNextStartedActivity();
		assertEquals(PlayListVideoActivity.class.getName(), play.getComponent().getClassName());
		PlayListVideoActivity player = Robolectric.buildActivity(PlayListVideoActivity.class, play).setup().get();
		// The title list is found by position as the second child of the first view under the
		// content frame, so a change in the player's layout order breaks this lookup.
		final ListView titles = (ListView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles.getAdapter() != null;
			}
		});
		assertEquals("开幕", titles.getAdapter().getItem(0));
	}

	/** A picture item liked in the live list (type 2) still shows the like after its comments are opened and when the list is loaded again. */
	@Test
	public void likedPictureItemKeepsItsCountAfterOpeningItsCommentsAndAReload() throws Exception {
		String name = "图片" + System.nanoTime();
		Drive.backOffice("kind=live&name=" + name + "&tag=视频直播&check=1&startTime=2026-01-01 10:00");
		RzLiveList lives = Robolectric.buildActivity(RzLiveList.class).setup().get();
		Site.signIn(lives, "赞者");
		ListView list = (ListView) lives.findViewById(R.id.lv_toutiao);
		// Each click rebuilds the row's view from the adapter with no view to reuse, so the zan
		// and pl lookups work on a view newly bound to that row.
		list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.zan).performClick();
		Drive.untilToast("赞成功");
		list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.pl).performClick();
		assertEquals(2, ((NewsInfo) shadowOf(lives).getNextStartedActivity().getSerializableExtra("info")).getCheck());
		assertEquals("1评论", ((TextView) list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.num)).getText().toString());
		// The old adapter is kept so the wait below can tell when onRefresh has put a new one in
		// place before the count is read again.
		ListAdapter liked = list.getAdapter();
		lives.onRefresh();
		Site.waitFor(() -> list.getAdapter() != liked);
		assertEquals("1评论", ((TextView) list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.num)).getText().toString());
	}

	/** A live tab (VideoFragment) shows the server's rows on its first refresh, and then pages on. */
	@Test
	public void liveTabShowsItsRowsAndThenPages() throws Exception {
		String name = "直播" + System.nanoTime();
		Drive.backOffice("kind=live&name=" + name + "&tag=视频直播&check=2&startTime=2026-01-01 10:00");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		VideoFragment tab = (VideoFragment) VideoFragment.instance(new Navigation("视频直播", "视频直播"));
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		row(((PullToRefreshListView) host.findViewById(R.id.xListViewzhibo)).getRefreshableView(), name);
		tab.onLoadMore();
		// page reaching 2 shows that onLoadMore requested the next page after the first rows were
		// shown.
		Site.waitFor(() -> tab.page == 2);
	}

	@Test
	public void activityVideoListPlaysTheTappedVideo() throws Exception {
		String live = Drive.backOffice("kind=live&name=活动直播&tag=活动&check=2&startTime=2026-01-01 10:00");
		Drive.backOffice("kind=livevideo&liveId=" + live.split(" ")[1] + "&description=颁奖", "b.mp4", "video");
		NewsInfo info = new NewsInfo();
		info.setIword_news_id(Integer.parseInt(live.split(" ")[1]));
		LiveVideoListActivity videos = Robolectric.buildActivity(LiveVideoListActivity.class, new Intent().putExtra("info", info)).setup().get();
		tap((ListView) videos.findViewById(R.id.xvideoListView), "颁奖");
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		String url = ((NewsInfo) play.getSerializableExtra("info")).getFlvurlString();
		// Opens the URL stored in the NewsInfo and reads its first word, which must match the
		// third argument given to backOffice with b.mp4.
		assertEquals("video", new Scanner(new URL(url).openStream(), "UTF-8").next());
	}
}
