/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * Told how a payment ended.
 */
package com.galnovio.sdk.pay;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.User;

public interface GfanPayCallback {
	void onSuccess(User user, Order order);

	/** @param user the signed-in user, or null if none is */
	void onError(User user);
}
