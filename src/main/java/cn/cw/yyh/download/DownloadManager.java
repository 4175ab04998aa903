/*
 * Runs app downloads one at a time and tracks them by their DownloadInfo. startTask wraps a
 * DownloadInfo in a DownloadTask, records it in a shared static map and queues it on a
 * single-thread executor. pauseTask and removeTask drop a task from the map, clear its running
 * flag and pull it from the queue if it has not started. stopAllTasks does this for every task and
 * shuts the executor down, and the next startTask builds a fresh one. Static helpers derive the
 * local APK file name and make sure the download directory exists.
 */
package cn.cw.yyh.download;

import android.content.Context;
import android.os.Handler;

import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.net.NetUtils;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.Logger;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务管理类
 */
public class DownloadManager {
	
	private static DownloadManager instance;
	/**
	 * One core thread, one max thread and an unbounded queue, so tasks run strictly in submission
	 * order. Rejection can only happen after shutdown, and DiscardPolicy then drops the task
	 * silently.
	 */
	protected ThreadPoolExecutor executor;
	public final static String APK_SUFFIX = ".apk";
	private final static String TAG = DownloadManager.class.getSimpleName();
	/**
	 * Passed to each new task; updateHandler also pushes a replacement into tasks already in the
	 * map.
	 */
	private Handler handler;
	
	public static final int BYTE_SIZE = 1024 * 8;
	
	/**
	 * Keyed by DownloadInfo, so lookups rely on its equals and hashCode. Starting an equal
	 * DownloadInfo again replaces the map entry, while the earlier task stays in the executor.
	 */
	private static Map<DownloadInfo, DownloadTask> taskMap;//下载任务列表
	
	private DownloadManager() {
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		
		taskMap = new HashMap<DownloadInfo, DownloadTask>();
	}
	
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * 更新所有下载任务使用的handler
	 */
	public synchronized void updateHandler(Handler handler) {
		// Stored before the empty check so tasks started later also get it.
		this.handler = handler;
		if(taskMap.isEmpty()) return;
		
		Iterator<Map.Entry<DownloadInfo, DownloadTask>> it = taskMap.entrySet().iterator();
		Map.Entry<DownloadInfo, DownloadTask> entry = null;
		while(it.hasNext()) {
			entry = it.next();
			DownloadTask curTask = entry.getValue();
			curTask.setHandler(handler);
		}
	}
	
	public synchronized void startTask(DownloadInfo downLoad,
			Context context) {

		Logger.info(TAG, "开启新任务");
		//为防止上次终止任务，重新开启线程池
		if(executor.isShutdown()) {
			Logger.info(TAG, "上一次终止任务，重新开启线程池");
			executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
		}
		
		// The task captures the handler current at this moment.
		DownloadTask newTask = new DownloadTask(downLoad, context, handler, true);
		taskMap.put(downLoad, newTask);
		executor.execute(newTask);
	}
	
	public synchronized void removeTask(DownloadInfo downLoad) {
		if (!taskMap.isEmpty()) {
			DownloadTask taskRun = taskMap.remove(downLoad);
			if(taskRun!=null){
				Logger.error(TAG, "任务已移除:appName" + downLoad.getName()+ "任务数："+ taskMap.size());
				// Clearing the flag is how a running task is asked to stop; executor.remove only
				// takes it out of the queue if it has not started yet.
				taskRun.setRunning(false);
				
				taskMap.remove(taskRun);
				executor.remove(taskRun);
			}
		}
	}

	public synchronized void pauseTask(DownloadInfo downLoad) {
		if(downLoad == null) {
			Logger.info(TAG, "pauseTask 任务为空");
		} else {
			DownloadTask taskRun = taskMap.remove(downLoad);
			if(taskRun!=null){
				Logger.info(TAG, "pauseTask 进入");
				taskRun.setRunning(false);
				executor.remove(taskRun);
			}
		}
	}
	
	public synchronized List<Runnable> stopAllTasks(DownloadInfo downLoad) {
		// The given task is handled first, so it is stopped even though the loop below only sees
		// tasks still in the map.
		pauseTask(downLoad);
		Collection<DownloadTask> tasks = taskMap.values();
		Iterator<DownloadTask> taskIt = tasks.iterator();
		DownloadTask task;
		while(taskIt.hasNext()) {
			task = taskIt.next();
			Logger.info(TAG, "stopTask 遍历" + task.isRunning());
			task.setRunning(false);
		}
		// shutdown refuses new tasks but lets queued ones run. The one-second wait gives the
		// current task time to notice its cleared flag.
		executor.shutdown();
		try {
			executor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			executor.shutdownNow();
			e.printStackTrace();
		}
		if(taskMap != null) {
			taskMap.clear();
		}
		// shutdownNow interrupts whatever is still running and returns the queued tasks that never
		// started.
		return executor.shutdownNow();
	}
	
	
	public static String getFileName(DownloadInfo downLoad) {
		String url = downLoad.getDownUrl();
		
		String fileName = null;
		// Null is returned when the URL is empty.
		if(StringUtils.isEmpty(url)) {
			Logger.warn(TAG, "下载地址为空");
		} else {
			// Example: for a URL ending in /game.apk with version 1.2.3, this step gives game.apk,
			// then game, then game1_2_3, and finally game1_2_3.apk.
			fileName = url.substring(url.lastIndexOf("/")+1); //截取文件名
			if(fileName.endsWith(APK_SUFFIX)) {//去掉文件名后的.apk
				fileName = fileName.substring(0, fileName.length()-APK_SUFFIX.length());
				Logger.info(TAG, "截取名字="+fileName);
			}
			
			String version = downLoad.getVersion();
			if(!StringUtils.isEmpty(version)) {
				//添加版本号到文件名
				version = version.replace(".", "_"); //将版本号中的"."替换为"_"
				fileName += version;
				Logger.info(TAG, "加版本号名字="+fileName);
			} else {
				// Without a version, the remote size is appended instead, so a malformed URL
				// yields game-2.apk.
				long netSize = getRemoteFileSize(url);
				fileName += netSize;
			}
			fileName += APK_SUFFIX;	//加.apk后缀
			Logger.info(TAG, "最终文件名="+fileName);
		}
		
		return fileName;
	}

	
	/**
	 * 获取远端文件大小，地址无效时返回-2
	 */
	public static long getRemoteFileSize(String url) {
		long netSize = -2;
		try {
			netSize = NetUtils.getContentLength(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return netSize;
	}
	
	/**
	 * 确保下载目录存在
	 */
	public static boolean ensureDownloadDir() {
		// Stays false when there is no SD card or mkdirs fails.
		boolean isMakeDir = false;
		
		//先判断是否存在sd卡
		if(ApkInstaller.hasSdCard()) {
			File apkDownloadDir = new File(AppConfig.DOWNLOAD_DIR);
			if(!apkDownloadDir.exists()) {
				isMakeDir = apkDownloadDir.mkdirs();
			} else {
				isMakeDir = true;
			}
		} 
		
		return isMakeDir;
	}
}
