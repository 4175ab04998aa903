/*
 * Stand-in for the AppChina pay SDK's connection (a billing service that cannot be had here).
 * init keeps the pay app id and logs it; nothing else is called on it.
 */
package com.selrovan.pay.api.android;

import android.content.Context;

public class PayConnect {
	private static PayConnect instance;
	private String appId;

	private PayConnect() {
	}

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	public void init(String appId) {
		this.appId = appId;
		android.util.Log.i("PayConnect", "init " + this.appId);
	}
}
