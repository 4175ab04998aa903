/*
 * Parses the same way as LoginCallback, but takes the login type from the login_type preference
 * through LoginType.fromName, so that preference must be written before the response arrives.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.LoginInfo;
import com.cw.platform.util.PrefsHelper;

/**
 * 第三方登录(100004 遇见, 110005 QQ, 110006 微博): 登录方式取自请求前保存的 login_type
 */
public class ThirdPartyLoginCallback extends LoginCallback {
	public ThirdPartyLoginCallback(Context context, ApiCallback callback) {
		super(context, callback);
	}

	@Override
	protected LoginInfo.LoginType loginType() {
		return LoginInfo.LoginType.fromName(PrefsHelper.getInstance(context).getString("login_type", ""));
	}
}
