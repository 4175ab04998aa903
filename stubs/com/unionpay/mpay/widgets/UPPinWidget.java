/*
 * Stand-in for the UnionPay plugin's PIN field: a form field whose content can be wiped.
 */
package com.unionpay.mpay.widgets;

import android.content.Context;

public class UPPinWidget extends FormWidget implements ClearableWidget {
	public UPPinWidget(Context context) {
		super(context);
	}

	@Override
	public void clearContent() {
		setText("");
	}
}
