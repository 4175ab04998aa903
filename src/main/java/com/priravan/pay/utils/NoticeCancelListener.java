/*
 * Negative-button handler for the download or update notice, where code decides whether declining
 * still lets the payment go on.
 */
package com.priravan.pay.utils;

import android.content.DialogInterface;

/**
 * 不更新(code 0)时用已安装的支付服务继续支付; 不下载时支付结束
 */
class NoticeCancelListener implements DialogInterface.OnClickListener {
	private final AnzhiPayments mgr;
	private final int code;

	NoticeCancelListener(AnzhiPayments mgr, int code) {
		this.mgr = mgr;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Only code 0 posts message 5 to continue with the installed service; any other code just
		// closes the notice.
		if (code == 0) {
			mgr.handler.sendEmptyMessage(5);
		}
	}
}
