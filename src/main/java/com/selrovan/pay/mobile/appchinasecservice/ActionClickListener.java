/*
 * Handles a click by calling PayDialog.onActionClicked on its dialog first, then calling that
 * dialog's submit.
 */
package com.selrovan.pay.mobile.appchinasecservice;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {
	final PayDialog dialog;
	
	ActionClickListener(PayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		PayDialog.onActionClicked(this.dialog);
		this.dialog.submit();
	}
}
