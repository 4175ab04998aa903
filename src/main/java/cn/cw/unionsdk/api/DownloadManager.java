/*
 * Keeps one shared registry of running downloads and feeds them to a single-thread executor, so
 * downloads run one at a time in the order they were started. startTask builds an api.DownloadTask
 * runnable for each download.DownloadTask info object and records it in taskMap; pauseTask,
 * removeTask and stopTask look it up there, clear its running flag and drop it from the queue. The
 * static helpers fillFileInfo, checkDownloadPath and getUrlSize are called from the runnable on
 * the worker thread before it opens the connection. setHandler updates the handler on every
 * tracked task, so progress and result messages go to the most recent handler.
 */
package cn.cw.unionsdk.api;

import android.content.Context;
import android.os.Handler;

import cn.cw.unionsdk.http.HttpUtil;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdCardUtils;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
	private static final String TAG = DownloadManager.class.getSimpleName();
	private Handler handler;
	protected ThreadPoolExecutor threadPools;

	private static DownloadManager instance;
	public static final int BYTE_SIZE = 8192;
	private static Map<cn.cw.unionsdk.download.DownloadTask, DownloadTask> taskMap;

	/**
	 * One core thread and a queue of five mean one download runs while at most five wait.
	 */
	private DownloadManager() {
		// 创建一个单线程的线程池,排队执行
		threadPools = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5));
		// With one running and five queued, a seventh execute is silently dropped even though
		// startTask has already put it in taskMap.
		threadPools.setRejectedExecutionHandler(new DiscardPolicy());
		taskMap = new HashMap<cn.cw.unionsdk.download.DownloadTask, DownloadTask>();
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Tasks started before a handler is set get null, and their messages are skipped until this
	 * pushes the handler to them.
	 */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
		if (!taskMap.isEmpty()) {
			Iterator<Entry<cn.cw.unionsdk.download.DownloadTask, DownloadTask>> iterator = taskMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<cn.cw.unionsdk.download.DownloadTask, DownloadTask> entry = iterator.next();
				DownloadTask curTask = entry.getValue();
				curTask.setHandler(handler);
			}
		}
	}

	public synchronized void startTask(cn.cw.unionsdk.download.DownloadTask downLoad, Context context) {
		Logger.i(TAG, "开启新任务");
		// stopTask leaves the executor shut down, so the next start needs a new pool or execute
		// would be rejected.
		if(threadPools.isShutdown()){
			Logger.i(TAG, "上一次终止任务，重新开启线程池");
			threadPools = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
											new ArrayBlockingQueue<Runnable>(5));
			threadPools.setRejectedExecutionHandler(new DiscardPolicy());
		}
		DownloadTask newTask = new DownloadTask(downLoad, context, handler, true);
		taskMap.put(downLoad, newTask);
		threadPools.execute(newTask);
	}

	/**
	 * Does the same as pauseTask, except that the null check is missing and a log line is written.
	 */
	public synchronized void removeTask(cn.cw.unionsdk.download.DownloadTask downLoad) {
		if (taskMap.isEmpty()) {
		} else {
			DownloadTask taskRun = taskMap.remove(downLoad);
			if (taskRun == null) {
			} else {
				Logger.e(TAG, "任务已移除:appName" + downLoad.getName() + "任务数：" + taskMap.size());
				taskRun.setRunning(false);
				// This only takes the runnable out of the queue if it has not started yet; a
				// running download ends when its read loop sees running false.
				threadPools.remove(taskRun);
			}
		}
	}

	public synchronized void pauseTask(cn.cw.unionsdk.download.DownloadTask downLoad) {
		if (downLoad == null) {
			Logger.i(TAG, "pauseTask 任务为空");
			return;
		}
		DownloadTask taskRun = taskMap.remove(downLoad);
		if (taskRun != null) {
			Logger.i(TAG, "pauseTask 进入");
			taskRun.setRunning(false);
			threadPools.remove(taskRun);
		}
	}

	/**
	 * Stops the given task and then every other tracked one, waits up to one second for the
	 * worker, clears the registry and returns the runnables that were still queued.
	 */
	public synchronized List<Runnable> stopTask(cn.cw.unionsdk.download.DownloadTask downLoad) {
		pauseTask(downLoad);
		Collection<DownloadTask> tasks = taskMap.values();
		Iterator<DownloadTask> taskIt = tasks.iterator();
		while (taskIt.hasNext()) {
			DownloadTask task = taskIt.next();
			Logger.i(TAG, "stopTask 遍历" + task.isRunning());
			task.setRunning(false);
		}
		// 平缓关闭线程池
		threadPools.shutdown();
		try {
			threadPools.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			threadPools.shutdownNow();
			e.printStackTrace();
		}
		if (taskMap != null) {
			taskMap.clear();
		}
		// 立即关闭线程池（未执行的任务不被执行）
		return threadPools.shutdownNow();
	}

	/**
	 * For a URL ending in /game.apk whose reported size is 1024, the name becomes game1024.apk and
	 * totalSize becomes 1024; a malformed URL gives size -2 and name game-2.apk. When the URL is
	 * empty, name and size are left unchanged.
	 */
	public static cn.cw.unionsdk.download.DownloadTask fillFileInfo(cn.cw.unionsdk.download.DownloadTask downLoad) {

		String url = downLoad.getDownUrl();
		if (StringUtils.isEmpty(url)) {
			Logger.w(TAG, "下载地址为空");
		} else {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			// 把.apk的后缀去掉,获取名字
			if (fileName.endsWith(apk_postfix)) {
				fileName = fileName.substring(0, (fileName.length() - apk_postfix.length()));
				Logger.i(TAG, "截取名字=" + fileName);
			}
			// +大小
			long netSize = getUrlSize(url);
			fileName = fileName + netSize;
			fileName += apk_postfix;
			Logger.i(TAG, "最终文件名=" + fileName);
			downLoad.setTotalSize(netSize);
			downLoad.setName(fileName);
		}
		return downLoad;
	}

	/**
	 * 检查SD卡可用性和下载文件夹
	 */
	public static boolean checkDownloadPath() {
		boolean isAvable = false;
		// Returns true only when an SD card is present and the download folder already exists or
		// was just created.
		if (SdCardUtils.existSD()) {
			// 获得下载目录
			File apkDownloadDir = new File(SdkConfig.apk_download_path);
			// 不存在就创建一个
			if (!apkDownloadDir.exists()) {
				isAvable = apkDownloadDir.mkdirs();
			} else {
				isAvable = true;
			}
		}
		return isAvable;
	}

	/**
	 * 文件大小
	 */
	public static long getUrlSize(String url) {
		// -2 is returned only for a malformed URL; downFile treats any negative size as a reason
		// to stop.
		long size = -2;
		try {
			size = HttpUtil.getFileSizeAtURL(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return size;
	}

	public static final String apk_postfix = ".apk";
	public static final int WHAT_REFRESH_DOWNLOADING = 49;
	public static final int WHAT_FINISH_DOWNLOAD = 50;
	public static final int WHAT_STOP_DOWNLOAD = 54;
	public static final int WHAT_WAIT_DOWNLOAD = 55;
}
