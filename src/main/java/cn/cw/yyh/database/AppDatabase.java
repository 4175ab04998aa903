/*
 * Keeps one process-wide handle to the SQLite file that holds the download table. Callers take the
 * singleton, call open() before use, and read the live SQLiteDatabase through getDatabase(), which
 * stays null until the first open. The inner helper creates the table from DownloadDao's schema
 * when the file is first made.
 */
package cn.cw.yyh.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase {

	public static final String DATABASE_NAME = "anzhi.db";

	public static final int DATABASE_VERSION = 1;

	private SQLiteDatabase database = null;

	private Context mContext = null;

	private OpenHelper helper = null;

	public static volatile AppDatabase instance = null;

	private AppDatabase(Context context) {
		mContext = context;
	}

	/**
	 * The check is repeated inside the lock on the volatile field, so only one instance is built.
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static AppDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (AppDatabase.class) {
				if (instance == null) {
					instance = new AppDatabase(context);
				}
			}
		}
		return instance;
	}

	public void open() {
		// A new helper is built whenever the handle is missing or closed. If the writable open
		// throws, the read-only open is tried instead, and a failure there propagates.
		if (database == null || !database.isOpen()) {
			helper = new OpenHelper(mContext, DATABASE_NAME, null,
					DATABASE_VERSION);
			try {
				database = helper.getWritableDatabase();
			} catch (Exception e) {
				/** 如果不能获得写权限，则获取可读数据库 */
				database = helper.getReadableDatabase();
			}
		}

	}

	public boolean isOpen() {
		if (database != null && database.isOpen()) {
			return true;
		}
		return false;
	}

	public void close() {
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		/**
		 * SQLiteOpenHelper runs this only when the file does not exist yet, so edits to
		 * CREATE_TABLE_SQL do not reach a file that already exists.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DownloadDao.CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
