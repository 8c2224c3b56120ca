/*
 * Static helpers that read and write the app's local SQLite tables: chat records, contacts,
 * groups, news, activities, lyinfo notices, history, the saved account, the avatar and nickname
 * row, and one live-text row. Each method follows the same shape. It gets the shared database from
 * DatabaseManager and runs one insert, update, delete or select. It then maps any cursor rows to
 * model objects and releases the database in a finally block. Rows that belong to the signed-in
 * user are keyed by IntelComInfo.username + IntelComInfo.orgcode, and getuserinfo fills
 * IntelComInfo.username from the accounts table when it is null or empty. Errors are logged and
 * swallowed, so callers see only false, -1 or null.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.demo.chartui.ContactMsg;
import com.demo.chartui.GroupInfo;
import com.demo.chartui.Message;

import java.util.ArrayList;
import java.util.List;

import net.IntelComInfo;

/**
 * Every member is static and the class keeps no fields of its own. Its shared state is
 * IntelComInfo's static fields: getuserinfo and imgurl write them, and most other methods read
 * them. That makes call order matter, because an owner-keyed method that runs before any account
 * is loaded builds its key from whatever username and orgcode are set at that moment.
 */
public class CommDb {
	
	/**
	 * Deletes the contact rows with this username that belong to the current owner key, so the
	 * same username saved under another owner key stays. Returns true once execSQL runs without
	 * throwing, even when no row matched. This method does not call
	 * DatabaseManager.initializeInstance itself. It uses the instance set up by an earlier
	 * initializeInstance call, such as the one getuserinfo makes when username is empty.
	 */
	public static boolean delContact(Context context,String name) {
		// The owner key is username directly followed by orgcode, so "u1" and "org7" give
		// "u1org7". Java string concatenation turns a null orgcode into the text "null", giving
		// "u1null".
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			getuserinfo(context);
		}
		// The outer try only sees what escapes the inner one, which is an exception thrown by
		// closeDatabase in the finally block. Such an exception replaces the pending return value,
		// and the outer catch turns it into false.
		try {
			try {
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				// Bind order is contact username first, owner key second, matching the two
				// placeholders.
				db.execSQL("delete from contact where username = ? and myname=?",new Object[] {name,IntelComInfo.username+IntelComInfo.orgcode});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Removes every contact row stored under the current owner key in one statement, leaving other
	 * owners' rows untouched. Returns true even when nothing was deleted. Like delContact, it
	 * relies on an earlier initializeInstance call. deltxl runs the same delete after initializing
	 * DatabaseManager itself.
	 */
	public static boolean delallContact(Context context) {
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			getuserinfo(context);
		}
		try {
			try {
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				db.execSQL("delete from contact where myname=?",new Object[] {IntelComInfo.username+IntelComInfo.orgcode});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Clears all tbgroup rows for the current owner key, the rows that addgroup writes and
	 * getGroupInfos reads. Unlike the two contact deletes above, it hands a new
	 * IworldSQLiteOpenHelper to DatabaseManager.initializeInstance before opening, and every
	 * method below follows that pattern.
	 */
	public static boolean delallgroupinfo(Context context) {
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			getuserinfo(context);
		}
		try {
			try {
				DatabaseManager.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				db.execSQL("delete from tbgroup where myname=?",new Object[] {IntelComInfo.username+IntelComInfo.orgcode});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	//添加新闻列表信息
		public static boolean addNewsList(Context context, NewsInfo item) {
				// Copies one NewsInfo into a news_list row and reports whether SQLite accepted it.
				// insert returns the new row id, or -1 on failure, so true means a row was
				// written. Any exception from a getter or from the database ends as false, and so
				// does one thrown by closeDatabase in the finally block. The comment count is
				// stored as text through getComments() + "", so 12 becomes "12", and
				// getNewsListByCategory parses it back.
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

					ContentValues values = new ContentValues();

					String category = item.getCategory();
					values.put("category", category);
					String title = item.getTitle();
					values.put("news_title", title);
					String source = item.getComments() + "";
					values.put("news_source", source);
					Integer yindi = item.getId();
					values.put("news_auto_id", yindi);

					// When reading the top type throws, the catch stores 3 as infotype.
					// getNewsListByCategory uses the same 3 when it cannot read the column back.
					try {
						if (item.getTopType() == null) {
							values.put("infotype", 3);
						} else {
							values.put("infotype", item.getTopType());
						}
						values.put("infotype", item.getTopType());
					} catch (Exception e) {
						values.put("infotype", 3);
					}

					String ptime = item.getPuptime();
					values.put("news_ptime", ptime);

					String imgz = item.getImgzString();
					values.put("imgz", imgz);

					String videoz = item.getVideoString();
					values.put("videoz", videoz);

					String titieimg = item.getTitleimg();
					values.put("news_titleimg", titieimg);

					// If getCheck throws, news_is_read falls back to 1 and the row is still
					// inserted rather than the whole insert failing.
					try {
						Integer check = item.getCheck();
						values.put("news_is_read", check);
					} catch (Exception e) {
						e.printStackTrace();
						values.put("news_is_read", 1);
					}

					// iworld_news_id is kept apart from news_auto_id. The reader sets the first
					// through setIword_news_id and the second through setId.
					Integer news_id = item.getIword_news_id();
					values.put("iworld_news_id", news_id);

					long ret;
					ret = db.insert("news_list", null, values);
					if (ret != -1) {
						Log.v("数据charc成功", "数据成功");
						return true;
					} else {
						Log.v("数据charc成功", "数据失败");
						return false;
					}
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
		}
		
		//添加活动列表
				public static boolean addactList(Context context, ActData item) {
						// Inserts one activity row and tags it with the current owner key in the
						// username column. The item id must be numeric text: "105" is stored as
						// the integer 105, while "" or "A5" makes parseInt throw. The catch turns
						// that into false, and no row is written. getactlistbyname turns the
						// stored integer back into a string.
						try {
							DatabaseManager
									.initializeInstance(new IworldSQLiteOpenHelper(context));
							SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
							ContentValues values = new ContentValues();
							values.put("infoid",Integer.parseInt(item.getId()));
							values.put("title", item.getTitle());
							values.put("address",item.getAddress());
							values.put("sttimeString", item.getSttimeString());
							values.put("acttime", item.getActtime());
							values.put("actzr", item.getActzr());
							values.put("tel", item.getTel());
							values.put("misread", item.getIsread());
							values.put("imgurl", item.getImgurl());
							values.put("actendtime", item.getActendtime());	
							// The owner key is looked up only after the other values are set, so a
							// getuserinfo call here still lands in this same row's username
							// column.
							if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
								getuserinfo(context);
							}
							values.put("username",IntelComInfo.username+IntelComInfo.orgcode);
							long ret = db.insert("actinfo", null, values);
							if (ret != -1) {
								Log.v("数据charc成功", "数据成功");
								return true;
							} else {
								Log.v("数据charc是吧", "数据失败");
								return false;
							}
						} catch (Exception e) {
							return false;
						} finally {
							DatabaseManager.getInstance().closeDatabase();
						}
				}
				
				//更新联营为已读
				public static boolean updatlyread(Context context, String myname) {
					// Sets dread to 1 on every lyinfo row with the given myname, which removes
					// them from getlylist, whose query asks for dread=0. myname is bound exactly
					// as passed, with no owner key added. Returns true when the statement runs,
					// whether or not any row changed.
					try {
						DatabaseManager
								.initializeInstance(new IworldSQLiteOpenHelper(context));
						SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
						try { 
							db.execSQL("update lyinfo set dread=? where myname=?",
									new Object[] { 1, myname });
							return true;
						} catch (Exception e) {
							return false;
						} finally {
							DatabaseManager.getInstance().closeDatabase();
						}
					} catch (Exception e) {
						return false;
					}
				}
		
		// 添加联营列表
		public static boolean addLyList(Context context, LyPushInfo item) {
				// Stores one notice in lyinfo. myname comes from the item and not from
				// IntelComInfo, so the caller decides which account owns the row. updatlyread and
				// getlylist must be given that same string to find it. The result is false only
				// for a -1 row id or an exception.
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					ContentValues values = new ContentValues();
					/* dtime dread  dname myname */

					int infoid = item.getInfoid();
					values.put("infoid", infoid);
					values.put("title", item.getTitle());
					values.put("dtime", item.getDtime());
					values.put("dread ", item.getDread());
					values.put("nick ", item.getNickname());
					values.put("dname", item.getDname());
					values.put("myname", item.getMyname());
					values.put("headimg", item.getHeadimg());
					values.put("toname", item.getToName());
					values.put("tonickname", item.getTonickName());

					long ret = db.insert("lyinfo", null, values);
					if (ret == -1) {
						Log.v("数据charc失败", "数据失败");
						return false;
					} else {
						Log.v("数据charc成功", "数据失败");
						return true;
					}
				} catch (Exception e) {
					Log.v("错误", e.getMessage());
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
		}
		
		// 添加历史纪录
				public static boolean addHsList(Context context, HsInfo item) {
						// Appends one history entry to hoistoryinfo. No owner key is written, so
						// the rows are not tied to an account. getNewshsListBy pages through them
						// by descending id, and delmyinfo removes single rows by that id.
						try {
							DatabaseManager
									.initializeInstance(new IworldSQLiteOpenHelper(context));
							SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
							ContentValues values = new ContentValues();

							/* id,news_title,infoid news_time news_img news_type */

							values.put("news_title", item.getTitle());
							values.put("infoid", item.getInfoid());
							values.put("news_time", item.getTimeString());
							values.put("news_img ", item.getTititeimg());
							values.put("news_type", item.getType());

							long ret;
							ret = db.insert("hoistoryinfo", null, values);

							if (ret != -1) {
								Log.v("数据charc成功", "数据成功");
								return true;
							} else {
								Log.v("数据char失败", "数据失败");
								return false;
							}
						} catch (Exception e) {
							Log.v("错误", e.getMessage());
							return false;
						} finally {
							DatabaseManager.getInstance().closeDatabase();
						}
				}

		// 根据新闻类别查询新闻
		public static List<NewsInfo> getNewsListByCategory(Context context,
				String category, int page, int size) {
			// Returns one page of a category's news, latest news_ptime first. It returns null both
			// when the page is empty and when any step throws, so a caller cannot tell "no more
			// rows" apart from an error. A non-null result always holds at least one item, because
			// the list is created only after the row count is checked.
			List<NewsInfo> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					// Pages start at 1: page 1 with size 20 gives offset 0, and page 3 gives
					// offset 40, which returns rows 41 to 60. Offset and count are bound as
					// strings into LIMIT offset,count.
					int ind = (page - 1) * size;
					Cursor cursor = db
							.rawQuery(
									"select * from news_list where category=? order by news_ptime desc limit ?,?",
									new String[] { category, ind + "", size + "" });
					// Returning from here still runs the finally block below, so the database is
					// released on the empty path too.
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					// Column positions are looked up once by name before the loop. The code then
					// reads them per row, so it does not depend on the table's column order.
					int idIndex = cursor.getColumnIndex("news_auto_id");
					int iworldIndex = cursor.getColumnIndex("iworld_news_id");
					int news_title = cursor.getColumnIndex("news_title");
					int news_source = cursor.getColumnIndex("news_source");
					int news_ptime = cursor.getColumnIndex("news_ptime");
					int news_is_read = cursor.getColumnIndex("news_is_read");
					int news_titleimg = cursor.getColumnIndex("news_titleimg");
					int imgzindex = cursor.getColumnIndex("imgz");
					int videozindex = cursor.getColumnIndex("videoz");
					int infotype = cursor.getColumnIndex("infotype");

					personList = new ArrayList<NewsInfo>();
					while (cursor.moveToNext()) {
						Integer id = cursor.getInt(idIndex);
						Integer iword_news_id = cursor.getInt(iworldIndex);
						String title = cursor.getString(news_title);
						String source = cursor.getString(news_source);
						String puptime = cursor.getString(news_ptime);
						Integer isread = cursor.getInt(news_is_read);
						String titleimg = cursor.getString(news_titleimg);
						String imgxstring = cursor.getString(imgzindex);
						String videoxstring = cursor.getString(videozindex);

						NewsInfo item = new NewsInfo();
						item.setId(id);
						item.setCategory(category);

						// news_source holds the comment count as text. Null or non-numeric text
						// becomes 0 instead of failing the whole list.
						try {
							item.setComments(Integer.parseInt(source));
						} catch (Exception e) {
							item.setComments(0);
						}
						// A stored 0 maps to isread true and any other value to false. setCheck
						// receives the raw number unchanged.
						if (isread == 0) {
							item.setIsread(true);
						} else {
							item.setIsread(false);
						}
						item.setCheck(isread);
						item.setIword_news_id(iword_news_id);
						item.setPuptime(puptime);
						item.setTitle(title);
						item.setTitleimg(titleimg);
						item.setVideoString(videoxstring);
						item.setImgzString(imgxstring);
						try {
							item.setTopType(cursor.getInt(infotype));
						} catch (Exception e) {
							item.setTopType(3);
						}
						personList.add(item);
					}
					cursor.close();
					Log.v("我取数据", "ooooooooo" + personList.size());
				} catch (Exception e) {
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				// This outer catch covers initializeInstance or openDatabase throwing before the
				// inner try starts, and closeDatabase throwing inside the inner finally.
				personList = null;
			}
			return personList;
		}
		
		// 根据用户名查询活动列表
		public static List<ActData> getactlistbyname(Context context) {
			// Lists every activity stored under the current owner key, with no ordering or paging.
			// Returns null when there are none or on error. It has a single try, so a failure in
			// initializeInstance or openDatabase lands in the same catch, and the finally still
			// calls closeDatabase in that case.
			List<ActData> personList = null;
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
						getuserinfo(context);
					}
					Cursor cursor = db.rawQuery("select * from actinfo where username=?",
							new String[] { IntelComInfo.username+IntelComInfo.orgcode });
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int titleint = cursor.getColumnIndex("title");
					int imgurlint = cursor.getColumnIndex("imgurl");
					int addressint = cursor.getColumnIndex("address");
					int sttimeStringint = cursor.getColumnIndex("sttimeString");
					int acttimeint = cursor.getColumnIndex("acttime");
					int actzrint = cursor.getColumnIndex("actzr");
					int actendtimeint = cursor.getColumnIndex("actendtime");
					int misreadint = cursor.getColumnIndex("misread");
					int infoidint = cursor.getColumnIndex("infoid");
					int telint = cursor.getColumnIndex("tel");
					personList = new ArrayList<ActData>();
					while (cursor.moveToNext()) {
						Integer infoid = cursor.getInt(infoidint);
						String title = cursor.getString(titleint);
						String address = cursor.getString(addressint);
						String imgurlString = cursor.getString(imgurlint);
						String sttimeString = cursor.getString(sttimeStringint);
						Integer misread = cursor.getInt(misreadint);
						String acttime = cursor.getString(acttimeint);
						String actzr = cursor.getString(actzrint);
						String tel = cursor.getString(telint);
						String actendtime = cursor.getString(actendtimeint);
						ActData item = new ActData();
						// infoid comes back as an int and is turned into text for setId, the
						// reverse of the parseInt in addactList.
						item.setId(infoid + "");
						item.setTitle(title);
						item.setActendtime(actendtime);
						item.setActtime(acttime);
						item.setActzr(actzr);
						item.setAddress(address);
						item.setIsread(misread);
						item.setImgurl(imgurlString);
						item.setTel(tel);
						item.setSttimeString(sttimeString);
						personList.add(item);
					}
					cursor.close();
					Log.v("我取数据", "ooooooooo" + personList.size());
				} catch (Exception e) {
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			return personList;
		}
				
		// 分页查询历史记录
		public static List<HsInfo> getNewshsListBy(Context context, String category,
				int page, int size) {
			// Pages through all hoistoryinfo rows, highest id first, with the same page arithmetic
			// as getNewsListByCategory: page 2 with size 15 skips 15 rows. Returns null for an
			// empty page or on error.
			List<HsInfo> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					int ind = (page - 1) * size;
					Cursor cursor = db
							.rawQuery(
									"select * from hoistoryinfo   order by id desc limit ?,?",
									new String[] { ind + "", size + "" });
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = cursor.getColumnIndex("id");
					int news_title = cursor.getColumnIndex("news_title");
					int infoid = cursor.getColumnIndex("infoid");
					int news_time = cursor.getColumnIndex("news_time");
					int news_img = cursor.getColumnIndex("news_img");
					int news_type = cursor.getColumnIndex("news_type");

					personList = new ArrayList<HsInfo>();
					while (cursor.moveToNext()) {
						Integer id = cursor.getInt(idIndex);
						Integer iword_news_id = cursor.getInt(infoid);
						String title = cursor.getString(news_title);
						String puptime = cursor.getString(news_time);
						String titleimg = cursor.getString(news_img);
						// news_type is read as an int and passed unchanged to setType.
						int mynews_type = cursor.getInt(news_type);
						HsInfo item = new HsInfo();
						item.setId(id);
						item.setInfoid(iword_news_id);
						item.setTimeString(puptime);
						item.setTititeimg(titleimg);
						item.setTitle(title);
						item.setType(mynews_type);
						personList.add(item);
					}
					cursor.close();
					Log.v("我取数据", "ooooooooo" + personList.size());
				} catch (Exception e) {
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}
		
		//联营查询
				public static List<LyPushInfo> getlylist(Context context,String myname) {
					// Returns the unread lyinfo rows (dread=0) for one myname, highest id first.
					// Returns null when none are unread, so after updatlyread for the same myname
					// this yields null until addLyList stores new rows.
					List<LyPushInfo> personList = null;
					try {
						DatabaseManager
								.initializeInstance(new IworldSQLiteOpenHelper(context));
						SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
						try {
							Cursor cursor = db
									.rawQuery(
											"select * from lyinfo where myname=? and dread=0  order by id desc",
											new String[] { myname });
							if (cursor.getCount() <= 0) {
								cursor.close();
								return null;
							}
							int idIndex = cursor.getColumnIndex("id");
							int news_title = cursor.getColumnIndex("title");
							int infoid = cursor.getColumnIndex("infoid");
							int dtime = cursor.getColumnIndex("dtime");
							int dnameindext = cursor.getColumnIndex("dname");
							int mynameindext = cursor.getColumnIndex("myname");
							int isread_ly = cursor.getColumnIndex("dread");
							int headimgid = cursor.getColumnIndex("headimg");
							int nickid = cursor.getColumnIndex("nick");
							int tonameid = cursor.getColumnIndex("toname");
							int tonickid = cursor.getColumnIndex("tonickname");

							personList = new ArrayList<LyPushInfo>();
							while (cursor.moveToNext()) {
								Integer id = cursor.getInt(idIndex);
								// The infoid column is read into dtimeString and handed to
								// setInfoid, while the dtime column goes through puptime into
								// setDtime.
								Integer dtimeString = cursor.getInt(infoid);
								String title = cursor.getString(news_title);
								String puptime = cursor.getString(dtime);
								String dname = cursor.getString(dnameindext);
								String mynameString = cursor.getString(mynameindext);
								String headimgstring = cursor.getString(headimgid);
								String nickString = cursor.getString(nickid);
								String tonameString = cursor.getString(tonameid);
								String tonickString = cursor.getString(tonickid);
								int dread = cursor.getInt(isread_ly);
								LyPushInfo item = new LyPushInfo();
								item.setId(id);
								item.setToName(tonameString);
								item.setTonickName(tonickString);
								item.setInfoid(dtimeString);
								item.setDname(dname);
								item.setDread(dread);
								item.setTitle(title);
								item.setDtime(puptime);
								item.setMyname(mynameString);
								item.setHeadimg(headimgstring);
								item.setNickname(nickString);
								personList.add(item);
							}
							cursor.close();
							Log.v("我取数据", "ooooooooo" + personList.size());
						} catch (Exception e) {
							Log.v("错误", e.toString());
							personList = null;
						} finally {
							DatabaseManager.getInstance().closeDatabase();
						}
					} catch (Exception e) {
						personList = null;
					}
					return personList;
				}
				
		// 获取帐户信息
		public static Userinfo getuserinfo(Context context) {
			// Loads the stored account and, as a side effect, copies its username into
			// IntelComInfo.username, the field every owner-keyed method builds on. Returns null
			// when the table is empty, when opening fails, or on any error. With several rows the
			// loop keeps the last one, both in the returned Userinfo and in the static field.
			// orgcode is not set here.
			SQLiteDatabase db;
			Userinfo item = null;
			// Opening runs in its own try, so a failed open returns null before the try/finally
			// below that calls closeDatabase.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				db = DatabaseManager.getInstance().openDatabase();
			} catch (Exception e) {
				return null;
			}
			try {
				Log.v("账户数据", "bnmn");
				Cursor cursor = db.rawQuery("select * from accounts", null);
				if (cursor.getCount() <= 0) {
					cursor.close();
					// On an empty table item is still null, so this returns null and leaves
					// IntelComInfo.username unchanged.
					return item;
				}
				int idIndex = cursor.getColumnIndex("id");
				int usernameindex = cursor.getColumnIndex("username");
				int tokenid = cursor.getColumnIndex("token");
				int seid = cursor.getColumnIndex("secret");
				boolean islogin = false;

				while (cursor.moveToNext()) {
					item = new Userinfo();
					cursor.getInt(idIndex);
					String username = cursor.getString(usernameindex);
					String token = cursor.getString(tokenid);
					String secret = cursor.getString(seid);
					item.setSecuString(secret);
					item.setUserName(username);
					item.setToken(token);
					IntelComInfo.username = username;
					islogin = true;
					Log.v("账户数据", "ooooooooo" + username);
				}
				cursor.close();
				Log.v("账户数据", "ooooooooo" + IntelComInfo.username);
				// islogin becomes true only inside the loop, so it is true exactly when at least
				// one row was read.
				if (islogin)
					return item;
				else
					return null;
			} catch (Exception e) {
				Log.v("账户错误", e.toString());
				return null;
			} finally {
				// A return inside this finally overrides the try's result, so if closeDatabase
				// throws, the method yields null even after an account was read and
				// IntelComInfo.username was set.
				try {
					DatabaseManager.getInstance().closeDatabase();
				} catch (Exception e) {
					return null;
				}
			}
		}
		
		//获取头像地址和昵称
         public static String imgurl(Context context) {
                                 // Reads the saved avatar URL and nickname, stores them in
                                 // IntelComInfo.imgurString and IntelComInfo.nickNameString, and
                                 // returns the URL. With several rows the last one wins for all
                                 // three. With none it returns null and leaves both static fields
                                 // as they were. inserimgurl keeps the table at one row by
                                 // deleting before inserting.
                                 SQLiteDatabase db;
                                 String imgurlString=null;
             try {
                 DatabaseManager
                                 .initializeInstance(new IworldSQLiteOpenHelper(context));
                 db = DatabaseManager.getInstance().openDatabase();
             } catch (Exception e) {
            	 e.printStackTrace();
                                 return null;
             }
             try {
                                 Log.v("账户数据", "bnmn");
                                 Cursor cursor = db.rawQuery("select * from userimgurl",
                                                 null);
                                 if (cursor.getCount() <= 0) {
                                                 cursor.close();
                                                 return null;
                                 }
                                 int usernameindex = cursor.getColumnIndex("imgurl");
                                 int nickindex=cursor.getColumnIndex("nickname");
                                 while (cursor.moveToNext()) {
                                                 
                                                 String imgurl = cursor.getString(usernameindex);
                                                 imgurlString=imgurl;
                                                 // The static fields are assigned inside the loop, so
                                                 // they are set even if a later step throws and the
                                                 // method returns null.
                                                 IntelComInfo.imgurString=imgurl;
                                                 IntelComInfo.nickNameString=cursor.getString(nickindex);
                                                 
                                 }
                                 cursor.close();
                                 return imgurlString;
             } catch (Exception e) {
                                 Log.v("账户错误", e.toString());
                                 e.printStackTrace();
                                 return null;
             } finally {
                                 try {
                                                 DatabaseManager.getInstance().closeDatabase();
                                 } catch (Exception e) {
                                                 e.printStackTrace();
                                                 return null;
                                 }
             }
         }
		
		 // 把新闻设为已读
        public static boolean updateread(Context context, NewsInfo item) {
                         // Sets news_is_read to 1 for the news_list row whose id column equals
                         // item.getId(). Returns true when the statement runs, even if no row has
                         // that id.
                         try {
                                         DatabaseManager
                                                                         .initializeInstance(new IworldSQLiteOpenHelper(context));
                                         SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                                         try {

                                                         db.execSQL("update news_list set news_is_read=? where id=?",
                                                                                         new Object[] { 1, item.getId() });
                                                         return true;
                                         } catch (Exception e) {
                                                         return false;
                                         } finally {
                                                         DatabaseManager.getInstance().closeDatabase();
                                         }
                         } catch (Exception e) {
                                         return false;
                         }
         }
		
		// 插入帐号信息
		public static boolean insertorupdateaccount(Context context, Userinfo item) {

			// Replaces the stored account by deleting every accounts row and then inserting the
			// given one, so afterwards the table holds at most one row. The delete and the insert
			// are separate statements with no transaction. If the insert fails, the table stays
			// empty and getuserinfo returns null. IntelComInfo.username is not changed here; the
			// next getuserinfo call picks up the new name.
			try {
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					db.execSQL("delete from accounts");
					ContentValues values = new ContentValues();
					String userNameString = item.getUserName();
					values.put("username", userNameString);
					String tokenString = item.getToken();
					values.put("token", tokenString);
					String sectringString = item.getSecuString();
					values.put("secret", sectringString);
					long ret;
					ret = db.insert("accounts", null, values);
					if (ret != -1) {
						Log.v("用户保存成功", "数据成功");
						return true;
					} else {
						Log.v("用户名村失败", "数据失败");
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("错误", e.getMessage());
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		// 插入头像地址和昵称
		public static boolean inserimgurl(Context context, String imgurlString,
				String nicknameString) {

			// Uses the same delete-then-insert replacement as insertorupdateaccount, for the
			// single userimgurl row that imgurl reads back. As there, a failed insert leaves the
			// table empty.
			try {
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					db.execSQL("delete from userimgurl");
					ContentValues values = new ContentValues();
					String userNameString = imgurlString;
					values.put("imgurl", userNameString);
					values.put("nickname", nicknameString);
					long ret;
					ret = db.insert("userimgurl", null, values);
					if (ret != -1) {
						Log.v("用户保存成功", "数据成功");
						return true;
					} else {
						Log.v("用户名村失败", "数据失败");
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("错误", e.getMessage());
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		
		//插入直播即时信息
		public static boolean inseraxcInfo(Context context, String mystring) {

			// Replaces the single livetb row with mystring and a flag of 2. The success test here
			// is ret >= 0. For SQLiteDatabase.insert that matches the ret != -1 used elsewhere,
			// because insert reports failure as -1.
			try {
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					db.execSQL("delete from livetb");
					ContentValues values = new ContentValues();
					String userNameString = mystring;
					values.put("mystring", userNameString);
					values.put("flag", 2);
					long ret;
					ret = db.insert("livetb", null, values);
					if (ret >=0) {
						Log.v("用户保存成功", "数据成功");
						return true;
					} else {
						Log.v("用户名村失败", "数据失败");
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("错误", e.getMessage());
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		//获取直播即时信息
		public static String getaxctxt(Context context) {
            // Returns the mystring of the last livetb row read. It returns null when the table is
            // empty, on error, or when closeDatabase throws. The final return comes after the
            // finally block, so it is reached only when closing does not throw.
            SQLiteDatabase db;
            String mystring=null;
			try {
             DatabaseManager
                             .initializeInstance(new IworldSQLiteOpenHelper(context));
             db = DatabaseManager.getInstance().openDatabase();
			} catch (Exception e) {
			 e.printStackTrace();
            return null;
			}
			try {
             Log.v("账户数据", "bnmn");
             Cursor cursor = db.rawQuery("select * from livetb",
                             null);
             if (cursor.getCount() <= 0) {
                             cursor.close();
                             return null;
             }
             int usernameindex = cursor.getColumnIndex("mystring");
             while (cursor.moveToNext()) {
                             mystring = cursor.getString(usernameindex);          
             }
             cursor.close();

			} catch (Exception e) {
            Log.v("账户错误", e.toString());
            e.printStackTrace();
            return null;
			} finally {
            try {
                             DatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {
                             e.printStackTrace();
                             return null;
            }
			}
			return mystring;
		}

		// 删除帐号
		public static boolean delaccount(Context context) {
			// Deletes every accounts row, after which getuserinfo returns null.
			// IntelComInfo.username keeps its old value, so owner-keyed methods keep using it
			// until it is reassigned.
			try {
				try {
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					db.execSQL("delete from accounts");
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("删除错误", e.getMessage());
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}

		// 删除历史记录
		public static boolean delmyinfo(Context context, int id) {
			// Removes one history row by the id that getNewshsListBy put into HsInfo. True only
			// means the statement ran, not that a row matched.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("delete from hoistoryinfo where id=?", new Object[] { id });
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}

		// 删除栏目信息
		public static boolean deleallinfobylanmu(Context context, String lanmu) {
			// Deletes every news_list row in category lanmu. News rows carry no owner key, so this
			// affects the whole table and not only the current account.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("delete from news_list where category=?",
							new Object[] { lanmu });
					Log.v("删除了数据", lanmu);
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}

		// 删除活动列表
		public static boolean delact(Context context) {
			// Clears the current owner's activity rows. getuserinfo is called between this
			// method's openDatabase and closeDatabase and opens and closes the database itself, so
			// here two open/close pairs nest.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
						getuserinfo(context);
					}
					db.execSQL("delete from actinfo where username=?",
							new Object[] { IntelComInfo.username+IntelComInfo.orgcode });
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		//添加聊天记录
		public static long addChatRecord(Context context, Message record) {
				// Writes one chat message and returns the new row id, or -1 when insert fails or
				// anything throws. The updaRecords* methods and delRecords2 find the row again
				// through Message.getId. Unlike the boolean inserts, this one logs success only
				// for ret > 0.
				long ret=-1;
				try {
					Log.v("插入聊天记录", "插入聊天记录");
					DatabaseManager
							.initializeInstance(new IworldSQLiteOpenHelper(context));
					SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
					ContentValues values = new ContentValues();
					values.put("type", record.getMsgType());
					values.put("sender", record.getSender());
					values.put("receiver", record.getReceiver());
					values.put("sender_nick",record.getSenderNick());
					values.put("receiver_nick",record.getReceiveNick());
					values.put("time", record.getSendTime());
					// sendisok and sendok both receive getMysendok. The readers below only ever
					// read sendok.
					values.put("sendisok", record.getMysendok());
					values.put("other_head", record.getOtherHead());
					values.put("head", record.getHead());
					values.put("is_send", record.getSend());
					values.put("sendok", record.getMysendok());
					values.put("voice_time",record.getVoiceTime());
					// The body goes to one of two columns: type "1" stores it in content and any
					// other type stores it in url, and every reader reverses that choice. A null
					// message type throws here, the outer catch swallows it, and -1 is returned
					// without a row.
					if(record.getMsgType().equals("1"))
					values.put("content", record.getBody());
					else values.put("url", record.getBody());
					try {
						// localurl is written only when getSend() is 0. If those getters throw,
						// the error is logged and the insert continues without localurl.
						if(record.getSend()==0) values.put("localurl", record.getLocalvoiceString());
						} catch (Exception e) { e.printStackTrace();}
					values.put("flag", record.getHasRead());
					ret = db.insert("chatRecords", null, values);
					if (ret > 0) {
						Log.v("数据插入成功", "数据成功"+ret);
					} else {
						Log.v("数据插入失败", "数据失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
				return ret;
		}
		
		//把聊天记录设为已读
		public static boolean updaRecords(Context context,Message msg) {
			// Sets flag to 1 on the row whose id equals msg.getId(). getUnReadRecords,
			// getRecordsByRecord and getNewMsgContact select only flag = 0, so the message
			// disappears from them.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("update chatRecords  set flag = ? where id=?",
							new Object[] { 1,msg.getId()});
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		//更新发送不成功
		public static boolean updaRecordsbynotsend(Context context,Message msg) {
			// Writes sendok = 2 on the message's row, and getRecordsByRecordNoFlag3 hands that
			// value back through setMysendok. updaRecords2 writes the message's own value instead
			// of a fixed 2.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("update chatRecords set  sendok=? where id=?",
							new Object[] { 2,msg.getId()});
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		//把聊天记录设为已读
		public static boolean updaRecordsall(Context context,String sernder) {
			// Marks the whole conversation between the current owner and sernder as read, in both
			// directions. With owner key "u1org7" and sernder "u5", flag becomes 1 on rows
			// u1org7→u5 and u5→u1org7, and other conversations are left alone. Bind order is
			// owner, sernder, sernder, owner, matching the two bracketed pairs.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
						getuserinfo(context);
					}
					db.execSQL("update chatRecords  set flag = ? where ((sender = ? and receiver = ?) or (sender = ? and receiver = ?))",
							new Object[] {1,IntelComInfo.username+IntelComInfo.orgcode,sernder,sernder,IntelComInfo.username+IntelComInfo.orgcode});
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		
		//更新发送状态
		public static boolean updaRecords2(Context context,Message msg) {
			// Copies msg.getMysendok() into the sendok column of the row with msg.getId(). True
			// means only that the statement ran.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("update chatRecords  set sendok =? where id=?",
							new Object[] { msg.getMysendok(),msg.getId()});
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		//更新消息地址
		public static boolean updaRecords22(Context context,Message msg) {
			// Replaces the url column with msg.getBody() for that row and leaves content
			// untouched. Readers show url only for types other than "1", so for a type "1" message
			// the new value is not what they return as the body.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("update chatRecords  set url =? where id=?",
							new Object[] { msg.getBody(),msg.getId()});
					Log.v("我收到服务器信息我来根系数据", "我收到服务器信息我来根系数据"+msg.getId());
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		//删除聊天记录
		public static boolean delRecords2(Context context,Message msg) {
			// Deletes the single chatRecords row whose id is msg.getId(). If no row matches,
			// nothing changes and it still returns true.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					db.execSQL("delete from chatRecords  where id=?",
							new Object[] {msg.getId()});
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		//删除记录
				public static boolean delrecordbyname(Context context,String name) {
					// Deletes the whole conversation between name and the current owner, both
					// directions. Bind order is name, owner, owner, name, matching receiver/sender
					// in the first pair and again in the second.
					try {
						DatabaseManager
								.initializeInstance(new IworldSQLiteOpenHelper(context));
						SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
						try {
							if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
								getuserinfo(context);
							}
							db.execSQL("delete from chatRecords  where (receiver=? and sender=?) or (receiver=? and sender=?)",
									new Object[] {name,IntelComInfo.username+IntelComInfo.orgcode,IntelComInfo.username+IntelComInfo.orgcode,name});
							return true;
						} catch (Exception e) {
							return false;
						} finally {
							DatabaseManager.getInstance().closeDatabase();
						}
					} catch (Exception e) {
						return false;
					}
				}
		
		//获取聊天数据
		public static List<Message> getRecords(Context context, String sender, String receiver, int page, int size) {
			// Returns one page of messages that sender sent to receiver, in that direction only
			// and not the replies, ordered by time ascending. Page 2 with size 10 skips the first
			// 10 matches. Returns null for an empty page or on error.
			List<Message> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					int ind = (page - 1) * size;
					Cursor cursor = db
							.rawQuery(
									"select * from chatRecords where sender = ? and receiver = ?  order by time limit ?,?",
									new String[] {sender,receiver, ind + "", size + ""});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
				
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					// Each row becomes a Message. If a row's type column is null, type.equals
					// throws, and the catch discards the whole page, returning null.
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					
					personList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}

	
	//添加联系人
	public static boolean addContact(Context context, ContactMsg item) {
			// Inserts one contact tagged with the current owner key in myname. This method does
			// not check for an existing row, so adding the same username twice stores two rows,
			// and getContacts returns both.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				ContentValues values = new ContentValues();
				values.put("head", item.getHead());
				values.put("username", item.getUserName());
				values.put("time", item.getTime());
				values.put("nick_name",item.getNickName());
				values.put("wwid", item.getWwid());
				if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
					getuserinfo(context);
				}
				values.put("myname",IntelComInfo.username+IntelComInfo.orgcode);
				long ret = db.insert("contact", null, values);
				if (ret != -1) {
					Log.v("数据插入成功", "联系人数据成功");
					return true;
				} else {
					Log.v("数据插入失败", "数据失败");
					return false;
				}
			} catch (Exception e) {
				Log.v("错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
	}
	
	//添加群组
	public static boolean addgroup(Context context, GroupInfo item) {
			// Inserts one group tagged with the current owner key. gid is stored as text through +
			// "", so 42 becomes "42", and getGroupInfos reads it back with getInt.
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				ContentValues values = new ContentValues();
				
				values.put("gid", item.getGid()+"");
				values.put("usertag", item.getCusertag());
				values.put("maxcount", item.getMaxcount());
				values.put("pic", item.getPic());
				values.put("groupname",item.getGname());
				values.put("groupinfo", item.getInfo());
				values.put("grouptag", item.getGrouptag());
				if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
					getuserinfo(context);
				}
				values.put("myname",IntelComInfo.username+IntelComInfo.orgcode);
				long ret = db.insert("tbgroup", null, values);
				if (ret != -1) {
					Log.v("数据插入成功", "联系人数据成功");
					return true;
				} else {
					Log.v("数据插入失败", "数据失败");
					return false;
				}
			} catch (Exception e) {
				Log.v("错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
	}
	
	
	
	
	//删除通讯录
	public static Boolean deltxl(Context context) {
		// Runs the same owner-scoped contact delete as delallContact, but initializes
		// DatabaseManager first and returns a boxed Boolean.
		try {
			if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
				getuserinfo(context);
			}
			try {	
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				db.execSQL("delete from contact where myname=?",
						new Object[] { IntelComInfo.username+IntelComInfo.orgcode });
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("删除错误", e.getMessage());
				return false;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	//获取群组列表
	public static ArrayList<GroupInfo> getGroupInfos(Context context) {
		// Returns the current owner's groups ordered by groupname, or null when there are none or
		// on error. getuserinfo runs while this method already holds the database open, so its own
		// open and close nest inside this method's pair.
		ArrayList<GroupInfo> personList = null;
		try {
			DatabaseManager
					.initializeInstance(new IworldSQLiteOpenHelper(context));
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			try {
				if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
					getuserinfo(context);
				}
				Cursor cursor = db.rawQuery("select * from tbgroup where myname=? order by groupname",
						new String[] { IntelComInfo.username+IntelComInfo.orgcode });
				// usertag is looked up by column name like the other indexes.
				int usertag = cursor.getColumnIndex("usertag");
				if (cursor.getCount() <= 0) {
					cursor.close();
					return null;
				}
				int idIndex = cursor.getColumnIndex("id");
				int maxcount = cursor.getColumnIndex("maxcount");
				int picindex = cursor.getColumnIndex("pic");
				int groupname = cursor.getColumnIndex("groupname");
				int appkeyid = cursor.getColumnIndex("appkey");
				int groupinfoid = cursor.getColumnIndex("groupinfo");
				int grouptagid = cursor.getColumnIndex("grouptag");
				int mynameid = cursor.getColumnIndex("myname");
				int myid = cursor.getColumnIndex("gid");
				personList = new ArrayList<GroupInfo>();
				while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String usertag1 = cursor.getString(usertag);
					Integer maxcount1 = cursor.getInt(maxcount);
					String picstring = cursor.getString(picindex);
					String groupname1 = cursor.getString(groupname);
					String appkeystring = cursor.getString(appkeyid);
					String groupinfostring = cursor.getString(groupinfoid);
					String grouptagid1 = cursor.getString(grouptagid);
					cursor.getString(mynameid);
					Integer gid = cursor.getInt(myid);
					GroupInfo item = new GroupInfo();
					item.setAppkey(appkeystring);
					item.setCusertag(usertag1);
					item.setGid(gid);
					item.setGname(groupname1);
					item.setGrouptag(grouptagid1);
					// The table's row id becomes the item's string id. gid, read separately, goes
					// into setGid.
					item.setId(id + "");
					item.setInfo(groupinfostring);
					item.setMaxcount(maxcount1);
					item.setPic(picstring);
					personList.add(item);
				}
				cursor.close();
				Log.v("我取数据", "获取聊天群组信息大小：" + personList.size());
			} catch (Exception e) {
				
				Log.v("错误", e.toString());
				personList = null;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			personList = null;
		}
		return personList;
	}
	
	//获取联系人
	public static ArrayList<ContactMsg> getContacts(Context context) {
		// Returns the current owner's contacts ordered by nick_name, or null when there are none
		// or on error. The list is only created after the count check, so a non-null result is
		// never empty.
		ArrayList<ContactMsg> personList = null;
		try {
			DatabaseManager
					.initializeInstance(new IworldSQLiteOpenHelper(context));
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			try {
				if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
					getuserinfo(context);
				}
				Cursor cursor = db.rawQuery("select * from contact where myname=? order by nick_name",
						new String[] { IntelComInfo.username+IntelComInfo.orgcode });
				if (cursor.getCount() <= 0) {
					cursor.close();
					return null;
				}
				int idIndex = cursor.getColumnIndex("id");
				int headindex = cursor.getColumnIndex("head");
				int usernameindex = cursor.getColumnIndex("username");
				int nickindex=cursor.getColumnIndex("nick_name");
				int wwidid=cursor.getColumnIndex("wwid");
				personList = new ArrayList<ContactMsg>();
				while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String head = cursor.getString(headindex);
					String username = cursor.getString(usernameindex);
					String nickname=cursor.getString(nickindex);
					String wwid=cursor.getString(wwidid);
					ContactMsg item = new ContactMsg();
					item.setId(id);
					item.setHead(head);
					item.setUserName(username);
					item.setNickName(nickname);
					item.setWwid(wwid);
					personList.add(item);
				}
				cursor.close();
				Log.v("我取数据", "获取聊天信息大小：" + personList.size());
			} catch (Exception e) {
				
				Log.v("错误", e.toString());
				personList = null;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			personList = null;
		}
		return personList;
	}
	
	//获取未读的聊天信息
	public static List<Message> getUnReadRecords(Context context, String sender) {
		// Returns every unread message (flag = 0) from sender, oldest first, with no paging. The
		// receiver is not filtered, so rows sent to any account are included.
		List<Message> personList = null;
		try {
			DatabaseManager
					.initializeInstance(new IworldSQLiteOpenHelper(context));
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			try {
				Cursor cursor = db
						.rawQuery(
								"select * from chatRecords where sender = ? and flag = 0 order by time ",
								new String[] {sender});
				if (cursor.getCount() <= 0) {
					cursor.close();
					return null;
				}
				int idIndex = 			cursor.getColumnIndex("id");
				int typeIndex = 		cursor.getColumnIndex("type");
				int senderIndex = 		cursor.getColumnIndex("sender");
				int receiverIndex = 	cursor.getColumnIndex("receiver");
				int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
				int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
				int timeIndex = 		cursor.getColumnIndex("time");
				int headIndex =			cursor.getColumnIndex("head");
				int urlIndex = 			cursor.getColumnIndex("url");
				int contentIndex =		cursor.getColumnIndex("content");
				int readIndex =			cursor.getColumnIndex("flag");
				int isSendIndex =		cursor.getColumnIndex("is_send");
				int voiceTimeIndex = cursor.getColumnIndex("voice_time");
				personList = new ArrayList<Message>();
				while (cursor.moveToNext()) {
				Integer id = cursor.getInt(idIndex);
				String type = 		cursor.getString(typeIndex);
				String send = 		cursor.getString(senderIndex);
				String receive = 	cursor.getString(receiverIndex);
				String senderNick = cursor.getString(senderNickIndex);
				String receiverNick=cursor.getString(receiverNickIndex);
				String time = 		cursor.getString(timeIndex);
				String head = 		cursor.getString(headIndex);
				String url = 		cursor.getString(urlIndex);
				String content = 	cursor.getString(contentIndex);
				int read = 			cursor.getInt(readIndex);
				int isSend = 		cursor.getInt(isSendIndex);
				String voiceTime = cursor.getString(voiceTimeIndex);
				Message message = new Message();
				message.setId(id);;
				message.setMsgType(type);
				message.setSender(send);
				message.setReceiver(receive);
				message.setSenderNick(senderNick);
				message.setReceiveNick(receiverNick);
				message.setSendTime(time);
				message.setHead(head);
				message.setSend(isSend);
				message.setVoiceTime(voiceTime);
				if(type.equals("1"))
				message.setBody(content);
				else message.setBody(url);
				message.setHasRead(read);
				
				personList.add(message);
				}
				cursor.close();
				Log.v("我取数据", "获取聊天信息大小：" + personList.size());
			} catch (Exception e) {
				
				Log.v("错误", e.toString());
				personList = null;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			personList = null;
		}
		return personList;
	}
	
	//获取联系人根据最后一条记录
	public static List<ContactMsg> getContactByRecords(Context context, Message lastRecord) {
		// Looks up contacts whose username equals lastRecord's sender. myname is not part of the
		// WHERE clause, so a contact saved under several owner keys comes back once per owner.
		ArrayList<ContactMsg> personList = null;
		try {
			DatabaseManager
					.initializeInstance(new IworldSQLiteOpenHelper(context));
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			try {
				Cursor cursor = db.rawQuery("select * from contact where username = ? order by nick_name",
						new String[] { lastRecord.getSender() });
				if (cursor.getCount() <= 0) {
					cursor.close();
					return null;
				}
				int idIndex = cursor.getColumnIndex("id");
				int headindex = cursor.getColumnIndex("head");
				int usernameindex = cursor.getColumnIndex("username");
				int nickindex=cursor.getColumnIndex("nick_name");
				int wwidid=cursor.getColumnIndex("wwid");
				personList = new ArrayList<ContactMsg>();
				while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String head = cursor.getString(headindex);
					String username = cursor.getString(usernameindex);
					String nickname=cursor.getString(nickindex);
					String wwid=cursor.getString(wwidid);
					ContactMsg item = new ContactMsg();
					item.setId(id);
					item.setHead(head);
					item.setUserName(username);
					item.setNickName(nickname);
					item.setWwid(wwid);
					personList.add(item);
				}
				cursor.close();
				Log.v("我取数据", "获取聊天信息大小：" + personList.size());
			} catch (Exception e) {
				
				Log.v("错误", e.toString());
				personList = null;
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			personList = null;
		}
		return personList;
	}
	
	//获取聊天记录根据最后一条记录
		public static List<Message> getRecordsByRecord(Context context, Message lastRecord) {
			// Returns the unread messages from lastRecord's sender, latest first. getUnReadRecords
			// selects the same rows in the opposite order.
			List<Message> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					Cursor cursor = db
							.rawQuery(
									"select * from chatRecords where sender = ? and flag = 0 order by time desc",
									new String[] {lastRecord.getSender()});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					
					personList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}
	
	//获取最近聊天信息
		public static ArrayList<Message> getNewMsgContact(Context context) {
			// Builds one row per sender among unread messages addressed to the current owner,
			// sorted by sender name. The select has no aggregate, so SQLite fills the bare columns
			// from one row of each group. That row is not guaranteed to be the latest message.
			ArrayList<Message> messageList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
						getuserinfo(context);
					}
					Cursor cursor = db.rawQuery("select * from chatRecords where receiver=? and flag = 0 group by sender order by sender",
							new String[] { IntelComInfo.username+IntelComInfo.orgcode });
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					messageList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					
					messageList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + messageList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					messageList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				// Here the outer catch returns null directly instead of assigning and falling
				// through; the result is the same.
				return null;
			}
			return messageList;
		}
	
		//获取最近聊天信息
		public static ArrayList<Message> getNewMsgContactNoflag(Context context) {
			// Returns one row per sender/receiver direction over the entire chatRecords table, not
			// limited to the current owner. The sort puts groups whose chosen row has flag 0
			// first, and within each flag value puts the latest time first. This reader also fills
			// setOtherHead from other_head.
			ArrayList<Message> messageList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
						getuserinfo(context);
					}
					Cursor cursor = db.rawQuery("select * from chatRecords group by sender,receiver order by flag,time desc",
							new String[] {});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					int otherHead = 		cursor.getColumnIndex("other_head");
					messageList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 			cursor.getString(typeIndex);
					String send = 			cursor.getString(senderIndex);
					String receive = 		cursor.getString(receiverIndex);
					String senderNick = 	cursor.getString(senderNickIndex);
					String receiverNick=	cursor.getString(receiverNickIndex);
					String time = 			cursor.getString(timeIndex);
					String head = 			cursor.getString(headIndex);
					String url = 			cursor.getString(urlIndex);
					String content = 		cursor.getString(contentIndex);
					int read = 				cursor.getInt(readIndex);
					int isSend = 			cursor.getInt(isSendIndex);
					String voiceTime = 		cursor.getString(voiceTimeIndex);
					String otherHead1 = 	cursor.getString(otherHead);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setOtherHead(otherHead1);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					
					messageList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + messageList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					messageList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				return null;
			}
			return messageList;
		}
	
		//获取所有聊天记录
		public static List<Message> getRecordsByRecordNoFlag(Context context, Message lastRecord) {
			// Returns the full conversation between lastRecord's sender and the current owner,
			// both directions, oldest first. This method does not call getuserinfo, so
			// IntelComInfo.username must already be set. If it is null, the key starts with the
			// text "null" and nothing matches.
			List<Message> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					Cursor cursor = db
							.rawQuery(
									"select * from chatRecords where (sender = ? and receiver = ?) or (sender = ? and receiver = ?) order by time",
									new String[] {lastRecord.getSender(),IntelComInfo.username+IntelComInfo.orgcode,
											IntelComInfo.username+IntelComInfo.orgcode,lastRecord.getSender()});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					
					personList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}
		//获取每个会话的记录，收发方互换的会话只保留一条
		public static ArrayList<Message> getRecordsByRecordNoFlagbyhuke(Context context) {
			// Builds the conversation list for the current owner with at most one entry per
			// partner. The query yields one row per direction, and the loop drops a row when the
			// opposite direction is already in the list. Like getRecordsByRecordNoFlag, it expects
			// IntelComInfo.username to be set already.
			ArrayList<Message> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					// GROUP BY sender,receiver gives one row per direction. HAVING keeps only
					// groups in which the owner is sender or receiver. The sort puts groups whose
					// chosen row is unread first and then orders by latest time.
					Cursor cursor = db
							.rawQuery(
									"select * from chatRecords group by sender,receiver having( (sender = ?) or (receiver = ?)) order by flag, time desc",
									new String[] {IntelComInfo.username+IntelComInfo.orgcode,IntelComInfo.username+IntelComInfo.orgcode});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					// The scan over kept rows is linear for each new row, so n rows cost about
					// n²/2 comparisons. Given u1→u5 followed by u5→u1, the second row matches the
					// reversed pair and is skipped. Only the first direction to appear in sort
					// order represents that partner.
					boolean has=false;
					for(Message ms:personList){
						if(ms.getSender().equals(message.getReceiver())&&ms.getReceiver().equals(message.getSender())){
							has=true;
							break;
						}
					}
					 if(!has) {
					personList.add(message);
					}
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}
		
		//获取所有聊天记录
		public static List<Message> getRecordsByRecordNoFlag2(Context context, Message lastRecord) {
			// Returns every message between lastRecord's sender and receiver, both directions,
			// oldest first. Neither side is taken from IntelComInfo, so it works for any pair. It
			// also fills setOtherHead from other_head.
			List<Message> personList = null;
			try {
				DatabaseManager
						.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					Cursor cursor = db
							.rawQuery(
									"select * from chatRecords where (sender = ? and receiver = ?) or (sender = ? and receiver = ?) order by time asc",
									new String[] {lastRecord.getSender(),lastRecord.getReceiver(),
											lastRecord.getReceiver(),lastRecord.getSender()});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int otherhead =			cursor.getColumnIndex("other_head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String otherheadString = 		cursor.getString(otherhead);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime = cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setOtherHead(otherheadString);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					personList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}
		//分页获取与某人的聊天记录
		public static List<Message> getRecordsByRecordNoFlag3(Context context, String mysender,int page,int size) {
			// Returns one page of the conversation between mysender and the current owner, latest
			// first, so page 1 with size 20 holds the 20 latest messages. Besides the common
			// columns, it also returns sendok through setMysendok and localurl through
			// setLocalvoiceString.
			List<Message> personList = null;
			try {
				DatabaseManager.initializeInstance(new IworldSQLiteOpenHelper(context));
				SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
				try {
					int ind = (page - 1) * size;
					// The six bind values fill the four conversation placeholders and then LIMIT's
					// offset and count, in that order.
					Cursor cursor = db.rawQuery("select * from chatRecords where (sender = ? and receiver = ?) or (sender = ? and receiver = ?) order by time desc limit ?,?",
									new String[] {mysender,IntelComInfo.username+IntelComInfo.orgcode,
											IntelComInfo.username+IntelComInfo.orgcode,mysender,ind+"",size+""});
					if (cursor.getCount() <= 0) {
						cursor.close();
						return null;
					}
					int idIndex = 			cursor.getColumnIndex("id");
					int typeIndex = 		cursor.getColumnIndex("type");
					int senderIndex = 		cursor.getColumnIndex("sender");
					int localindex=cursor.getColumnIndex("localurl");
					int receiverIndex = 	cursor.getColumnIndex("receiver");
					int senderNickIndex = 	cursor.getColumnIndex("sender_nick");
					int receiverNickIndex = cursor.getColumnIndex("receiver_nick");
					int timeIndex = 		cursor.getColumnIndex("time");
					int headIndex =			cursor.getColumnIndex("head");
					int urlIndex = 			cursor.getColumnIndex("url");
					int contentIndex =		cursor.getColumnIndex("content");
					int readIndex =			cursor.getColumnIndex("flag");
					int isSendIndex =		cursor.getColumnIndex("is_send");
					int sendmyokindex=cursor.getColumnIndex("sendok");
					int voiceTimeIndex = cursor.getColumnIndex("voice_time");
					personList = new ArrayList<Message>();
					while (cursor.moveToNext()) {
					Integer id = cursor.getInt(idIndex);
					String type = 		cursor.getString(typeIndex);
					String send = 		cursor.getString(senderIndex);
					String receive = 	cursor.getString(receiverIndex);
					String senderNick = cursor.getString(senderNickIndex);
					String receiverNick=cursor.getString(receiverNickIndex);
					String time = 		cursor.getString(timeIndex);
					String head = 		cursor.getString(headIndex);
					String url = 		cursor.getString(urlIndex);
					String content = 	cursor.getString(contentIndex);
					int read = 			cursor.getInt(readIndex);
					int isSend = 		cursor.getInt(isSendIndex);
					String voiceTime=cursor.getString(voiceTimeIndex);
					Message message = new Message();
					message.setId(id);;
					message.setMsgType(type);
					message.setSender(send);
					message.setReceiver(receive);
					message.setMysendok(cursor.getInt(sendmyokindex));
					// getColumnIndex returns -1 when localurl is absent, and getString(-1) then
					// throws. The empty catch leaves localvoiceString unset for that row. The
					// sendok read just above has no such guard, so a missing sendok column makes
					// the whole page null.
					try {
					String lurlString=cursor.getString(localindex);
					message.setLocalvoiceString(lurlString);	
					} catch (Exception e) {
					}
					message.setSenderNick(senderNick);
					message.setReceiveNick(receiverNick);
					message.setSendTime(time);
					message.setHead(head);
					message.setSend(isSend);
					message.setVoiceTime(voiceTime);
					if(type.equals("1"))
					message.setBody(content);
					else message.setBody(url);
					message.setHasRead(read);
					personList.add(message);
					}
					cursor.close();
					Log.v("我取数据", "获取聊天信息大小：" + personList.size());
				} catch (Exception e) {
					
					Log.v("错误", e.toString());
					personList = null;
				} finally {
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				personList = null;
			}
			return personList;
		}

}
