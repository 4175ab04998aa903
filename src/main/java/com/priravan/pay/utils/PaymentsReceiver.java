/*
 * Turns each broadcast from the payment service into one call on the callback of the AnzhiPayments
 * it was built with. The state extra picks the call, and an unknown or missing state is ignored.
 */
package com.priravan.pay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 支付服务的广播(com.priravan.pay.receiver_action), 一次支付的各个事件: state 为 begin、success、fail 或 end.
 * 支付服务带回请求里的 which、price 与 callBackInfo; 结果的金额与附加信息记在 AnzhiPayments 上再回调, 失败时 cause 为原因.
 */
class PaymentsReceiver extends BroadcastReceiver {
	private final AnzhiPayments mgr;

	PaymentsReceiver(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a callback every broadcast is dropped, and nothing is written to mgr.
		if (mgr.callback == null) {
			return;
		}
		String state = intent.getStringExtra("state");
		// A missing which reads as 0.
		int which = intent.getIntExtra("which", 0);
		if ("begin".equals(state)) {
			mgr.callback.onPaymentsBegin();
		} else if ("success".equals(state) || "fail".equals(state)) {
			// The amount and info are stored on mgr before the callback runs, so the callback can
			// also read extraAmount and extraInfo there. A missing price reads as 0.
			mgr.extraAmount = intent.getFloatExtra("price", 0);
			mgr.extraInfo = intent.getStringExtra("callBackInfo");
			if ("success".equals(state)) {
				mgr.callback.onPaymentsSuccess(which, mgr.extraInfo, mgr.extraAmount);
			} else {
				mgr.callback.onPaymentsFail(which, mgr.extraInfo, intent.getStringExtra("cause"));
			}
		} else if ("end".equals(state)) {
			mgr.callback.onPaymentsEnd();
		}
	}
}
