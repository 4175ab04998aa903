/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * Told when the user leaves one of the SDK's pages with "back".
 */
package com.kugou.pay.android;

public interface IKugouBackListener {
	void onLoginBack();

	void onUserCenterBack();

	void onChangeUserBack();

	void onRechargeBack();

	void onRegisterBack();
}
