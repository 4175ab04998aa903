/*
 * Accept-button handler for the download notice: it closes the notice and fetches plugin.apk on a
 * new thread, so the UI thread does not wait on the network.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

import java.io.IOException;

/**
 * 同意下载或更新支付服务: 在后台下载安装包
 */
class NoticeConfirmListener implements DialogInterface.OnClickListener {
	private final AnzhiPayments mgr;

	NoticeConfirmListener(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new Thread() {
			@Override
			public void run() {
				try {
					mgr.downloadApk(VersionCheckThread.url("plugin.apk"));
				} catch (IOException e) {
					// An IOException is reported as message 6, the same message VersionCheckThread
					// sends when nothing is installed and the version cannot be read.
					mgr.handler.sendEmptyMessage(6);
				}
			}
		}.start();
	}
}
