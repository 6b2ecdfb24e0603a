/*
 * Creates and upgrades the SQLite database "mobileschool.db" at schema version 2. A fresh install
 * runs onCreate, which builds every table at once. An existing database at a lower version runs
 * onUpgrade, which only adds table_s2 and leaves the other tables and their rows untouched.
 * CacheClearTask measures the same file by name, so any rename must be made there too.
 */
package talmedor.mobileschool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "mobileschool.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time they
	 * are opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private static DatabaseHelper instance = null;



	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite accepts any type name here; PUBLISHDATE and BOOLEAN both get NUMERIC affinity.
		db.execSQL("CREATE TABLE table_lists ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,lists_programa INTEGER, lists_website INTEGER, lists_title TEXT, lists_date PUBLISHDATE,lists_serverurl INTEGER, lists_contentid INTEGER, lists_isreaded BOOLEAN );");

		db.execSQL("CREATE TABLE table_contents ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,contents_title TEXT, contents_source TEXT, contents_author TEXT,contents_content TEXT );");

		db.execSQL("CREATE TABLE table_subscribewebsites ( subscribewebsites_websiteid INTEGER, subscribewebsites_websitename TEXT, subscribewebsites_order INTEGER,subscribewebsites_subscribed BOOLEAN );");

		db.execSQL("CREATE TABLE table_subscribeprogramas ( subscribeprogramas_programaid INTEGER, subscribeprogramas_programaname TEXT, subscribeprogramas_websiteid INTEGER );");

		db.execSQL("CREATE TABLE table_s ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT, c5 TEXT, c6 TEXT, c7 TEXT, c8 TEXT, c9 TEXT, c10 TEXT, c11 TEXT, c12 TEXT, c13 TEXT, c14 TEXT );");

		db.execSQL("CREATE TABLE table_t ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT, c5 TEXT );");

		db.execSQL("CREATE TABLE table_u ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT, c5 TEXT, c6 TEXT );");

		db.execSQL("CREATE TABLE table_s2 ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE table_s2 ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,c1 TEXT, c2 TEXT, c3 TEXT, c4 TEXT );");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
