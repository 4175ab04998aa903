/*
 * Positive-button handler for the install prompt: it closes the dialog, then has the payment
 * manager reached through the handler install the package.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 同意安装支付服务
 */
class InstallConfirmListener implements DialogInterface.OnClickListener {
	private final PaymentsHandler handler;

	InstallConfirmListener(PaymentsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.mgr.installApk();
	}
}
