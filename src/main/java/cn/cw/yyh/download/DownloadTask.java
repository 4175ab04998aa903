/*
 * Downloads one file with resume support: startDownload, run directly or through run on a worker
 * thread, compares the local file with the remote size, requests the missing byte range and
 * appends it to disk. While bytes are read, a second thread built from progressTimer wakes each
 * second and posts message 49 with the current count. Finishing, stopping and failures are saved
 * through DownloadManager2 and reported to the handler as 50 or 54. The finally block closes the
 * streams and asks for the download-count tab to refresh. Clearing running through setRunning
 * stops a transfer, and setHandler redirects later messages.
 */
package cn.cw.yyh.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.model.DownloadInfo.DownType;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.Logger;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点下载任务类，负责断点续传下载<BR>
 */
public class DownloadTask implements Runnable{

    private DownloadInfo downloadInfo; //下载信息模型

    private Context context; // 上下文

    private Handler handler; //消息更新

    /**
     * Set by the creator or by setRunning; clearing it makes the read loop break after its current
     * chunk and ends the progress thread's loop.
     */
    private volatile boolean running = false; //下载状态

    /**
     * Created anew for each transfer in startDownload and interrupted when the transfer ends or
     * fails.
     */
    private Thread downloadThread; // 用于定时发送下载进度的线程

    /**
     * Bytes on disk so far, starting from the local file length; the download thread writes it and
     * the progress thread reads it, hence volatile.
     */
    private volatile long downloadedSize;

    private static final String TAG = DownloadTask.class.getSimpleName();

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 给正在下载的任务赋予一个handler用来更新下载信息
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param mdownLoad 下载信息
     * @param context 上下文
     * @param handler 推送消息
     */
    public DownloadTask(DownloadInfo mdownLoad, Context context, Handler handler, boolean running) {
        this.downloadInfo = mdownLoad;
        this.context = context;
        this.handler = handler;
        this.running = running;
    }

    @Override
    public void run() {
        startDownload();
    }

