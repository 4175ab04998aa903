/*
 * Runs the request on its own thread and stores the outcome in the dialog's result field before
 * calling SecureInputDialog.onFetchComplete, so the callback can read the result.
 */
package com.selrovan.pay.mobile.appchinasecservice;

import com.selrovan.pay.mobile.core.request.Request;

final class FetchThread extends Thread {
	final SecureInputDialog dialog;
	final Request request;

	FetchThread(SecureInputDialog secureInputDialog, Request request) {
		this.dialog = secureInputDialog;
		this.request = request;
	}
	
	@Override
	public final void run() {
		this.dialog.result = this.request.execute();
		SecureInputDialog.onFetchComplete(this.dialog);
	}
}
