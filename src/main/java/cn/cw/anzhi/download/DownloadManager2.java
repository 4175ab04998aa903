/*
 * Wraps the download table behind one process-wide instance. Writes turn a DownloadInfo into
 * ContentValues for inserts and updates. Queries rebuild DownloadInfo objects from cursor rows.
 * Every public method is synchronized on that single instance, so database calls made through it
 * run one at a time. toContentValues and queryDownloads use the same column names, so both must
 * change together when a column is added.
 */
package cn.cw.anzhi.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cw.anzhi.database.DatabaseManager;
import cn.cw.anzhi.database.DownloadDao;
import cn.cw.anzhi.model.DownloadGroup;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理类
 */
public class DownloadManager2 {

	//////////单例模式；///////////
	private static DownloadManager2 sInstance;
	/**
	 * Only the context given on the first getInstance call is kept; later calls reuse it and
	 * ignore their argument.
	 */
	private Context context;

	private DownloadManager2(Context context) {
		this.context = context;
	}

	public static synchronized DownloadManager2 getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager2(context);
		}
		return sInstance;
	}

	/**
	 * Returns -1 without writing when a row with the same app id already exists; otherwise returns
	 * whatever insert2 yields. The app id is narrowed to int before the lookup.
	 */
	public synchronized long insert(DownloadInfo downLoad) {

		long val = -1;
		// 如果存在，则不插入
		if (containsApp(new Long(downLoad.getAppId()).intValue())) {
			Logger.i("DownloadManager", "插入时已经存在该ID");
		} else {
			ContentValues initialValues = toContentValues(downLoad);
			return DownloadDao.getInstance(context).insert2(initialValues);
		}
		return val;
	}

	/**
	 * Always builds a two-element list: index 0 holds rows whose status is none and index 1 rows
	 * whose status is finish. Each group's count equals its list size, so an empty query gives
	 * count 0 and an empty list.
	 */
	public synchronized List<DownloadGroup> getTabItems() {

		List<DownloadGroup> downLoadItems = new ArrayList<DownloadGroup>();
		// 下载中
		List<DownloadInfo> downLoadings = DownloadManager2.getInstance(context).queryDownloads(DownloadState.none);
		DownloadGroup downLoadItem = new DownloadGroup();
		if (downLoadings.isEmpty()) {
			downLoadItem.setCount(0);
		} else {
			downLoadItem.setCount(downLoadings.size());
		}
		downLoadItem.setDownloads(downLoadings);
		downLoadItems.add(downLoadItem);
		// 下载完成
		downLoadItem = new DownloadGroup();
		List<DownloadInfo> downLoadeds = DownloadManager2.getInstance(context).queryDownloads(DownloadState.finish);

		if (downLoadeds.isEmpty()) {
			downLoadItem.setCount(0);
		} else {
			downLoadItem.setCount(downLoadeds.size());
		}
		downLoadItem.setDownloads(downLoadeds);
		downLoadItems.add(downLoadItem);
		return downLoadItems;
	}

	/**
	 * Returns an empty list, never null, when the cursor is null or has no rows, and closes the
	 * cursor after one full pass.
	 */
	public synchronized List<DownloadInfo> queryDownloads(DownloadState downType) {
		List<DownloadInfo> downLoads = new ArrayList<DownloadInfo>();
		Cursor cursor = DownloadDao.getInstance(context).queryByStatus(downType);
		if (null != cursor) {
			DownloadInfo downLoad;
			while (cursor.moveToNext()) {

				downLoad = new DownloadInfo();
				downLoad.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				downLoad.setCurDown(cursor.getLong(cursor.getColumnIndex("current")));
				downLoad.setTotalSize(cursor.getLong(cursor.getColumnIndex("total")));
				downLoad.setAppId(cursor.getLong(cursor.getColumnIndex("app_id")));
				downLoad.setFinishTime(cursor.getLong(cursor.getColumnIndex("finish_time")));
				// toContentValues stores the status as the enum constant's name, and parseState
				// turns it back into a state here.
				downLoad.setDownType(DownloadState.parseState(cursor.getString(cursor.getColumnIndex("status"))));
				downLoad.setDownUrl(cursor.getString(cursor.getColumnIndex("apk_url")));
				downLoad.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
				downLoad.setName(cursor.getString(cursor.getColumnIndex("name")));
				downLoad.setVersion(cursor.getString(cursor.getColumnIndex("version")));

				downLoads.add(downLoad);
			}
			cursor.close();
		}
		return downLoads;
	}

	public synchronized int countDownloads() {
		// Only the number of rows is used; the cursor is closed before returning, and a null
		// cursor counts as 0.
		Cursor cursor = DownloadDao.getInstance(context).queryUnfinishedIds();
		if (null != cursor) {
			int count = 0;
			count = cursor.getCount();
			cursor.close();
			return count;
		}
		return 0;
	}

	public synchronized void updateState() {
		DownloadDao.getInstance(context).pauseWaitingDownloads();
	}

	public synchronized boolean removeDownload(long id) {
		return DownloadDao.getInstance(context).deleteById(id);
	}

	/**
	 * The object's id is the row key; _id is not among the written values, so every other column
	 * is overwritten with the object's current fields.
	 */
	public synchronized boolean update(DownloadInfo downLoad) {
		ContentValues initialValues = toContentValues(downLoad);
		return DownloadDao.getInstance(context).updateById(initialValues, downLoad.getId());
	}

	/**
	 * 数据库中是否存在当前applicationID的应用
	 */
	public synchronized boolean containsApp(int appId) {

		// Opens the shared database first if it is closed, so this check also works when nothing
		// else has opened it yet.
		if (!DatabaseManager.getInstance(context).isOpen()) {
			DatabaseManager.getInstance(context).open();
		}
		Cursor cursor = DownloadDao.getInstance(context).queryByAppId(appId);
		boolean contained = false;
		if (null != cursor) {
			contained = cursor.getCount() > 0;
			cursor.close();
		}
		return contained;

	}

	/**
	 * Fills every column that queryDownloads reads except _id; name() is called on the download
	 * state, so that state must not be null.
	 */
	private ContentValues toContentValues(DownloadInfo downLoad) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("icon_url", downLoad.getIconUrl());
		initialValues.put("name", downLoad.getName());
		initialValues.put("version", downLoad.getVersion());
		initialValues.put("total", downLoad.getTotalSize());
		initialValues.put("current", downLoad.getCurDown());
		initialValues.put("app_id", downLoad.getAppId());
		initialValues.put("finish_time", downLoad.getFinishTime());
		initialValues.put("apk_url", downLoad.getDownUrl());
		initialValues.put("status", downLoad.getDownType().name());
		return initialValues;
	}
	
	
}
