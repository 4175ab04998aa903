/*
 * Stores one row per app download in the download table and offers insert, update, delete and
 * queries over it, all through the AppDatabase singleton's handle. Status is saved as the DownType
 * enum's name, so queries compare text such as the name of finish. insert, queryByStatus, update
 * and stopWaiting return -1, null or false when the database is not open, while
 * queryUnfinishedIds, delete and queryByAppId open it first. The caller owns each returned cursor
 * and must close it.
 */
package cn.cw.yyh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cw.yyh.model.DownloadInfo.DownType;
import cn.cw.yyh.util.Logger;

public class DownloadDao {

	public static final String TABLE_DOWNLOAD = "download";

	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_ICON_URL = "icon_url";

	public static final String COLUMN_NAME = "name";

	public static final String COLUMN_VERSION = "version";

	public static final String COLUMN_APK_URL = "apk_url";

	public static final String COLUMN_TOTAL = "total";

	public static final String COLUMN_CURRENT = "current";

	public static final String COLUMN_STATUS = "status";

	public static final String COLUMN_APP_ID = "app_id";

	public static final String COLUMN_FINISH_TIME = "finish_time";

	/**
	 * IF NOT EXISTS makes the statement harmless when the table is already there. Because _id is
	 * AUTOINCREMENT, ids only grow and are not reused after a delete.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_DOWNLOAD)
			.append("(").append(COLUMN_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(COLUMN_ICON_URL).append(" TEXT,").append(COLUMN_NAME)
			.append(" TEXT,").append(COLUMN_VERSION)
			.append(" VARCHAR(100),").append(COLUMN_APK_URL).append(" TEXT,")
			.append(COLUMN_TOTAL).append(" INTEGER,").append(COLUMN_CURRENT)
			.append(" INTEGER,").append(COLUMN_APP_ID).append(" INTEGER,")
			.append(COLUMN_FINISH_TIME).append(" INTEGER,").append(COLUMN_STATUS)
			.append(" VARCHAR(100))").toString();
	private static DownloadDao instance;
	private Context context;

	private DownloadDao(Context cx) {
		context = cx;
	}

    /**
     * A synchronized lazy singleton that keeps only the first caller's context.
     */
    public synchronized static DownloadDao getInstance(Context cx) {
        if (instance == null) {
            instance = new DownloadDao(cx);
        }
        return instance;
    }

	/**
	 * Returns the new row id, or -1 when the database is closed or SQLite reports a failure.
	 * Naming COLUMN_ID as the null-column hack lets an empty ContentValues still insert a row.
	 */
	public long insert(ContentValues newValues) {
		if (!AppDatabase.getInstance(context).isOpen()) {
			return -1;
		}
        if (!AppDatabase.getInstance(context).isOpen()) {
            AppDatabase.getInstance(context).open();
        }
		return AppDatabase.getInstance(context).getDatabase()
				.insert(TABLE_DOWNLOAD, COLUMN_ID, newValues);
	}

	/**
	 * With finish, returns the finished rows, newest finish_time first. With any other type,
	 * including null, returns every unfinished row in _id order, so wait and stop rows come back
	 * together. Returns null when the database is closed.
	 */
	public Cursor queryByStatus(DownType type) {
		if (!AppDatabase.getInstance(context).isOpen()) {
			return null;
		}
		String sql;
		if (DownType.finish.equals(type)) {
			sql = "SELECT * FROM " + TABLE_DOWNLOAD + " WHERE "
					+ COLUMN_STATUS + " = '" + type.name() + "' ORDER BY "
					+ COLUMN_FINISH_TIME + " DESC";
		} else {
			sql = "SELECT * FROM " + TABLE_DOWNLOAD + " WHERE "
					+ COLUMN_STATUS + " <> '" + DownType.finish.name()
					+ "' ORDER BY " + COLUMN_ID + " ASC";
		}
		Logger.info("selectSql", sql);
		return AppDatabase.getInstance(context).getDatabase()
				.rawQuery(sql, null);
	}

	/**
	 * Returns only the _id column of every row whose status is not finish.
	 */
	public Cursor queryUnfinishedIds() {
        if (!AppDatabase.getInstance(context).isOpen()) {
            AppDatabase.getInstance(context).open();
        }
		String sql = "SELECT " + COLUMN_ID + " FROM " + TABLE_DOWNLOAD
				+ " WHERE " + COLUMN_STATUS + " <> '" + DownType.finish.name()
				+ "'";
		return AppDatabase.getInstance(context).getDatabase()
				.rawQuery(sql, null);
	}

	/**
	 * True only when a row with that id existed and was removed.
	 */
	public boolean delete(long downloadId) {
        if (!AppDatabase.getInstance(context).isOpen()) {
            AppDatabase.getInstance(context).open();
        }
		String where = COLUMN_ID + " = ?";

		String[] whereValue = { String.valueOf(downloadId) };

		return AppDatabase.getInstance(context).getDatabase()
				.delete(TABLE_DOWNLOAD, where, whereValue) > 0;
	}

	/**
	 * args replaces only the columns it lists. The result is true when at least one row changed,
	 * and false when the id is absent or the database is closed.
	 */
	public boolean update(ContentValues args, long downloadId) {
		if (!AppDatabase.getInstance(context).isOpen()) {
			return false;
		}
		String where = COLUMN_ID + " = ?";
		String[] whereValue = { String.valueOf(downloadId) };
		return AppDatabase.getInstance(context).getDatabase()
				.update(TABLE_DOWNLOAD, args, where, whereValue) > 0;
	}

	/**
	 * Selects only _id for rows with the given app id, so a non-empty cursor means that app
	 * already has a row.
	 */
	public Cursor queryByAppId(int appId) {
        if (!AppDatabase.getInstance(context).isOpen()) {
            AppDatabase.getInstance(context).open();
        }
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(COLUMN_ID).append(" FROM ")
				.append(TABLE_DOWNLOAD).append(" WHERE ").append(COLUMN_APP_ID)
				.append("=").append(appId);
		Logger.info("sql", "has=" + sql.toString());
		return AppDatabase.getInstance(context).getDatabase()
				.rawQuery(sql.toString(), null);
	}

	/**
	 * Moves every row in the wait state to stop in one update. Returns false when no row was
	 * waiting or the database is closed.
	 */
	public boolean stopWaiting() {
		if (!AppDatabase.getInstance(context).isOpen()) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, DownType.stop.name());
        return AppDatabase.getInstance(context)
				.getDatabase().update(DownloadDao.TABLE_DOWNLOAD,
						values,
                        COLUMN_STATUS +" = ?",
                        new String[]{DownType.wait.name()}) > 0;
	}

}
