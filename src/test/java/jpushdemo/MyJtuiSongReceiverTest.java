package jpushdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activity.Drive;
import activity.LoginActivity;
import activity.Main;
import activity.PlayListVideoActivity;
import activity.ReadNewsActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.demo.chartui.ChartUI;
import com.demo.chartui.ContactMsg;
import com.demo.chartui.Message;
import com.intel.huke.iworld.ReadPushInfoActivity;
import com.ralverex.jtuisong.JTuiSongNewsMain;
import com.renbebex.Site;

import data.CommDb;
import data.HsInfo;
import data.LyPushInfo;
import data.NewsInfo;
import data.Userinfo;

import java.util.List;

import live.ViewPagerDemoActivity;
import net.HttpService;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** What each push does once the push readers hand it to MyJtuiSongReceiver (declared in the manifest). */
@RunWith(RobolectricTestRunner.class)
public class MyJtuiSongReceiverTest {
	private Application context;
	/**
	 * Shadow of the system NotificationManager, fetched again for each test; notifications are
	 * looked up in it by id.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
		Main.mymainMain = null; // screens of earlier tests stay in these statics
		// Both flags are reset so that no test begins with Main or the chat screen marked as in
		// front; a test sets them only where it needs them.
		Main.isForeground = ChartUI.isForeground = false;
		// No open conversation is carried over from an earlier test.
		ChartUI.info = null;
		context = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The account LoginActivity stores. */
	private void storeAccount(String user) {
		Userinfo u = new Userinfo();
		u.setUserName(user);
		u.setToken("t");
		u.setSecuString("s");
		CommDb.insertorupdateaccount(context, u);
	}

	/** A push as the readers broadcast it. */
	private void push(String messageId, String text, String ext) {
		// Both the action and the category are the package name. MYMSG carries the text, MYMSGEXT
		// the JSON extras and messageID the id.
		Intent intent = new Intent(context.getPackageName()).addCategory(context.getPackageName())
				.putExtra("MYMSG", text).putExtra("MYMSGEXT", ext).putExtra("messageID", messageId);
		context.sendBroadcast(intent);
		// Idling delivers the broadcast now, so the asserts after push() see what the receiver
		// did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the n_extras object with content, a title image path, and id and type, the last two
	 * as strings.
	 */
	private static String notice(int type, int id, String content) throws Exception {
		return new JSONObject().put("n_extras", new JSONObject().put("content", content).put("titleimg", "/upload/t.png")
				.put("id", String.valueOf(id)).put("type", String.valueOf(type))).toString();
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private static Intent opens(Notification n) {
		// The saved Intent is what tapping the notification would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private Intent nextStarted() {
		// Each call removes the Intent it returns, so successive calls walk through the started
		// Intents one at a time.
		return shadowOf(context).getNextStartedActivity();
	}

	/** The push reader (/subs) on the signed-in user's channel, as Main sets it going. */
	private JTuiSongNewsMain listen(String me) {
		storeAccount(me);
		// Site.chat addresses a message to the recipient's id plus "_tag", the same name stored
		// here under "myname".
		context.getSharedPreferences("myname", Context.MODE_PRIVATE).edit().putString("myname", me + "_tag").commit();
		JTuiSongNewsMain.urlString = "";
		// The reader is started with flag true; Site.stop clears it again and closes the socket so
		// the thread can end.
		JTuiSongNewsMain.flag = true;
		JTuiSongNewsMain reader = new JTuiSongNewsMain(context);
		reader.start();
		return reader;
	}

	@Test
	public void chatFromTheServerIsStoredAndNotifiedWithTheAppsSound() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Three users sign in one after another. Only the last, me, stays the app's user; the
		// first two only send messages.
		String sender = Site.signIn(host, "老张"), sender2 = Site.signIn(host, "老李"), me = Site.signIn(host, "我");
		JTuiSongNewsMain reader = listen(me);
		try {
			Site.chat(host, sender, "老张", me, "晚上吃饭");
			// The test waits on 8866, the id under which a single friend's chat is notified here;
			// a second friend's chat is waited for under 9966 below.
			Site.waitFor(() -> notifications.getNotification(8866) != null);
			List<Message> unread = CommDb.getNewMsgContact(context);
			assertEquals(1, unread.size());
			assertEquals(sender, unread.get(0).getSender());
			assertEquals("晚上吃饭", unread.get(0).getBody());
			Notification n = notifications.getNotification(8866);
			assertEquals("老张:给您发了新消息", title(n));
			assertEquals(ChartUI.class.getName(), opens(n).getComponent().getClassName());
			assertEquals(sender, ((ContactMsg) opens(n).getSerializableExtra("info")).getUserName());
			Uri sound = n.sound;
			// The sound URI ends with the raw resource id and carries the package as its
			// authority, which identifies msg_sound in this app.
			assertEquals(R.raw.msg_sound, Integer.parseInt(sound.getLastPathSegment()));
			assertEquals(context.getPackageName(), sound.getAuthority());
			assertEquals("raw/msg_sound", context.getResources().getResourceTypeName(R.raw.msg_sound) + "/"
					+ context.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));

			Site.chat(host, sender2, "老李", me, "明天开会");
			Site.waitFor(() -> notifications.getNotification(9966) != null);
			// The title counts distinct senders, two friends here, and tapping it opens Main
			// instead of a chat.
			assertEquals("2位朋友给您发了新消息", title(notifications.getNotification(9966)));
			assertEquals(Main.class.getName(), opens(notifications.getNotification(9966)).getComponent().getClassName());
		} finally {
			Site.stop(reader);
		}
	}

