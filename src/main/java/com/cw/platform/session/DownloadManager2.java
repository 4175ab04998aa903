/*
 * Gives the download list view its data. Records come from DbManager in two groups, unfinished
 * then finished, and every save or delete made through this class calls the listener with
 * tab_down_count. The Context-taking getInstance must be called before any query.
 */
package com.cw.platform.session;

import android.content.Context;

import com.cw.platform.db.DbManager;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录: 分成下载中与已完成两组; 记录有变化时通知监听者(tab_down_count)
 */
public class DownloadManager2 {
	private static DownloadManager2 instance;
	private Context context;
	/**
	 * Only one listener is kept; setting another replaces it.
	 */
	private EventReporter.RefreshListener listener;

	public static synchronized DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}
		return instance;
	}

	public static synchronized DownloadManager2 getInstance(Context context) {
		getInstance().context = context.getApplicationContext();
		return instance;
	}

	public void setListener(EventReporter.RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Index 0 holds unfinished records and index 1 finished ones, each group with its count set to
	 * its list size.
	 */
	public List<DownloadGroup> queryGroups() {
		List<DownloadGroup> groups = new ArrayList<DownloadGroup>(2);
		for (boolean finished : new boolean[] { false, true }) {
			DownloadGroup group = new DownloadGroup();
			group.setDownloads(DbManager.getInstance(context).query(finished));
			group.setCount(group.getDownloads().size());
			groups.add(group);
		}
		return groups;
	}

	/** 记录停止的任务 */
	public void stopTask(DownloadInfo info) {
		// Saves the record as given; the caller must set its state before calling.
		DbManager.getInstance(context).save(info);
		changed();
	}

	/** 该应用是否已有下载记录(未完成或已完成) */
	public boolean hasTask(long appId) {
		// Scans both groups in full from the database on every call.
		for (DownloadGroup group : queryGroups()) {
			for (DownloadInfo info : group.getDownloads()) {
				if (info.getAppId() == appId) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean deleteRecord(long id) {
		boolean deleted = DbManager.getInstance(context).delete(id);
		// The listener is notified even when nothing was deleted.
		changed();
		return deleted;
	}

	private void changed() {
		// Reads the field once so a listener cleared on another thread is not called after the
		// null check.
		EventReporter.RefreshListener target = listener;
		if (target != null) {
			target.onRefresh(EventReporter.RefreshType.tab_down_count);
		}
	}
}
