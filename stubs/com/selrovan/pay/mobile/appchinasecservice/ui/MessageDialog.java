/*
 * Stand-in for the AppChina pay plugin's message dialog: the message with an OK button.
 */
package com.selrovan.pay.mobile.appchinasecservice.ui;

import android.app.AlertDialog;
import android.content.Context;

public final class MessageDialog {
	public static void show(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
