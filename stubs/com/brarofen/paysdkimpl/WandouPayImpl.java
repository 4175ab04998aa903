/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * An order is created as given; pay answers unpaid.
 */
package com.brarofen.paysdkimpl;

import android.app.Activity;

import com.brarofen.paydef.OrderCallBack;
import com.brarofen.paydef.PayCallBack;
import com.brarofen.paydef.WandouOrder;
import com.brarofen.paydef.WandouPay;

public class WandouPayImpl implements WandouPay {

	public WandouPayImpl(String keyId, String secret, String extra) {
	}

	@Override
	public void createOrder(Activity act, WandouOrder order, OrderCallBack callback) {
		callback.onSuccess(order);
	}

	@Override
	public void pay(Activity act, WandouOrder order, PayCallBack callback) {
		order.message = "未支付";
		callback.onError(null, order);
	}
}
