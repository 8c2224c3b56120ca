/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper. The
 * helper calls onCreate when the file has no tables yet, and onUpgrade when the stored version is
 * lower than the one passed to the constructor. onCreate builds eleven tables: one from an inline
 * news_list definition and the rest from the SQL constants. onUpgrade creates any missing tables,
 * adds columns, and empties lyinfo, contact and news_list. Most of its statements run inside their
 * own try blocks, so one failure does not stop the rest.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IworldSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String CREATE_TABLE_HOISTORYINFO = "CREATE TABLE if not exists hoistoryinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,infoid INTEGER,news_title TEXT,news_time TEXT,news_img TEXT,news_type INTEGER);";
	private static final String CREATE_PUSHLY = "CREATE TABLE if not exists lyinfo (id INTEGER PRIMARY KEY AUTOINCREMENT,infoid INTEGER,title TEXT,dtime TEXT,dread INTEGER,dname TEXT,myname text,headimg TEXT,nick TEXT,toname TEXT,tonickname TEXT);";
	/**
	 * Already contains sendok and other_head, so the two ALTER statements in onUpgrade fail on a
	 * table created from this text, and their errors are swallowed.
	 */
	private static final String CREATE_CHAT_RECORDS = "create table if not exists chatRecords(id integer primary key autoincrement,type integer,sender varchar(200),receiver varchar(200),sender_nick varchar(200),receiver_nick varchar(200),time time,sendisok integer,other_head text,head varchar(400),localurl varchar(400),url varchar(400),content text,flag integer,is_send integer,sendok integer,voice_time text)";
	private static final String CREATE_CONTACT = "create table if not exists contact(id integer primary key autoincrement,head text,username text,nick_name text,wwid text,myname text,time text)";
	private static final String CREATE_Group = "create table if not exists tbgroup(id integer primary key autoincrement,usertag text,maxcount INTEGER,pic text,groupname text,appkey text,groupinfo text,grouptag text,myname text,gid INTEGER)";
	private static final String ALTER_CHAT = "ALTER TABLE chatRecords ADD sendok integer";

	private static final String ALTER_CHAT2 = "ALTER TABLE chatRecords ADD other_head text";
	private static final String DB_NAME = "cireader.db";
	private static final int DB_VERSION = 1;

	private static final String ALTER_news_list_imgz = "ALTER TABLE news_list ADD imgz text";
	private static final String ALTER_news_list_videoz = "ALTER TABLE news_list ADD videoz text";
	private static final String DB_CREATE = "CREATE TABLE news_list ("
			+ "news_auto_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "news_col_id INTEGER,"
			+ "news_doc_id NTEXT,"
			+ "news_title NTEXT,"
			+ "news_sort NTEXT,"
			+ "news_source NTEXT,"
			+ "news_ptime NTEXT,"
			+ "news_is_read INTEGER" + ",news_is_hasimg INTEGER" + ");";

	private static final String CREATE_LIVETB_STRING = "create table if not exists livetb (id integer primary key autoincrement, mystring text, flag INTEGER);";

	private static final String CREATE_TABLE_ACT = "create table if not exists actinfo (autoid integer primary key autoincrement, title text,address text,username text,imgurl text, sttimeString text,acttime text,actzr text,tel text,actendtime text,misread integer,infoid integer);";
	private static final String CREATE_TABLE_ACT_STRING = "create table if not exists act (autoid integer primary key autoincrement, title text, titleimg text, secret text,acttime text,actaddress text,actld text,actcontent text,actendtime text);";
	private static final String cREATE_IMGURLString = "create table if not exists userimgurl (autoid integer primary key autoincrement,imgurl text,nickname text);";
	private static final String ALTER_HEADIMG = "ALTER TABLE news_list ADD videoz text";
	private static final String AddNICK = "ALTER TABLE userimgurl ADD nickname text";

	private static final String CREATE_TABLE_ACCOUNTS = "create table if not exists accounts (id integer primary key autoincrement, username text, token text, secret text);";

	public IworldSQLiteOpenHelper(Context context) {
		// The name and version given here, not the DB_NAME and DB_VERSION fields, decide which
		// file opens and when onUpgrade runs; raising 35 makes existing installs run onUpgrade on
		// their next open.
		super(context, "ralverex.db", null, 35);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// news_list is defined inline, and its column set must match the copy rebuilt in
		// onUpgrade, which lists the same columns in a different order.
		db.execSQL("CREATE TABLE if not exists news_list ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "news_auto_id INTEGER," + "iworld_news_id INTEGER,"
				+ "news_title TEXT," + "infotype INTEGER,"
				+ "news_source TEXT," + "news_ptime TEXT,"
				+ "imgz TEXT," + "videoz TEXT,"
				+ "news_is_read INTEGER," + "category varchar(255),"
				+ "news_titleimg TEXT" + ");");
		db.execSQL(CREATE_TABLE_ACCOUNTS);
		db.execSQL(CREATE_TABLE_HOISTORYINFO);
		db.execSQL(CREATE_TABLE_ACT_STRING);
		db.execSQL(CREATE_TABLE_ACT);

		db.execSQL(cREATE_IMGURLString);
		db.execSQL(CREATE_PUSHLY);
		db.execSQL(CREATE_CHAT_RECORDS);
		db.execSQL(CREATE_CONTACT);
		db.execSQL(CREATE_Group);
		db.execSQL(CREATE_LIVETB_STRING);

		Log.v("UpdateDB", "第一次创建了数据库");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String message = "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data";
		// Each step runs in its own try, so an error such as adding a column that already exists,
		// or altering a table that does not exist, is ignored and the later steps still run.
		try {
			db.execSQL(CREATE_LIVETB_STRING);
		} catch (Exception e) {
		}
		Log.v("UpdateDB", message);
        // These two drops are not guarded, so an error here stops the upgrade. Both tables are
        // recreated empty further down (contact at the CREATE_CONTACT step, lyinfo at the final
        // CREATE_PUSHLY step), so their old rows are lost.
        db.execSQL("DROP TABLE IF EXISTS lyinfo");
        db.execSQL("DROP TABLE IF EXISTS contact");
        try {
			db.execSQL(CREATE_Group);
		} catch (Exception e) {
		}
        try {
        	db.execSQL(CREATE_TABLE_ACT_STRING);
		} catch (Exception e) {
		}

		try {
			// On a database without userimgurl this ALTER fails and is ignored; the CREATE near
			// the end then builds the table with nickname already in it.
			db.execSQL(AddNICK);
		} catch (Exception e) {
		}
		try {

			// Runs before the CREATE below. If chatRecords is absent, this fails silently and the
			// CREATE then makes the table with every column; if the table exists without
			// other_head, the column is added.
			db.execSQL(ALTER_CHAT2);
		} catch (Exception e) {

		}
		try {
			db.execSQL(CREATE_CHAT_RECORDS);
		} catch (Exception e) {

		}
		try {
			// Same pattern for sendok, which fails harmlessly when the column already exists,
			// including right after the CREATE above made the table.
			db.execSQL(ALTER_CHAT);
		} catch (Exception e) {

		}
		try {
			db.execSQL(CREATE_CONTACT);
		} catch (Exception e) {

		}
		try {
			db.execSQL(CREATE_TABLE_ACCOUNTS);
		} catch (Exception e) {

		}

		try {
			db.execSQL(ALTER_news_list_imgz);
		} catch (Exception e) {

		}
		try {
			db.execSQL(ALTER_news_list_videoz);
		} catch (Exception e) {

		}
		try {
			db.execSQL(CREATE_TABLE_HOISTORYINFO);
		} catch (Exception e) {

		}
		try {
			// Dropping and recreating news_list empties it; the new table has imgz and videoz as
			// ordinary columns.
			db.execSQL("DROP TABLE IF EXISTS news_list");
			db.execSQL("CREATE TABLE if not exists news_list ( "
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "news_auto_id INTEGER," + "iworld_news_id INTEGER,"
					+ "news_title TEXT," + "news_source TEXT,"
					+ "news_ptime TEXT," + "imgz TEXT," + "videoz TEXT,"
					+ "infotype INTEGER ," + "news_is_read INTEGER,"
					+ "category varchar(255)," + "news_titleimg TEXT" + ");");
		} catch (Exception e) {

		}
		// These last three steps print the stack trace of a failure instead of ignoring it
		// silently, and execution still continues.
		try {
			db.execSQL(CREATE_TABLE_ACT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(cREATE_IMGURLString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(CREATE_PUSHLY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("UpdateDB", message);
	}

}
