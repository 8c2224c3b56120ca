/*
 * StandInServer hands each request to json, which answers by page name, or to html, which builds a
 * page by item id or name. Both methods and file are synchronized on the one Pages, so the
 * in-memory lists and maps change one request at a time. So does lastId, which numbers items,
 * comments, groups, events, projects, live activities, submissions, villages and saved files
 * alike. Users are keyed by phone alone. Events, projects and most content come only from the
 * back-office forms that html serves at admin.jhtml.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's data and pages: every JSON page the app posts to (users, startup, content,
 * comments, likes, photo posts, follows, groups, events, projects, submissions, live activities,
 * chat), the HTML pages its WebViews load and the files uploaded to it. All in memory; what one page
 * writes the others read. Seeded only with the guest account the code logs in with, its village,
 * the discover tiles, and one plain item for each content tag the screens ask for.
 */
class Pages {
	static final String VNAME = "大坪村";
	static final int VID = 14063;
	private static final List<String> ORGCODES = Arrays.asList("", "0000", "8888");
	private final Random random = new Random();
	private int lastId = 0;

	static class User {
		String phone, pwd, orgcode, nick = "", head = "", wwid = "", zfb = "", xm = "", dh = "", dz = "", actCode = "";
		int vid = VID;
		boolean active = true, admin, disabled, needWwid;

		String id() {
			return phone + "_" + vid;
		}
	}

	/** A content item (news, job or resource post) or a photo post ("爱秀场", love == true). */
	static class Item {
		int id, fl, frd = 10, views;
		String tag = "", title = "", titleImg = "", intro = "", txt = "", zw = "", fxbbq = "", owner = "", date;
		boolean top, love;
		List<String> pics = new ArrayList<String>();
	}

	static class Comment {
		int id, contentId;
		String type, user, text, time, replyTo;
	}

	static class Group {
		int id, maxCount;
		String tag, name, info, pic, owner;
		Map<String, String[]> members = new LinkedHashMap<String, String[]>();
	}

	static class Event {
		int id, numberPeople, projectId;
		double hours;
		String name, content = "", titleImg = "", place = "", startSignUp, endSignUp, startTime, endTime, manager = "", managerPhone = "", date;
		Set<String> signUps = new LinkedHashSet<String>(), attended = new LinkedHashSet<String>();
	}

	static class Project {
		int id;
		String name, img = "", ades = "";
	}

	static class Submission {
		int id, postId, zpstate;
		String user, text, time, gcname, wdfx;
		String[] dtimes = new String[5];
		List<String> pics = new ArrayList<String>();
	}

	static class Live {
		int id, projectId;
		String name, tag, check, titleImg = "", startTime;
		List<String[]> pictures = new ArrayList<String[]>(), videos = new ArrayList<String[]>();
		Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Item> items = new ArrayList<Item>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<Integer, Set<String>> likes = new HashMap<Integer, Set<String>>();
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private final List<Group> groups = new ArrayList<Group>();
	private final List<Event> events = new ArrayList<Event>();
	private final List<Project> projects = new ArrayList<Project>();
	private final List<Submission> submissions = new ArrayList<Submission>();
	private final List<Live> lives = new ArrayList<Live>();
	private final List<String> feedback = new ArrayList<String>(), shares = new ArrayList<String>();
	private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final JSONArray tiles = new JSONArray();
	private JSONObject version;
	private final Map<String, String> sitePages = new HashMap<String, String>(); // iworld/<id>.jhtml put in by staff (terms, share)
	private final Map<Integer, String> villages = new LinkedHashMap<Integer, String>(Collections.singletonMap(VID, VNAME));

