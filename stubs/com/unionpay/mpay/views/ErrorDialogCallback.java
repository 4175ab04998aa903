/*
 * Stand-in for the UnionPay plugin's error dialog button: when the error ends the payment, OK
 * delivers the result and closes the plugin.
 */
package com.unionpay.mpay.views;

import android.content.DialogInterface;

final class ErrorDialogCallback implements DialogInterface.OnClickListener {
	private final UPViewBase view;
	private final boolean finish;

	ErrorDialogCallback(UPViewBase view, boolean finish) {
		this.view = view;
		this.finish = finish;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (finish) {
			view.exitWithResult();
		}
	}
}
