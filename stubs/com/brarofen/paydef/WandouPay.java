/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * Only the members that UnionWdjSdk calls.
 */
package com.brarofen.paydef;

import android.app.Activity;

public interface WandouPay {
	void createOrder(Activity act, WandouOrder order, OrderCallBack callback);

	void pay(Activity act, WandouOrder order, PayCallBack callback);
}
