/*
 * Records push event ids with a flag in the gpushtable SQLite table. Each call builds a new
 * helper, opens the database and closes it in finally. addPushInfo inserts a row, updatepushinfo
 * sets flag to 1 for one event, getMaxidBytype returns the highest eventid for a flag, and
 * ExistInfo tests whether an id is stored. Exceptions are swallowed: they yield false, 0, or true
 * for ExistInfo.
 */
package com.ralverex.jtuisong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CommDbPush  {

	// 插入数据
	public static boolean addPushInfo(Context context, PushInfo news) {
		SQLiteDatabase db = null;
		try {

			IworldSQLiteOpenHelperPush helper = new IworldSQLiteOpenHelperPush(
					context);
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("eventid", news.getId());
			values.put("flag", news.getFlag());
			// insert returns the new row id, or -1 on failure, so only a positive id counts as
			// success.
			long iPushForRead = db.insert("gpushtable",
					null, values);
			if (iPushForRead > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}

	}

	public static boolean updatepushinfo(Context context, PushInfo news) {
		SQLiteDatabase db = null;
		try {
			IworldSQLiteOpenHelperPush helper = new IworldSQLiteOpenHelperPush(
					context);
			db = helper.getWritableDatabase();
			// The flag is set to 1 whatever news.getFlag() holds, and true is returned even when
			// no row has this eventid.
			db.execSQL("update gpushtable set flag=? where eventid=?", new Object[] {
					1, news.getId() });
			return true;
		} catch (Exception e) {
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public static long getMaxidBytype(Context context, String flag) {

		SQLiteDatabase db = null;
		try {

			IworldSQLiteOpenHelperPush helper = new IworldSQLiteOpenHelperPush(context);
			db = helper.getReadableDatabase();
			long calendarmaxid = 0;
			// "limit 0,1" takes the first row, so this returns the highest eventid for the
			// flag, or 0 when no row matches.
			String sql = "select * from gpushtable where flag=?  "
					+ " order by eventid desc limit ?,?";
			Cursor cursor = db.rawQuery(sql, new String[] { flag, "0", "1" });
			if (cursor.getCount() > 0) {
				int calendarmax = cursor.getColumnIndex("eventid");
				// Because of the limit, this loop runs at most once.
				while (cursor.moveToNext()) {
					calendarmaxid = cursor.getLong(calendarmax);

				}
				cursor.close();
				return calendarmaxid;

			} else {
				cursor.close();
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

	}

	/**
	 * 判断新闻是否存在
	 */
	public static Boolean ExistInfo(Context context, long id) {
		SQLiteDatabase db = null;
		try {

		
		{

			IworldSQLiteOpenHelperPush helper = new IworldSQLiteOpenHelperPush(
					context);
			db = helper.getReadableDatabase();
			String sql = "select * from gpushtable where eventid=?";
			// The id is bound as text; for example, 42 is bound as "42".
			Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			} else {
				cursor.close();
				return false;
			}
		}
		} catch (Exception e) {
			// On any error the id is reported as existing.
			Log.v("错误", e.toString());
			return true;
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

	}

}
