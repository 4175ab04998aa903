/*
 * Stand-in for the BaiDu game SDK (a sign-in and billing service that cannot be had here).
 * Only the members that UnionBaiDuSdk calls.
 */
package com.baidu.game;

public interface LoginCallbackListener {
	/** code 1 = login ok */
	void callback(int code, UserInfo userInfo);
}
