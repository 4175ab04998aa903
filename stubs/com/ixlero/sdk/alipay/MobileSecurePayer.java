/*
 * Stand-in for the Alipay secure-pay service client (a billing service that cannot be had here).
 * pay() answers as the service would, with "resultStatus={code};memo={..};result={order}": unpaid
 * (4000) unless a test's own call to setPaid(true) makes it answer paid (9000).
 */
package com.ixlero.sdk.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static boolean paid;

	/** For tests only: whether the next payments are answered as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity context) {
		String status = paid ? "9000" : "4000";
		String memo = paid ? "支付成功" : "未支付";
		callback.obtainMessage(what, "resultStatus={" + status + "};memo={" + memo + "};result={" + orderInfo + "}")
				.sendToTarget();
		return true;
	}
}