	/** A second chat from the same friend, now while Main is open: the first one's notification set ChartUI.myowen, no chat screen was opened. */
	@Test
	public void chatWhileMainIsOpenIsNotified() throws Exception {
		// type 1 is a chat. sender and senderNick give the contact and the name used in the
		// notification title.
		String chat = new JSONObject().put("type", "1").put("sender", "13800000001_1").put("senderNick", "老王").toString();
		push("1", "在吗", chat);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Main.isForeground = true;
		push("2", "回个话", chat);
		assertEquals("老王给您发了新消息", title(notifications.getNotification(8866)));
	}

	/** The screen the next push from the server starts (over Main). */
	private Intent pushedOpens() throws Exception {
		// peek leaves the Intent in place, so nextStarted below still finds it.
		Site.waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent opened = nextStarted();
		// Each push starts its target on top of Main, so the next Intent taken after the target
		// must be Main.
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		return opened;
	}

	/** What staff add in the back office is pushed as the kind that opens it: an event, a video and a picture live, a photo post's tile dot. */
	@Test
	public void backOfficeAdditionsArePushedAsTheirKind() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String me = Site.signIn(host, "我");
		JTuiSongNewsMain reader = listen(me);
		try {
			Site.backOffice("kind=event&name=植树活动&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00&startTime=2099-01-02 09:00");
			Intent event = pushedOpens();
			assertEquals(ReadPushInfoActivity.class.getName(), event.getComponent().getClassName());
			assertEquals("植树活动", ((HsInfo) event.getSerializableExtra("info")).getTitle());
			// check=2 makes the live a video, which opens the video player; the check=1 live below
			// opens the picture pager.
			Site.backOffice("kind=live&name=龙舟直播&tag=视频直播&check=2&startTime=2026-01-01 10:00");
			assertEquals(PlayListVideoActivity.class.getName(), pushedOpens().getComponent().getClassName());
			Site.backOffice("kind=live&name=花展图片&tag=视频直播&check=1&startTime=2026-01-01 10:00");
			Intent pictures = pushedOpens();
			assertEquals(ViewPagerDemoActivity.class.getName(), pictures.getComponent().getClassName());
			assertEquals("花展图片", ((NewsInfo) pictures.getSerializableExtra("info")).getTitle());
			Site.backOffice("kind=love&owner=" + me + "&txt=晒娃");
			// A photo post opens nothing. It sets sordyfunction1 to "1" in the zsjh preferences,
			// which the test polls for.
			Site.waitFor(() -> "1".equals(context.getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("sordyfunction1", null)));
		} finally {
			Site.stop(reader);
		}
	}

	@Test
	public void newsIsKeptInHistoryAndItsNotificationOpensTheArticle() throws Exception {
		// type 1 with id 77 is news. It is kept in the history store and notified under id 7,
		// opening the article.
		push("30007", "征兵", notice(1, 77, "征兵公告"));
		List<HsInfo> history = CommDb.getNewshsListBy(context, "", 1, 20);
		assertEquals("征兵公告", history.get(0).getTitle());
		assertEquals(77, history.get(0).getInfoid());
		Notification n = notifications.getNotification(7);
		assertEquals("征兵公告", title(n));
		NewsInfo news = (NewsInfo) opens(n).getSerializableExtra("info");
		assertEquals(ReadNewsActivity.class.getName(), opens(n).getComponent().getClassName());
		assertEquals(77, news.getIword_news_id());
		assertEquals(9, news.getIszp());
	}

	@Test
	public void eventVideoAndPicturePushesOpenTheirScreens() throws Exception {
		push("1", "", notice(2, 5, "植树活动"));
		// With no stored account, an event push opens LoginActivity rather than the event.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		storeAccount("13800000000_14063");
		// The same push after an account has been stored opens the event, with Main started under
		// it.
		push("2", "", notice(2, 5, "植树活动"));
		Intent event = nextStarted(); // the last started first, over Main
		assertEquals(ReadPushInfoActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("植树活动", ((HsInfo) event.getSerializableExtra("info")).getTitle());
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());

		push("3", "", notice(3, 6, "龙舟直播"));
		assertEquals(PlayListVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		push("4", "", notice(4, 8, "花展图片"));
		Intent pictures = nextStarted();
		assertEquals(ViewPagerDemoActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(8, ((NewsInfo) pictures.getSerializableExtra("info")).getIword_news_id());
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		// type 5 starts Main and nothing on top of it.
		push("5", "", notice(5, 9, "消息"));
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** A comment on the user's photo post is pushed to the owner while Main is open: stored for the owner, and Main's badge counts it. */
	@Test
	public void commentOnTheUsersPhotoPostRaisesMainsBadge() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String neighbour = Site.signIn(host, "邻居"), me = Site.signIn(host, "楼主");
		// The regex keeps the digits that follow "love " in the back-office reply, the id of the
		// new post.
		String post = Site.backOffice("kind=love&owner=" + me + "&txt=晒娃").replaceAll("(?s).*love (\\d+).*", "$1");
		context.getSharedPreferences("IMINFILE", Context.MODE_PRIVATE).edit().putString("owenname", "pw").commit();
		JTuiSongNewsMain reader = listen(me);
		try {
			// The badge TextView is captured before the comment is posted, so the wait can watch
			// it change.
			final TextView badge = (TextView) Robolectric.buildActivity(Main.class).setup().get().findViewById(R.id.txtcount);
			HttpService.getjsonobject(host, IntelComInfo.serverURLString + "saveComment.jhtml",
					Site.form("userName", neighbour, "contendId", post, "text", "真可爱", "type", "2"));
			// The badge has to become visible and read 1, for the single comment.
			Site.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
			// The comment is stored under the owner's id, with the commenter as dname and the post
			// id as infoid.
			LyPushInfo row = CommDb.getlylist(context, me).get(0);
			assertEquals(neighbour, row.getDname());
			assertEquals(post, String.valueOf(row.getInfoid()));
		} finally {
			Site.stop(reader);
		}
	}

	@Test
	public void redDotPushMarksTheFunctionUnlessAnAdminTurnedThemOff() throws Exception {
		// type 1000 with functionType 90 and isAdmin 0 sets sordyfunction90 to "1" in zsjh.
		String ext = new JSONObject().put("n_extras", new JSONObject().put("content", "").put("id", "0").put("type", "1000")
				.put("isAdmin", 0).put("functionType", 90)).toString();
		push("1", "", ext);
		assertEquals("1", context.getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("sordyfunction90", null));
		// The same push with isAdmin 1 and functionType 91 leaves sordyfunction91 unset.
		push("2", "", ext.replace("\"isAdmin\":0", "\"isAdmin\":1").replace(":90", ":91"));
		assertNull(context.getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("sordyfunction91", null));
	}
}
