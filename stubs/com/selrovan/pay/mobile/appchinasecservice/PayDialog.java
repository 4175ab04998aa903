/*
 * Stand-in for the AppChina pay plugin's pay dialog (the plugin's own screen, which cannot be had
 * here). onActionClicked marks the action; submit sends the pay request, which the stand-in billing
 * answers unpaid.
 */
package com.selrovan.pay.mobile.appchinasecservice;

import com.selrovan.pay.mobile.core.request.Request;

class PayDialog {
	boolean actionClicked;
	boolean paid;

	static void onActionClicked(PayDialog dialog) {
		dialog.actionClicked = true;
	}

	void submit() {
		paid = new Request().execute();
	}
}
