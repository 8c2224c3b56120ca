/*
 * Robolectric tests of an article and its comment screens. Each test starts fresh and logs in a
 * newly registered reader. It opens a screen with a NewsInfo posted through Drive, drives it by
 * typing and clicking, waits with Site.waitFor until the list reaches a row count, and checks
 * toasts, views and the server's comment list. The helpers rows() and footer() reach the list's
 * own rows and its last, load-more view.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renbebex.Site;

import data.NewsInfo;

import java.util.concurrent.Callable;

import model.XListView;
import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An article (ReadNewsActivity) with its comment and like, and the comment list (Pinglun). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
		Drive.untilStarted(Drive.logIn(Drive.register("读者"), "pw"));
	}

	private static Intent with(Class<?> screen, NewsInfo info) {
		// Names the screen by the app's package and class name, and carries the article as the
		// "info" extra each screen reads.
		return new Intent().setClassName("net.huke.renritix.pugongying", screen.getName()).putExtra("info", info);
	}

	@Test
	public void commentAndLikeCountInTheMenu() throws Exception {
		NewsInfo info = Drive.post("文章" + System.nanoTime());
		final ReadNewsActivity read = Robolectric.buildActivity(ReadNewsActivity.class, with(ReadNewsActivity.class, info)).setup().get();
		// The web view loads the server address plus "world/<news id>.jhtml".
		assertEquals(IntelComInfo.serverURLString + "world/" + info.getIword_news_id() + ".jhtml",
				shadowOf((WebView) read.findViewById(R.id.news_content)).getLastLoadedUrl());
		Drive.type(read, R.id.mock_reply_edit, "说得好");
		read.findViewById(R.id.reply).performClick();
		Drive.untilToast("发送评论成功");
		// The menu count reads 1 after the comment and 2 after the like, so the like raises the
		// same count.
		assertEquals("1条评论", read.subMenu2.getItem().getTitleCondensed().toString());
		read.findViewById(R.id.reply2).performClick();
		Drive.untilToast("赞成功");
		assertEquals("2条评论", read.subMenu2.getItem().getTitleCondensed().toString());
		// Page 1 of up to 20 comments, read straight from the server, holds the posted text as its
		// only entry.
		assertEquals("说得好", HttpService.getNewsPinglunList(read, info.getIword_news_id() + "", "1", "20", null, null).get(0).getTitle());
	}

	/** The guest the app signs in (游客体验) is sent to login instead of commenting or liking. */
	@Test
	public void aGuestIsSentToLoginInsteadOfCommentingOrLiking() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtykty).performClick();
		Drive.untilStarted(login);
		ReadNewsActivity read = Robolectric.buildActivity(ReadNewsActivity.class, with(ReadNewsActivity.class, Drive.post("游客" + System.nanoTime())))
				.setup().get();
		// Both the comment and like buttons show the guest toast and start LoginActivity instead
		// of sending anything.
		for (int button : new int[] { R.id.reply, R.id.reply2 }) {
			read.findViewById(button).performClick();
			assertEquals("游客不能进行此操作", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Pinglun (20 a page): load-more stays on only while the list is a nonzero multiple of 10; a posted comment shows first. */
	@Test
	public void commentListPostsAndStopsLoadingMoreAfterAShortPage() throws Exception {
		NewsInfo info = Drive.post("跟帖" + System.nanoTime());
		// Ten comments are added directly through HttpService, with an unstarted Pinglun as the
		// context, before the screen opens.
		for (int i = 1; i <= 10; i++)
			HttpService.AddContent(Robolectric.buildActivity(Pinglun.class).get(), "第" + i + "条", info.getIword_news_id() + "", "1", null);
		info.setTypeString("1");
		final Pinglun pinglun = Robolectric.buildActivity(Pinglun.class, with(Pinglun.class, info)).setup().get();
		final XListView list = (XListView) pinglun.findViewById(R.id.pinglunlist);
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 10;
			}
		});
		// With 10 rows, a nonzero multiple of 10, the load-more footer is shown.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		assertEquals("the pull header stays folded", 0, list.getChildAt(0).getHeight());
		// A drag from y 10 to y 100 (90 pixels) with the main looper idled afterwards opens the
		// pull header.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("a pull opens it", list.getChildAt(0).getHeight() > 0);
		Drive.type(pinglun, R.id.mock_reply_edit, "第11条");
		pinglun.findViewById(R.id.reply).performClick();
		Drive.untilToast("发送评论成功");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 11;
			}
		});
		// 11 is not a multiple of 10, so load-more turns off.
		assertEquals(View.GONE, footer(list).getVisibility());
		// The newest comment is at row 0.
		assertEquals("第11条", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.pinglun_txt)).getText().toString());
	}

	/** A feed item's comments (AxcPinglun): tapping another's comment replies to them, tapping your own deletes it. */
	@Test
	public void feedCommentsReplyToOthersAndDeleteYourOwn() throws Exception {
		NewsInfo info = Drive.post("秀" + System.nanoTime());
		// The second login makes the comment below belong to 小何, and the third login makes the
		// screen's user 小吕.
		Drive.untilStarted(Drive.logIn(Drive.register("小何"), "pw"));
		HttpService.AddContent(Robolectric.buildActivity(AxcPinglun.class).get(), "何说", info.getIword_news_id() + "", "1", null);
		Drive.untilStarted(Drive.logIn(Drive.register("小吕"), "pw"));
		final AxcPinglun axc = Robolectric.buildActivity(AxcPinglun.class, with(AxcPinglun.class, info)).setup().get();
		final XListView list = (XListView) axc.findViewById(R.id.pinglunlist);
		Drive.type(axc, R.id.mock_reply_edit, "吕说");
		axc.findViewById(R.id.reply).performClick();
		Drive.untilToast("发送评论成功");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 2;
			}
		});

		// Item positions count the pull header as 0, so position 2 is the second comment row, here
		// 小何's, and the reply box hint names them.
		list.performItemClick(null, 2, 0);
		assertEquals("回复@小何", ((TextView) axc.findViewById(R.id.txtrply)).getHint().toString());
		Drive.type(axc, R.id.txtrply, "同意");
		axc.findViewById(R.id.btnsend).performClick();
		Drive.untilToast("添加回复成功");
		Site.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 3;
			}
		});

		// Tapping a comment of the signed-in user shows the delete panel instead of a reply.
		list.performItemClick(null, 2, 0);
		assertEquals(View.VISIBLE, axc.findViewById(R.id.lldel).getVisibility());
		axc.findViewById(R.id.btn_take_photo).performClick();
		Drive.untilToast("删除成功");
		// The server's first 20 comments no longer include the deleted text.
		for (NewsInfo c : HttpService.getNewsPinglunList(axc, info.getIword_news_id() + "", "1", "20", null, null))
			assertFalse(c.getTitle().equals("吕说"));
	}

	/** Deleting the only comment on a feed item empties the shown list. */
	@Test
	public void deletingTheOnlyFeedCommentEmptiesTheList() throws Exception {
		final AxcPinglun axc = Robolectric.buildActivity(AxcPinglun.class, with(AxcPinglun.class, Drive.post("秀" + System.nanoTime()))).setup().get();
		final XListView list = (XListView) axc.findViewById(R.id.pinglunlist);
		Drive.type(axc, R.id.mock_reply_edit, "说");
		axc.findViewById(R.id.reply).performClick();
		Site.waitFor(() -> rows(list).getCount() == 1);
		// Position 1 is the only comment row, since the header is position 0.
		list.performItemClick(null, 1, 0);
		axc.findViewById(R.id.btn_take_photo).performClick();
		// Emptying the list shows the no-data toast and leaves zero rows.
		Drive.untilToast("没有数据");
		assertEquals(0, rows(list).getCount());
	}

	private static ListAdapter rows(XListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter; before any adapter is set, an
		// empty ArrayAdapter stands in so that counts read 0 rather than failing.
		return list.getAdapter() == null ? new ArrayAdapter<String>(list.getContext(), 0) : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View footer(XListView list) {
		// The last item of the header-and-footer adapter is the load-more footer view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
