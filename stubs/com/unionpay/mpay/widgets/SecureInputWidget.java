/*
 * Stand-in for the UnionPay plugin's secure input field: a form field whose content can be wiped.
 */
package com.unionpay.mpay.widgets;

import android.content.Context;

public class SecureInputWidget extends FormWidget implements ClearableWidget {
	public SecureInputWidget(Context context) {
		super(context);
	}

	@Override
	public void clearContent() {
		setText("");
	}
}
