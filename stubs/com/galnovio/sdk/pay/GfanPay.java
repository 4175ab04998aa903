/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * A payment is never made: pay answers onError with the signed-in user (null if none is).
 */
package com.galnovio.sdk.pay;

import android.content.Context;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCenter;

public class GfanPay {
	private static GfanPay instance;

	public static synchronized GfanPay getInstance(Context context) {
		if (instance == null) {
			instance = new GfanPay();
		}
		return instance;
	}

	/** Loads the pay settings; the stand-in has none. */
	public void init() {
	}

	public void pay(Order order, GfanPayCallback callback) {
		callback.onError(GfanUCenter.getUser());
	}

	public void onDestroy() {
		synchronized (GfanPay.class) {
			instance = null;
		}
	}
}
