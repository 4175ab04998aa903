/*
 * On a screen-off broadcast, starts a background thread that first stops all download tasks and
 * then has DownloadManager2 update the stored state, keeping database work off the receiver's
 * thread.
 */
package cn.cw.yyh.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cw.yyh.util.Logger;

/**
 * 屏幕关闭监听者：屏幕关闭时停止所有下载任务并更新下载状态
 */
public class ScreenOffReceiver extends BroadcastReceiver {

	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Logger.info("ScreenReceiver", "屏幕关闭");
			new Thread() {
				@Override
				public void run() {
					super.run();
					DownloadManager.getInstance().stopAllTasks(null);

					DownloadManager2.getInstance(context).updateState();

				}
			}.start();

		}
	}

}
