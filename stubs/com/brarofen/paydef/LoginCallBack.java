/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * Only the members that UnionWdjSdk calls.
 */
package com.brarofen.paydef;

public interface LoginCallBack {
	/** info holds a code of MSG, e.g. MSG.USER_CANCEL_LOGIN */
	void onError(int code, String info);

	void onSuccess(User user, int type);
}
