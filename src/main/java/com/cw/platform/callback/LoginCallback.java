/*
 * Builds a LoginInfo from a successful login response, marks its status 200 and stores it in
 * AccountCache before returning. The cache is therefore updated before JsonCallback calls
 * onSuccess. The login type comes from loginType(), which subclasses override to report a
 * different source.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.session.AccountCache;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 账号注册登录(100002)与账号登录(100003): 登录信息存入 AccountCache
 */
public class LoginCallback extends JsonCallback {
	protected final Context context;

	public LoginCallback(Context context, ApiCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		LoginInfo login = new LoginInfo();
		login.setStatus(200);
		login.setUserId(JsonUtil.getLong(json, "userid"));
		login.setIp(JsonUtil.getString(json, "appserver"));
		login.setPort(JsonUtil.getInt(json, "appport"));
		login.setToken(JsonUtil.getString(json, "sessionid"));
		// Only a flag of exactly 1 counts as bound; 0, 2 or any other value gives false.
		login.setPhoneBound(JsonUtil.getInt(json, "bandphoneflag") == 1);
		login.setAvatarUrl(JsonUtil.getString(json, "iconurl"));
		login.setPhone(JsonUtil.getString(json, "phone"));
		login.setOpenId(JsonUtil.getString(json, "openid"));
		login.setTimestamp(JsonUtil.getLong(json, "timestamp"));
		login.setSign(JsonUtil.getString(json, "sign"));
		login.setNickname(JsonUtil.getString(json, "nickname"));
		login.setLoginType(loginType());
		AccountCache.saveLoginInfo(context, login);
		return login;
	}

	protected LoginInfo.LoginType loginType() {
		return LoginInfo.LoginType.chuangwan;
	}
}
