/*
 * Stores and queries download records in the download table of the shared database, one row per
 * APK with its URLs, byte counts, app id, status and finish time. Every method goes through
 * DatabaseManager's single instance. insert2, queryByStatus, updateById and pauseWaitingDownloads
 * return -1, null or false when the database is not open, while queryUnfinishedIds, deleteById and
 * queryByAppId open it first. Status holds the name of a DownloadInfo.DownloadState constant, and
 * returned cursors belong to the caller.
 */
package cn.cw.anzhi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.util.Logger;

public class DownloadDao {

	public static final String TABLE_NAME = "download";
	public static final String COLUMN_ID = "_id";// 列名
	public static final String COLUMN_ICON_URL = "icon_url";// app图标网络路径
	public static final String COLUMN_NAME = "name";// 名称
	public static final String COLUMN_VERSION = "version";// 版本
	public static final String COLUMN_APK_URL = "apk_url";// apk网络路径
	public static final String COLUMN_TOTAL = "total";// apk总大小
	public static final String COLUMN_CURRENT = "current";// apk当前大小
	public static final String COLUMN_STATUS = "status";// 当前状态
	public static final String COLUMN_APP_ID = "app_id";// apk对应的appid
	public static final String COLUMN_FINISH_TIME = "finish_time";// 下载成功时间

	// sql
	public static String CREATE_TABLE_SQL = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
			.append("(").append(COLUMN_ID)
			.append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(COLUMN_ICON_URL).append(" TEXT,")
			.append(COLUMN_NAME).append(" TEXT,")
			.append(COLUMN_VERSION).append(" VARCHAR(100),")
			.append(COLUMN_APK_URL).append(" TEXT,")
			.append(COLUMN_TOTAL).append(" INTEGER,")
			.append(COLUMN_CURRENT).append(" INTEGER,")
			.append(COLUMN_APP_ID).append(" INTEGER,")
			.append(COLUMN_FINISH_TIME).append(" INTEGER,")
			.append(COLUMN_STATUS).append(" VARCHAR(100))")
			.toString();


	private Context context;

	private DownloadDao(Context context) {
		this.context = context;
	}

	private static DownloadDao instance;

	/**
	 * Synchronized lazy singleton that keeps the first caller's context.
	 */
	public static synchronized DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	/**
	 * 
	 * @return -1:失败，否则返回插入的行id
	 */
	public long insert2(ContentValues initialValues) {
		// Returns -1 without inserting when the database has not been opened, so the caller must
		// open it beforehand.
		if (!DatabaseManager.getInstance(context).isOpen()) {
			return -1;
		}
		if (!DatabaseManager.getInstance(context).isOpen()) {
			DatabaseManager.getInstance(context).open();
		}
		// Passing _id as the null-column hack lets empty values still insert a row whose id comes
		// from AUTOINCREMENT. insert also returns -1 on a database error.
		return DatabaseManager.getInstance(context).getDatabase()
				.insert(TABLE_NAME, COLUMN_ID, initialValues);
	}

	public Cursor queryByStatus(DownloadInfo.DownloadState downType) {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			return null;
		}
		String selectSql;
		// Finished rows come back newest first by finish time. Any other state selects every
		// unfinished row in id order, so asking for wait also returns stop rows.
		if (DownloadInfo.DownloadState.finish.equals(downType)) {
			selectSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_STATUS
					+ " = '" + downType.name() + "' ORDER BY " + COLUMN_FINISH_TIME+ " DESC";
		} else {
			selectSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_STATUS
					+ " <> '" + DownloadInfo.DownloadState.finish.name() + "' ORDER BY " + COLUMN_ID + " ASC";
		}
		Logger.debug("selectSql", selectSql);
		return DatabaseManager.getInstance(context).getDatabase()
				.rawQuery(selectSql, null);
	}

	/**
	 * Returns only the _id column of unfinished rows, opening the database if needed.
	 */
	public Cursor queryUnfinishedIds() {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			DatabaseManager.getInstance(context).open();
		}
		String selectSql = "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " WHERE " + COLUMN_STATUS
				+ " <> '" + DownloadInfo.DownloadState.finish.name() + "'";
		return DatabaseManager.getInstance(context).getDatabase()
				.rawQuery(selectSql, null);
	}

	/**
	 * True only when a row with this id existed and was removed.
	 */
	public boolean deleteById(long id) {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			DatabaseManager.getInstance(context).open();
		}
		return DatabaseManager.getInstance(context).getDatabase()
				.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] { String.valueOf(id) }) > 0;

	}

	/**
	 * False both when the database is closed and when no row has this id.
	 */
	public boolean updateById(ContentValues initialValues, long id) {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			return false;
		}
		return DatabaseManager.getInstance(context).getDatabase()
				.update(TABLE_NAME, initialValues, COLUMN_ID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * The app id is appended directly, giving for example SELECT _id FROM download WHERE
	 * app_id=42. The cursor is empty when no row has that app id.
	 */
	public Cursor queryByAppId(int appid) {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			DatabaseManager.getInstance(context).open();
		}

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(COLUMN_ID).append(" FROM ")
				.append(TABLE_NAME).append(" WHERE ")
				.append(COLUMN_APP_ID).append("=").append(appid);

		Logger.debug("sql", "has=" + sql.toString());
		return DatabaseManager.getInstance(context).getDatabase()
				.rawQuery(sql.toString(), null);
	}

	/**
	 * 暂停等待中的下载
	 */
	public boolean pauseWaitingDownloads() {
		if (!DatabaseManager.getInstance(context).isOpen()) {
			return false;// 数据库不可用
		} else {
			ContentValues initialValues = new ContentValues();
			initialValues.put(COLUMN_STATUS,
					DownloadInfo.DownloadState.stop.name());
			// Moves every row in wait to stop. Returns true when at least one row changed, and
			// false when none were waiting.
			return DatabaseManager
					.getInstance(context)
					.getDatabase()
					.update(TABLE_NAME, initialValues, COLUMN_STATUS
							+ " = ?",
							new String[] { DownloadInfo.DownloadState.wait.name() }) > 0;
		}

	}
}
