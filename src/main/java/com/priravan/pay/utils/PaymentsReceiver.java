package com.priravan.pay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 支付服务的广播(com.priravan.pay.receiver_action): state 为 begin、success、fail 或 end,
 * 其余字段与发出的支付请求同名(which、callBackInfo、price), 失败时 cause 为原因
 */
class PaymentsReceiver extends BroadcastReceiver {
	private final AnzhiPayments mgr;

	PaymentsReceiver(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mgr.callback == null) {
			return;
		}
		String state = intent.getStringExtra("state");
		int which = intent.getIntExtra("which", 0);
		String orderId = intent.getStringExtra("callBackInfo");
		if ("begin".equals(state)) {
			mgr.callback.onPaymentsBegin();
		} else if ("success".equals(state)) {
			mgr.callback.onPaymentsSuccess(which, orderId, intent.getFloatExtra("price", 0));
		} else if ("fail".equals(state)) {
			mgr.callback.onPaymentsFail(which, orderId, intent.getStringExtra("cause"));
		} else if ("end".equals(state)) {
			mgr.callback.onPaymentsEnd();
		}
	}
}
