/*
 * Stand-in for the UnionPay plugin's screen header: the title, centred.
 */
package com.unionpay.mpay.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class HeaderBar extends TextView {
	public HeaderBar(Context context, String title) {
		super(context);
		setText(title);
		setGravity(Gravity.CENTER);
	}
}
