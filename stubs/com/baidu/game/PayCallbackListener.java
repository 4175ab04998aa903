/*
 * Stand-in for the BaiDu game SDK (a sign-in and billing service that cannot be had here).
 * Only the members that UnionBaiDuSdk calls.
 */
package com.baidu.game;

public interface PayCallbackListener {
	/** code 1 = paid */
	void callback(int code, OrderInfo orderInfo);
}
