/*
 * Opens the local "gpush.db" SQLite database at schema version 1 and creates table gpushtable,
 * with one row per event id, on first use.
 */
package com.ralverex.jtuisong;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IworldSQLiteOpenHelperPush extends SQLiteOpenHelper {

	public IworldSQLiteOpenHelperPush(Context context) {
		super(context, "gpush.db", null, 1);
	}
	/**
	 * eventid is the primary key, so a second insert with the same event id is rejected.
	 */
	private static final String CREATE_CHAT_RECORDS = "create table if not exists gpushtable(eventid  INTEGER PRIMARY KEY,"
		+ "eventtype varchar(500),"
		+ "eventcontenttype INTEGER,"
		+ "eventcontent text,"
		+ "flag integer);";
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CHAT_RECORDS);
		Log.v("UpdateDB", "第一次创建了数据库");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the version change; the existing table is kept unchanged.
		Log.v("UpdateDB", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
	}

}
