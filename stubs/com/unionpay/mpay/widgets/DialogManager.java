/*
 * Stand-in for the UnionPay plugin's dialog helper: one alert or progress dialog at a time.
 */
package com.unionpay.mpay.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {
	private final Context context;
	private Dialog current;
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cancelListener;

	public DialogManager(Context context) {
		this.context = context;
	}

	public void setListeners(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		okListener = ok;
		cancelListener = cancel;
	}

	public void showAlert(String title, String msg, String ok) {
		dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, okListener);
		if (cancelListener != null) {
			builder.setNegativeButton(android.R.string.cancel, cancelListener);
		}
		current = builder.show();
	}

	public void showProgress(String msg) {
		dismiss();
		current = ProgressDialog.show(context, null, msg);
	}

	public boolean isShowing() {
		return current != null && current.isShowing();
	}

	public void dismiss() {
		if (current != null) {
			current.dismiss();
			current = null;
		}
	}
}
