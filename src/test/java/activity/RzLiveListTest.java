package activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import data.NewsInfo;

import java.util.concurrent.Callable;

import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live-video list (RzLiveList, discover function 5): a tap opens the item's video list player. */
@RunWith(RobolectricTestRunner.class)
public class RzLiveListTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	@Test
	public void tapOpensTheVideoListOfTheLiveItem() throws Exception {
		final String name = "直播" + System.nanoTime();
		Drive.backOffice("kind=live&name=" + name + "&tag=视频直播&check=2&startTime=2026-01-01 10:00");
		RzLiveList live = Robolectric.buildActivity(RzLiveList.class).setup().get();
		final ListView list = (ListView) live.findViewById(R.id.lv_toutiao);
		final int[] at = { -1 };
		Drive.until(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++)
					if (a.getItem(i) instanceof NewsInfo && name.equals(((NewsInfo) a.getItem(i)).getTitle())) at[0] = i;
				return at[0] >= 0;
			}
		});
		list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(PlayListVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(name, ((NewsInfo) play.getSerializableExtra("info")).getTitle());
	}
}
