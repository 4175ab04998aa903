/*
 * Checks the password typed into the EditText when the dialog button is clicked. The trimmed text
 * is stored in the dialog's password field and then checked in order: empty, length outside 6 to
 * 20, and any character outside ASCII digits and letters. Each failure shows a message and calls
 * retryInput with the same callback. Only input that passes all three checks reaches
 * submitPassword.
 */
package com.selrovan.pay.mobile.appchinasecservice;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selrovan.pay.mobile.appchinasecservice.ui.MessageDialog;
import com.selrovan.pay.mobile.appchinasecservice.utils.ResourceUtils;

final class PasswordClickListener implements DialogInterface.OnClickListener {
	final SecureInputDialog dialog;
	final EditText et;
	final SecureInputDialog.PasswordCallback pc;
	
	PasswordClickListener(SecureInputDialog secureInputDialog, EditText et2,
			SecureInputDialog.PasswordCallback passwordCallback) {
		this.dialog = secureInputDialog;
		this.et = et2;
		this.pc = passwordCallback;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		this.dialog.password = this.et.getText().toString().trim();
		if (this.dialog.password == null || "".equals(this.dialog.password)) {
			MessageDialog.show(this.dialog.context,ResourceUtils.getString("selrovan_pay_error_psw_empty"));
			this.dialog.retryInput(this.pc);
			return;
		}
		// Both ends are allowed, so 6 and 20 characters pass while 5 or 21 fail.
		if (this.dialog.password.length() < 6 || this.dialog.password.length() > 20) {
			MessageDialog.show(this.dialog.context,ResourceUtils.getString("selrovan_pay_error_password2"));
			this.dialog.retryInput(this.pc);
			return;
		}
		
		// 密码格式检查
		String str = "1234567890"
				+ "abcdefghijklmnopqrstuvwxyz"
				+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		SecureInputDialog secureInputDialog = this.dialog;
		boolean flag = true;
		// Example: for "abc12#" the loop stops at '#', which is not in the allowed set, so flag
		// becomes false and the format message is shown.
		for (int j = 0; j < this.dialog.password.length(); j++) {
			if (!str.contains((new StringBuilder())
					.append(this.dialog.password.charAt(j)).toString())) {
				flag = false;
				break;
			}
		}

		if (!flag) {
			MessageDialog.show(this.dialog.context,ResourceUtils.getString("selrovan_pay_error_password4"));
			this.dialog.retryInput(this.pc);
			return;
		} else {
			this.dialog.submitPassword(this.pc);
			return;
		}
		
	}
}
