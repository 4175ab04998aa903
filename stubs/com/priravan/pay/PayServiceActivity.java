/*
 * Stand-in for the Anzhi pay service app (package com.priravan.pay), an outside billing program that
 * cannot be had here. A billing stand-in: its pay screen (action com.priravan.pay.pay_action) shows the
 * order that it was sent and answers on the com.priravan.pay.receiver_action broadcast that nothing was
 * paid (state begin, then fail with the cause 未支付, then end, each with the order's which, price and
 * callBackInfo), then closes.
 */
package com.priravan.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		TextView text = new TextView(this);
		text.setText(order.getStringExtra("desc") + "\n" + order.getFloatExtra("price", 0) + "元");
		setContentView(text);
		sendBroadcast(result("begin", order));
		sendBroadcast(result("fail", order).putExtra("cause", "未支付"));
		sendBroadcast(result("end", order));
		finish();
	}

	private static Intent result(String state, Intent order) {
		return new Intent("com.priravan.pay.receiver_action").putExtra("state", state)
				.putExtra("which", order.getIntExtra("which", 0)).putExtra("price", order.getFloatExtra("price", 0))
				.putExtra("callBackInfo", order.getStringExtra("callBackInfo"));
	}
}
