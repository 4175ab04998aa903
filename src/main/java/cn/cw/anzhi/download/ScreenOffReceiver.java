/*
 * Handles screen-off broadcasts by starting a worker thread that calls DownloadManager's
 * stopTask(null) and then DownloadManager2's updateState, in that order. Other actions are
 * ignored.
 */
package cn.cw.anzhi.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关屏时停止下载, 等待中的任务记为暂停
 */
public class ScreenOffReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// The work runs off the main thread, so onReceive returns at once.
			new Thread() {
				@Override
				public void run() {
					DownloadManager.getInstance().stopTask(null);
					DownloadManager2.getInstance(context).updateState();
				}
			}.start();
		}
	}
}
