/*
 * Keeps one process-wide handle to the SQLite database anzhi.db. It is opened lazily through a
 * private SQLiteOpenHelper whose onCreate builds the download table from
 * DownloadDao.CREATE_TABLE_SQL. Callers get the shared instance, call open and then use
 * getDatabase, while the DAO checks isOpen before each operation.
 */
package cn.cw.anzhi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {
	public static final String DB_NAME = "anzhi.db";// 数据库名称
	public static final int DB_VERSION = 1;// 数据库版本

	private SQLiteDatabase database = null;
	private Context mContext = null;
	private DatabaseHelper helper = null;

	public static volatile DatabaseManager instance;

	private DatabaseManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field yields a single object. The context from the
	 * first call is kept and later contexts are ignored.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseManager.class) {
				if (instance == null) {
					instance = new DatabaseManager(context);
				}
			}
		}
		return instance;
	}

	public void open() {
		if (null == database || !database.isOpen()) {
			// A new helper is built only when no open database exists. If opening for writing
			// throws, a read-only handle is used instead.
			helper = new DatabaseHelper(mContext, DB_NAME, null, DB_VERSION);
			try {
				database = helper.getWritableDatabase();// 以读写方式打开数据库
			} catch (Exception e) {
				database = helper.getReadableDatabase();// 以读方式打开数据库
			}
		}
	}

	public boolean isOpen() {
		if (null != database && database.isOpen()) {
			return true;
		}

		return false;
	}

	public void close() {
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DownloadDao.CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
