/*
 * Exercises CommDb's account, cached list, contact and chat-record calls on the Robolectric
 * application context, after setUp resets the store. Several of these calls take
 * IntelComInfo.username as the owner of the rows they store or read. The tests therefore set that
 * static first, and switch it to show that rows stay with their owner. Every result is checked
 * through CommDb's own read calls, so each test covers a write together with the read that finds
 * it.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import activity.Drive;

import android.content.Context;

import com.demo.chartui.ContactMsg;
import com.demo.chartui.Message;

import java.util.List;

import net.IntelComInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store (CommDb over DatabaseManager) used the way the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class CommDbTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// The manager is a process-wide singleton; each test gets a fresh app and database.
		Drive.fresh();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores an account the way login does. The token is derived from the name so that a read-back
	 * can be matched to the login that wrote it.
	 */
	private void login(String name) {
		Userinfo user = new Userinfo();
		user.setUserName(name);
		user.setToken("tok-" + name);
		user.setSecuString("米有");
		CommDb.insertorupdateaccount(context, user);
	}

	@Test
	public void accountSavedAtLoginIsReadBackReplacedAndDeleted() {
		assertNull(CommDb.getuserinfo(context));
		login("13800000000_14063");
		// A second login follows the first; the read below returns the second account, so saving
		// replaces the first rather than adding to it.
		login("13900000000_14063");

		Userinfo read = CommDb.getuserinfo(context);
		assertEquals("13900000000_14063", read.getUserName());
		assertEquals("tok-13900000000_14063", read.getToken());
		assertEquals("米有", read.getSecuString());
		// Storing the account also sets IntelComInfo.username to its name.
		assertEquals("13900000000_14063", IntelComInfo.username);

		CommDb.delaccount(context);
		assertNull(CommDb.getuserinfo(context));
	}

	@Test
	public void cachedListIsStoredPagedAndCleared() {
		// For i = 1 to 3 this stores ids 101 to 103, titles t1 to t3, image strings "1" to "3" and
		// video strings "10" to "30", all in one category.
		for (int i = 1; i <= 3; i++) {
			NewsInfo item = new NewsInfo();
			item.setCategory("视频直播");
			item.setIword_news_id(100 + i);
			item.setTitle("t" + i);
			item.setPuptime("2026-01-0" + i);
			item.setImgzString("" + i);
			item.setVideoString("" + (10 * i));
			item.storageNews(context);
		}

		// Page 1 with size 2 starts at t3, the last item stored; page 2 with size 2 then holds the
		// remainder, which starts at t1.
		List<NewsInfo> page1 = CommDb.getNewsListByCategory(context, "视频直播", 1, 2);
		assertEquals(2, page1.size());
		assertEquals("t3", page1.get(0).getTitle());
		assertEquals(103, page1.get(0).getIword_news_id());
		assertEquals("3", page1.get(0).getImgzString());
		assertEquals("30", page1.get(0).getVideoString());
		assertEquals("t1", CommDb.getNewsListByCategory(context, "视频直播", 2, 2).get(0).getTitle());
		// A category with no rows gives null, not an empty list; callers have to check for null.
		assertNull(CommDb.getNewsListByCategory(context, "中文", 1, 20));

		// Deleting by category empties it, and the read afterwards returns null again.
		CommDb.deleallinfobylanmu(context, "视频直播");
		assertNull(CommDb.getNewsListByCategory(context, "视频直播", 1, 20));
	}

	private ContactMsg contact(String name, String nick) {
		ContactMsg c = new ContactMsg();
		c.setUserName(name);
		c.setNickName(nick);
		c.setHead("/upload/head/" + name + ".jpg");
		return c;
	}

	@Test
	public void contactsAreKeptPerOwnerAndDeleted() {
		// A contact stored under another owner. It has to survive both the deltxl and the
		// delContact done for "me".
		IntelComInfo.username = "other";
		CommDb.addContact(context, contact("x", "X"));
		IntelComInfo.username = "me";
		// deltxl runs for "me" only; the "other" row is still read back at the end.
		CommDb.deltxl(context);
		CommDb.addContact(context, contact("b", "Bob"));
		CommDb.addContact(context, contact("a", "Amy"));

		// "a" comes first although it was added second, so the list is not in insertion order.
		List<ContactMsg> list = CommDb.getContacts(context);
		assertEquals(2, list.size());
		assertEquals("a", list.get(0).getUserName());
		assertEquals("Amy", list.get(0).getNickName());
		assertEquals("/upload/head/a.jpg", list.get(0).getHead());

		// delContact returns true when it removed a row; the other owner's contact is unaffected.
		assertTrue(CommDb.delContact(context, "a"));
		assertEquals(1, CommDb.getContacts(context).size());
		IntelComInfo.username = "other";
		assertEquals("x", CommDb.getContacts(context).get(0).getUserName());
	}

	@Test
	public void ownerReadInsideAnOpenHandleKeepsItOpen() {
		login("me");
		// With the static cleared, addContact has to find the owner from the stored account, which
		// is why username is "me" again afterwards.
		IntelComInfo.username = "";
		// addContact opens the database, then getuserinfo opens and closes it again before the insert.
		assertTrue(CommDb.addContact(context, contact("a", "Amy")));
		assertEquals("me", IntelComInfo.username);
		assertEquals("a", CommDb.getContacts(context).get(0).getUserName());
	}

	@Test
	public void deleteBeforeAnyInitialisationFails() {
		IntelComInfo.username = "me";
		// Before anything is stored, both delete calls report false instead of throwing.
		assertFalse(CommDb.delContact(context, "a"));
		assertFalse(CommDb.delallContact(context));
	}

	private Message chat(String from, String to, String type, String body, String time) {
		Message m = new Message();
		m.setSender(from);
		m.setReceiver(to);
		m.setMsgType(type);
		m.setBody(body);
		m.setSendTime(time);
		// Every record starts with mysendok 1; updaRecords2 later changes it to 2 on one of them.
		m.setMysendok(1);
		return m;
	}

	@Test
	public void chatRecordsAreStoredAndListedPerConversation() {
		IntelComInfo.username = "me";
		// addChatRecord returns the new row id, which is positive once stored.
		long id = CommDb.addChatRecord(context, chat("me", "bob", "1", "hello", "2026-01-01 10:00"));
		assertTrue(id > 0);
		CommDb.addChatRecord(context, chat("bob", "me", "3", "/upload/p.jpg", "2026-01-01 10:01"));
		CommDb.addChatRecord(context, chat("amy", "me", "1", "hi", "2026-01-01 09:00"));

		// The conversation with bob covers both directions, latest first: the 10:01 picture, then
		// the 10:00 text.
		List<Message> withBob = CommDb.getRecordsByRecordNoFlag3(context, "bob", 1, 20);
		assertEquals(2, withBob.size());
		assertEquals("/upload/p.jpg", withBob.get(0).getBody());
		assertEquals("hello", withBob.get(1).getBody());
		assertEquals(id, withBob.get(1).getId());

		Message sent = withBob.get(1);
		sent.setMysendok(2);
		CommDb.updaRecords2(context, sent);
		// updaRecords2 writes the change back to the same row, found again by its position in the
		// conversation.
		assertEquals(2, CommDb.getRecordsByRecordNoFlag3(context, "bob", 1, 20).get(1).getMysendok());

		assertEquals(2, CommDb.getRecordsByRecordNoFlagbyhuke(context).size());
	}

	@Test
	public void unreadSendersClearWhenTheChatIsRead() {
		IntelComInfo.username = "me";
		CommDb.addChatRecord(context, chat("bob", "me", "1", "one", "2026-01-01 10:00"));
		CommDb.addChatRecord(context, chat("bob", "me", "1", "two", "2026-01-01 10:01"));
		CommDb.addChatRecord(context, chat("amy", "me", "1", "hi", "2026-01-01 10:02"));

		// bob's two unread messages count once, giving two senders, with amy, the latest, first.
		List<Message> unread = CommDb.getNewMsgContact(context);
		assertEquals(2, unread.size());
		assertEquals("amy", unread.get(0).getSender());

		// With both conversations marked read, no senders are left, and the call then returns null
		// rather than an empty list.
		CommDb.updaRecordsall(context, "bob");
		CommDb.updaRecordsall(context, "amy");
		assertNull(CommDb.getNewMsgContact(context));
	}
}
