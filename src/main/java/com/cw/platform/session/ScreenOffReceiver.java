/*
 * Stops all downloads when the screen turns off, using DownloadManager.updateState.
 */
package com.cw.platform.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕关闭时停止所有下载
 */
public class ScreenOffReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Runs off the main thread because updateState reads and writes the database.
			new Thread() {
				@Override
				public void run() {
					// Passes the receiver's context so the manager has a context even if it was
					// never set.
					DownloadManager.getInstance(context).updateState();
				}
			}.start();
		}
	}
}
