/*
 * Stand-in for the AppChina pay plugin's password dialog (the plugin's own screen, which cannot be
 * had here). retryInput asks for the password again through PasswordClickListener; submitPassword
 * runs the pay request on a FetchThread, which the stand-in billing answers unpaid.
 */
package com.selrovan.pay.mobile.appchinasecservice;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.selrovan.pay.mobile.core.request.Request;

class SecureInputDialog {
	Context context;
	String password;
	/** The answer of the last request: true = paid. */
	boolean result;

	interface PasswordCallback {
	}

	void retryInput(PasswordCallback pc) {
		EditText et = new EditText(context);
		new AlertDialog.Builder(context).setView(et)
				.setPositiveButton(android.R.string.ok, new PasswordClickListener(this, et, pc)).show();
	}

	void submitPassword(PasswordCallback pc) {
		new FetchThread(this, new Request()).start();
	}

	/** Called on the FetchThread once result is stored; nothing here waits on it. */
	static void onFetchComplete(SecureInputDialog dialog) {
	}
}
