package net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.demo.chartui.ContactMsg;
import com.demo.chartui.GroupInfo;

import data.ActData;
import data.ActUserInfo;
import data.ActUserInfos;
import data.AxcInfo;
import data.AxcPlInfo;
import data.AxcZanInfo;
import data.Cmp;
import data.CommDb;
import data.HsInfo;
import data.InfoContent;
import data.NewsInfo;
import data.PictureInfo;
import data.ProjectInfo;
import data.ShowLdUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import viroment.ApplicationEx;

/**
 * Has no instance state: every member is static and each call builds its own HttpPost, so
 * concurrent calls share only the application's HttpClient and the static IntelComInfo fields.
 */
public class HttpService {

	/**
	 * Prefix for every endpoint URL. Each method appends a path such as getMobileProjectList.jhtml
	 * with no separator, so any slash has to be part of this value.
	 */
	public final static String URLBASE = IntelComInfo.serverURLString;
	/**
	 * Second base prefix, used only in getActList, where it is put in front of each titleImg value
	 * to form the image URL.
	 */
	public final static String URLBASE2 = IntelComInfo.serverURLString2;

	/**
	 * Calls gethttp2 on the application object before it fetches the HttpClient, so every request
	 * in this class passes through that call first. The activity's Application must be an
	 * ApplicationEx, or the cast throws ClassCastException before any request is made.
	 */
	public static HttpClient getHttpClient(Activity activity) {
		((ApplicationEx) activity.getApplication()).gethttp2();
		return ((ApplicationEx) activity.getApplication())
				.getHttpClient();
	}

	/**
	 * Fetches the first page of up to 100 projects for the current user and maps each infos entry
	 * to a ProjectInfo that has only id and projectName set. Returns null on any request or parse
	 * failure, which callers must treat differently from an empty list.
	 */
	public static List<ProjectInfo> getYcCityInfo(Activity activity) {
		// This gethttp2 call is wrapped so that an exception from it is ignored and the request
		// still goes ahead.
		try {
			((ApplicationEx) activity.getApplication()).gethttp2();
		} catch (Exception ex) {

		}

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getMobileProjectList.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			// The identity sent is username followed directly by orgcode, with no separator. When
			// username is missing, CommDb.getuserinfo runs first, so the fields are read after
			// whatever that call sets. Example: username u1 and orgcode 07 are sent as u107.
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("pageNo", "1");
			rawParams.put("pageSize", "100");
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);

