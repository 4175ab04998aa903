/*
 * Downloads apps one after another on a single worker thread, resuming from the byte count already
 * saved in each record. start saves the record as waiting and queues a Task. The Task marks it
 * started, streams the file into the download directory and, at the end, saves it as finished or
 * stopped and sends a message to the current Handler. pause, cancel and updateState clear a task's
 * running flag. A queued task then returns at once, and a running one leaves its copy loop after
 * the current buffer. All public state changes are synchronized on the manager, and the tasks map
 * links each record to its live Task.
 */
package com.cw.platform.session;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cw.platform.db.DbManager;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.model.DownloadInfo.DownType;
import com.cw.platform.util.Config;
import com.cw.platform.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用下载: 任务排队逐个下载到 Config.DOWNLOAD_DIR, 可断点续传, 记录存在 DbManager.
 * 进度发消息 49, 完成 50, 停止或失败 54, msg.obj 为该 DownloadInfo.
 */
public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();
	public static final int MSG_PROGRESS = 49;
	public static final int MSG_COMPLETE = 50;
	public static final int MSG_STOP = 54;

	/**
	 * Created lazily by getInstance; the Context-taking overload must be called before any method
	 * that uses context.
	 */
	private static DownloadManager instance;
	private Context context;
	private Handler handler;
	/**
	 * One worker thread, so tasks run strictly in the order they were queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Only tasks that are still queued or running are kept; a Task removes its own entry when it
	 * ends.
	 */
	private final Map<DownloadInfo, Task> tasks = new HashMap<DownloadInfo, Task>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static synchronized DownloadManager getInstance(Context context) {
		// Keeps the application context so the singleton does not hold on to an Activity.
		getInstance().context = context.getApplicationContext();
		return instance;
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 排队下载 */
	public synchronized void start(DownloadInfo info, Context context) {
		this.context = context.getApplicationContext();
		// The record is saved as waiting before queuing, so the list shows it even before the
		// worker picks it up.
		info.setDownType(DownType.wait);
		DbManager.getInstance(this.context).save(info);
		Task task = new Task(info);
		tasks.put(info, task);
		executor.execute(task);
	}

	/** 停止下载中的任务 */
	public synchronized void pause(DownloadInfo info) {
		stop(info);
	}

	/** 取消排队中的任务 */
	public synchronized void cancel(DownloadInfo info) {
		stop(info);
	}

	/**
	 * Shared by pause and cancel: it clears the task's flag, if one is known, and always saves the
	 * record as stopped.
	 */
	private void stop(DownloadInfo info) {
		Task task = tasks.remove(info);
		if (task != null) {
			task.running = false;
		}
		info.setDownType(DownType.stop);
		DbManager.getInstance(context).save(info);
	}

	/** 停止全部任务, 未完成的记录都记为已停止 */
	public synchronized void updateState() {
		for (Task task : tasks.values()) {
			task.running = false;
		}
		tasks.clear();
		for (DownloadInfo info : DbManager.getInstance(context).query(false)) {
			if (info.getDownType() != DownType.stop) {
				info.setDownType(DownType.stop);
				DbManager.getInstance(context).save(info);
			}
		}
	}

	public int getUnfinishedCount() {
		// Counts the unfinished records in the database, not the live tasks.
		return DbManager.getInstance(context).query(false).size();
	}

	/** 下载地址的文件名 */
	public static String getFileName(DownloadInfo info) {
		String url = info.getDownUrl();
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private void send(int what, DownloadInfo info) {
		// Reads the field once so a concurrent setHandler(null) cannot clear it between the check
		// and the send.
		Handler target = handler;
		if (target != null) {
			Message msg = target.obtainMessage(what, info);
			target.sendMessage(msg);
		}
	}

	private class Task implements Runnable {
		final DownloadInfo info;
		/**
		 * Volatile because stop and updateState write it from other threads while run reads it in
		 * the copy loop.
		 */
		volatile boolean running = true;

		Task(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			// A task stopped while it was waiting in the queue does nothing, so its record stays
			// stopped.
			if (!running) {
				return;
			}
			info.setDownType(DownType.start);
			DbManager.getInstance(context).save(info);
			try {
				File dir = new File(Config.DOWNLOAD_DIR);
				dir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownUrl()).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(25 * 1000);
				// Asks only for the bytes after those already saved, for example "bytes=1000-"
				// after 1000 bytes.
				conn.setRequestProperty("Range", "bytes=" + info.getCurDown() + "-");
				// Any reply other than 206 carries the whole file, so the count restarts at 0 and
				// the file is rewritten from its start.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					info.setCurDown(0);
				}
				// For example, 1000 bytes already saved and a content length of 4000 give a total
				// of 5000.
				info.setTotalSize(info.getCurDown() + conn.getContentLength());
				InputStream in = conn.getInputStream();
				RandomAccessFile out = null;
				try {
					// Random access lets writing start at the saved offset without truncating the
					// earlier bytes.
					out = new RandomAccessFile(new File(dir, getFileName(info)), "rw");
					out.seek(info.getCurDown());
					byte[] buf = new byte[8192];
					// Stops at end of stream or as soon as running is cleared; a progress message
					// goes out after each buffer.
					for (int n = in.read(buf); n != -1 && running; n = in.read(buf)) {
						out.write(buf, 0, n);
						info.setCurDown(info.getCurDown() + n);
						send(MSG_PROGRESS, info);
					}
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} finally {
						in.close();
						conn.disconnect();
					}
				}
			} catch (Exception e) {
				Logger.logWarn(TAG, "下载失败: " + e);
				running = false;
			}
			synchronized (DownloadManager.this) {
				// Removes the entry only if it still points to this task, so a newer Task queued
				// by start for the same record is not dropped.
				if (tasks.get(info) == this) {
					tasks.remove(info);
				}
			}
			// Running is still true only when the stream ended without a stop or an error.
			if (running) {
				info.setDownType(DownType.finish);
				info.setFinishTime(System.currentTimeMillis());
				DbManager.getInstance(context).save(info);
				send(MSG_COMPLETE, info);
			} else {
				info.setDownType(DownType.stop);
				DbManager.getInstance(context).save(info);
				send(MSG_STOP, info);
			}
		}
	}
}
