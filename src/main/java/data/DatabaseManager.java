package data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared database for the whole app. The first initializeInstance wins; later calls are
 * ignored. openDatabase/closeDatabase are counted, so a close nested inside another method's open
 * (CommDb calls getuserinfo while its own handle is open) leaves the outer handle open; the
 * database closes when the count is back to 0.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private final SQLiteOpenHelper helper;
	private int openCounter;
	private SQLiteDatabase database;

	private DatabaseManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager(helper);
		}
	}

	/** Throws IllegalStateException before initializeInstance; CommDb turns that into false. */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("DatabaseManager is not initialized, call initializeInstance first");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		// The count goes up on every call, so each openDatabase needs exactly one closeDatabase.
		// Two opens and one close leave the database open.
		openCounter++;
		if (database == null) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// Only the close that brings the count back to 0 closes and drops the handle, so the next
		// open gets a fresh one.
		if (--openCounter == 0 && database != null) {
			database.close();
			database = null;
		}
	}
}
