/*
 * Handles a tap on a download row's action icon according to the item's DownType. A waiting task
 * is removed and marked stopped, and a stopped one is marked waiting and started again. A running
 * one is paused, and a finished one is installed from the download directory. The wait and stop
 * cases also post message 54 or 55, carrying the info, to the adapter's handler. Context, handler
 * and manager are all read from the owning DownloadAdapter's package-private fields.
 */
package cn.cw.yyh.adapter;

import android.os.Message;
import android.view.View;

import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.model.DownloadInfo.DownType;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.Logger;

import java.io.File;

class DownloadActionListener implements View.OnClickListener {
    private final DownloadInfo downloadInfo;
    final DownloadAdapter downloadAdapter;

    DownloadActionListener(DownloadAdapter downloadAdapter, DownloadInfo downloadInfo) {
        this.downloadAdapter = downloadAdapter;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onClick(View v) {
        switch (downloadInfo.getDownType()) {
            case wait:
                //暂停下载
                downloadAdapter.downloadManager.removeTask(downloadInfo);
                downloadInfo.setDownType(DownType.stop);
                Message msgwait = downloadAdapter.handler.obtainMessage(54);
                msgwait.obj = downloadInfo;
                msgwait.what = 54;
                downloadAdapter.handler.sendMessage(msgwait);
                break;
            case stop:
                downloadInfo.setDownType(DownType.wait);
                downloadAdapter.downloadManager.startTask(downloadInfo, downloadAdapter.context);
                Message msg = downloadAdapter.handler.obtainMessage(55);
                msg.obj = downloadInfo;
                msg.what = 55;
                downloadAdapter.handler.sendMessage(msg);
                break;
            case start:
                // Only the manager is told here; this listener leaves the DownType as it is.
                downloadAdapter.downloadManager.pauseTask(downloadInfo);
                break;
            case finish:
                //使用本地安装
                String fileName = DownloadManager.getFileName(downloadInfo);
                // The path joins the download directory, the platform's file separator and the
                // name DownloadManager derives for this info.
                File file = new File(AppConfig.DOWNLOAD_DIR + System.getProperty("file.separator") + fileName);
                if (file.exists()) {
                    ApkInstaller.install(downloadAdapter.context, file.getPath());
                } else {
                    Logger.info("install", "安装文件已不存在.");
                }
                break;
            default:
                break;
        }
    }
}
