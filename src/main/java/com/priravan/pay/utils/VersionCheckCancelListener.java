/*
 * Handles cancelling the version-check dialog: when mgr.version is above 0 it posts message 5 to
 * pay with the installed service, otherwise nothing happens.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 取消版本检查: 已安装支付服务时照常支付
 */
class VersionCheckCancelListener implements DialogInterface.OnCancelListener {
	private final AnzhiPayments mgr;

	VersionCheckCancelListener(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mgr.version > 0) {
			mgr.handler.sendEmptyMessage(5);
		}
	}
}
