/*
 * Stand-in for the UnionPay plugin's title bar back button: goes back as the Back key does.
 */
package com.unionpay.uppay.widget;

import android.app.Activity;
import android.view.View;

final class BarClickListener implements View.OnClickListener {
	private final MessageBar bar;

	BarClickListener(MessageBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		((Activity) bar.getContext()).onBackPressed();
	}
}
