/*
 * Downloads one file on the executor thread, resuming from what is already on disk, and reports
 * progress and the result to an Android Handler. downFile resolves the file name and total size
 * through DownloadManager.fillFileInfo, checks the folder and compares the local file length with
 * the total size. It then requests the rest with a Range header and appends it through a
 * RandomAccessFile. While bytes are copied, a second thread runs progressRunnable and posts the
 * shared downloadedSize every second. The running flag, set from DownloadManager on another
 * thread, ends the copy loop, and dispatchMessage sends the final finish or stop message.
 */
package cn.cw.unionsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cw.unionsdk.download.DownloadTask.DownloadState;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
	private Handler handler;
	Context context;
	private cn.cw.unionsdk.download.DownloadTask downLoadInfo;
	/**
	 * Both fields are written on one thread and read on another (the manager or the progress
	 * thread), hence volatile.
	 */
	private volatile boolean running;
	private volatile long downloadedSize;
	private Thread downloadThread;
	private static final String TAG = DownloadTask.class.getSimpleName();

	// 刷新进度
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// running stays true after a normal finish, so this loop ends through the interrupt
			// that downFile sends, which makes sleep throw.
			while (running) {
				// The lock on the info object is held during the one-second sleep as well as while
				// curDown is updated and posted.
				synchronized (downLoadInfo) {
					try {
						Thread.sleep(1000);
						if (handler != null) {
							downLoadInfo.setCurDown(downloadedSize);
							Message msg = handler.obtainMessage(49);// a refresh
																	// handler
							msg.obj = downLoadInfo;
							handler.sendMessage(msg);
						}
					} catch (InterruptedException e) {
						// 停止进度刷新
						Logger.d(TAG, "InterruptedException");
						break;
					}
				}
			}
		}
	};

	// instantiate the downloadtask info
	public DownloadTask(cn.cw.unionsdk.download.DownloadTask mdownLoad, Context context, Handler handler,
			boolean running) {
		this.downLoadInfo = mdownLoad;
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
		// The whole download runs on the executor thread; only the progress posting uses a thread
		// of its own.
		downFile();
	}

	// 下载更新APK操作
	public synchronized void downFile() {
		RandomAccessFile downloadedFile = null;
		InputStream inputStream = null;
		try {
			// The name includes the size reported by the server, so a file whose size changes gets
			// a different local file and starts from zero.
			downLoadInfo = DownloadManager.fillFileInfo(downLoadInfo);
			if (StringUtils.isEmpty(downLoadInfo.getName())) {
				dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
				return;
			}
			if (!DownloadManager.checkDownloadPath()) {
				Logger.w(TAG, "获取下载目录出错,请检查是否存在SD卡,或是否有读写权限");
				dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
				return;
			}
			// 文件夹路径 + 文件名字
			File downloadFile = new File(SdkConfig.apk_download_path + System.getProperty("file.separator")
					+ downLoadInfo.getName());

			if (downloadFile.exists() || (!downloadFile.exists() && downloadFile.createNewFile())) {
				// The existing file length is the resume point; a newly created file gives 0.
				downloadedSize = downloadFile.length();
				long endPosition = downLoadInfo.getTotalSize();// 从网络中获取的总大小
				
				// Three cases: an unknown or negative size stops; a local size equal to the total
				// finishes without a request; a local size larger than the total stops; otherwise
				// the rest is fetched.
				if (endPosition < 0) {
					dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
				} else if (downloadedSize >= endPosition) {
					if (downloadedSize == endPosition)// 本地大小等于网络总大小
					{
						Logger.i(TAG, "文件已下载完.");
						downLoadInfo.setCurDown(this.downloadedSize);
						downLoadInfo.setDownType(DownloadState.finish);
						dispatchMessage(DownloadManager.WHAT_FINISH_DOWNLOAD);
					} else {
						// 停止进度刷新
						if (downloadThread != null && downloadThread.isAlive()) {
							downloadThread.interrupt();
						}
						Logger.i(TAG, "下载出错了,文件大小出错");
						downLoadInfo.setCurDown(this.downloadedSize);
						downLoadInfo.setDownType(DownloadState.stop);
						dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
					}
				} else {
					downLoadInfo.setCurDown(downloadedSize);
					downLoadInfo.setTotalSize(endPosition);
					downLoadInfo.setDownType(DownloadState.start);

					Logger.i(TAG, "本地文件大小" + downloadedSize);
					URL url = new URL((downLoadInfo.getDownUrl()));

					HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
					urlconn.setDoInput(true);
					urlconn.setConnectTimeout(10000);
					urlconn.setReadTimeout(25000);

					urlconn.setRequestProperty("Connection", "Keep-Alive");
					// Example: total 1000 and local 400 sends bytes=400- and expects the remaining
					// 600 bytes.
					urlconn.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");// 保存了读取下载完毕的最后的指针,重即从该点下载,标准语
					// 设置支持分段下载
					urlconn.connect();
					// A 200 reply to a ranged request carries the whole file, so writing restarts
					// at offset 0 instead of appending after the old bytes.
					if (downloadedSize > 0 && urlconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 服务器返回完整内容,从头写入
						downloadedSize = 0;
					}
					// 获取输入流
					inputStream = urlconn.getInputStream();
					if (inputStream == null) {
						Logger.w(TAG, "无法与服务器创建输入流,下载失败");
						dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
					} else {
						downloadedFile = new RandomAccessFile(downloadFile, "rw");
						// 指针定在"保存了读取下载完毕的最后的指针"
						downloadedFile.seek(downloadedSize);
						byte[] buf = new byte[DownloadManager.BYTE_SIZE];
						// 开启线程刷新
						downloadThread = new Thread(progressRunnable);
						downloadThread.start();
						// The loop leaves through the block below, either at end of stream (read
						// returns -1) or after a write once running has been cleared.
						while (true) {
							int numread = inputStream.read(buf);
							if (numread != -1) {
								downloadedFile.write(buf, 0, numread);
								downloadedSize += numread; // 记录写入字节数
								if (running) {
									continue;
								}
								Logger.d(TAG, "下载停止=" + downLoadInfo.getName());
							}
							try {
								// 停止进度刷新
								if (downloadThread != null && downloadThread.isAlive()) {
									downloadThread.interrupt();
								}
								// The download is complete only when exactly the total size has
								// been written; a stop request before that, or a short stream,
								// reports stop with the partial count kept for a later resume.
								if (downloadedSize == endPosition) {
									downLoadInfo.setCurDown(this.downloadedSize);
									downLoadInfo.setDownType(DownloadState.finish);

									dispatchMessage(DownloadManager.WHAT_FINISH_DOWNLOAD);
									Logger.i(TAG, "下载完成===");
									break;
								} else {// 停止下载
									Logger.i(TAG, "下载停止了");
									downLoadInfo.setCurDown(this.downloadedSize);
									downLoadInfo.setDownType(DownloadState.stop);
									dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
									break;
								}

							} catch (Exception ex) {
								ex.printStackTrace();
								// 停止进度刷新
								if (downloadThread != null && downloadThread.isAlive()) {
									downloadThread.interrupt();
								}
								Logger.i(TAG, "下载出错了" + ex.getMessage());
								downLoadInfo.setCurDown(this.downloadedSize);
								downLoadInfo.setDownType(DownloadState.stop);
								dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a failed connect or a bad reply code, stops the progress
			// thread and reports stop with the bytes counted so far.
			e.printStackTrace();
			// 停止进度刷新
			if (downloadThread != null && downloadThread.isAlive()) {
				downloadThread.interrupt();
			}
			Logger.i(TAG, "下载出错了" + e.getMessage());
			downLoadInfo.setCurDown(this.downloadedSize);
			downLoadInfo.setDownType(DownloadState.stop);
			dispatchMessage(DownloadManager.WHAT_STOP_DOWNLOAD);
		} finally {
			// Closing both streams here covers the early returns and every branch above.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (downloadedFile != null) {
				try {
					downloadedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 向Handler发送下载状态消息
	 */
	private void dispatchMessage(int what) {

		// With no handler, nothing is sent and the info object is not changed here.
		if (handler != null) {
			if (DownloadManager.WHAT_FINISH_DOWNLOAD == what) {
				// Finish always reports curDown as the total size, whatever downloadedSize holds.
				this.downLoadInfo.setCurDown(downLoadInfo.getTotalSize());// 赋予最后的大小
				this.downLoadInfo.setDownType(DownloadState.finish);
				Message msg = handler.obtainMessage();
				msg.what = DownloadManager.WHAT_FINISH_DOWNLOAD;
				msg.obj = downLoadInfo;
				handler.sendMessage(msg);
			} else if (DownloadManager.WHAT_STOP_DOWNLOAD == what) {
				this.downLoadInfo.setCurDown(this.downloadedSize);
				this.downLoadInfo.setDownType(DownloadState.stop);
				Message msg = handler.obtainMessage();
				msg.what = DownloadManager.WHAT_STOP_DOWNLOAD;
				msg.obj = downLoadInfo;
				handler.sendMessage(msg);
			} else {
				// Other codes, such as WHAT_WAIT_DOWNLOAD, go out without the info object.
				handler.sendEmptyMessage(what);
			}
		}
	}

}
