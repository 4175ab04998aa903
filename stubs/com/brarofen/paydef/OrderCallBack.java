/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * Only the members that UnionWdjSdk calls.
 */
package com.brarofen.paydef;

public interface OrderCallBack {
	void onError(WandouOrder order);

	void onSuccess(WandouOrder order);
}
