/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * Only the members that UnionWdjSdk calls.
 */
package com.brarofen.paydef;

import android.app.Activity;

public interface WandouAccount {
	void doLogin(Activity act, LoginCallBack callback);
}
