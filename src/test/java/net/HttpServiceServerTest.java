package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.demo.chartui.ContactMsg;
import com.demo.chartui.GroupInfo;
import com.renbebex.Site;

import data.ActData;
import data.NewsInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app's server calls (net.HttpService and the pages its screens post to) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceServerTest {
	/**
	 * A new activity is built for each test and passed as the Context to every call.
	 */
	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start(0);
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		// IntelComInfo fields are static and outlive a test, so orgcode is reset to keep one
		// test's value from leaking into the next.
		IntelComInfo.orgcode = "";
	}

	/** Registers a new phone as Cd_RegisterActivity does (SMS code first), logs in as LoginActivity does; returns the user id. */
	private String registerAndLogIn(String nick) throws Exception {
		String phone = Site.newPhone();
		// This call sends the phone number and returns the SMS answer; null or "0" means no code
		// was issued.
		String sms = HttpService.getBaoxianList(activity, phone);
		assertNotNull(sms);
		assertFalse(sms.equals("0"));
		// For this registration page, code 2 means the account was created; code 1 means the phone
		// is already taken, as the first test shows.
		JSONObject reg = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml",
				Site.form("name", phone, "pwd", "secret", "realName", nick, "confirm", "secret", "wwid", "", "zfb", "", "orgcode", "0000",
						"XDEBUG_SESSION_START", "ECLIPSE_DBGP", "KEY", "YOUR_API_KEY", "xb", "2"));
		assertEquals(2, reg.getInt("code"));
		// Login uses the second server URL; code 1 means success, and the reply carries the
		// nickname and the vid.
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				Site.form("name", phone, "pwd", "secret", "orgcode", "0000"));
		assertEquals(1, login.getInt("code"));
		assertEquals(nick, login.getString("nickname"));
		// The user id joins the phone and the vid with "_"; later, split("_")[0] recovers the
		// phone, so "139_42" gives "139".
		IntelComInfo.username = phone + "_" + login.getString("vid");
		IntelComInfo.nickNameString = nick;
		return IntelComInfo.username;
	}

	/** The first job post of the first page the news tab (PtFragment) lists. */
	private NewsInfo firstJobPost() {
		// The list is fetched for the tag "中文", page 1, ten per page; the assertion requires the
		// server to already hold at least one post.
		List<NewsInfo> list = HttpService.getNewsList(activity, "中文", "1", "10", null, null, 0);
		assertFalse(list.isEmpty());
		return list.get(0);
	}

	@Test
	public void registeredUserLogsInAndStaysLoggedIn() throws Exception {
		String user = registerAndLogIn("张三");
		// Registering the same phone a second time must be refused.
		JSONObject again = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml",
				Site.form("name", user.split("_")[0], "pwd", "x", "confirm", "x", "realName", "x", "orgcode", "0000"));
		assertEquals("the phone is taken", 1, again.getInt("code"));
		// OAuth3 takes the full user id rather than the bare phone, and returns an access token
		// when the password matches.
		JSONObject relogin = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "OAuth3.jhtml",
				Site.form("grant_type", "password", "name", user, "pwd", "secret", "orgcode", "0000"));
		assertNotNull(relogin.getJSONObject("info").getString("accessToken"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String user = registerAndLogIn("李四");
		JSONObject login = HttpService.getjsonobject(activity, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				Site.form("name", user.split("_")[0], "pwd", "wrong", "orgcode", "0000"));
		// Any code other than 1 counts as a refusal.
		assertFalse(login.getInt("code") == 1);
		JSONObject relogin = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "OAuth3.jhtml",
				Site.form("grant_type", "password", "name", user, "pwd", "wrong", "orgcode", ""));
		// On failure, "info" is present but is not an object, so the lookup of accessToken used on
		// success would fail.
		assertFalse(relogin.get("info") instanceof JSONObject);
	}

	@Test
	public void postedSubmissionIsListedAsMine() throws Exception {
		registerAndLogIn("王五");
		NewsInfo post = firstJobPost();
		// the page UploadNewsInfo posts to, with its fields
		JSONObject sent = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "addMobileNewsContentforbr.jhtml",
				Site.form("username", IntelComInfo.username, "content", "姓名赵六  电话13900000000  年龄25性别：男学历：本科", "projectId", post.getId() + ""));
		assertEquals(1, sent.getInt("code"));
		List<NewsInfo> mine = HttpService.getMyNewsList(activity, "1", "20");
		// Exactly one entry is expected because the account was just created.
		assertEquals(1, mine.size());
		assertEquals(post.getTitle(), mine.get(0).getGcname());
	}

	@Test
	public void commentIsListedUnderItsItem() throws Exception {
		String user = registerAndLogIn("评论人");
		NewsInfo post = firstJobPost();
		assertTrue(HttpService.AddContent(activity, "说得好", post.getId() + "", "1", null));
		List<NewsInfo> comments = HttpService.getNewsPinglunList(activity, post.getId() + "", "1", "20", null, null);
		assertEquals("说得好", comments.get(0).getTitle());
		assertEquals("评论人", comments.get(0).getCategory());
		// The comment carries the commenter's full user id, and its category field holds the
		// nickname.
		assertEquals(user, comments.get(0).getUsername());
	}

	@Test
	public void secondLikeTakesTheFirstBack() throws Exception {
		registerAndLogIn("点赞人");
		int id = firstJobPost().getId();
		// The first like answers 1, and a second like on the same item answers -2, undoing the
		// first.
		assertEquals(1, HttpService.Addzan2(activity, id));
		assertEquals(-2, HttpService.Addzan2(activity, id));
	}

	@Test
	public void followedUserIsAmongContacts() throws Exception {
		String other = registerAndLogIn("被关注");
		// Registering the follower second makes it the current account, so the follow is made from
		// it toward the first user.
		String me = registerAndLogIn("关注者");
		assertTrue(HttpService.addgz(activity, other));
		List<ContactMsg> contacts = HttpService.getContacts(activity, me);
		assertEquals(1, contacts.size());
		assertEquals(other, contacts.get(0).getUserName());
		assertEquals("被关注", contacts.get(0).getNickName());
	}

	@Test
	public void memberAddedToGroupIsListed() throws Exception {
		String member = registerAndLogIn("群员");
		// The owner is registered last, so the owner is the current account when the group is
		// created and listed.
		String owner = registerAndLogIn("群主");
		// the page AddGroupActivity posts to, with its fields
		JSONObject made = HttpService.getjsonobject(activity, IntelComInfo.serverURLString + "creategroup.jhtml",
				Site.form("userTag", owner + "_tag", "groupName", "焊工群", "groupInfo", "", "maxCount", "50", "appKey", activity.getPackageName(),
						"imgurl", "", "nickname", "群主"));
		assertEquals(1, made.getInt("info"));
		List<GroupInfo> groups = HttpService.getGroupInfos(activity);
		assertEquals(1, groups.size());
		String gid = groups.get(0).getGid() + "";
		// The member is given in the form tag, "$$", nickname, "#".
		assertTrue(HttpService.addusertogroup(activity, gid, activity.getPackageName(), member + "_tag$$群员#"));
		JSONArray members = HttpService.getjsonobject(activity, IntelComInfo.serverURLString4 + "activity/getgroupinfo.jhtml",
				Site.form("groupid", gid)).getJSONArray("userinfos");
		// The group holds the owner and the added member, and the added member is listed second.
		assertEquals(2, members.length());
		assertEquals(member + "_tag", members.getJSONObject(1).getString("usertag"));
	}

	@Test
	public void eventSignUpCanBeCancelled() throws Exception {
		String user = registerAndLogIn("志愿者");
		// The sign-up window is open at run time and the event lies in the future, so sign-up is
		// accepted.
		Site.backOffice("kind=event&name=植树&startSignUp=2020-01-01 00:00&endSignUp=2099-01-01 00:00&startTime=2099-01-02 09:00"
				+ "&endTime=2099-01-02 12:00&numberPeople=30&place=村委会");
		String id = HttpService.getActList(activity, user).get(0).getId();
		// joinact answers 1 when the sign-up is new and -1 when the user is already signed up.
		assertEquals(1, HttpService.joinact(activity, id));
		assertEquals("already signed up", -1, HttpService.joinact(activity, id));
		ActData joined = HttpService.getActList(activity, user).get(0);
		// After joining, both isread and haveSignUp read 1; cancelling brings isread back to 0.
		assertEquals(1, joined.getIsread());
		assertEquals(1, joined.getHaveSignUp());
		assertEquals(1, HttpService.cancleact(activity, id));
		assertEquals(0, HttpService.getActList(activity, user).get(0).getIsread());
	}

	@Test
	public void chatMessageReachesTheReceiversChannel() throws Exception {
		String receiver = registerAndLogIn("收信人");
		String sender = registerAndLogIn("发信人");
		// the fields ChartUI.sendlist posts
		JSONObject sent = HttpService.getjsonobject(activity, IntelComInfo.serverURLString4 + "storeChatRecord3.jhtml",
				Site.form("message", "{}", "username", receiver + "_tag", "txt", "你好", "head", "", "myname", sender, "sendnick", "发信人",
						"mytype", "1", "voiceTime", ""));
		assertEquals(1, sent.getInt("code"));
		// what JTuiSongNewsMainOffLine asks for the receiver's channel
		JSONObject sync = HttpService.getjsonobject(activity, IntelComInfo.SERVER + "/EventSync.jhtml",
				Site.form("time", "2015-05-01 10:00:00", "EventID", "0", "EventType", "0", "username", receiver + "_tag", "packgename",
						activity.getPackageName()));
		JSONObject chat = null;
		JSONArray infos = sync.getJSONArray("infos");
		// Events without a sender are skipped; the last message that has one is kept, and if none
		// has one, chat stays null and the test fails.
		for (int i = 0; i < infos.length(); i++) {
			JSONObject m = new JSONObject(infos.getJSONObject(i).getJSONObject("message").getString("eventContent")).getJSONObject("message");
			if (m.getJSONObject("EventContent").has("sender")) chat = m;
		}
		assertEquals("你好", chat.getString("tt"));
		assertEquals(sender, chat.getJSONObject("EventContent").getString("sender"));
	}
}