	Pages() {
		User guest = new User();
		guest.phone = "123456789";
		guest.pwd = "123456";
		guest.orgcode = "8888";
		guest.nick = "游客";
		users.put(guest.phone, guest);
		// discover tiles: the function ids FaXianFragement dispatches on (6 is admin-only); it lists layoutid 1 only
		Object[][] t = { { 1, "爱秀场" }, { 1888, "红名单" }, { 2, "点击排行" }, { 3, "认证记录" }, { 4, "活动" }, { 5, "直播" },
				{ 6, "统计" }, { 90, "我的推荐" }, { 91, "收入排行" }, { 199, "通讯录" } };
		try {
			for (Object[] f : t)
				tiles.put(new JSONObject().put("id", tiles.length() + 1).put("functionid", f[0]).put("title", f[1]).put("imgurl", "")
						.put("layoutid", 1).put("payment", 0).put("rolefunction", ((Integer) f[0]) == 6 ? 1 : 0));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// one plain item for each tag and list the screens ask for
		for (int fl = 0; fl < 4; fl++)
			addItem("中文", fl, "中文 " + fl);
		addItem("彭州市_通济镇_大坪村_旅游_中文", 1, "彭州市_通济镇_大坪村_旅游_中文");
		for (String tag : new String[] { "图片直播", "视频直播" }) {
			Live l = new Live();
			l.id = ++lastId;
			l.name = l.tag = tag;
			l.check = tag.equals("图片直播") ? "1" : "2";
			l.startTime = now();
			lives.add(l);
		}
	}

	private Item addItem(String tag, int fl, String title) {
		Item i = new Item();
		i.id = ++lastId;
		i.tag = tag;
		i.fl = fl;
		i.frd = fl < 2 ? 9 : 10;
		i.title = i.txt = title;
		i.date = now();
		items.add(0, i);
		return i;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A user from any of phone, phone_vid, phone_vid_tag; null if unknown. */
	User user(String name) {
		return name == null || name.isEmpty() ? null : users.get(name.split("_")[0]);
	}

	private String nick(String uid) {
		User u = user(uid);
		return u == null ? "" : u.nick;
	}

	private String head(String uid) {
		User u = user(uid);
		return u == null ? "" : u.head;
	}

	private static JSONObject code(Object c) throws Exception {
		return new JSONObject().put("code", c);
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The pageNo-th page (1-based) of pageSize rows. */
	private static <T> List<T> page(List<T> all, StandInServer.Req r) {
		int size = num(r.get("pageSize"), 20), from = (num(r.get("pageNo"), 1) - 1) * size;
		return from >= all.size() || from < 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** Stores every uploaded file under dir, named by its file name; returns the paths. */
	private List<String> save(String dir, StandInServer.Req r) {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < r.fileNames.size(); i++) {
			String path = "/upload/" + dir + "/" + (++lastId) + "_" + r.fileNames.get(i)[1].replaceAll("[^A-Za-z0-9._-]", "");
			files.put(path, r.fileData.get(i));
			paths.add(path);
		}
		return paths;
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	private Item item(int id) {
		for (Item i : items)
			if (i.id == id) return i;
		return null;
	}

	private Event event(int id) {
		for (Event e : events)
			if (e.id == id) return e;
		return null;
	}

	private Live live(int id) {
		for (Live l : lives)
			if (l.id == id) return l;
		return null;
	}

	private Group group(String idOrTag) {
		for (Group g : groups)
			if (String.valueOf(g.id).equals(idOrTag) || g.tag.equals(idOrTag)) return g;
		return null;
	}

	private Project project(int id) {
		for (Project p : projects)
			if (p.id == id) return p;
		return null;
	}

	private int commentCount(int contentId) {
		int n = 0;
		for (Comment c : comments)
			if (c.contentId == contentId) n++;
		return n;
	}

	private Set<String> likesOf(int id) {
		Set<String> s = likes.get(id);
		if (s == null) likes.put(id, s = new LinkedHashSet<String>());
		return s;
	}

	private Set<String> followsOf(String uid) {
		Set<String> s = follows.get(uid);
		if (s == null) follows.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	private void count(String key) {
		Integer n = counters.get(key);
		counters.put(key, n == null ? 1 : n + 1);
	}

	/** Content items, pinned first, then newest first. */
	private List<Item> listed() {
		List<Item> l = new ArrayList<Item>();
		for (Item i : items)
			if (!i.love && i.top) l.add(i);
		for (Item i : items)
			if (!i.love && !i.top) l.add(i);
		return l;
	}

	private String cashback(Item i, String uid) {
		for (Submission s : submissions)
			if (s.postId == i.id && s.user.equals(uid) && s.zpstate == 5) return s.wdfx;
		return "";
	}

	private JSONObject itemJson(Item i, String uid) throws Exception {
		return new JSONObject().put("id", i.id).put("title", i.title).put("titleImg", i.titleImg).put("releaseDate", i.date).put("frd", i.frd)
				.put("zpzt", 0).put("topLevel", i.top ? 1 : 0).put("fxbbq", i.fxbbq).put("zw", i.zw).put("wdfx", cashback(i, uid))
				.put("intro", i.intro).put("fl", i.fl).put("comments", commentCount(i.id)).put("isComment", 1).put("topType", i.top ? 1 : 3);
	}

	private JSONObject contact(User u) throws Exception {
		return new JSONObject().put("headImg", u.head).put("beFocusNickName", u.nick).put("beFocusUserName", u.id()).put("wwId", u.wwid);
	}

	/** A photo post as the AxcInfo readers take it; good and frd are relative to the viewer. */
	private JSONObject loveJson(Item i, String viewer) throws Exception {
		JSONArray pl = new JSONArray(), zan = new JSONArray();
		for (Comment c : comments)
			if (c.contentId == i.id)
				pl.put(new JSONObject().put("id", String.valueOf(c.id)).put("userName", c.user).put("nickName", nick(c.user))
						.put("commentContent", c.text).put("replyName", c.replyTo.isEmpty() ? JSONObject.NULL : c.replyTo)
						.put("replyNickName", c.replyTo.isEmpty() ? JSONObject.NULL : nick(c.replyTo)));
		for (String u : likesOf(i.id))
			zan.put(new JSONObject().put("userName", u).put("nickName", nick(u)));
		User v = user(viewer);
		String vid = v == null ? "" : v.id();
		return new JSONObject().put("id", i.id).put("title", i.txt).put("thumbnail", nick(i.owner)).put("intro", i.owner)
				.put("titleImg", head(i.owner)).put("releaseDate", i.date).put("comments", pl.length())
				.put("good", likesOf(i.id).contains(vid) ? "1" : "0").put("frd", followsOf(vid).contains(i.owner) ? 1 : 0).put("topType", 1)
				.put("picList", new JSONArray(i.pics)).put("pingluninfos", pl).put("zaninfos", zan);
	}

	private JSONObject loveList(List<Item> all, StandInServer.Req r, String viewer) throws Exception {
		JSONArray a = new JSONArray();
		for (Item i : page(all, r))
			a.put(loveJson(i, viewer));
		return new JSONObject().put("infos", a);
	}

	private List<Item> loves(String owner) {
		List<Item> l = new ArrayList<Item>();
		for (Item i : items)
			if (i.love && (owner == null || i.owner.equals(owner))) l.add(i);
		return l;
	}

	private JSONObject groupJson(Group g) throws Exception {
		return new JSONObject().put("id", g.id).put("grouptag", g.tag).put("groupname", g.name).put("groupinfo", g.info).put("picurl", g.pic)
				.put("usertag", g.owner).put("appkey", Push.PACKAGE);
	}

	private JSONObject eventJson(Event e) throws Exception {
		return new JSONObject().put("id", e.id).put("name", e.name).put("content", e.content).put("titleImg", e.titleImg).put("place", e.place)
				.put("startSignUp", e.startSignUp).put("endSignUp", e.endSignUp).put("startTime", e.startTime).put("endTime", e.endTime)
				.put("operateTime", e.date).put("activityManager", e.manager).put("activityManagerPhone", e.managerPhone)
				.put("numberPeople", e.numberPeople).put("haveSignUp", e.signUps.size());
	}

	private JSONObject projectJson(Project p) throws Exception {
		return new JSONObject().put("info", p == null ? JSONObject.NULL
				: new JSONObject().put("id", p.id).put("projectName", p.name).put("ades", p.ades).put("projectImg", p.img));
	}

	private JSONObject loginReply(User u) throws Exception {
		return new JSONObject().put("vid", String.valueOf(u.vid)).put("vname", VNAME).put("isadmin", u.admin ? "1" : "0")
				.put("nickname", u.nick).put("img", u.head).put("username", u.id());
	}

	/** Login check shared by the password pages: the user when the password and invite code fit. */
	private User login(StandInServer.Req r) {
		User u = user(r.get("name"));
		return u != null && u.pwd.equals(r.get("pwd")) && !u.disabled && ORGCODES.contains(r.get("orgcode")) ? u : null;
	}

	/** The JSON answer of a page, or null when there is no such page. */
	synchronized JSONObject json(String page, StandInServer.Req r) throws Exception {
		User me;
		Item it;
		Event ev;
		Group g;
		Live lv;
		JSONArray a = new JSONArray();
		switch (page) {
		// A: users
		case "loginByAndroid4.jhtml":
			me = login(r);
			if (me == null) return code(0);
			return loginReply(me).put("code", !me.active ? -9 : me.needWwid && me.wwid.isEmpty() ? -12 : 1);
		case "OAuth4.jhtml":
			me = login(r);
			if (me == null) return new JSONObject().put("info", 0);
			if (!me.active) return loginReply(me).put("info", -9);
			if (me.needWwid && me.wwid.isEmpty()) return loginReply(me).put("info", -12);
			return loginReply(me).put("info", new JSONObject().put("accessToken", "a" + random.nextLong()).put("secretToken", "s" + random.nextLong()));
		case "OAuth3.jhtml":
			me = user(r.get("name"));
			if (me != null && me.disabled) return new JSONObject().put("info", -29);
			if (me == null || !me.pwd.equals(r.get("pwd"))) return new JSONObject().put("info", 0);
			return new JSONObject().put("info", new JSONObject().put("accessToken", "a" + random.nextLong()).put("secretToken", "s" + random.nextLong()));
		case "saveByAndroidforbr.jhtml":
			if (user(r.get("name")) != null) return code(1);
			if (!ORGCODES.contains(r.get("orgcode"))) return code(-100);
			if (r.get("name").isEmpty() || r.get("pwd").isEmpty() || !r.get("pwd").equals(r.get("confirm"))) return code(3);
			me = new User();
			me.phone = r.get("name");
			me.pwd = r.get("pwd");
			me.nick = r.get("realName");
			me.zfb = r.get("zfb");
			me.wwid = r.get("wwid");
			me.orgcode = r.get("orgcode");
			users.put(me.phone, me);
			return code(2).put("vid", String.valueOf(me.vid));
		case "getyzm.jhtml": {
			// No SMS is sent. The code is printed to standard output and also returned in the
			// reply, where an SMS endpoint would only text it to the phone.
			String c = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(r.get("mobile"), c);
			System.out.println("SMS to " + r.get("mobile") + ": " + c);
			return code(c);
		}
		case "sendCodeByUserName.jhtml":
			me = user(r.get("userName"));
			if (me == null) return code(-1);
			me.actCode = String.valueOf(100000 + random.nextInt(900000));
			System.out.println("SMS to " + me.phone + ": activation code " + me.actCode);
			return code(1);
		case "activationUser.jhtml":
			me = user(r.get("userName"));
			if (me == null || me.actCode.isEmpty() || !me.actCode.equals(r.get("code"))) return code(0);
			me.active = true;
			return code(1);
		case "UserBindingWwId.jhtml":
			me = user(r.get("name"));
			if (me == null || r.get("wwid").isEmpty()) return code(-10);
			for (User o : users.values())
				if (o != me && o.wwid.equals(r.get("wwid"))) return code(-11);
			me.wwid = r.get("wwid");
			return code(1);
		case "findPassByOrgcode.jhtml":
			me = user(r.get("mobile"));
			if (me == null) return code(-2);
			if (!ORGCODES.contains(r.get("orgcode"))) return code(-100);
			// The new password is printed to standard output rather than texted, so on this server
			// it can only be read from the console.
			me.pwd = String.valueOf(100000 + random.nextInt(900000));
			System.out.println("SMS to " + me.phone + ": new password " + me.pwd);
			return code(1);
		case "updatePassword.jhtml":
			me = user(r.get("username"));
			if (me == null || !me.pwd.equals(r.get("password")) || r.get("newPass").isEmpty()) return code(0);
			me.pwd = r.get("newPass");
			return code(1);
		case "updateNickName.jhtml":
			me = user(r.get("userName"));
			if (me == null) return code(-1);
			me.nick = r.get("newNickName");
			return code(1);
		case "changetx.jhtml": {
			me = user(r.get("userName"));
			List<String> p = save("head", r);
			if (me == null || p.isEmpty()) return code(0);
			me.head = p.get(0);
			return code(1).put("url", me.head);
		}
		case "getbbmyinfo.jhtml":
			me = user(r.get("username"));
			return me == null ? code(0) : code(1).put("xm", me.xm).put("dh", me.dh).put("dz", me.dz);
		case "updateaddress.jhtml":
			me = user(r.get("username"));
			if (me == null) return code(0);
			me.xm = r.get("xm");
			me.dh = r.get("dh");
			me.dz = r.get("city");
			return code(1);
		case "getcmpname.jhtml":
			return new JSONObject().put("vname", user(r.get("userName")) == null ? "" : VNAME);
		case "getHourByUserName.jhtml": {
			me = user(r.get("userName"));
			double h = 0;
			for (Event e : events)
				if (me != null && e.attended.contains(me.id())) h += e.hours;
			return new JSONObject().put("hours", h);
		}
		case "getVillageListByAndroid.jhtml":
			for (Map.Entry<Integer, String> v : villages.entrySet())
				a.put(new JSONObject().put("villageName", v.getValue()).put("id", v.getKey()));
			return new JSONObject().put("info", a);
		case "versionCodedzbsordy.jhtml":
			me = user(r.get("username"));
			return code(version == null || version.getString("iworldAppVersion").equals(r.get("iworldAppVersion")) ? 0 : version)
					.put("isadmin", me != null && me.admin ? 1 : 0).put("nickname", me == null ? "" : me.nick)
					.put("headimg", me == null ? "" : me.head);
		// B: startup, discover, feedback, counters, shares
		case "AdroidFlashScreen.jhtml":
			for (String f : files.keySet())
				if (f.startsWith("/upload/flash/") && a.length() < 3) a.put(f);
			return new JSONObject().put("infos", a);
		case "advertByAndroid.jhtml":
			return code(0);
		case "getfaxianlist.jhtml":
			return new JSONObject().put("infos", tiles);
		case "addOpinionByAndroid.jhtml":
			if (r.get("content").isEmpty()) return code(0);
			feedback.add(now() + " " + r.get("name") + ": " + r.get("content"));
			return code(1);
		case "trafficAnalysisHomePage.jhtml":
			count("home");
			return code(1);
		case "trafficActivity.jhtml":
			for (String k : new String[] { "eid", "lid", "tid" })
				if (!r.get(k).isEmpty()) count(k + "=" + r.get(k));
			return code(1);
		case "addcontentshare.jhtml":
			shares.add(now() + " " + r.get("username") + " " + r.get("platform") + " " + r.get("url"));
			return code(1);
		case "saveShareInfoByAndroid.jhtml":
			shares.add(now() + " " + r.get("userName") + " " + r.get("sharePlatform") + " " + r.get("shareUrl"));
			return code(1);
		// C: content items
		case "getmycontentbybr.jhtml": {
			List<Item> l = new ArrayList<Item>();
			for (Item i : listed())
				if (i.tag.equals(r.get("tagName")) && String.valueOf(i.fl).equals(r.get("fl"))) l.add(i);
			for (Item i : page(l, r))
				a.put(itemJson(i, r.get("username")));
			return new JSONObject().put("infos", a);
		}
		case "getmycontentbybrandkey.jhtml": {
			List<Item> l = new ArrayList<Item>();
			String k = r.get("keywords");
			for (Item i : listed())
				if (i.title.contains(k) || i.intro.contains(k) || i.txt.contains(k)) l.add(i);
			for (Item i : page(l, r))
				a.put(itemJson(i, r.get("username")));
			return new JSONObject().put("infos", a);
		}
		case "getFourNewsTopByAndroiddz.jhtml":
			for (Item i : listed())
				if (a.length() < 4) a.put(itemJson(i, r.get("username")));
			return new JSONObject().put("infos", a);
		case "findContentTxtById.jhtml":
			it = item(num(r.get("id"), -1));
			if (it == null) return null;
			it.views++;
			return new JSONObject().put("txt", it.txt).put("pl", commentCount(it.id)).put("zan", likesOf(it.id).size());
		case "delContent.jhtml":
			it = item(num(r.get("id"), -1));
			me = user(r.get("username"));
			if (it == null || me == null || !(me.admin || it.owner.equals(me.id()))) return code(0);
			items.remove(it);
			return code(1);
		case "addMobileTopContent.jhtml":
			it = item(num(r.get("id"), -1));
			me = user(r.get("username"));
			if (it == null || me == null || !me.admin) return code(0);
			it.top = "1".equals(r.get("ltype"));
			return code(1);
		// D: comments
		case "saveComment.jhtml": {
			me = user(r.get("userName"));
			if (me == null || item(num(r.get("contendId"), -1)) == null || r.get("text").isEmpty()) return code(0);
			Comment c = new Comment();
			c.id = ++lastId;
			c.contentId = num(r.get("contendId"), -1);
			c.type = r.get("type");
			c.user = me.id();
			c.text = r.get("text");
			c.time = now();
			User to = user(r.get("replyuser"));
			c.replyTo = to == null ? "" : to.id();
			comments.add(c);
			User owner = item(c.contentId).love ? user(item(c.contentId).owner) : null;
			if (owner != null && owner != me) // the post's owner is told (type 6, stored as a lyinfo row)
				Push.publish(c.text, new JSONObject().put("n_extras", notice("6", c.text, c.contentId, "").put("dtime", c.time)
						.put("dname", me.id()).put("nickname", me.nick).put("headimg", me.head).put("myname", owner.id())),
						Collections.singletonList(owner.id() + "_tag"));
			return code(1);
		}
		case "findCommentByAndroid.jhtml": {
			List<Comment> l = new ArrayList<Comment>();
			for (Comment c : comments)
				if (String.valueOf(c.contentId).equals(r.get("id"))) l.add(0, c);
			for (Comment c : page(l, r))
				a.put(new JSONObject().put("id", c.id).put("text", c.text).put("time", c.time).put("nickName", nick(c.user))
						.put("username", c.user).put("toname", c.replyTo.isEmpty() ? JSONObject.NULL : c.replyTo)
						.put("tonickname", c.replyTo.isEmpty() ? JSONObject.NULL : nick(c.replyTo)).put("intro", ""));
			return new JSONObject().put("infos", a);
		}
		case "delComment.jhtml":
			me = user(r.get("username"));
			for (Comment c : comments)
				if (String.valueOf(c.id).equals(r.get("commentId")) && me != null
						&& (me.admin || c.user.equals(me.id()) || (it = item(c.contentId)) != null && it.owner.equals(me.id()))) {
					comments.remove(c);
					return code(1);
				}
			return code(0);
		// E: likes
		case "addPraiseByAndroid.jhtml":
			me = user(r.get("userName"));
			it = item(num(r.get("id"), -1));
			if (me == null || it == null) return code(0);
			if (likesOf(it.id).remove(me.id())) return code(-2);
			likesOf(it.id).add(me.id());
			return code(1);
		// F: photo posts
		case "addLoveByAndroid.jhtml":
			if ((me = user(r.get("username"))) == null) return code(0);
			it = addItem("", 0, r.get("content"));
			it.love = true;
			it.owner = me.id();
			it.pics = save("axc", r);
			return code(1);
		case "findLoveByVillagedzbsordy.jhtml":
			return loveList(loves(null), r, r.get("username"));
		case "findLoveByUsername.jhtml":
			me = user(r.get("username"));
			return loveList(me == null ? new ArrayList<Item>() : loves(me.id()), r, r.get("plr"));
		case "returnContentInfo.jhtml": {
			List<Item> l = new ArrayList<Item>();
			for (String id : r.get("ids").split(","))
				if (item(num(id, -1)) != null && item(num(id, -1)).love) l.add(item(num(id, -1)));
			return loveList(l, r, "");
		}
		case "getFourByUsername.jhtml": {
			me = user(r.get("username"));
			for (Item i : me == null ? new ArrayList<Item>() : loves(me.id()))
				for (String p : i.pics)
					if (a.length() < 4) a.put(p);
			if (a.length() < 3) a = new JSONArray();
			return new JSONObject().put("info", new JSONObject().put("lovePicture", a));
		}
		case "addLoveCount.jhtml":
			it = item(num(r.get("contentId"), -1));
			if (it == null) return code(0);
			it.views++;
			return code(1);
		// G: follows and contacts
		case "saveFocus.jhtml": {
			me = user(r.get("username"));
			User to = user(r.get("tousername"));
			if (me == null || to == null || to == me) return new JSONObject().put("info", 0);
			followsOf(me.id()).add(to.id());
			return new JSONObject().put("info", 1);
		}
		case "cancelFocus.jhtml": {
			me = user(r.get("username"));
			User to = user(r.get("tousername"));
			return code(me != null && to != null && followsOf(me.id()).remove(to.id()) ? 1 : 0);
		}
		case "getFourByUsernameandfrd.jhtml": {
			me = user(r.get("myname"));
			User to = user(r.get("username"));
			return new JSONObject().put("info", me != null && to != null && followsOf(me.id()).contains(to.id()) ? 1 : 0);
		}
		case "searchMsg.jhtml":
			me = user(r.get("username"));
			for (User u : users.values())
				if (u != me && !r.get("msg").isEmpty() && (u.phone.contains(r.get("msg")) || u.nick.contains(r.get("msg")))) a.put(contact(u));
			return new JSONObject().put("info", a);
		case "returnFocusJson.jhtml":
		case "getcmspersonbr.jhtml": // FriendList: the people U follows (each row offers "unfollow")
			me = user(r.get("username"));
			if (me != null) for (String f : followsOf(me.id()))
				if (user(f) != null) a.put(contact(user(f)));
			return new JSONObject().put("info", a);
		case "getcmsAdminList.jhtml":
			me = user(r.get("username"));
			for (User u : users.values())
				if (me != null && u != me && u.vid == me.vid && u.admin) a.put(contact(u));
			return new JSONObject().put("info", a);
		// H: groups
		case "mygroupinfo.jhtml":
			for (Group x : groups)
				if (x.owner.equals(r.get("userTag")) || x.members.containsKey(r.get("userTag"))) a.put(groupJson(x));
			return new JSONObject().put("infos", a);
		case "creategroup.jhtml": {
			me = user(r.get("userTag"));
			if (me == null || r.get("groupName").isEmpty()) return new JSONObject().put("info", 0);
			g = new Group();
			g.id = ++lastId;
			g.tag = "g" + g.id + "_tag";
			g.name = r.get("groupName");
			g.info = r.get("groupInfo");
			g.maxCount = num(r.get("maxCount"), 50);
			g.owner = me.id() + "_tag";
			List<String> p = save("group", r);
			g.pic = p.isEmpty() ? "" : p.get(0);
			g.members.put(g.owner, new String[] { r.get("imgurl"), r.get("nickname") });
			groups.add(g);
			for (Group x : groups)
				if (x.members.containsKey(g.owner)) a.put(new JSONObject().put("grouptag", x.tag));
			return new JSONObject().put("info", 1).put("groupinfo", a);
		}
		case "addusertogroup.jhtml": {
			g = group(r.get("groupId"));
			if (g == null) return new JSONObject().put("infos", -1);
			int n = 0;
			for (String one : r.get("userTags").split("#")) {
				String[] f = (one + "$$").split("\\$", -1);
				if (user(f[0]) == null || g.members.size() >= g.maxCount || g.members.containsKey(f[0])) continue;
				g.members.put(f[0], new String[] { f[1], f[2] });
				n++;
			}
			return new JSONObject().put("infos", n);
		}
		case "delgroupuser.jhtml":
			g = group(r.get("gid"));
			return code(g != null && !r.get("usertag").equals(g.owner) && g.members.remove(r.get("usertag")) != null ? 1 : 0);
		case "activity/getgroupinfo.jhtml":
			g = group(r.get("groupid"));
			if (g == null) return new JSONObject();
			for (Map.Entry<String, String[]> m : g.members.entrySet())
				a.put(new JSONObject().put("usertag", m.getKey()).put("headimg", m.getValue()[0]).put("nickname", m.getValue()[1]));
			return new JSONObject().put("groupinfo", groupJson(g)).put("userinfos", a);
		// I: events
		case "findActivityByAndroid3.jhtml":
			me = user(r.get("userName"));
			for (Event e : events)
				a.put(eventJson(e).put("id", String.valueOf(e.id)).put("join", me != null && e.signUps.contains(me.id()) ? 1 : 0)
						.put("hend", !e.endTime.isEmpty() && now().compareTo(e.endTime) > 0 ? 1 : 0));
			return new JSONObject().put("info", a);
		case "applyInfoByAndroid.jhtml":
			me = user(r.get("userId"));
			ev = event(num(r.get("eventId"), -1));
			if (me == null || ev == null) return code(0);
			if (ev.signUps.contains(me.id())) return code(-1);
			if (ev.numberPeople > 0 && ev.signUps.size() >= ev.numberPeople) return code(-2);
			if (!ev.endSignUp.isEmpty() && now().compareTo(ev.endSignUp) > 0) return code(-3);
			ev.signUps.add(me.id());
			return code(1);
		case "cancelApplyInfo.jhtml":
			me = user(r.get("userName"));
			ev = event(num(r.get("eventId"), -1));
			if (me == null || ev == null || !ev.signUps.contains(me.id())) return code(0);
			if (ev.attended.contains(me.id())) return code(-1);
			if (!ev.startTime.isEmpty() && now().compareTo(ev.startTime) >= 0) return code(-3);
			ev.signUps.remove(me.id());
			return code(1);
		case "joinOrSigUpByAndroid.jhtml": {
			me = user(r.get("userName"));
			if (me == null) return new JSONObject();
			JSONArray done = new JSONArray();
			for (Event e : events) {
				JSONObject o = new JSONObject().put("name", e.name).put("startTime", e.startTime).put("activityManager", e.manager);
				if (e.attended.contains(me.id())) done.put(o.put("hours", e.hours));
				else if (e.signUps.contains(me.id())) a.put(o.put("hours", 0.0));
			}
			return new JSONObject().put("nickName", me.nick).put("headImg", me.head).put("info", a).put("infoed", done);
		}
		case "getEventById2.jhtml":
			ev = event(num(r.get("eventId"), -1));
			return ev == null ? new JSONObject() : new JSONObject().put("infos", a).put("info", eventJson(ev));
		// J: projects
		case "getMobileProjectList.jhtml":
		case "getProectPageByUserName.jhtml":
			for (Project p : page(projects, r))
				a.put(new JSONObject().put("id", p.id).put("projectName", p.name).put("projectImg", p.img));
			return new JSONObject().put("infos", a);
		case "getProejctById.jhtml":
			return projectJson(project(num(r.get("eventId"), -1)));
		case "getProjectByEventId.jhtml":
			ev = event(num(r.get("eventId"), -1));
			return projectJson(ev == null ? null : project(ev.projectId));
		case "getProjectByLiveId.jhtml":
			lv = live(num(r.get("liveId"), -1));
			return projectJson(lv == null ? null : project(lv.projectId));
		// K: submissions and earnings
		case "addMobileNewsContentforbr.jhtml": {
			me = user(r.get("username"));
			it = item(num(r.get("projectId"), -1));
			if (me == null || it == null || r.get("content").isEmpty()) return code(0);
			Submission s = new Submission();
			s.id = ++lastId;
			s.user = me.id();
			s.postId = it.id;
			s.text = r.get("content");
			s.time = now();
			s.gcname = it.title;
			s.wdfx = it.fxbbq;
			s.pics = save("submission", r);
			submissions.add(0, s);
			return code(1);
		}
		case "getmyfscontentbybr.jhtml": {
			me = user(r.get("username"));
			List<Submission> l = new ArrayList<Submission>();
			for (Submission s : submissions)
				if (me != null && s.user.equals(me.id())) l.add(s);
			for (Submission s : page(l, r)) {
				JSONObject o = new JSONObject().put("id", s.id).put("title", nick(s.user)).put("titleImg", s.pics.isEmpty() ? "" : s.pics.get(0))
						.put("releaseDate", s.time).put("comments", 0).put("isComment", 0).put("wdfx", s.wdfx).put("gcname", s.gcname)
						.put("zpstate", s.zpstate).put("topLevel", 0).put("intro", s.text);
				for (int i = 0; i < 5; i++)
					o.put("dtime" + (i + 1), s.dtimes[i] == null ? "" : s.dtimes[i]);
				a.put(o);
			}
			return new JSONObject().put("infos", a);
		}
		case "getcmpuserbybbq.jhtml": {
			final Map<User, Integer> earned = new HashMap<User, Integer>();
			for (User u : users.values())
				earned.put(u, 0);
			for (Submission s : submissions)
				if (s.zpstate == 5) earned.put(user(s.user), earned.get(user(s.user)) + num(s.wdfx, 0));
			List<User> l = new ArrayList<User>(users.values());
			Collections.sort(l, (x, y) -> earned.get(y) - earned.get(x));
			for (User u : page(l, r))
				a.put(new JSONObject().put("id", a.length() + 1).put("beFocusNickName", u.nick).put("headImg", u.head).put("zgbbp",
						String.valueOf(earned.get(u))));
			return new JSONObject().put("infos", a);
		}
		// L: live pictures and videos
		case "activityAll.jhtml":
		case "getPageBypictureAndVideoByAndroiddzb.jhtml": {
			List<Live> l = new ArrayList<Live>();
			for (Live x : lives)
				if (x.tag.equals(r.get("tagName"))) l.add(0, x);
			for (Live x : page(l, r))
				a.put(new JSONObject().put("id", x.id).put("activityName", x.name).put("check", x.check).put("titleImg", x.titleImg)
						.put("thumbnailImg", x.titleImg).put("startTime", x.startTime).put("praisePhoto", String.valueOf(praises(x, "2")))
						.put("praiseVideo", String.valueOf(praises(x, "1"))));
			return new JSONObject().put("infos", a);
		}
		case "pictureList.jhtml":
			lv = live(num(r.get("ActivityId"), -1));
			if (lv != null) for (String[] p : lv.pictures)
				a.put(new JSONObject().put("description", p[0]).put("titleImg", System.getProperty("pugongying.server") + p[1]));
			return new JSONObject().put("infos", a);
		case "videoByPage.jhtml":
		case "videoByList.jhtml":
			lv = live(num(r.get("ActivityId"), -1));
			List<String[]> vs = lv == null ? new ArrayList<String[]>() : page.equals("videoByList.jhtml") ? lv.videos : page(lv.videos, r);
			for (String[] v : vs)
				a.put(new JSONObject().put("contentId", num(v[0], 0)).put("description", v[1])
						.put("contentUrl", System.getProperty("pugongying.server") + v[2]).put("thumbnailImg", ""));
			return new JSONObject().put("infos", a);
		case "subtitleByAndroid.jhtml":
			for (Live x : lives)
				for (String[] v : x.videos)
					if (v[0].equals(r.get("id"))) return new JSONObject().put("infos", v[1]);
			return new JSONObject();
		case "addPraise.jhtml":
			me = user(r.get("userName"));
			lv = live(num(r.get("id"), -1));
			if (me == null || lv == null) return code(0);
			if (!lv.praises.containsKey(r.get("type"))) lv.praises.put(r.get("type"), new LinkedHashSet<String>());
			return code(lv.praises.get(r.get("type")).add(me.id()) ? 1 : -2);
		case "saveLiveCommentsByAndroid.jhtml": {
			me = user(r.get("userName"));
			lv = live(num(r.get("id"), -1));
			if (me == null || lv == null || r.get("content").isEmpty()) return code(0);
			Comment c = new Comment();
			c.type = r.get("type");
			c.user = me.id();
			c.text = r.get("content");
			c.time = now();
			lv.comments.add(0, c);
			return code(1);
		}
		case "getPageByLiveActivityComments.jhtml": {
			lv = live(num(r.get("id"), -1));
			List<Comment> l = new ArrayList<Comment>();
			if (lv != null) for (Comment c : lv.comments)
				if (c.type.equals(r.get("type"))) l.add(c);
			for (Comment c : page(l, r))
				a.put(new JSONObject().put("text", c.text).put("time", c.time).put("nickName", nick(c.user)).put("intro", ""));
			return new JSONObject().put("infos", a);
		}
		// M: chat
		case "storeChatRecord3.jhtml":
		case "storeChatRecord.jhtml":
			return chat(r);
		}
		return null;
	}

	private int praises(Live l, String type) {
		Set<String> s = l.praises.get(type);
		return s == null ? 0 : s.size();
	}

	/**
	 * One chat message: stores an attached voice or picture, then pushes the message to the
	 * receiver's channel, or to every other member of the group that username (or gtag) names.
	 */
	private JSONObject chat(StandInServer.Req r) throws Exception {
		List<String> names = r.params.get("username");
		String to = names == null ? "" : names.get(names.size() - 1);
		User me = user(r.get("myname"));
		Group g = group(to);
		if (g == null && !r.get("gtag").isEmpty() && !"0".equals(r.get("gtag"))) g = group(r.get("gtag"));
		if (me == null || (g == null && user(to) == null)) return code(0);
		List<String> paths = save("chat", r);
		String type = r.get("mytype").isEmpty() ? "1" : r.get("mytype");
		if (!type.equals("1") && paths.isEmpty() && r.get("txt").isEmpty()) return code(0);
		String durl = paths.isEmpty() ? r.get("txt") : paths.get(0);
		JSONObject content = new JSONObject().put("type", type).put("sender", me.id()).put("senderNick", r.get("sendnick"))
				.put("head", r.get("head")).put("voiceTime", r.get("voiceTime")).put("titleimg", "1");
		List<String> channels = new ArrayList<String>();
		if (g == null) channels.add(user(to).id() + "_tag");
		else {
			content.put("gflag", "1").put("gtag", g.tag).put("gname", g.name);
			for (String m : g.members.keySet())
				if (!m.equals(me.id() + "_tag")) channels.add(m);
		}
		Push.publish(type.equals("1") ? r.get("txt") : durl, content, channels);
		return code(1).put("durl", durl);
	}

	/** The HTML pages the WebViews load, the back office, and the pages share links point at; null if none. */
	synchronized String html(String page, StandInServer.Req r) throws Exception {
		StringBuilder b = new StringBuilder();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:world/|iworld/)?(\\d+)\\.jhtml").matcher(page);
		Item it;
		if (m.matches() && sitePages.containsKey(m.group(1))) return doc(b.append(sitePages.get(m.group(1))));
		if (m.matches() && (it = item(Integer.parseInt(m.group(1)))) != null) {
			b.append("<h3>").append(esc(it.title)).append("</h3><p>").append(it.date).append("</p>");
			if (it.love) for (String p : it.pics)
				b.append("<img src=\"").append(p).append("\">");
			return doc(b.append("<div>").append(it.txt).append("</div>"));
		}
		switch (page) {
		case "zhaoping.jhtml":
			it = item(num(r.get("id"), -1));
			if (it == null) return doc(b.append("<p>没有这个职位</p>"));
			b.append("<h3>").append(esc(it.title)).append("</h3><p>职位: ").append(esc(it.zw)).append("</p><p>赏金: ").append(esc(it.fxbbq))
					.append("</p><p>").append(esc(it.intro)).append("</p><div>").append(it.txt).append("</div>");
			return doc(b);
		case "payinfo.jhtml": {
			Event e = event(num(r.get("actid"), -1));
			User u = user(r.get("username"));
			if (e == null || u == null) return doc(b.append("<p>没有这个活动</p><button onclick=\"demo.clickOnAndroid(0)\">返回</button>"));
			b.append("<h3>").append(esc(e.name)).append("</h3><p>").append(esc(e.place)).append(" ").append(e.startTime).append("</p><p>")
					.append(e.signUps.contains(u.id()) ? "已报名" : "未报名").append(" (").append(e.signUps.size()).append("|")
					.append(e.numberPeople).append(")</p><button onclick=\"demo.clickOnAndroid(1)\">确定</button>");
			return doc(b);
		}
		case "clickrateorderAPP.jhtml": {
			List<Item> l = new ArrayList<Item>(listed());
			Collections.sort(l, (x, y) -> y.views - x.views);
			b.append("<h3>点击排行</h3><ol>");
			for (Item i : l)
				b.append("<li><a href=\"world/").append(i.id).append(".jhtml\">").append(esc(i.title)).append("</a> ").append(i.views).append("</li>");
			return doc(b.append("</ol>"));
		}
		case "mychartmainAPP.jhtml":
			b.append("<h3>统计</h3><ul>");
			for (Map.Entry<String, Integer> c : counters.entrySet())
				b.append("<li>").append(esc(c.getKey())).append(": ").append(c.getValue()).append("</li>");
			b.append("<li>用户: ").append(users.size()).append("</li></ul><h4>意见反馈</h4><ul>");
			for (String f : feedback)
				b.append("<li>").append(esc(f)).append("</li>");
			b.append("</ul><h4>分享</h4><ul>");
			for (String s : shares)
				b.append("<li>").append(esc(s)).append("</li>");
			return doc(b.append("</ul><a href=\"admin.jhtml\">后台</a>"));
		case "admin.jhtml":
			if (!r.get("kind").isEmpty()) b.append("<p>").append(esc(admin(r))).append("</p>");
			String[][] forms = { { "content", "tag fl frd title intro txt zw fxbbq owner" }, { "love", "owner txt" },
					{ "event", "name content place startSignUp endSignUp startTime endTime manager managerPhone numberPeople hours projectId" },
					{ "project", "name ades" }, { "live", "name tag check startTime projectId" }, { "livepicture", "liveId description" },
					{ "livevideo", "liveId description" }, { "submission", "id zpstate" }, { "attend", "eventId username" },
					{ "user", "username admin disabled inactive needwwid" }, { "flash", "" }, { "version", "iworldAppVersion versionDes" },
					{ "page", "id title txt" }, { "village", "villageName" } };
			for (String[] f : forms) {
				b.append("<form method=\"post\" enctype=\"multipart/form-data\"><b>").append(f[0]).append("</b>")
						.append("<input type=\"hidden\" name=\"kind\" value=\"").append(f[0]).append("\">");
				for (String field : f[1].split(" "))
					if (!field.isEmpty()) b.append(" ").append(field).append(" <input name=\"").append(field).append("\">");
				b.append(" <input type=\"file\" name=\"file\"> <input type=\"submit\"></form>");
			}
			return doc(b);
		}
		return null;
	}

	private static String doc(StringBuilder body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A push's n_extras as MyJtuiSongReceiver reads them; type 1 news, 2 event, 3 video live, 4 picture live, 6 a comment on the user's photo post, 1000 a discover tile's badge. */
	private static JSONObject notice(String type, String content, int id, String img) throws Exception {
		return new JSONObject().put("content", content).put("titleimg", img).put("id", String.valueOf(id)).put("type", type);
	}

	/** Pushes to every install (the package channel iComet reads) and to each user's channel (/subs). */
	private void pushAll(String tt, JSONObject extras) throws Exception {
		List<String> to = new ArrayList<String>(Collections.singletonList(Push.PACKAGE));
		for (User u : users.values())
			to.add(u.id() + "_tag");
		Push.publish(tt, new JSONObject().put("n_extras", extras), to);
	}

	/**
	 * The back office (admin.jhtml): what the real site's staff add and the app cannot: news and job
	 * posts, photo posts, events, projects, live activities with pictures and videos (news, photo posts, events
	 * and live activities pushed to every install as their kind's notice), submission states, attendance, user flags,
	 * splash images, the app version offered, fixed site pages (the terms 2434 and 2435, the share page 2442) and villages.
	 */
	private String admin(StandInServer.Req r) throws Exception {
		String kind = r.get("kind");
		switch (kind) {
		case "content": {
			Item i = addItem(r.get("tag"), num(r.get("fl"), 0), r.get("title"));
			i.frd = num(r.get("frd"), i.frd);
			i.intro = r.get("intro");
			i.txt = r.get("txt");
			i.zw = r.get("zw");
			i.fxbbq = r.get("fxbbq");
			i.owner = user(r.get("owner")) == null ? "" : user(r.get("owner")).id();
			List<String> p = save("content", r);
			i.titleImg = p.isEmpty() ? "" : p.get(0);
			pushAll(i.title, notice("1", i.title, i.id, i.titleImg));
			return "content " + i.id;
		}
		case "love": {
			if (user(r.get("owner")) == null) return "no such user";
			Item i = addItem("", 0, "");
			i.love = true;
			i.owner = user(r.get("owner")).id();
			i.title = i.txt = r.get("txt");
			i.pics = save("axc", r);
			pushAll(i.title, notice("1000", i.title, i.id, "").put("isAdmin", 0).put("functionType", 1)); // the 爱秀场 tile's badge
			return "love " + i.id;
		}
		case "event": {
			Event e = new Event();
			e.id = ++lastId;
			e.name = r.get("name");
			e.content = r.get("content");
			e.place = r.get("place");
			e.startSignUp = r.get("startSignUp");
			e.endSignUp = r.get("endSignUp");
			e.startTime = r.get("startTime");
			e.endTime = r.get("endTime");
			e.manager = r.get("manager");
			e.managerPhone = r.get("managerPhone");
			e.numberPeople = num(r.get("numberPeople"), 0);
			e.hours = Double.parseDouble("0" + r.get("hours"));
			e.projectId = num(r.get("projectId"), 0);
			e.date = now();
			List<String> p = save("event", r);
			e.titleImg = p.isEmpty() ? "" : p.get(0);
			events.add(0, e);
			pushAll(e.name, notice("2", e.name, e.id, e.titleImg));
			return "event " + e.id;
		}
		case "project": {
			Project p = new Project();
			p.id = ++lastId;
			p.name = r.get("name");
			p.ades = r.get("ades");
			List<String> f = save("project", r);
			p.img = f.isEmpty() ? "" : f.get(0);
			projects.add(0, p);
			return "project " + p.id;
		}
		case "live": {
			Live l = new Live();
			l.id = ++lastId;
			l.name = r.get("name");
			l.tag = r.get("tag");
			l.check = r.get("check");
			l.startTime = r.get("startTime");
			l.projectId = num(r.get("projectId"), 0);
			List<String> f = save("live", r);
			l.titleImg = f.isEmpty() ? "" : f.get(0);
			lives.add(l);
			pushAll(l.name, notice("1".equals(l.check) ? "4" : "3", l.name, l.id, l.titleImg)); // pictures (check 1) or videos
			return "live " + l.id;
		}
		case "livepicture":
		case "livevideo": {
			Live l = live(num(r.get("liveId"), -1));
			List<String> f = save("live", r);
			if (l == null || f.isEmpty()) return "no such live activity or no file";
			if (kind.equals("livepicture")) l.pictures.add(new String[] { r.get("description"), f.get(0) });
			else l.videos.add(new String[] { String.valueOf(++lastId), r.get("description"), f.get(0) });
			return kind + " added";
		}
		case "submission":
			for (Submission s : submissions)
				if (String.valueOf(s.id).equals(r.get("id"))) {
					s.zpstate = num(r.get("zpstate"), s.zpstate);
					if (s.zpstate >= 1 && s.zpstate <= 5) s.dtimes[s.zpstate - 1] = now();
					return "submission " + s.id + " state " + s.zpstate;
				}
			return "no such submission";
		case "attend": {
			Event e = event(num(r.get("eventId"), -1));
			User u = user(r.get("username"));
			if (e == null || u == null) return "no such event or user";
			e.attended.add(u.id());
			return "attended";
		}
		case "user": {
			User u = user(r.get("username"));
			if (u == null) return "no such user";
			u.admin = "1".equals(r.get("admin"));
			u.disabled = "1".equals(r.get("disabled"));
			u.active = !"1".equals(r.get("inactive"));
			u.needWwid = "1".equals(r.get("needwwid"));
			return "user " + u.id();
		}
		case "flash":
			return "flash " + save("flash", r);
		case "page":
			sitePages.put(r.get("id"), "<h3>" + esc(r.get("title")) + "</h3><div>" + r.get("txt") + "</div>");
			return "page " + r.get("id");
		case "village":
			villages.put(++lastId, r.get("villageName"));
			return "village " + lastId;
		case "version": { // the app offered for download to installs of other versions; no version withdraws it
			List<String> f = save("apk", r);
			version = r.get("iworldAppVersion").isEmpty() || f.isEmpty() ? null : new JSONObject().put("iworldAppVersion", r.get("iworldAppVersion"))
					.put("hashCode", "").put("versionDes", r.get("versionDes")).put("path", System.getProperty("pugongying.server") + f.get(0));
			return "version " + r.get("iworldAppVersion");
		}
		}
		return "unknown kind";
	}
}
