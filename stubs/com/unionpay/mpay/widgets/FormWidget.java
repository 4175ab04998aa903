/*
 * Stand-in for the UnionPay plugin's form field base: a text field.
 */
package com.unionpay.mpay.widgets;

import android.content.Context;
import android.widget.EditText;

public class FormWidget extends EditText {
	public FormWidget(Context context) {
		super(context);
	}
}
