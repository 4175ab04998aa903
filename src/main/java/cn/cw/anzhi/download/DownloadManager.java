/*
 * Keeps one shared download queue. startTask wraps each DownloadInfo in a DownloadTask, records it
 * in a static map keyed by that info, and hands it to a one-thread executor, so downloads run one
 * after another. pauseTask and removeTask take a task out of the map, clear its running flag and
 * drop it from the executor queue. stopTask does this for every task and shuts the executor down,
 * and the next startTask builds a new executor. setHandler passes a Handler to every recorded task
 * and to later ones, and static helpers build the local APK file name and create the download
 * folder.
 */
package cn.cw.anzhi.download;

import android.content.Context;
import android.os.Handler;

import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.network.HttpRequest;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.StorageUtils;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理类
 * 
 */
public class DownloadManager {
	/** APK文件后缀 */
	public static final String APK_SUFFIX = ".apk";
	/** 每次读取文件的字节 */
	public static final int BYTE_SIZE = 8192;
	private static final String TAG = DownloadManager.class.getSimpleName();
	/** 下载服务初次实例化,单例模式 */
	private static DownloadManager instance;
	/** 下载任务列表 */
	private static Map<DownloadInfo, DownloadTask> tasks;
	/** 线程池 */
	protected ThreadPoolExecutor executor;

	private Handler handler;

	private DownloadManager() {
		// One worker and an unbounded queue, so every task that startTask puts in tasks waits
		// its turn to run.
		this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// DiscardPolicy drops a rejected task without throwing, so a failed execute in startTask
		// goes unnoticed.
		this.executor.setRejectedExecutionHandler(new DiscardPolicy());
		// tasks is static but only assigned here, so it exists only once getInstance has run; the
		// static helpers below do not touch it.
		tasks = new HashMap<DownloadInfo, DownloadTask>();
	}

