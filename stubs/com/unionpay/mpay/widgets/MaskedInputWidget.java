/*
 * Stand-in for the UnionPay plugin's masked input field (card number): a form field whose
 * content can be wiped.
 */
package com.unionpay.mpay.widgets;

import android.content.Context;

public class MaskedInputWidget extends FormWidget implements ClearableWidget {
	public MaskedInputWidget(Context context) {
		super(context);
	}

	@Override
	public void clearContent() {
		setText("");
	}
}
