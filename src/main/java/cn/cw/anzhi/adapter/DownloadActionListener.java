/*
 * Handles a click on one download's action icon and picks the step from the download's state at
 * click time. A waiting task is removed from the manager, marked stop and reported with message
 * 54. A stopped task is marked wait, started and reported with message 55. A finished task's apk
 * file is installed, and a running task is paused. It uses the adapter's package-visible handler,
 * downloadManager and context.
 */
package cn.cw.anzhi.adapter;

import android.os.Message;
import android.view.View;

import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.StorageUtils;

import java.io.File;

class DownloadActionListener implements View.OnClickListener {
    final DownloadExpandableAdapter adapter;
    private final DownloadInfo downloadInfo;

    DownloadActionListener(DownloadExpandableAdapter adapter, DownloadInfo downloadInfo) {
        this.adapter = adapter;
        this.downloadInfo = downloadInfo;
    }

    public void onClick(View v) {
        File file = null;
        String filePath = null;
        // A state not listed below leaves the switch with no action.
        switch (downloadInfo.getDownType()) {
            case wait:
                // The task is removed from the manager before its state is set to stop, and the
                // handler then receives the DownloadInfo itself as the message object.
                adapter.downloadManager.removeTask(downloadInfo);
                downloadInfo.setDownType(DownloadState.stop);
                Message msgwait = adapter.handler.obtainMessage(54);
                msgwait.obj = downloadInfo;
                msgwait.what = 54;
                adapter.handler.sendMessage(msgwait);
                break;
            case stop:
                /**启动下载*/
                downloadInfo.setDownType(DownloadState.wait);
                // The state is already wait when startTask receives the task.
                adapter.downloadManager.startTask(downloadInfo, adapter.context);
                Message msg = adapter.handler.obtainMessage(55);
                msg.obj = downloadInfo;
                msg.what = 55;
                adapter.handler.sendMessage(msg);
                break;
            case finish:
                String fileName = DownloadManager.getApkFileName(downloadInfo);
                // The path is the download folder, the platform file separator and the name from
                // getApkFileName.
                file = new File(AppConfig.DOWNLOAD_PATH + System.getProperty("file.separator") + fileName);
                if (file.exists()) {
                    filePath = file.getPath();
                    StorageUtils.installApk(adapter.context, filePath);
                } else {
                    // A missing file is only logged; the state stays finish.
                    Logger.report("install", "安装文件已不存在.");
                }
                break;
            case start:
                // Unlike the other cases, pausing posts no message and does not change the state
                // here.
                adapter.downloadManager.pauseTask(downloadInfo);
                break;
        }
    }
}