	/***
	 * 获取下载实例
	 * 
	 * @return
	 */
	public synchronized static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/***
	 * 设置handler
	 * 
	 * @param handler
	 */
	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
		// Tasks already recorded get the new handler here; tasks made later receive it through
		// startTask.
		if (!tasks.isEmpty()) {
			Set<Entry<DownloadInfo, DownloadTask>> set = tasks.entrySet();
			Iterator<Entry<DownloadInfo, DownloadTask>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<DownloadInfo, DownloadTask> entry = it.next();
				DownloadTask curTask = entry.getValue();
				curTask.setHandler(handler);
			}
		}
	}

	/***
	 * 开始下载
	 * 
	 * @param downLoad
	 * @param context
	 */
	public synchronized void startTask(DownloadInfo downLoad, Context context) {
		Logger.info(TAG, "开启新任务");
		// 开始新任务校验线程池
		// 判断线程池是否终止
		if (executor.isShutdown()) { // 已经停止
			Logger.info(TAG, "上一次终止任务，重新开启线程池");
			// A shut-down executor rejects new work, so after stopTask a fresh one with the same
			// one-worker setup is built before the task is queued.
			this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			this.executor.setRejectedExecutionHandler(new DiscardPolicy());
		}
		DownloadTask newTask = new DownloadTask(downLoad, context, handler, true);
		// Starting the same DownloadInfo again replaces its map entry, so the map then refers only
		// to the newer task.
		tasks.put(downLoad, newTask);
		executor.execute(newTask);
	}

	/***
	 * 停止当前任务
	 * 
	 * @param downLoad
	 */
	public synchronized void removeTask(DownloadInfo downLoad) {
		if (!tasks.isEmpty()) {
			DownloadTask taskRun = tasks.remove(downLoad);
			if (taskRun != null) {
				Logger.debug(TAG,
						"任务已移除:appName" + downLoad.getName() + "任务数："
								+ tasks.size());
				// Clearing the flag signals a task that is already running; executor.remove only
				// takes out a task still waiting in the queue.
				taskRun.setRunning(false);
				tasks.remove(taskRun);
				executor.remove(taskRun);
			}
		}
	}

	/***
	 * 清除任务
	 * 
	 * @param downLoad
	 */
	public synchronized void pauseTask(DownloadInfo downLoad) {
		if (downLoad == null) {
			Logger.info(TAG, "pauseTask 任务为空");
		} else {
			DownloadTask taskRun = tasks.remove(downLoad);
			if (taskRun != null) {
				Logger.info(TAG, "pauseTask 进入");
				taskRun.setRunning(false);
				executor.remove(taskRun);
			}
		}
	}

	/***
	 * 关闭线程池
	 * 
	 * @param downLoad
	 */
	public synchronized List<Runnable> stopTask(DownloadInfo downLoad) {
		// downLoad may be null here, in which case pauseTask only logs and the loop below still
		// stops every task.
		this.pauseTask(downLoad);
		Collection<DownloadTask> tasks = DownloadManager.tasks.values();
		for (Iterator<DownloadTask> taskIt = tasks.iterator(); taskIt.hasNext();) {
			DownloadTask task = taskIt.next();
			Logger.info(TAG, "stopTask 遍历" + task.isRunning());
			task.setRunning(false); // 停止所有任务
		}
		// 关闭线程池
		executor.shutdown();
		// shutdown accepts no new work but lets the running task finish; this waits at most one
		// second for it.
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			executor.shutdownNow();
			e.printStackTrace();
		}
		if (DownloadManager.tasks != null) {
			DownloadManager.tasks.clear();
		}
		// Returns the queued tasks that never started.
		return executor.shutdownNow();
	}

	/**
	 * 获取APK名称，逻辑如下： 1、如果下载信息中有版本号，则在文件名后加版本号 2、其它情况使用APK文件大小作为标识
	 * 
	 * @param downLoad
	 * 
	 * @return APK文件名
	 */
	public static String getApkFileName(DownloadInfo downLoad) {
		// For a URL ending in "/game.apk" with version "1.2" the name is "game1_2.apk"; with no
		// version and a remote size of 1024 it is "game1024.apk". An empty URL gives null.
		String url = downLoad.getDownUrl();
		String apkFileName = null;
		if (StringUtils.isEmpty(url)) {
			Logger.error(TAG, "下载地址为空");
		} else {
			// 解析URL中APK文件名
			apkFileName = url.substring(url.lastIndexOf("/") + 1);
			if (apkFileName.endsWith(APK_SUFFIX)) {
				apkFileName = apkFileName.substring(0, apkFileName.length()
						- APK_SUFFIX.length());
				Logger.info(TAG, "截取名字=" + apkFileName);
			}
			String version = downLoad.getVersion();
			// 检查是否存在版本号
			if (!StringUtils.isEmpty(version)) {
				version = version.replace(".", "_");
				apkFileName += version;
				Logger.info(TAG, "加版本号名字=" + apkFileName);
			} else {
				// This is a network request; a malformed URL yields -2, so the name ends in
				// "-2.apk".
				long fileSize = getRemoteFileSize(url);
				apkFileName += fileSize;
			}
			apkFileName += APK_SUFFIX;
			Logger.info(TAG, "最终文件名=" + apkFileName);
		}
		return apkFileName;
	}

	/**
	 * 检查下载目录是否存在，不存在则创建
	 * 
	 * @return 是否存在下载目录
	 */
	public static boolean ensureDownloadDir() {
		boolean ensure = false;
		// Returns false when storage is not mounted or mkdirs fails.
		if (StorageUtils.isSdCardMounted()) {
			File dir = new File(AppConfig.DOWNLOAD_PATH);
			if (!dir.exists()) {
				ensure = dir.mkdirs();
			} else {
				ensure = true;
			}
		}
		return ensure;
	}

	public static long getRemoteFileSize(String url) {
		// -2 marks a malformed URL; any other value comes from HttpRequest.getFileSize.
		long fileSize = -2;
		try {
			fileSize = HttpRequest.getFileSize(new URL(url));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		return fileSize;
	}
}