    /**
     * 断点下载</br>
     */
    public synchronized void startDownload() {
        InputStream is = null;

        RandomAccessFile savedFile = null;
        try {
            long localSize = 0;
            long totalSize = 0;
            long netSize = 0;
            URL myURL = null;
            HttpURLConnection conn = null;
            // 下载地址
            String path = downloadInfo.getDownUrl();

            // 文件名
            String fileName = DownloadManager.getFileName(downloadInfo);
            // Without a file name no local path can be built, so the task quits without saving or
            // reporting any status.
            if (StringUtils.isEmpty(fileName)) {
                return;
            }
            // 下载目录
            boolean isDirExist = DownloadManager.ensureDownloadDir();
            if (!isDirExist) {
                Logger.warn(TAG, "\u83b7\u53d6\u4e0b\u8f7d\u76ee\u5f55\u51fa\u9519,\u8bf7\u68c0\u67e5\u662f\u5426\u5b58\u5728SD\u5361,\u6216\u662f\u5426\u6709\u8bfb\u5199\u6743\u9650");
                return;
            } else {
                // 创建文件
                File file = new File(AppConfig.DOWNLOAD_DIR
                        + System.getProperty("file.separator") + fileName);
                // A new empty file gives a resume point of 0; if it cannot be created the task
                // quits without a status.
                if (!file.exists()) {
                    if (file.createNewFile()) {
                    } else {
                        return;
                    }
                }
                // The length already on disk is the resume offset; for example, a 4000-byte
                // partial file resumes at byte 4000.
                localSize = file.length();
                downloadedSize = localSize;

                totalSize = downloadInfo.getTotalSize();
                netSize = DownloadManager.getRemoteFileSize(path);
                Logger.info(TAG, "netSize=" + netSize);
                // The server's current size overrides the stored total, so a changed remote file
                // is measured against its new length.
                if (netSize != totalSize) {
                    totalSize = netSize;
                }

                // When nothing is missing, no request is made: an equal size is reported as
                // finished (50), and a local file larger than the remote one as stopped (54).
                if (downloadedSize >= totalSize) {
                    if (downloadedSize == totalSize) {
                        Logger.info(TAG, "\u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c.");
                        downloadInfo.setCurDown(downloadedSize);
                        downloadInfo.setDownType(DownType.finish);
                        downloadInfo.setFinishTime(System.currentTimeMillis());
                        DownloadManager2.getInstance(context).update(downloadInfo);
                        sendStatus(50);
                    } else {
                        // 下载任务结束时强制中止上报下载状态线程
                        if (downloadThread != null && downloadThread.isAlive()) {
                            downloadThread.interrupt();
                        }

                        Logger.info(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86,\u6587\u4ef6\u5927\u5c0f\u51fa\u9519");
                        downloadInfo.setCurDown(downloadedSize);
                        downloadInfo.setDownType(DownType.stop);
                        DownloadManager2.getInstance(context).update(downloadInfo);
                        sendStatus(54);
                    }
                    return;
                } else {
                    // Only this branch stores the new total in downloadInfo, before any progress
                    // message reads it.
                    downloadInfo.setCurDown(downloadedSize);
                    downloadInfo.setTotalSize(totalSize);
                    downloadInfo.setDownType(DownType.start);
                    Logger.debug(TAG, "\u672c\u5730\u6587\u4ef6\u5927\u5c0f" + downloadedSize);
                }
                myURL = new URL(path);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(25000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // In the 4000-byte example the header reads bytes=4000-, asking only for the bytes
                // after what is already saved.
                conn.setRequestProperty("RANGE", "bytes=" + localSize + "-");// 设置获取实体数据的范围
                conn.connect();

                is = conn.getInputStream();
                // Returning here still runs the finally block, so the tab refresh happens although
                // no status is sent.
                if (is == null) {
                    Logger.warn(TAG, "\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u521b\u5efa\u8f93\u5165\u6d41,\u4e0b\u8f7d\u5931\u8d25");
                    return;
                }

                // 随机访问文件，可以指定断点续传的起始位置
                savedFile = new RandomAccessFile(file, "rw");
                // A full body (200) instead of a range means the file is written again from the start.
                if (localSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    localSize = 0;
                    downloadedSize = 0;
                    savedFile.setLength(0);
                }
                // Must match where the response body starts, so received bytes land right
                // after what is already on disk.
                savedFile.seek(localSize);

                byte[] b = new byte[1024 * 8];
                int j = 0;

                // A fresh progress thread for each transfer; it loops only while running is true,
                // so a task created with running false posts no progress.
                downloadThread = new Thread(progressTimer);

                // 启动定时发送下载进度的线程
                downloadThread.start();

                // 开始读取数据，判断是否停止了下载
                while ((j = is.read(b)) != -1) {
                    savedFile.write(b, 0, j);
                    // 累加下载的数据量
                    downloadedSize += j;
                    if (!running) {
                        Logger.debug(TAG, "\u4e0b\u8f7d\u505c\u6b62=" + downloadInfo.getName());
                        break;
                    }
                }

                // 下载任务结束时强制中止上报下载状态线程
                try {
                    if (downloadThread != null && downloadThread.isAlive()) {
                        downloadThread.interrupt();
                    }
                    // An equal count means finished (50). Any other count means the loop was stopped,
                    // the stream ended early or the size was wrong, which is reported as stopped (54).
                    if (downloadedSize == totalSize) {
                        downloadInfo.setCurDown(downloadedSize);
                        downloadInfo.setDownType(DownType.finish);
                        downloadInfo.setFinishTime(System.currentTimeMillis());
                        DownloadManager2.getInstance(context).update(downloadInfo);
                        sendStatus(50);
                        Logger.info(TAG, "\u4e0b\u8f7d\u5b8c\u6210===");
                    } else {
                        Logger.info(TAG, "\u4e0b\u8f7d\u505c\u6b62\u4e86");
                        downloadInfo.setCurDown(downloadedSize);
                        downloadInfo.setDownType(DownType.stop);
                        DownloadManager2.getInstance(context).update(downloadInfo);
                        sendStatus(54);
                    }
                } catch (Exception sendE) {
                    sendE.printStackTrace();

                    if (downloadThread != null && downloadThread.isAlive()) {
                        downloadThread.interrupt();
                    }

                    Logger.info(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86"+sendE.getMessage());
                    downloadInfo.setCurDown(downloadedSize);
                    downloadInfo.setDownType(DownType.stop);
                    DownloadManager2.getInstance(context).update(downloadInfo);
                    sendStatus(54);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (downloadThread != null && downloadThread.isAlive()) {
                downloadThread.interrupt();
            }

            Logger.info(TAG, "\u4e0b\u8f7d\u51fa\u9519\u4e86"+e.getMessage());
            downloadInfo.setCurDown(downloadedSize);
            downloadInfo.setDownType(DownType.stop);
            DownloadManager2.getInstance(context).update(downloadInfo);
            sendStatus(54);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (savedFile != null) {
                try {
                    savedFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every path, early returns included, so the download-count tab is
            // refreshed whether or not a status was sent.
            RefreshNotifier.notifyTabRefresh(RefreshNotifier.RefreshType.tab_down_count);
        }
    }

    // 50: 下载完成, 54: 下载停止
    private void sendStatus(int status){
        // With no handler nothing is sent, though the callers have already saved the state.
        if(handler != null) {
            if(50 == status) {
                // Finished reports curDown from the stored total rather than from the live
                // counter.
                downloadInfo.setCurDown(downloadInfo.getTotalSize());
                downloadInfo.setDownType(DownType.finish);
                Message msg = handler.obtainMessage();
                msg.what = 50;
                msg.obj = downloadInfo;
                handler.sendMessage(msg);
            }else if(54 == status) {
                downloadInfo.setCurDown(downloadedSize);
                downloadInfo.setDownType(DownType.stop);
                Message msg = handler.obtainMessage();
                msg.what = 54;
                msg.obj = downloadInfo;
                handler.sendMessage(msg);
            }else {
                // Any other code is sent as an empty message with no downloadInfo attached.
                handler.sendEmptyMessage(status);
            }
        }
    }

    /**
     * 定时发送下载进度的消息<BR>
     */
    private Runnable progressTimer = new Runnable() {
        @Override
        public void run() {
            // Clearing running ends the loop at the next check, after the current sleep; an
            // interrupt ends it at once.
            while (running) {
                // Locks downloadInfo while it sets curDown and posts it, so other code
                // synchronized on the same object waits for each tick.
                synchronized (downloadInfo) {
                    try {
                        // 每隔1秒发一次下载进度消息
                        Thread.sleep(1000);
                        if (handler != null) {
                            downloadInfo.setCurDown(downloadedSize);
                            // Message 49 carries the shared downloadInfo object itself, with
                            // curDown set to the live byte count.
                            Message msg = handler.obtainMessage(49);
                            msg.obj = downloadInfo;
                            handler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, "InterruptedException");
                        break;
                    }
                }
            }
        }
    };
}
