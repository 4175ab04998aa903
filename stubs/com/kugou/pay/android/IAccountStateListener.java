/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * Told when a user signs in, fails to, or changes account.
 */
package com.kugou.pay.android;

public interface IAccountStateListener {
	void onLoginSuccess(UserAccount account);

	void onLoginFaile(UserAccount account, String errorMsg);

	void onAccountChanged(UserAccount account);
}
