/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * Only the members that UnionWdjSdk calls.
 */
package com.brarofen.paydef;

public interface PayCallBack {
	void onSuccess(User user, WandouOrder order);

	void onError(User user, WandouOrder order);
}
