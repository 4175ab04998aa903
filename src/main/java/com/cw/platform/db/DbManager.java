/*
 * Keeps download records in one SQLite table behind a single process-wide helper. Every data
 * method is synchronized and calls open first, which gets a writable database whenever none is
 * held or the held one is closed. close may therefore come at any time, and the next call reopens
 * the database. save inserts or updates by id, and query splits finished records from unfinished
 * ones.
 */
package com.cw.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cw.platform.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录库
 */
public class DbManager extends SQLiteOpenHelper {
	private static final String TABLE = "download";
	private static DbManager instance;
	private SQLiteDatabase db;

	private DbManager(Context context) {
		// Built on the application context, so the shared instance holds no shorter-lived context;
		// the file name and schema version 1 are fixed.
		super(context.getApplicationContext(), "cw_download.db", null, 1);
	}

	/**
	 * Only the first caller's context is used; later calls get the same instance whatever context
	 * they pass.
	 */
	public static synchronized DbManager getInstance(Context context) {
		if (instance == null) {
			instance = new DbManager(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, appid INTEGER, name TEXT,"
				+ " version TEXT, iconurl TEXT, downurl TEXT, totalsize INTEGER, curdown INTEGER, downtype TEXT,"
				+ " finishtime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void open() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
		db = null;
	}

	/** 保存记录: 新记录得到 id */
	public synchronized void save(DownloadInfo info) {
		open();
		ContentValues values = new ContentValues();
		values.put("appid", info.getAppId());
		values.put("name", info.getName());
		values.put("version", info.getVersion());
		values.put("iconurl", info.getIconUrl());
		values.put("downurl", info.getDownUrl());
		values.put("totalsize", info.getTotalSize());
		values.put("curdown", info.getCurDown());
		// A null download type is stored as none, so every row written here holds a name that
		// DownType.fromName can read back.
		values.put("downtype", info.getDownType() == null ? DownloadInfo.DownType.none.name() : info.getDownType().name());
		values.put("finishtime", info.getFinishTime());
		// An id above 0 marks an existing row, which is updated. Otherwise the row is inserted and
		// the object receives the new row id, or -1 if the insert fails, which the next save
		// treats as new again.
		if (info.getId() > 0) {
			db.update(TABLE, values, "id = ?", new String[] { String.valueOf(info.getId()) });
		} else {
			info.setId(db.insert(TABLE, null, values));
		}
	}

	public synchronized boolean delete(long id) {
		open();
		// True only when a row with that id existed and was removed.
		return db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/** 已完成(按完成时间倒序)或未完成的记录 */
	public synchronized List<DownloadInfo> query(boolean finished) {
		open();
		// finished selects rows whose downtype is finish, newest finish time first; otherwise it
		// selects every other type, oldest id first, so a row of type none lands in the unfinished
		// list.
		Cursor cursor = db.query(TABLE, null, finished ? "downtype = ?" : "downtype <> ?",
				new String[] { DownloadInfo.DownType.finish.name() }, null, null,
				finished ? "finishtime DESC" : "id");
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		try {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(cursor.getLong(cursor.getColumnIndex("id")));
				info.setAppId(cursor.getLong(cursor.getColumnIndex("appid")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				info.setIconUrl(cursor.getString(cursor.getColumnIndex("iconurl")));
				info.setDownUrl(cursor.getString(cursor.getColumnIndex("downurl")));
				info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalsize")));
				info.setCurDown(cursor.getLong(cursor.getColumnIndex("curdown")));
				info.setDownType(DownloadInfo.DownType.fromName(cursor.getString(cursor.getColumnIndex("downtype"))));
				info.setFinishTime(cursor.getLong(cursor.getColumnIndex("finishtime")));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