			// HashMap iteration order, not the order of the put calls, decides the order of fields
			// in the encoded body. The server receives the same set of fields either way.
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			// HTTP.UTF_8 makes non-ASCII values such as Chinese text go out as percent-escaped
			// UTF-8 bytes in the form body.
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			List<ProjectInfo> Newslist = new ArrayList<ProjectInfo>();
			HttpResponse response = client.execute(post);
			// EntityUtils.toString reads and consumes the whole body. If the reply declares no
			// charset, it decodes the bytes as ISO-8859-1.
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("获取物流接口信息", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			// getJSONArray throws when infos is absent or is not an array. Control then goes to
			// the catch, and the method returns null rather than an empty list.
			JSONArray arr = object.getJSONArray("infos");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				// id must be an integer and projectName must be present in each entry. A single
				// bad entry fails the whole call.
				int id = temp.getInt("id");
				String zwString = temp.getString("projectName");
				ProjectInfo info = new ProjectInfo();

				info.setId(id);
				info.setProjectName(zwString);
				Newslist.add(info);

			}
			// This block runs only after every entry has parsed, so a reply that fails to parse
			// never replaces the stored citys value in the zsjh preferences. commit writes
			// synchronously on the calling thread.
			if (newsinfo != null) {
				if (!newsinfo.equals("null")) {
					SharedPreferences sharedPreferences2 = activity
							.getSharedPreferences("zsjh", Context.MODE_PRIVATE);
					sharedPreferences2.edit().putString("citys", newsinfo)
							.commit();

				}
			}
			// Releases the connection this request holds. The finally block calls abort again on
			// every exit path, so the call here and the one in the catch repeat it.
			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}
	}

	/**
	 * Records a share of content id on a platform. It sends the title, the current user and a link
	 * built as serverURLString + id + .jhtml; for example, id 42 gives the base followed by
	 * 42.jhtml. Returns true only when the reply's code is 1. Any other code, a missing code or a
	 * network error gives false.
	 */
	public static Boolean Addshare2(Activity activity, String title,
			String platname, int id) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addcontentshare.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("platform", platname);
			rawParams.put("title", title);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			rawParams.put("url", IntelComInfo.serverURLString + id + ".jhtml");

			// contentid is the decimal text of id, the same number that is embedded in the url
			// field.
			rawParams.put("contentid", id + "");

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			// abort here comes after the body has been fully read into contentString. Parsing
			// below works only on that in-memory string.
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			// getInt throws if code is missing or not numeric. The catch absorbs the exception and
			// control falls through to return false.
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	// 获取启动闪屏的方法
	public static String[] getflashs(Activity activity) {
		// Fetches up to three splash entries for the current user from AdroidFlashScreen.jhtml and
		// returns them as strings. Returns null on failure.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "AdroidFlashScreen.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();
			Log.v("闪频数据", contentString + "4444444");

			 JSONObject object = new JSONObject(contentString);
			 JSONArray arr = object.getJSONArray("infos");
			 // The array always has length 3. With two entries in infos the third slot stays null.
			 // With four entries the write to index 3 throws, and the catch turns that into a null
			 // return.
			 String[] flashs=new String[3];
			 for (int i = 0; i < arr.length(); i++)
			 {
			 // Each entry is converted with toString, so a string entry gives its plain value and
			 // an object entry gives its JSON text.
			 flashs[i]=arr.get(i).toString();
			 }
			return flashs;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}
		return null;
	}
	/**
	 * Searches users by msg on behalf of the given username, which is sent exactly as passed, with
	 * no orgcode appended. Each info entry becomes a ContactMsg with head image, nickname, user
	 * name and wwId. A missing field in any entry fails the whole parse and returns null.
	 */
	public static ArrayList<ContactMsg> getAllUser(Activity activity,String msg,String username ) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "searchMsg.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("msg", msg);
			rawParams.put("username", username);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("接收到的通讯录", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("info");
			ArrayList<ContactMsg> Newslist = new ArrayList<ContactMsg>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				// All four fields are required. org.json getString throws on a missing key and
				// never returns null.
				String head = temp.getString("headImg");
				String nickName = temp.getString("beFocusNickName");
				String userName = temp.getString("beFocusUserName");
				String wwid = temp.getString("wwId");
				ContactMsg info = new ContactMsg();
				info.setHead(head);
				info.setNickName(nickName);
				info.setUserName(userName);
				info.setWwid(wwid);

				Newslist.add(info);

			}
			Log.v("通讯录大小", Newslist.size() + "");

			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}
	}

	/**
	 * Posts a mobile number to getyzm.jhtml and returns the reply's code field as text, or "0"
	 * when the request or parse fails. The gethttp2 call on the next line is outside the try, so
	 * an exception from it reaches the caller.
	 */
	public static String getBaoxianList(Activity activity, String ph) {
		((ApplicationEx) activity.getApplication()).gethttp2();
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getyzm.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("mobile", ph);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			String utf8_value = newsinfo;
			// EntityUtils.toString turned each body byte into one ISO-8859-1 character. getBytes
			// with 8859_1 recovers those raw bytes, and they are decoded again as GB2312 so that
			// Chinese text in a GB2312 reply reads correctly.
			byte[] b = utf8_value.getBytes("8859_1");
			String newsinfo1 = new String(b, "GB2312");

			Log.v("发送鸭子吗到这里了", newsinfo1);
			JSONObject object = new JSONObject(newsinfo1);

			// getString also converts a numeric code to its text. A reply without code throws, and
			// the method then returns "0".
			return object.getString("code");

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return "0";
		} finally {
			post.abort();
		}
	}

	// 获取所有的小区名称
	public static ArrayList<Cmp> getBaoxianList2(Activity activity, String hpid) {

		// Loads village names from getVillageListByAndroid.jhtml into Cmp objects, each holding
		// villageName and id. Returns null on failure.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getVillageListByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("hpid", "");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			ArrayList<Cmp> Newslist = new ArrayList<Cmp>();
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());

			Log.v("到这里了", newsinfo);

			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("info");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String orgcode = temp.getString("villageName");
				// id must be numeric. Otherwise getInt throws and the whole list is replaced by
				// null.
				int oid = temp.getInt("id");

				Cmp info = new Cmp();
				info.setVillageName(orgcode);
				info.setId(oid);
				Newslist.add(info);

			}
			Log.v("我是我问", Newslist.size() + "");

			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}
	}
	/**
	 * Posts a fixed villageId of "0" to trafficAnalysisHomePage.jhtml and reports whether code is
	 * 1. The activity is used only to reach the shared client.
	 */
	public static Boolean AddChooseHp(Activity activity) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "trafficAnalysisHomePage.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("villageId", "0");

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			} else {
				// Both branches return here, so the false at the end of the method is reached only
				// through the catch.
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}
	
	/**
	 * Posts eid to trafficActivity.jhtml. sendlive and sendtinfo call the same endpoint with lid
	 * and tid instead, so the field name is what tells the three calls apart. Returns true only
	 * for code 1.
	 */
	public static Boolean sendhuoduo(Activity activity,String id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "trafficActivity.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("eid", id);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}
	
	/**
	 * Returns the current user's hours from getHourByUserName.jhtml with H appended. Returns
	 * "0.0H" on failure.
	 */
	public static String gethours(Activity activity) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getHourByUserName.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			double hours=object.getDouble("hours");
			// hours is a double, so whole numbers keep a decimal point: 3 becomes 3.0H and 2.5
			// becomes 2.5H. The fallback 0.0H has the same shape, so a caller cannot tell a
			// failure from a real zero.
			return hours+"H";

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return "0.0H";
	}
	/**
	 * Returns the vname field for the current user from getcmpname.jhtml, or an empty string on
	 * failure. The key is userName with a capital N, unlike the username key used by several other
	 * calls, so check the key when copying a request block between methods.
	 */
	public static String getvillagename(Activity activity) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getcmpname.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			String hours = object.getString("vname");
			return hours;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return "";
	}
	/**
	 * Same endpoint as sendhuoduo, but the id is sent as lid instead of eid. Returns true only for
	 * code 1.
	 */
	public static Boolean sendlive(Activity activity, String id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "trafficActivity.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("lid", id);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}
	/**
	 * Posts contentId to addLoveCount.jhtml with no user identity. Returns true only for code 1.
	 */
	public static Boolean sendaxctongj(Activity activity, String id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addLoveCount.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("contentId", id);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}
	/**
	 * Takes no id: tid is always the string 1. Posts to the same endpoint as sendhuoduo and
	 * sendlive.
	 */
	public static Boolean sendtinfo(Activity activity) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "trafficActivity.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("tid", "1");

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}
	/**
	 * Sends the same id under both id and idd and returns the infos field as text. getString turns
	 * an object or array in that field into its JSON text. Returns an empty string on failure.
	 */
	public static String getvideoContent(Activity activity, String id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "subtitleByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("id", id);
			rawParams.put("idd", id);
			Log.v("错误id", id + "4444444");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "444hke4444");
			JSONObject object = new JSONObject(contentString);
			String img = object.getString("infos");
			return img;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return "";
	}

	/**
	 * Posts an empty form to advertByAndroid.jhtml and returns code.image_url. Here code is a
	 * nested object, not a number as in the other calls. Returns an empty string when code is
	 * missing, is not an object, or lacks image_url.
	 */
	public static String getspContent(Activity activity) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "advertByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			// rawParams is empty, so this loop adds nothing and the request body is an empty form.
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			JSONObject object = new JSONObject(contentString);
			JSONObject code = object.getJSONObject("code");
			String img = code.getString("image_url");
			return img;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return "";
	}

	/**
	 * Saves a comment: contentp as text on content id, with a type string, the current user, and
	 * rplnickname sent as replyuser. The content id goes out under the key contendId exactly as
	 * spelled here, and that key must match what the server reads. Returns true only for code 1.
	 */
	public static Boolean AddContent(Activity activity, String contentp,
			String id, String type, String rplnickname) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "saveComment.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("contendId", id);
			rawParams.put("text", contentp);
			rawParams.put("type", type);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			rawParams.put("replyuser", rplnickname);

			Log.v("新闻id", id + "longong");
			Log.v("新闻内容", contentp + "longong");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Shares through saveShareInfoByAndroid.jhtml. Unlike Addshare2, it sends shareContent and
	 * shareUrl and no separate content id. The link is built the same way, as base + id + .jhtml.
	 */
	public static Boolean Addshare(Activity activity, String contentp,
			String platname, int id) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "saveShareInfoByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("sharePlatform", platname);
			rawParams.put("shareContent", contentp);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			rawParams.put("shareUrl", IntelComInfo.serverURLString + id
					+ ".jhtml");

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Saves a comment on a live activity, sending id, content, type and the current user under
	 * userName. Returns true only for code 1.
	 */
	public static Boolean AddactContent(Activity activity, String contentp,
			String id, String type) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "saveLiveCommentsByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("id", id);
			rawParams.put("content", contentp);
			rawParams.put("type", type);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	// 添加应用意见
	public static Boolean addYj(Activity activity, String contentp) {
		// Submits feedback text as content, with the user identity under name rather than
		// userName. Returns true only for code 1.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addOpinionByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("content", contentp);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("name", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Posts id and the current user to addPraiseByAndroid.jhtml and reduces the reply to code ==
	 * 1. Addzan2 calls the same endpoint and returns the raw code instead.
	 */
	public static Boolean Addzan(Activity activity, int id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addPraiseByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("id", id + "");
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Returns the server's code unchanged, or 0 on any failure, so a real code of 0 looks the same
	 * to the caller as a failed call.
	 */
	public static int Addzan2(Activity activity, int id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addPraiseByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("id", id + "");
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");

			return code;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}
		return 0;
	}

	/**
	 * Deletes content id for the current user through delContent.jhtml. Returns true only for code
	 * 1.
	 */
	public static Boolean delaxc(Activity activity, int id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "delContent.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}

			rawParams.put("id", id + "");
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Sends id, and dtype under the key ltype, both as decimal strings, together with the current
	 * user to addMobileTopContent.jhtml. Returns true only for code 1.
	 */
	public static Boolean wzzdcz(Activity activity, int id, int dtype) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addMobileTopContent.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}

			rawParams.put("id", id + "");

			Log.v("哈哈文章id是这个", id + "");
			rawParams.put("ltype", dtype + "");
			Log.v("哈哈文章dtype是这个", dtype + "");
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Deletes comment id, sent as commentId, for the current user. Returns true only for code 1.
	 */
	public static Boolean delpl(Activity activity, int id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "delComment.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("commentId", id + "");
			Log.v("删除的id", id + "_4444444");

			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}

			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Adds tousername to the current user's focus list through saveFocus.jhtml.
	 */
	public static Boolean addgz(Activity activity, String toname) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "saveFocus.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("tousername", toname);
			Log.v("请求人的id", toname);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}

			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			// Success is read from info here, not from code. info 1 gives true; any other value,
			// or a missing info that throws into the catch, gives false.
			int info = object.getInt("info");
			if (info == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Adds the current user to the group toname, sending otag as appKey and the given userTags.
	 */
	public static Boolean addusertogroup(Activity activity, String toname,
			String otag, String userTags) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addusertogroup.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("groupId", toname);
			rawParams.put("appKey", otag);
			rawParams.put("userTags", userTags);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}

			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int info = object.getInt("infos");
			// The test is inverted compared with the other calls: any infos value except -1 counts
			// as success. For example, 0 or 5 give true, -1 gives false, and a missing infos gives
			// false through the catch.
			if (info != -1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Reverse of addgz against cancelFocus.jhtml, but success here is read from code 1, not info
	 * 1.
	 */
	public static Boolean delgz(Activity activity, String toname) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "cancelFocus.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("tousername", toname);
			Log.v("请求人的id", toname);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Removes a user from a group with this key mapping: fullAct goes as gid, coluser as usertag
	 * and currentActivity as appkey. No current-user identity is sent. Returns true only for code
	 * 1.
	 */
	public static Boolean delgroupuser(Activity activity, String coluser,
			String fullAct, String currentActivity) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "delgroupuser.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("gid", fullAct);
			rawParams.put("usertag", coluser);
			rawParams.put("appkey", currentActivity);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return false;
	}

	/**
	 * Signs the current user up for event toname, with the identity sent under userId.
	 */
	public static int joinact(Activity activity, String toname) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "applyInfoByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("eventId", toname);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userId", IntelComInfo.username
					+ IntelComInfo.orgcode);
			Log.v("参加报名活动id是", toname + "");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			// Returns the server code unchanged. A failure returns 0, so callers cannot tell a
			// server code of 0 from a failed call.
			int code = object.getInt("code");
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return 0;
	}

	/**
	 * Cancels the current user's sign-up for event toname. Only codes 1, -1 and -3 are passed
	 * through. Any other code, such as -2, is folded into 0 together with failures.
	 */
	public static int cancleact(Activity activity, String toname) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "cancelApplyInfo.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("eventId", toname);

			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);

			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return 1;
			} else if (code == -1) {
				return -1;
			} else if (code == -3) {
				return -3;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return 0;
	}

	/**
	 * Posts id and type, the choose argument, to addPraise.jhtml, which is a different endpoint
	 * from Addzan. Returns 1 or -2 as sent by the server, and 0 for any other code or a failure.
	 */
	public static int addzan(Activity activity, String toname, String choose) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "addPraise.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("id", toname);
			rawParams.put("type", choose);
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userName", IntelComInfo.username
					+ IntelComInfo.orgcode);
			Log.v("错误zan", choose + "4444444");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();

			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			int code = object.getInt("code");
			if (code == 1) {
				return 1;
			} else if (code == -2) {
				return -2;
			}

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return 0;
	}

	/**
	 * Fetches the body text of content id into an InfoContent. txt is required: without it the
	 * whole call returns null. pl and zan are optional and default to 0 when they are absent or
	 * not integers.
	 */
	public static InfoContent getNewsContent(Activity activity, String id) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "findContentTxtById.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			InfoContent infoContent = new InfoContent();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("id", id);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();
			Log.v("错误", contentString + "4444444");
			JSONObject object = new JSONObject(contentString);
			String txtString = object.getString("txt");
			infoContent.setContentString(txtString);
			// Separate try blocks let one missing count default to 0 without losing the other
			// count.
			try {
				int zan = object.getInt("pl");
				infoContent.setPl(zan);
			} catch (Exception e) {
				infoContent.setPl(0);
			}
			try {
				int zan = object.getInt("zan");

				infoContent.setZan(zan);
			} catch (Exception e) {
				infoContent.setZan(0);
			}

			return infoContent;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
		} finally {
			post.abort();
		}

		return null;
	}

	/**
	 * Generic form POST to a full URL chosen by the caller. It posts every entry of rawParams and
	 * returns the parsed reply object, or null on failure. rawParams must not be null; otherwise
	 * the loop throws inside the try and null is returned.
	 */
	public static JSONObject getjsonobject(Activity activity, String url,
			Map<String, String> rawParams) {
		Log.v("httpservie", "进来了");
		// This gethttp2 call is wrapped so that a failure in it is only printed and the request
		// still proceeds.
		try {
			((ApplicationEx) activity.getApplication()).gethttp2();
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpClient client = getHttpClient(activity);
		String requestUrl = url;
		HttpPost post = new HttpPost(requestUrl);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams2 = new HashMap<String, String>();
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));

			}

			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String contentString = EntityUtils.toString(response.getEntity());
			post.abort();
			// Logs the full reply at warn level, with the URL appended to the tag.
			Log.w("httpservie" + url, contentString);
			JSONObject object = new JSONObject(contentString);
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			// 获取失败返回空
			return null;
		} finally {
			post.abort();
		}
	}

	/**
	 * Makes no request and always returns null. The seven-argument overload below is the one that
	 * fetches posts.
	 */
	public static List<NewsInfo> getNewsList(Activity activity,
			String tagName, String pageNo, String pageSize, String gaodu,
			String kuandu) {
		return null;
	}

	/**
	 * Sends the two live tag names to getliveList, which returns activities rather than posts. Any
	 * other tag loads a page of posts from getmycontentbybr.jhtml for the current user, filtered
	 * by tagName, with the fenlei argument sent as fl.
	 */
	public static List<NewsInfo> getNewsList(Activity activity,
			String tagName, String pageNo, String pageSize, String gaodu,
			String kuandu, int fenlei) {
		// Both live branches pass null for gaodu and kuandu, so getliveList leaves out those
		// fields whatever the caller passed in.
		if (tagName.equals("图片直播")) {
			return getliveList(activity, tagName, pageNo, pageSize, null, null);
		} else if (tagName.equals("视频直播")) {
			return getliveList(activity, tagName, pageNo, pageSize, null, null);
		} else {
			HttpClient client = getHttpClient(activity);
			String url = URLBASE + "getmycontentbybr.jhtml";
			HttpPost post = new HttpPost(url);
			{
				Log.v("多少企业了", pageNo + "---------");
				try {
					Log.v("到这里了", "到这里了");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Map<String, String> rawParams = new HashMap<String, String>();
					rawParams.put("tagName", tagName);
					rawParams.put("pageNo", pageNo);
					rawParams.put("pageSize", pageSize);
					rawParams.put("fl", "" + fenlei);
					rawParams.put("lg", "1");
					if (IntelComInfo.username == null
							|| IntelComInfo.username.equals("")) {
						CommDb.getuserinfo(activity);
					}
					rawParams.put("username", IntelComInfo.username
							+ IntelComInfo.orgcode);
					// gaodu and kuandu are added, as gaodu and kuan, only when they are non-null.
					// Passing null leaves the field out of the form entirely.
					if (gaodu != null) {
						rawParams.put("gaodu", gaodu);
					}
					if (kuandu != null) {
						rawParams.put("kuan", kuandu);
					}
					for (String key : rawParams.keySet()) {
						params.add(new BasicNameValuePair(key, rawParams
								.get(key)));
					}
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					Log.v("到这里了", url);
					List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
					HttpResponse response = client.execute(post);
					String newsinfo = EntityUtils.toString(response.getEntity());
					Log.v("到这里了", newsinfo);
					JSONObject object = new JSONObject(newsinfo);
					JSONArray arr = object.getJSONArray("infos");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						// id arrives as a string and is parsed with Integer.parseInt. A
						// non-numeric id throws and turns the whole page into null. The same value
						// fills both id and iword_news_id.
						String id = temp.getString("id");
						String title = temp.getString("title");
						String titleimgString = "";
						try {
							titleimgString = temp.getString("titleImg");

						} catch (Exception ex) {
							titleimgString = temp.getString("titleImg");
						}
						String releaseDate = temp.getString("releaseDate");
						NewsInfo info = new NewsInfo();
						info.setTitle(title);
						info.setCategory(tagName);
						info.setId(Integer.parseInt(id));
						info.setIword_news_id(Integer.parseInt(id));
						info.setTitleimg(titleimgString);
						// frd and zpzt are required integers, so a missing one fails the whole
						// page. topLevel, fxbbq, wdfx and intro are optional.
						int iszp = temp.getInt("frd");
						info.setIszp(iszp);
						info.setPuptime(releaseDate);
						try {
							int tt = temp.getInt("topLevel");
							info.setToplevel(tt);
						} catch (Exception ex) {

						}
						// fxbbq and zw are read together. If either is missing, neither is set in
						// this block.
						try {
							String fxbbq = temp.getString("fxbbq");
							String zw = temp.getString("zw");
							info.setFxbbq(fxbbq);
							info.setZw(zw);
						} catch (Exception ex) {

						}
						int zzpstate = temp.getInt("zpzt");
						info.setZpzt(zzpstate);
						// wdfx counts as empty when it is absent, empty or the text null.
						// Otherwise the display value gets a prefix and fxbbq is overwritten with
						// the raw wdfx. Example: wdfx 5 sets wdfx to the prefix followed by 5, and
						// sets fxbbq to 5.
						try {
							String wdfx = temp.getString("wdfx");
							if (wdfx == null || wdfx.equals("")
									|| wdfx.equals("null")) {
								info.setWdfx("");
							} else {
								info.setWdfx("返现:" + wdfx);
								info.setFxbbq(wdfx);
							}

						} catch (Exception e) {
							info.setWdfx("");

						}
						// check is set to 1 for every post returned by this endpoint.
						info.setCheck(1);
						// zw is assigned only after intro has been read. An item without intro
						// therefore keeps whatever zw the earlier block set, and its description
						// falls back to the title.
						try {
							String zw = temp.getString("zw");
							String intro = temp.getString("intro");
							info.setZw(zw);
							info.setDesc(intro);
						} catch (Exception ex) {
							info.setDesc(title);
						}

						Newslist.add(info);

					}
					Log.v("我是我问", Newslist.size() + "");
					post.abort();

					return Newslist;
				} catch (Exception e) {
					// The cleanup is wrapped so that an exception from gethttp2 cannot escape; the
					// method still returns null.
					try {
						e.printStackTrace();
						post.abort();
						((ApplicationEx) activity.getApplication())
								.gethttp2();
					} catch (Exception ex) {

					}

					return null;
				} finally {
					post.abort();
				}
			}
		}
	}

	/**
	 * Parses items the same way as getNewsList, but queries getmycontentbybrandkey.jhtml with
	 * keywords and sets no category on the items. Also maps the fl field to sfqt.
	 */
	public static List<NewsInfo> getNewsListbysearchkey(Activity activity,
			String pageNo, String pageSize, String searchkey) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getmycontentbybrandkey.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("keywords", searchkey);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("title");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("titleImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					String releaseDate = temp.getString("releaseDate");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setId(Integer.parseInt(id));
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					int iszp = temp.getInt("frd");
					info.setIszp(iszp);
					info.setPuptime(releaseDate);
					// fl maps to sfqt as follows: 2 to 1, 1 to 90 and 0 to 0. Any other fl leaves
					// sfqt at the NewsInfo default. fl is required, so a missing fl fails the
					// page.
					int ffl = temp.getInt("fl");
					if (ffl == 2) {
						info.setSfqt(1);
					} else if (ffl == 1) {
						info.setSfqt(90);
					} else if (ffl == 0) {
						info.setSfqt(0);
					}
					try {
						int tt = temp.getInt("topLevel");
						info.setToplevel(tt);
					} catch (Exception ex) {

					}
					try {
						String fxbbq = temp.getString("fxbbq");
						String zw = temp.getString("zw");
						info.setFxbbq(fxbbq);
						info.setZw(zw);
					} catch (Exception ex) {

					}
					int zzpstate = temp.getInt("zpzt");
					info.setZpzt(zzpstate);
					try {
						String wdfx = temp.getString("wdfx");
						if (wdfx == null || wdfx.equals("")
								|| wdfx.equals("null")) {
							info.setWdfx("");
						} else {
							info.setWdfx("返现:" + wdfx);
							info.setFxbbq(wdfx);
						}

					} catch (Exception e) {
						info.setWdfx("");

					}
					info.setCheck(1);
					try {
						String zw = temp.getString("zw");
						String intro = temp.getString("intro");
						info.setZw(zw);
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads the current user's function entries from getfaxianlist.jhtml into NewsInfo objects.
	 * Returns null on failure.
	 */
	public static List<NewsInfo> getFaXianList(Activity activity) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getfaxianlist.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("发现到这里了", newsinfo);

				// The raw body is stored under sordyfunctioncache in the zsjh preferences before
				// parsing, so a reply that later fails to parse is still stored. The write has its
				// own try, so a preferences failure is only printed and parsing continues.
				try {
					SharedPreferences sharedPreferences2 = activity
							.getSharedPreferences("zsjh", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences2.edit();
					edit.putString("sordyfunctioncache", newsinfo);

					edit.commit();
				} catch (Exception ex) {

					ex.printStackTrace();
				}
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				String titleimgString = "";
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					// functionid is a required integer and is stored with setFunctionid.
					int fid = temp.getInt("functionid");
					String title = temp.getString("title");
					try {
						titleimgString = temp.getString("imgurl");

					} catch (Exception ex) {

					}
					
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setId(Integer.parseInt(id));
					info.setFunctionid(fid);
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					// layoutid, payment and rolefunction are required and are stored as layoutid,
					// sfff and isadmin. A missing one fails the whole list.
					int id2 = temp.getInt("layoutid");
					int payment = temp.getInt("payment");
					int rolefunction = temp.getInt("rolefunction");
					info.setLayoutid(id2);
					info.setSfff(payment);
					info.setIsadmin(rolefunction);

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}
	// 获取已经关注人的列表
	public static ArrayList<ContactMsg> getContacts(Activity activity,
			String self) {

		// Loads the users that self follows from returnFocusJson.jhtml. self is sent exactly as
		// passed, so the caller supplies any orgcode suffix. Entries are mapped the same way as in
		// getAllUser, with the same all-or-nothing failure rule.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "returnFocusJson.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("username", self);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("接收到的通讯录", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("info");
			ArrayList<ContactMsg> Newslist = new ArrayList<ContactMsg>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String head = temp.getString("headImg");
				String nickName = temp.getString("beFocusNickName");
				String userName = temp.getString("beFocusUserName");
				String wwid = temp.getString("wwId");
				ContactMsg info = new ContactMsg();
				info.setHead(head);
				info.setNickName(nickName);
				info.setUserName(userName);
				info.setWwid(wwid);

				Newslist.add(info);

			}
			Log.v("通讯录大小", Newslist.size() + "");

			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}
	// 获取集团的成员
	public static ArrayList<ContactMsg> getallcmpArrayList(Activity activity,
			String self) {

		// Loads members for self from getcmspersonbr.jhtml. The gethttp2 call just before the
		// request is wrapped and its failure is ignored.
		try {
			((ApplicationEx) activity.getApplication()).gethttp2();
		} catch (Exception ex) {

		}
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getcmspersonbr.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("username", self);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("接收到的通讯录", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("info");
			ArrayList<ContactMsg> Newslist = new ArrayList<ContactMsg>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String head = temp.getString("headImg");
				String nickName = temp.getString("beFocusNickName");
				String userName = temp.getString("beFocusUserName");
				String wwid = temp.getString("wwId");
				ContactMsg info = new ContactMsg();
				info.setHead(head);
				info.setNickName(nickName);
				info.setUserName(userName);
				info.setWwid(wwid);

				Newslist.add(info);

			}
			Log.v("通讯录大小", Newslist.size() + "");
			SharedPreferences sharedPreferences2 = activity
					.getSharedPreferences("zsjh", Context.MODE_PRIVATE);
			// The raw body is stored under mytxlhh only after every entry has parsed, so a failed
			// parse leaves the previous stored value in place.
			sharedPreferences2.edit().putString("mytxlhh", newsinfo).commit();
			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}

	/**
	 * Same as getallcmpArrayList but against getcmsAdminList.jhtml. It stores its reply under
	 * mytxl instead of mytxlhh, so the two lists never overwrite each other's stored copy.
	 */
	public static ArrayList<ContactMsg> getallcmpadminArrayList(
			Activity activity, String self) {

		try {
			((ApplicationEx) activity.getApplication()).gethttp2();
		} catch (Exception ex) {

		}
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getcmsAdminList.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();

			rawParams.put("username", self);
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			Log.v("到这里了", url);
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("接收到的通讯录", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("info");
			ArrayList<ContactMsg> Newslist = new ArrayList<ContactMsg>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String head = temp.getString("headImg");
				String nickName = temp.getString("beFocusNickName");
				String userName = temp.getString("beFocusUserName");
				String wwid = temp.getString("wwId");
				ContactMsg info = new ContactMsg();
				info.setHead(head);
				info.setNickName(nickName);
				info.setUserName(userName);
				info.setWwid(wwid);

				Newslist.add(info);

			}
			Log.v("通讯录大小", Newslist.size() + "");
			SharedPreferences sharedPreferences2 = activity
					.getSharedPreferences("zsjh", Context.MODE_PRIVATE);
			sharedPreferences2.edit().putString("mytxl", newsinfo).commit();
			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}

	// 获取群组列表
	public static ArrayList<GroupInfo> getGroupInfos(Activity activity) {
		// Loads the current user's groups. userTag is username + orgcode + _tag; for example, u1
		// and 07 give u107_tag. appKey is this app's package name.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "mygroupinfo.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
			rawParams.put("userTag", IntelComInfo.username
					+ IntelComInfo.orgcode + "_tag");
			rawParams.put("appKey", activity.getPackageName());
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());

			Log.v("接收到的群信息", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("infos");
			ArrayList<GroupInfo> Newslist = new ArrayList<GroupInfo>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String appkey = temp.getString("appkey");
				String pic = temp.getString("picurl");
				String gtag = temp.getString("grouptag");
				String usertag = temp.getString("usertag");
				String gnameString = temp.getString("groupname");
				String groupinfo = temp.getString("groupinfo");
				int idString = temp.getInt("id");
				GroupInfo info = new GroupInfo();
				info.setAppkey(appkey);
				info.setCusertag(usertag);
				info.setGid(idString);
				info.setGname(gnameString);
				info.setGrouptag(gtag);
				info.setInfo(groupinfo);
				// maxcount is not read from the reply; every group gets 50.
				info.setMaxcount(50);
				info.setPic(pic);

				Newslist.add(info);

			}
			Log.v("群组大小", Newslist.size() + "");

			post.abort();

			return Newslist;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}

	// 获取爱信息的列表
	public static List<AxcInfo> getaxcList(Activity activity, String pageNo,
			String pageSize) {
		// Loads one page of posts from findLoveByVillagedzbsordy.jhtml for the current user, with
		// a fixed tagName and lg 1. Each entry becomes an AxcInfo with lists built from picList,
		// pingluninfos and zaninfos.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "findLoveByVillagedzbsordy.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);
				rawParams.put("tagName", "中文");
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<AxcInfo> Newslist = new ArrayList<AxcInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				// Only page 1 is passed to CommDb.inseraxcInfo, and this happens before parsing,
				// so the text is handed over even if the parse below fails. getaxcListbydb can
				// parse text of this shape.
				if (pageNo.equals("1")) {
					CommDb.inseraxcInfo(activity, newsinfo);
				}
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);

					// thumbnail, title, releaseDate and comments are required. The thumbnail value
					// is stored with setUsername on the AxcInfo.
					String username = temp.getString("thumbnail");
					String contentString = temp.getString("title");
					String fbdate = temp.getString("releaseDate");
					int plts = temp.getInt("comments");

					AxcInfo info = new AxcInfo();
					info.setContent(contentString);
					try {
						// good is optional. Only this method reads it; the other AxcInfo loaders
						// leave zdString unset.
						String zdString = temp.getString("good");
						info.setZdString(zdString);
					} catch (Exception ex) {

					}
					info.setPlts(plts);
					try {
						info.setId(temp.getInt("id"));
					} catch (Exception ex) {

					}
					try {

						info.setFrd(temp.getInt("frd"));
					} catch (Exception ex) {

					}
					try {

						info.setFbname(temp.getString("intro"));
					} catch (Exception ex) {

					}
					try {

						info.setUserimg(temp.getString("titleImg"));
					} catch (Exception ex) {

					}
					try {
						// xb is set to 1 before topType is read, so a missing or non-integer
						// topType leaves 1 in place.
						info.setXb(1);
						int xb = temp.getInt("topType");
						info.setXb(xb);
					} catch (Exception ex) {

					}

					info.setUsername(username);
					info.setFbdate(fbdate);
					List<PictureInfo> mysList = new ArrayList<PictureInfo>();
					List<AxcZanInfo> zansList = new ArrayList<AxcZanInfo>();
					List<AxcPlInfo> plsList = new ArrayList<AxcPlInfo>();
					// Each nested array is parsed in its own try, so a missing picList leaves imgs
					// unset but keeps the post. If an element throws partway through, the partly
					// filled list is not attached, because setImgs comes after the loop.
					try {
						JSONArray arr3 = temp.getJSONArray("picList");
						for (int j = 0; j < arr3.length(); j++) {
							PictureInfo uuInfo = new PictureInfo();
							// Every picture uses the post's title as its text.
							String temp2 = arr3.get(j).toString();
							uuInfo.setImgurl(temp2);
							uuInfo.setTxt(contentString);
							mysList.add(uuInfo);
						}
						info.setImgs(mysList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						JSONArray arr3 = temp.getJSONArray("pingluninfos");
						for (int j = 0; j < arr3.length(); j++) {
							AxcPlInfo uuInfo = new AxcPlInfo();
							String userNamePl = arr3.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr3.getJSONObject(j)
									.getString("nickName");
							String contentStringPl = arr3.getJSONObject(j)
									.getString("commentContent");

							// replyName, replyNickName and the comment id are optional and read in
							// that order. If replyName is missing, none of the three is set, while
							// content, nickname and user name still are.
							try {
								String tonamePl = arr3.getJSONObject(j)
										.getString("replyName");
								uuInfo.setToname(tonamePl);
								String tonickname = arr3.getJSONObject(j)
										.getString("replyNickName");
								uuInfo.setTonickName(tonickname);
								String plid = arr3.getJSONObject(j)
										.getString("id");

								uuInfo.setId(plid);
							} catch (Exception ex) {

							}

							uuInfo.setContent(contentStringPl);
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							plsList.add(uuInfo);
						}
						info.setPlInfos(plsList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						// Each zaninfos entry needs both userName and nickName. A missing one
						// drops the whole like list for this post but keeps the post.
						JSONArray arr4 = temp.getJSONArray("zaninfos");
						for (int j = 0; j < arr4.length(); j++) {
							AxcZanInfo uuInfo = new AxcZanInfo();
							String userNamePl = arr4.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr4.getJSONObject(j)
									.getString("nickName");
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							zansList.add(uuInfo);
						}
						info.setZanInfos(zansList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Parses text in the shape returned by getaxcList, without any request. Null or malformed text
	 * returns null. Unlike getaxcList, it does not read good.
	 */
	public static List<AxcInfo> getaxcListbydb(Activity activity, String newsinfo) {

		try {
			List<AxcInfo> Newslist = new ArrayList<AxcInfo>();
			Log.v("到这里了", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			JSONArray arr = object.getJSONArray("infos");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);

				String username = temp.getString("thumbnail");
				String contentString = temp.getString("title");
				String fbdate = temp.getString("releaseDate");
				// The same four fields are required as in getaxcList, so stored text from an older
				// reply shape that lacks one of them makes the whole call return null.
				int plts = temp.getInt("comments");

				AxcInfo info = new AxcInfo();
				info.setContent(contentString);

				info.setPlts(plts);

				try {
					info.setId(temp.getInt("id"));
				} catch (Exception ex) {

				}
				try {

					info.setFrd(temp.getInt("frd"));
				} catch (Exception ex) {

				}
				try {

					info.setFbname(temp.getString("intro"));
				} catch (Exception ex) {

				}
				try {

					info.setUserimg(temp.getString("titleImg"));
				} catch (Exception ex) {

				}
				try {
					info.setXb(1);
					int xb = temp.getInt("topType");
					info.setXb(xb);
				} catch (Exception ex) {

				}

				info.setUsername(username);
				info.setFbdate(fbdate);
				List<PictureInfo> mysList = new ArrayList<PictureInfo>();
				List<AxcZanInfo> zansList = new ArrayList<AxcZanInfo>();
				List<AxcPlInfo> plsList = new ArrayList<AxcPlInfo>();
				try {
					JSONArray arr3 = temp.getJSONArray("picList");
					for (int j = 0; j < arr3.length(); j++) {
						PictureInfo uuInfo = new PictureInfo();
						String temp2 = arr3.get(j).toString();
						uuInfo.setImgurl(temp2);
						uuInfo.setTxt(contentString);
						mysList.add(uuInfo);
					}
					info.setImgs(mysList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					JSONArray arr3 = temp.getJSONArray("pingluninfos");
					for (int j = 0; j < arr3.length(); j++) {
						AxcPlInfo uuInfo = new AxcPlInfo();
						String userNamePl = arr3.getJSONObject(j)
								.getString("userName");
						String nicknamePl = arr3.getJSONObject(j)
								.getString("nickName");
						String contentStringPl = arr3.getJSONObject(j)
								.getString("commentContent");

						try {
							String tonamePl = arr3.getJSONObject(j)
									.getString("replyName");
							uuInfo.setToname(tonamePl);
							String tonickname = arr3.getJSONObject(j)
									.getString("replyNickName");
							uuInfo.setTonickName(tonickname);
							String plid = arr3.getJSONObject(j).getString(
									"id");

							uuInfo.setId(plid);
						} catch (Exception ex) {

						}

						uuInfo.setContent(contentStringPl);
						uuInfo.setNickName(nicknamePl);
						uuInfo.setUserName(userNamePl);
						plsList.add(uuInfo);
					}
					info.setPlInfos(plsList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					JSONArray arr4 = temp.getJSONArray("zaninfos");
					for (int j = 0; j < arr4.length(); j++) {
						AxcZanInfo uuInfo = new AxcZanInfo();
						String userNamePl = arr4.getJSONObject(j)
								.getString("userName");
						String nicknamePl = arr4.getJSONObject(j)
								.getString("nickName");
						uuInfo.setNickName(nicknamePl);
						uuInfo.setUserName(userNamePl);
						zansList.add(uuInfo);
					}
					info.setZanInfos(zansList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Newslist.add(info);

			}
			Log.v("我是我问", Newslist.size() + "");

			return Newslist;
		} catch (Exception ex) {
			return null;

		}
	}

	// 获取个人本人爱信息的列表
	public static List<AxcInfo> getaxcListbyusername(Activity activity,
			String pageNo, String pageSize, String usernameString) {
		// Loads the posts of usernameString, and also sends the current user's identity as plr.
		// Items are parsed as in getaxcList except that good is not read and nothing is stored.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "findLoveByUsername.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("username", usernameString);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("plr", IntelComInfo.username
						+ IntelComInfo.orgcode);

				rawParams.put("tagName", "中文");
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<AxcInfo> Newslist = new ArrayList<AxcInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);

					String username = temp.getString("thumbnail");
					String contentString = temp.getString("title");
					String fbdate = temp.getString("releaseDate");
					int plts = temp.getInt("comments");

					AxcInfo info = new AxcInfo();
					info.setContent(contentString);

					info.setPlts(plts);

					try {
						info.setId(temp.getInt("id"));
					} catch (Exception ex) {

					}
					try {

						info.setFrd(temp.getInt("frd"));
					} catch (Exception ex) {

					}
					try {

						info.setFbname(temp.getString("intro"));
					} catch (Exception ex) {

					}
					try {

						info.setUserimg(temp.getString("titleImg"));
					} catch (Exception ex) {

					}
					try {
						info.setXb(1);
						int xb = temp.getInt("topType");
						info.setXb(xb);
					} catch (Exception ex) {

					}

					info.setUsername(username);
					info.setFbdate(fbdate);
					List<PictureInfo> mysList = new ArrayList<PictureInfo>();
					List<AxcZanInfo> zansList = new ArrayList<AxcZanInfo>();
					List<AxcPlInfo> plsList = new ArrayList<AxcPlInfo>();
					try {
						JSONArray arr3 = temp.getJSONArray("picList");
						for (int j = 0; j < arr3.length(); j++) {
							PictureInfo uuInfo = new PictureInfo();
							String temp2 = arr3.get(j).toString();
							uuInfo.setImgurl(temp2);
							uuInfo.setTxt(contentString);
							mysList.add(uuInfo);
						}
						info.setImgs(mysList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						JSONArray arr3 = temp.getJSONArray("pingluninfos");
						for (int j = 0; j < arr3.length(); j++) {
							AxcPlInfo uuInfo = new AxcPlInfo();
							String userNamePl = arr3.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr3.getJSONObject(j)
									.getString("nickName");
							String contentStringPl = arr3.getJSONObject(j)
									.getString("commentContent");

							try {
								String tonamePl = arr3.getJSONObject(j)
										.getString("replyName");
								uuInfo.setToname(tonamePl);
								String tonickname = arr3.getJSONObject(j)
										.getString("replyNickName");
								uuInfo.setTonickName(tonickname);
								String plid = arr3.getJSONObject(j)
										.getString("id");

								uuInfo.setId(plid);
							} catch (Exception ex) {

							}

							uuInfo.setContent(contentStringPl);
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							plsList.add(uuInfo);
						}
						info.setPlInfos(plsList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						JSONArray arr4 = temp.getJSONArray("zaninfos");
						for (int j = 0; j < arr4.length(); j++) {
							AxcZanInfo uuInfo = new AxcZanInfo();
							String userNamePl = arr4.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr4.getJSONObject(j)
									.getString("nickName");
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							zansList.add(uuInfo);
						}
						info.setZanInfos(zansList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Posts usernameString as both username and ids to returnContentInfo.jhtml, with no
	 * current-user identity. Parsing matches getaxcListbyusername.
	 */
	public static List<AxcInfo> getaxcnewinfo(Activity activity, String pageNo,
			String pageSize, String usernameString) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "returnContentInfo.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了" + "a" + usernameString);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("username", usernameString);

				rawParams.put("tagName", "中文");
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);

				// The same value is sent under ids as under username.
				rawParams.put("ids", usernameString);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<AxcInfo> Newslist = new ArrayList<AxcInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);

					String username = temp.getString("thumbnail");
					String contentString = temp.getString("title");
					String fbdate = temp.getString("releaseDate");
					int plts = temp.getInt("comments");

					AxcInfo info = new AxcInfo();
					info.setContent(contentString);

					info.setPlts(plts);

					try {
						info.setId(temp.getInt("id"));
					} catch (Exception ex) {

					}
					try {

						info.setFrd(temp.getInt("frd"));
					} catch (Exception ex) {

					}
					try {

						info.setFbname(temp.getString("intro"));
					} catch (Exception ex) {

					}
					try {

						info.setUserimg(temp.getString("titleImg"));
					} catch (Exception ex) {

					}
					try {
						info.setXb(1);
						int xb = temp.getInt("topType");
						info.setXb(xb);
					} catch (Exception ex) {

					}

					info.setUsername(username);
					info.setFbdate(fbdate);
					List<PictureInfo> mysList = new ArrayList<PictureInfo>();
					List<AxcZanInfo> zansList = new ArrayList<AxcZanInfo>();
					List<AxcPlInfo> plsList = new ArrayList<AxcPlInfo>();
					try {
						JSONArray arr3 = temp.getJSONArray("picList");
						for (int j = 0; j < arr3.length(); j++) {
							PictureInfo uuInfo = new PictureInfo();
							String temp2 = arr3.get(j).toString();
							uuInfo.setImgurl(temp2);
							uuInfo.setTxt(contentString);
							mysList.add(uuInfo);
						}
						info.setImgs(mysList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					try {
						JSONArray arr3 = temp.getJSONArray("pingluninfos");
						for (int j = 0; j < arr3.length(); j++) {
							AxcPlInfo uuInfo = new AxcPlInfo();
							String userNamePl = arr3.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr3.getJSONObject(j)
									.getString("nickName");
							String contentStringPl = arr3.getJSONObject(j)
									.getString("commentContent");

							uuInfo.setContent(contentStringPl);
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							try {
								String tonamePl = arr3.getJSONObject(j)
										.getString("replyName");
								uuInfo.setToname(tonamePl);
								String tonickname = arr3.getJSONObject(j)
										.getString("replyNickName");
								uuInfo.setTonickName(tonickname);
								
							String plid = arr3.getJSONObject(j).getString(
									"id");
								uuInfo.setId(plid);
							} catch (Exception ex) {

							}

							plsList.add(uuInfo);
						}
						info.setPlInfos(plsList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						JSONArray arr4 = temp.getJSONArray("zaninfos");
						for (int j = 0; j < arr4.length(); j++) {
							AxcZanInfo uuInfo = new AxcZanInfo();
							String userNamePl = arr4.getJSONObject(j)
									.getString("userName");
							String nicknamePl = arr4.getJSONObject(j)
									.getString("nickName");
							uuInfo.setNickName(nicknamePl);
							uuInfo.setUserName(userNamePl);
							zansList.add(uuInfo);
						}
						info.setZanInfos(zansList);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads a page of the current user's projects, with the identity sent under name. projectImg
	 * is optional and defaults to empty.
	 */
	public static List<ProjectInfo> getPrjList(Activity activity,
			String pageNo, String pageSize) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getProectPageByUserName.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("name", IntelComInfo.username
						+ IntelComInfo.orgcode);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<ProjectInfo> Newslist = new ArrayList<ProjectInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("projectName");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("projectImg");

					} catch (Exception ex) {

					}
					String projectName = temp.getString("projectName");
					ProjectInfo info = new ProjectInfo();
					info.setProjectImg(titleimgString);
					info.setId(Integer.parseInt(id));
					// A project whose name equals the fixed name in this check is shown under a
					// default label, and ades is set to the same label. Any other name is used for
					// both projectName and ades.
					if (projectName.equals("爱芯巢")) {
						projectName = "默认项目";
						title = "默认项目";
					}
					info.setAdes(title);
					info.setProjectName(projectName);

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads recommended posts from getFourNewsTopByAndroiddz.jhtml for the current user. An outer
	 * try wraps the whole body, so even a failure in getHttpClient or in the gethttp2 cleanup
	 * returns null instead of throwing.
	 */
	public static List<NewsInfo> gettuijian(Activity activity) {

		try {
			HttpClient client = getHttpClient(activity);
			String url = URLBASE + "getFourNewsTopByAndroiddz.jhtml";
			HttpPost post = new HttpPost(url);
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("lg", "1");

				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("title");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("titleImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					String releaseDate = temp.getString("releaseDate");
					// comments and isComment are required integers. A missing one fails the page.
					int comments = temp.getInt("comments");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					// The category is a fixed label joined with an underscore, not a tag from the
					// reply.
					info.setCategory("中文" + "_" + "推荐");
					info.setId(Integer.parseInt(id));
					info.setComments(comments);
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					int isComment = temp.getInt("isComment");
					info.setIsComment(isComment);
					info.setPuptime(releaseDate);
					// topType defaults to 3 when it is missing or not an integer.
					try {
						int top = temp.getInt("topType");
						info.setTopType(top);
					} catch (Exception ex) {
						info.setTopType(3);
					}
					info.setCheck(1);
					try {
						String intro = temp.getString("intro");
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each returned NewsInfo is a comment on content tagName from findCommentByAndroid.jhtml. text
	 * becomes the title, time becomes puptime, and the commenter's nickname becomes the category.
	 */
	public static List<NewsInfo> getNewsPinglunList(Activity activity,
			String tagName, String pageNo, String pageSize, String gaodu,
			String kuandu) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "findCommentByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("id", tagName);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				if (gaodu != null) {
					rawParams.put("gaodu", gaodu);
				}
				if (kuandu != null) {
					rawParams.put("kuan", kuandu);
				}
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String title = temp.getString("text");
					String releaseDate = temp.getString("time");

					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					// A nickName equal to the text null is replaced with an anonymous label. A
					// missing nickName throws and fails the whole page, because getString never
					// returns null.
					if (temp.getString("nickName") != null
							&& !temp.getString("nickName").equals("null")) {
						info.setCategory(temp.getString("nickName"));
					} else {
						info.setCategory("匿名用户");
					}
					// toname, tonickname, username and id are read one after another in a single
					// try. A missing field stops the sequence, so the fields after it stay unset.
					try {
						String toname = temp.getString("toname");
						info.setToname(toname);
						String tonickname = temp.getString("tonickname");
						info.setTonickname(tonickname);
						String username = temp.getString("username");
						info.setUsername(username);
						info.setId(temp.getInt("id"));
					} catch (Exception ex) {

					}

					info.setPuptime(releaseDate);

					try {
						String intro = temp.getString("intro");
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads comments for live activity tagName of the given type. Title, time and nickname are
	 * mapped as in getNewsPinglunList, without the reply fields.
	 */
	public static List<NewsInfo> getactPinglunList(Activity activity,
			String tagName, String pageNo, String pageSize, String type) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getPageByLiveActivityComments.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("id", tagName);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("type", type);
				Log.v("到这里了", "到这里了" + tagName + "" + type);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String title = temp.getString("text");
					String releaseDate = temp.getString("time");

					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					if (temp.getString("nickName") != null
							&& !temp.getString("nickName").equals("null")) {
						info.setCategory(temp.getString("nickName"));
					} else {
						info.setCategory("匿名用户");
					}

					info.setPuptime(releaseDate);

					try {
						String intro = temp.getString("intro");
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads activities from activityAll.jhtml. activityName becomes the title and startTime
	 * becomes puptime.
	 */
	public static List<NewsInfo> getliveList(Activity activity, String tagName,
			String pageNo, String pageSize, String gaodu, String kuandu) {
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "activityAll.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("tagName", tagName);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				if (gaodu != null) {
					rawParams.put("gaodu", gaodu);
				}
				if (kuandu != null) {
					rawParams.put("kuan", kuandu);
				}
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("activityName");
					String titleimgString = "";
					// The image comes from thumbnailImg, or from titleImg when thumbnailImg is
					// missing. If both are missing, the catch itself throws and the whole page
					// returns null.
					try {
						titleimgString = temp.getString("thumbnailImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					String releaseDate = temp.getString("startTime");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setCategory(tagName);
					info.setId(Integer.parseInt(id));
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					info.setPuptime(releaseDate);

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads the user's profile and two activity lists from joinOrSigUpByAndroid.jhtml, with
	 * orgcode appended to the given userName. The profile fields update the static
	 * IntelComInfo.nickNameString and imgurString and are passed to CommDb.inserimgurl, so this
	 * call has side effects beyond its return value.
	 */
	public static ActUserInfos getactInfoByuserName(Activity activity,
			String userName) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "joinOrSigUpByAndroid.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("userName", userName + IntelComInfo.orgcode);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了ok", url);
				ActUserInfos actinoActUserInfos = new ActUserInfos();
				List<ActUserInfo> info = new ArrayList<ActUserInfo>();
				List<ActUserInfo> infoed = new ArrayList<ActUserInfo>();
				// Both lists are attached before the request, so a reply that lacks info or infoed
				// still returns empty lists rather than null.
				actinoActUserInfos.setInfo(info);
				actinoActUserInfos.setInfoed(infoed);

				HttpResponse response = client.execute(post);

				String newsinfo = EntityUtils.toString(response.getEntity());

				Log.v("到这里了youyou", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				// nickName is written to IntelComInfo before headImg is read. If headImg is
				// missing, the nickname is already set, but imgurString and the CommDb write are
				// skipped.
				try {
					String nicknameString = object.getString("nickName");
					IntelComInfo.nickNameString = nicknameString;
					String imgurlString = object.getString("headImg");
					IntelComInfo.imgurString = imgurlString;
					CommDb.inserimgurl(activity, imgurlString, nicknameString);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Each entry is added as soon as it is built, so entries parsed before a failing
				// one stay in the list.
				try {
					JSONArray arr = object.getJSONArray("info");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						String name = temp.getString("name");
						String actime = temp.getString("startTime");
						String activityManager = temp
								.getString("activityManager");
						double hours = temp.getDouble("hours");
						ActUserInfo iUserInfo = new ActUserInfo();
						iUserInfo.setActivityManager(activityManager);
						iUserInfo.setHours(hours);
						iUserInfo.setName(name);
						iUserInfo.setStartTime(actime);
						info.add(iUserInfo);
					}
					actinoActUserInfos.setInfo(info);
				} catch (Exception ex) {
				}

				try {
					JSONArray arred = object.getJSONArray("infoed");
					for (int i = 0; i < arred.length(); i++) {
						JSONObject temp = (JSONObject) arred.get(i);
						String name = temp.getString("name");
						String actime = temp.getString("startTime");
						String activityManager = temp
								.getString("activityManager");
						double hours = temp.getDouble("hours");
						ActUserInfo iUserInfo = new ActUserInfo();
						iUserInfo.setActivityManager(activityManager);
						iUserInfo.setHours(hours);
						iUserInfo.setName(name);
						iUserInfo.setStartTime(actime);
						infoed.add(iUserInfo);
					}
					actinoActUserInfos.setInfoed(infoed);
				} catch (Exception ex) {
				}
				post.abort();

				return actinoActUserInfos;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads activities for userName + orgcode from findActivityByAndroid3.jhtml into ActData
	 * objects.
	 */
	public static ArrayList<ActData> getActList(Activity activity,
			String userName) {

		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "findActivityByAndroid3.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("userName", userName + IntelComInfo.orgcode);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				ArrayList<ActData> Newslist = new ArrayList<ActData>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("活动数据", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("info");
				for (int i = 0; i < arr.length(); i++) {

					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("name");
					String content = temp.getString("content");
					String username2 = temp.getString("titleImg");
					// The titleImg path is prefixed with URLBASE2 to form imgurl. For example, a
					// path a.jpg becomes URLBASE2 followed by a.jpg.
					String titleimgString = URLBASE2 + username2;
					String endDate = temp.getString("endSignUp");
					String acttimeString = temp.getString("operateTime");
					String place = temp.getString("place");
					// join is required and is stored with setIsread.
					int join = temp.getInt("join");
					String organizer = temp.getString("activityManager");
					String tel = temp.getString("activityManagerPhone");
					String sttimeString = temp.getString("startTime");
					int hend = 0;
					int numberpeople=0;
					int havesignup=0;
					// hend defaults to 0 when absent. numberPeople is assigned before haveSignUp
					// is read, so a reply with numberPeople but no haveSignUp keeps the count and
					// leaves haveSignUp at 0.
					try {
						hend = temp.getInt("hend");
					} catch (Exception ex) {
					}
					try {
						numberpeople = temp.getInt("numberPeople");
						havesignup = temp.getInt("haveSignUp");
					} catch (Exception ex) {
					}
					
					ActData info = new ActData();
					info.setContent(content);
					info.setActzr(organizer);
					info.setId(id);
					info.setHend(hend);
					info.setTitle(title);
					info.setActendtime(endDate);
					info.setActtime(acttimeString);
					info.setTel(tel);
					info.setImgurl(titleimgString);
					info.setAddress(place);
					info.setIsread(join);// 已参加
					info.setSttimeString(sttimeString);
					info.setNumberPeople(numberpeople);
					info.setHaveSignUp(havesignup);
					Newslist.add(info);

				}

				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	/**
	 * Loads details for infoid, with type choosing the endpoint: 1 for an event, 2 for the project
	 * of an event and 4 for a project by id. Any other type leaves url empty. Only type 1 is
	 * parsed as an event; every other type uses the project shape.
	 */
	public static HsInfo getHsInfobyidAndType(Activity activity, int infoid,
			int type) {
		HsInfo hsInfo = new HsInfo();
		HttpClient client = getHttpClient(activity);
		String url = "";
		if (type == 1) {
			url = URLBASE + "getEventById2.jhtml";
		} else if (type == 2) {
			url = URLBASE + "getProjectByEventId.jhtml";
		} else if (type == 4) {
			url = URLBASE + "getProejctById.jhtml";
		}
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(activity);
			}
            rawParams.put("username", IntelComInfo.username
					+ IntelComInfo.orgcode);
			rawParams.put("eventId", infoid + "");
			Log.v("huodid", infoid + " ");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			ArrayList<ActData> Newslist = new ArrayList<ActData>();
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("活动或者项目数据", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			// For type 1 the infos participant list is optional. It is parsed in its own try, and
			// a failure there only leaves the list unset. The info object read below is required.
			if (type == 1) {
				try {
					JSONArray arr = object.getJSONArray("infos");
					List<ShowLdUserInfo> myList = new ArrayList<ShowLdUserInfo>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = (JSONObject) arr.get(i);
						String nickname = temp.getString("nickname");
						String wwwidString = temp.getString("wwid");
						String telString = temp.getString("username");
						ShowLdUserInfo info = new ShowLdUserInfo();
						info.setNickname(nickname);
						info.setGh(wwwidString);
						info.setTelno(telString);
						myList.add(info);
					}
					hsInfo.setShowLdUserInfos(myList);
					object.getJSONObject("info");
				} catch (Exception ex) {
				}
				JSONObject actobj = object.getJSONObject("info");
				String address = actobj.getString("place");
				hsInfo.setAddresString(address);
				// startSignUp is stored with setBendtime and endSignUp with setBsttime, so code
				// that reads HsInfo must use this mapping.
				String bendtimeString = actobj.getString("startSignUp");
				hsInfo.setBendtime(bendtimeString);
				String bsttimeString = actobj.getString("endSignUp");
				hsInfo.setBsttime(bsttimeString);
				String contentString = actobj.getString("content");
				hsInfo.setContentString(contentString);
				String endtimeString = actobj.getString("endTime");
				hsInfo.setEndtiem(endtimeString);
				String fzrString = actobj.getString("activityManager");
				hsInfo.setFzr(fzrString);
				int id = actobj.getInt("id");
				hsInfo.setInfoid(id);
				String rcapString = actobj.getString("operateTime");
				hsInfo.setRcap(rcapString);
				String sttimeString = actobj.getString("startTime");
				hsInfo.setStarttime(sttimeString);
				String telString = actobj.getString("activityManagerPhone");
				hsInfo.setTelString(telString);
				// timeString holds the device's current time formatted as yyyy-MM-dd HH:mm:ss, not
				// a value from the reply.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String addTime = sdf.format(new Date());
				hsInfo.setTimeString(addTime);
				String tititeimgString = actobj.getString("titleImg");
				hsInfo.setTititeimg(tititeimgString);
				String titleString = actobj.getString("name");

				hsInfo.setTitle(titleString);
				hsInfo.setType(1);
				// haveSignUp and numberPeople are optional and are set together. If either is
				// missing, neither setter runs.
				try {
					int havesignup=actobj.getInt("haveSignUp");
					int numberpeople=actobj.getInt("numberPeople");
					hsInfo.setHaveSignUp(havesignup);
					hsInfo.setNumberPeople(numberpeople);
				} catch (Exception ex) {
				}
				
			} else {
				// Project shape: ades is required and is also used as the content. The stored type
				// is 2 even when the request used type 4.
				JSONObject actobj = object.getJSONObject("info");
				String contentString = actobj.getString("ades");
				hsInfo.setContentString(contentString);
				int id = actobj.getInt("id");
				hsInfo.setInfoid(id);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String addTime = sdf.format(new Date());
				hsInfo.setTimeString(addTime);

				// If ades equals the fixed name in this check, title and content become a default
				// label. Otherwise projectName becomes the title, and a missing projectName leaves
				// the title unset without failing the call.
				try {
					if (actobj.getString("ades").equals("爱芯巢")) {
						hsInfo.setTitle("默认项目");
						hsInfo.setContentString("默认项目");
					} else {
						String titleString = actobj.getString("projectName");
						hsInfo.setTitle(titleString);
					}
				} catch (Exception ex) {

				}

				hsInfo.setType(2);

			}

			post.abort();

			return hsInfo;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}

	/**
	 * Parses like getHsInfobyidAndType, but always posts liveId to getProjectByLiveId.jhtml with
	 * no user identity. type only chooses how the reply is read, and the type 1 branch has no
	 * participant list.
	 */
	public static HsInfo getHsInfobyliveid(Activity activity, int infoid,
			int type) {
		HsInfo hsInfo = new HsInfo();
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getProjectByLiveId.jhtml";
		HttpPost post = new HttpPost(url);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("liveId", infoid + "");
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			ArrayList<ActData> Newslist = new ArrayList<ActData>();
			HttpResponse response = client.execute(post);
			String newsinfo = EntityUtils.toString(response.getEntity());
			Log.v("活动或者项目数据", newsinfo);
			JSONObject object = new JSONObject(newsinfo);
			if (type == 1) {

				JSONObject actobj = object.getJSONObject("info");
				String address = actobj.getString("place");
				hsInfo.setAddresString(address);
				String bendtimeString = actobj.getString("startSignUp");
				hsInfo.setBendtime(bendtimeString);
				String bsttimeString = actobj.getString("endSignUp");
				hsInfo.setBsttime(bsttimeString);
				String contentString = actobj.getString("content");
				hsInfo.setContentString(contentString);
				String endtimeString = actobj.getString("endTime");
				hsInfo.setEndtiem(endtimeString);
				String fzrString = actobj.getString("activityManager");
				hsInfo.setFzr(fzrString);
				int id = actobj.getInt("id");
				hsInfo.setInfoid(id);
				String rcapString = actobj.getString("operateTime");
				hsInfo.setRcap(rcapString);
				String sttimeString = actobj.getString("startTime");
				hsInfo.setStarttime(sttimeString);
				String telString = actobj.getString("activityManagerPhone");
				hsInfo.setTelString(telString);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String addTime = sdf.format(new Date());
				hsInfo.setTimeString(addTime);
				String tititeimgString = actobj.getString("titleImg");
				hsInfo.setTititeimg(tititeimgString);
				String titleString = actobj.getString("name");
				hsInfo.setTitle(titleString);
				hsInfo.setType(1);
				try {
					int havesignup=actobj.getInt("haveSignUp");
					int numberpeople=actobj.getInt("numberPeople");
					hsInfo.setHaveSignUp(havesignup);
					hsInfo.setNumberPeople(numberpeople);
				} catch (Exception ex) {
				}
			} else {

				JSONObject actobj = object.getJSONObject("info");
				String contentString = actobj.getString("ades");
				hsInfo.setContentString(contentString);

				int id = actobj.getInt("id");
				hsInfo.setInfoid(id);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String addTime = sdf.format(new Date());
				hsInfo.setTimeString(addTime);
				try {
					if (actobj.getString("ades").equals("爱芯巢")) {
						hsInfo.setTitle("默认项目");
						hsInfo.setContentString("默认项目");
					} else {
						String titleString = actobj.getString("projectName");
						hsInfo.setTitle(titleString);
					}
				} catch (Exception ex) {

				}
				hsInfo.setType(2);

			}

			post.abort();

			return hsInfo;

		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			((ApplicationEx) activity.getApplication()).gethttp2();
			return null;
		} finally {
			post.abort();
		}

	}

	public static List<NewsInfo> getlivephotoList(Activity activity,
			String ActivityId, String width) {
		// Loads photos for ActivityId at the requested width. description becomes the title and
		// titleImg the image, and titleImg is required. Unlike most list calls, the failure path
		// does not call gethttp2.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "pictureList.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("ActivityId", ActivityId);
				rawParams.put("width", width);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String title = temp.getString("description");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("titleImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setTitleimg(titleimgString);
					info.setTitle(title);

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static List<NewsInfo> getlivevideoList(Activity activity,
			String ActivityId, String pageNo, String pageSize) {

		// Loads a page of an activity's videos. contentId must be an integer and becomes
		// iword_news_id, contentUrl is stored as flvurlString, and thumbnailImg is optional.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "videoByPage.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("ActivityId", ActivityId);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					int id = temp.getInt("contentId");
					String title = temp.getString("description");
					String flvurlString = temp.getString("contentUrl");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("thumbnailImg");

					} catch (Exception ex) {

					}
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setTitleimg(titleimgString);
					info.setTitle(title);
					info.setIword_news_id(id);
					info.setFlvurlString(flvurlString);
					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static List<NewsInfo> getliveactList(Activity activity,
			String tagName, String pageNo, String pageSize, String gaodu,
			String kuandu) {

		// Loads live activities for the current user and expands each one into one or two list
		// entries depending on its check value.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getPageBypictureAndVideoByAndroiddzb.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("tagName", tagName);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				if (gaodu != null) {
					rawParams.put("gaodu", gaodu);
				}
				if (kuandu != null) {
					rawParams.put("kuan", kuandu);
				}
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				if (pageNo.equals("1")) {

				}
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("activityName");
					// check is required as a string and must parse as an integer, or the whole
					// page fails.
					String mytypString = temp.getString("check");
					String titleimgString = temp.getString("titleImg");

					String releaseDate = temp.getString("startTime");
					String videoz = "" + temp.getString("praiseVideo");
					String imgz = "" + temp.getString("praisePhoto");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setCategory(tagName);
					info.setId(Integer.parseInt(id));
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);

					info.setVideoString(videoz);
					info.setImgzString(imgz);
					info.setPuptime(releaseDate);
					info.setCheck(Integer.parseInt(mytypString));

					// A check of 3 produces two entries: this one with check 2, and a copy right
					// after it with check 1. Example: items with checks 1 and 3 give three
					// entries, with checks 1, 2 and 1.
					if (info.getCheck() == 3) {

						info.setCheck(2);

					}
					Newslist.add(info);

					if (mytypString.equals("3")) {
						NewsInfo info2 = new NewsInfo();
						info2.setTitle(title);
						info2.setCategory(tagName);
						info2.setId(Integer.parseInt(id));
						info2.setIword_news_id(Integer.parseInt(id));
						info2.setTitleimg(titleimgString);
						info2.setPuptime(releaseDate);

						info2.setVideoString(videoz);
						info2.setImgzString(imgz);

						info2.setCheck(1);

						Newslist.add(info2);

					}

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static List<NewsInfo> getalllivevideoListbyid(Activity activity,
			String ActivityId) {
		// Uses the same mapping as getlivevideoList, but fetches all of the activity's videos from
		// videoByList.jhtml with no paging.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "videoByList.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("ActivityId", ActivityId);

				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					int id = temp.getInt("contentId");
					String title = temp.getString("description");
					String flvurlString = temp.getString("contentUrl");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("thumbnailImg");

					} catch (Exception ex) {

					}
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					info.setTitleimg(titleimgString);
					info.setTitle(title);
					info.setIword_news_id(id);
					info.setFlvurlString(flvurlString);
					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	// 获取个人动态配图
	public static List<String> getAXC(Activity activity, String username) {
		// Returns the strings in info.lovePicture for username from getFourByUsername.jhtml, in
		// server order. Returns null on failure.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getFourByUsername.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("username", username);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了newsinfo", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				// Both info and its lovePicture array are required. An empty array gives an empty
				// list, not null.
				JSONArray arr = object.getJSONObject("info").getJSONArray(
						"lovePicture");
				List<String> returnList = new ArrayList<String>();
				for (int i = 0; i < arr.length(); i++) {
					returnList.add(arr.getString(i));

				}

				post.abort();

				return returnList;
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static Boolean checkfrd(Activity activity, String username) {
		// Queries getFourByUsernameandfrd.jhtml about username, with the current user sent as
		// myname. Returns true only when info is 1, and false for any other value or on failure.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getFourByUsernameandfrd.jhtml";
		HttpPost post = new HttpPost(url);
		{
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("username", username);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("myname", IntelComInfo.username
						+ IntelComInfo.orgcode);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了frd", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				int frdid = object.getInt("info");
				if (frdid == 1) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				post.abort();
				((ApplicationEx) activity.getApplication()).gethttp2();
				return false;
			} finally {
				post.abort();
			}
		}
	}

	public static Bitmap toRonudCorner(Bitmap bitmap, int pixels) {

		// Returns a new ARGB_8888 bitmap of the same size with corners rounded to radius pixels;
		// the input bitmap is only read from. An opaque rounded rectangle is drawn first, then
		// SRC_IN draws the source only where that shape has alpha, so the area outside the corners
		// stays transparent. With pixels 0 the result is the full rectangle.
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap2);
		Paint mPaint = new Paint();
		Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());// 设置矩形大小
		RectF rectF = new RectF(mRect);
		float roundPx = pixels;
		mPaint.setAntiAlias(true); // 去除画笔的锯齿.
		mCanvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas，使得透明
		// Only this color's alpha affects the SRC_IN result; its RGB never appears in the output.
		mPaint.setColor(0xff424242);
		mCanvas.drawRoundRect(rectF, roundPx, roundPx, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bitmap, mRect, mRect, mPaint);
		return bitmap2;

	}

	// 获取我发出的动态信息
	public static List<NewsInfo> getMyNewsList(Activity activity,
			String pageNo, String pageSize) {
		// Loads the current user's own posts from getmyfscontentbybr.jhtml. Returns null on
		// failure.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getmyfscontentbybr.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("title");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("titleImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					String releaseDate = temp.getString("releaseDate");
					int comments = temp.getInt("comments");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					int isComment = temp.getInt("isComment");
					info.setIsComment(isComment);
					info.setId(Integer.parseInt(id));
					info.setComments(comments);
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					
					// wdfx, gcname and zpstate are required here, unlike in getNewsList. A missing
					// one fails the page.
					info.setWdfx(temp.getString("wdfx"));
					info.setGcname(temp.getString("gcname"));
					
					info.setZpzt(temp.getInt("zpstate"));
					// dtime1 to dtime5 are set in order inside one try, and the first missing one
					// stops the rest. For example, a reply with only dtime1 and dtime2 sets just
					// those two.
					try{
					info.setDtime1(temp.getString("dtime1"));
					info.setDtime2(temp.getString("dtime2"));
					info.setDtime3(temp.getString("dtime3"));
					info.setDtime4(temp.getString("dtime4"));
					info.setDtime5(temp.getString("dtime5"));
					}catch(Exception ex){
					}
					
					info.setPuptime(releaseDate);

					try {
						int tt = temp.getInt("topLevel");
						info.setToplevel(tt);
					} catch (Exception ex) {

					}
					info.setCheck(1);
					try {
						String intro = temp.getString("intro");
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static List<NewsInfo> getFrdNewsList(Activity activity,
			String pageNo, String pageSize, String useranme) {
		// Uses the same endpoint and parsing as getMyNewsList, but sends the name it is given.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getmyfscontentbybr.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");

				// useranme is sent unchanged, with no orgcode appended and no CommDb lookup.
				rawParams.put("username", useranme);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("title");
					String titleimgString = "";
					try {
						titleimgString = temp.getString("titleImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("titleImg");
					}
					String releaseDate = temp.getString("releaseDate");
					int comments = temp.getInt("comments");
					NewsInfo info = new NewsInfo();
					info.setTitle(title);
					int isComment = temp.getInt("isComment");
					info.setIsComment(isComment);
					info.setId(Integer.parseInt(id));
					info.setComments(comments);
					info.setIword_news_id(Integer.parseInt(id));
					info.setTitleimg(titleimgString);
					
					info.setWdfx(temp.getString("wdfx"));
					info.setGcname(temp.getString("gcname"));
					
					info.setZpzt(temp.getInt("zpstate"));
					try{
					info.setDtime1(temp.getString("dtime1"));
					info.setDtime2(temp.getString("dtime2"));
					info.setDtime3(temp.getString("dtime3"));
					info.setDtime4(temp.getString("dtime4"));
					info.setDtime5(temp.getString("dtime5"));
					}catch(Exception ex){
					}
					
					
					info.setPuptime(releaseDate);

					try {
						int tt = temp.getInt("topLevel");
						info.setToplevel(tt);
					} catch (Exception ex) {

					}
					info.setCheck(1);
					try {
						String intro = temp.getString("intro");
						info.setDesc(intro);
					} catch (Exception ex) {
						info.setDesc(title);
					}

					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}

	public static List<NewsInfo> getPhbNewsList(Activity activity,
			String pageNo, String pageSize) {
		// Loads a page of users from getcmpuserbybbq.jhtml for the current user. beFocusNickName
		// becomes the title.
		HttpClient client = getHttpClient(activity);
		String url = URLBASE + "getcmpuserbybbq.jhtml";
		HttpPost post = new HttpPost(url);
		{
			Log.v("多少企业了", pageNo + "---------");
			try {
				Log.v("到这里了", "到这里了");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Map<String, String> rawParams = new HashMap<String, String>();
				rawParams.put("pageNo", pageNo);
				rawParams.put("pageSize", pageSize);
				rawParams.put("lg", "1");
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(activity);
				}
				rawParams.put("username", IntelComInfo.username
						+ IntelComInfo.orgcode);
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				Log.v("到这里了", url);
				List<NewsInfo> Newslist = new ArrayList<NewsInfo>();
				HttpResponse response = client.execute(post);
				String newsinfo = EntityUtils.toString(response.getEntity());
				Log.v("到这里了", newsinfo);
				JSONObject object = new JSONObject(newsinfo);
				JSONArray arr = object.getJSONArray("infos");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					String id = temp.getString("id");
					String title = temp.getString("beFocusNickName");
					String titleimgString = "";
					// headImg must be present. If it is missing, the retry in the catch throws as
					// well and the page returns null.
					try {
						titleimgString = temp.getString("headImg");

					} catch (Exception ex) {
						titleimgString = temp.getString("headImg");
					}
					NewsInfo info = new NewsInfo();
					info.setTitle(title);

					// id is parsed from a string. The zgbbp field, which is required, is stored
					// with setZgbbq.
					info.setId(Integer.parseInt(id));
					info.setZgbbq(temp.getString("zgbbp"));
					Newslist.add(info);

				}
				Log.v("我是我问", Newslist.size() + "");
				post.abort();

				return Newslist;
			} catch (Exception e) {
				try {
					e.printStackTrace();
					post.abort();
					((ApplicationEx) activity.getApplication()).gethttp2();
				} catch (Exception ex) {

				}

				return null;
			} finally {
				post.abort();
			}
		}
	}
}
