package com.ixlero.sdk.listener;

import com.ixlero.sdk.services.PPSUser;

/**
 * 平台回调。游戏按需重写：loginResult 1 成功 0 失败；paymentResult 2 成功 3 失败。
 */
public class PPSPlatformListener {

	/** 离开平台界面 */
	public void leavePlatform() {
	}

	/** 登录结果 */
	public void loginResult(int result, PPSUser user) {
	}

	/** 充值结果 */
	public void paymentResult(int result) {
	}

	/** 用户已注销 */
	public void logout() {
	}
}
