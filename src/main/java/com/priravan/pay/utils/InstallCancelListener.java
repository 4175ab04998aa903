/*
 * Negative-button handler for the install prompt: it only closes the dialog, and it keeps no
 * reference to the handler it receives.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 不安装支付服务: 关闭提示
 */
class InstallCancelListener implements DialogInterface.OnClickListener {
	InstallCancelListener(PaymentsHandler handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
