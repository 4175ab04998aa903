/*
 * Downloads one APK into the download directory on its own thread, resuming from the bytes already
 * on disk with an HTTP Range request. While data is written, a second thread wakes every second
 * and posts the current progress to the handler as message 49. Clearing the running flag ends both
 * the write loop and that progress loop. Once the server has been reached, each exit stores the
 * byte count and state through DownloadManager2 and posts 50 for a finished file or 54 otherwise.
 * The finally block closes the streams and tells the main refresh listener to update the download
 * count.
 */
package cn.cw.anzhi.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.Logger;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadTask implements Runnable {

	private static final String TAG = DownloadTask.class.getSimpleName();
	private Thread downloadThread;
	
	/**
	 * Written by the download loop and read by the progress thread, hence volatile; starts at the
	 * size of the partial file on disk.
	 */
	private volatile long downloadedBytes;
	/**
	 * Cleared from outside to stop the task; checked after each buffer is written and on each pass
	 * of the progress loop.
	 */
	private volatile boolean running;
	private DownloadInfo downLoad;
	private Context context;
	private Handler handler;

	public DownloadTask(DownloadInfo mdownLoad, Context context, Handler handler, boolean running) {
		this.downLoad = mdownLoad;
		this.context = context;
		this.handler = handler;
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		download();
	}

	/**
	 * Returns with no database update and no handler message when the file name is empty, the
	 * directory cannot be made or the file cannot be created. The finally block still fires the
	 * refresh in those cases.
	 */
	public synchronized void download() {
		InputStream inStream = null;
		RandomAccessFile savedFile = null;

		try {

			String requestUrl = downLoad.getDownUrl();
			String fileName = DownloadManager.getApkFileName(downLoad);
			// 下载文件名为空
			if (StringUtils.isEmpty(fileName)) {
				return;
			}

			// 获取下载目录是否存在
			boolean result = DownloadManager.ensureDownloadDir();
			if (!result) {
				Logger.w(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
				return;
			}

			File newFile = new File(AppConfig.DOWNLOAD_PATH + System.getProperty("file.separator") + fileName); // 创建目标即本地文件

			if (!newFile.exists()) { // 如果文件不存在

				if (!newFile.createNewFile()) {
					// 创建文件失败
					return;
				}
			}

			// The remote size replaces the stored total whenever they differ. With 3000 bytes on
			// disk and a remote size of 3000, the task ends as finished at once. With 4000 on disk
			// and 3000 remote, it stops with 54. With 1000 on disk, it requests the rest.
			final long localFileSize = newFile.length();
			downloadedBytes = localFileSize;
			long filesize = downLoad.getTotalSize();
			long netSize = DownloadManager.getRemoteFileSize(requestUrl);
			Logger.i(TAG, "netSize=" + netSize);
			if (netSize != filesize) {
				filesize = netSize;
			}
			if (localFileSize >= filesize) {

				if (localFileSize == filesize) {
					Logger.i(TAG, "文件已下载完.");
					downLoad.setCurDown(localFileSize);
					downLoad.setDownType(DownloadState.finish);
					downLoad.setFinishTime(System.currentTimeMillis());
					DownloadManager2.getInstance(context).update(downLoad);
					notifyResult(50);
					return;
				}
				
				// This call has not started its own progress thread yet, so only one left from an
				// earlier call of download() can be alive here.
				if(downloadThread != null && downloadThread.isAlive()){
					downloadThread.interrupt();
				}
				
				Logger.i(TAG, "下载出错了,文件大小出错");
				downLoad.setCurDown(downloadedBytes);
				downLoad.setDownType(DownloadState.stop);
				DownloadManager2.getInstance(context).update(downLoad);
				notifyResult(54);
				return;
			}

			downLoad.setCurDown(localFileSize);
			downLoad.setTotalSize(filesize);
			downLoad.setDownType(DownloadState.start);
			Logger.d(TAG, "本地文件大小" + localFileSize);
			HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(25000);
			connection.setRequestProperty("Connection", "Keep-Alive");
			// Asks for the bytes from the local size onward, e.g. bytes=1000- when 1000 bytes are
			// on disk.
			connection.setRequestProperty("RANGE", "bytes=" + (localFileSize) + "-");
			connection.connect();

			inStream = connection.getInputStream();
			if (inStream == null) {
				Logger.w(TAG, "无法与服务器创建输入流,下载失败");
				return;
			}
			savedFile = new RandomAccessFile(newFile, "rw");
			// A 200 reply carries the whole file, so the partial file is emptied and writing
			// starts at 0. Any other reply code keeps the existing bytes, and writing continues
			// after them.
			if (localFileSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 服务器返回完整文件时从头写入
				savedFile.setLength(0);
				downloadedBytes = 0;
			}
			savedFile.seek(downloadedBytes);
			byte[] buffer = new byte[8192];

			// The progress thread starts only once data is about to flow, so no 49 message is
			// posted before the connection succeeds.
			downloadThread = new Thread(progressRunnable);
			downloadThread.start();
			
			int offset = 0;

			while (true) {

				offset = inStream.read(buffer);

				// A read of -1 means the stream ended. Both that and a cleared running flag fall
				// through to the status update below and then leave the loop.
				if (offset != -1) {

					savedFile.write(buffer, 0, offset);

					downloadedBytes += offset;

					if (running) {
						continue;
					}
					Logger.d(TAG, "下载停止=" + downLoad.getName());
				}

				// 读取结束或被停止后，根据已下载大小更新状态
				try {
					
					if(downloadThread != null && downloadThread.isAlive()){
						downloadThread.interrupt();
					}
					
					// The task counts as finished only when the written count equals the expected
					// size exactly. A stop partway leaves the partial file on disk, and the next
					// run resumes from its length.
					if (downloadedBytes==filesize) {
						downLoad.setCurDown(downloadedBytes);
						downLoad.setDownType(DownloadState.finish);
						downLoad.setFinishTime(System.currentTimeMillis());
						DownloadManager2.getInstance(context).update(downLoad);
						notifyResult(50);
						Logger.i(TAG, "下载完成===");
					} else {
						Logger.i(TAG, "下载停止了");
						downLoad.setCurDown(downloadedBytes);
						downLoad.setDownType(DownloadState.stop);
						DownloadManager2.getInstance(context).update(downLoad);
						notifyResult(54);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					
					if(downloadThread != null && downloadThread.isAlive()){
						downloadThread.interrupt();
					}
					
					Logger.i(TAG, "下载出错了" + ex.getMessage());
					downLoad.setCurDown(downloadedBytes);
					downLoad.setDownType(DownloadState.stop);
					DownloadManager2.getInstance(context).update(downLoad);
					notifyResult(54);
				}
				break;
			}

		} catch (Exception ex) {
			
			// Any failure while connecting, reading or writing is recorded as a stop at the bytes
			// written so far.
			ex.printStackTrace();
			
			if(downloadThread != null && downloadThread.isAlive()){
				downloadThread.interrupt();
			}
			
			Logger.i(TAG, "下载出错了" + ex.getMessage());
			downLoad.setCurDown(downloadedBytes);
			downLoad.setDownType(DownloadState.stop);
			DownloadManager2.getInstance(context).update(downLoad);
			notifyResult(54);

		} finally {
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != savedFile) {
				try {
					savedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 成功或失败都需要刷新一下
			RefreshNotifier.notifyMainListener(RefreshNotifier.RefreshType.tab_down_count);
		}
	}
	
	// 每秒发送一次下载进度(what = 49)
	private Runnable progressRunnable = new Runnable(){

		// Holds the lock on downLoad while sleeping and posting, and releases it once per second.
		// An interrupt from the download thread ends the sleep and the loop, and so does clearing
		// running.
		@Override
		public void run() {
			
			while(running){
				synchronized (downLoad) {  
                    try {  
                        Thread.sleep(1000);  
                        if(handler != null){
                        	// The same DownloadInfo object is sent every time, with its current
                        	// count refreshed just before posting.
                        	downLoad.setCurDown(downloadedBytes);
                        	Message msg = handler.obtainMessage(49);
                            msg.obj = downLoad;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {  
                    	Logger.d(TAG, "InterruptedException");
                        break;
                    }  
				}
			}
		}
	};
	
	// 50: 下载完成, 54: 下载失败或停止
	private void notifyResult(int what) {
		// Does nothing without a handler. For 50, the count reported is the stored total size
		// rather than the bytes written. Codes other than 50 and 54 go out as empty messages.
		if (null != handler) {
			if (50 == what) {
				downLoad.setCurDown(downLoad.getTotalSize());
				downLoad.setDownType(DownloadState.finish);
				Message message = handler.obtainMessage();
				message.what = 50;
				message.obj = downLoad;
				handler.sendMessage(message);
			} else if (54 == what) {
				downLoad.setCurDown(downloadedBytes);
				downLoad.setDownType(DownloadState.stop);
				Message message = handler.obtainMessage();
				message.what = 54;
				message.obj = downLoad;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(what);
			}
		}
	}
}
