/*
 * Turns a successful quick-register response into a QuickRegisterResponse holding the
 * server-assigned account, password, session and login fields. JsonCallback calls parse only after
 * the status check passes, and passes the result to onSuccess.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.QuickRegisterResponse;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 快速注册(100008): 服务器分配的账号、密码与登录信息
 */
public class ActivationCallback extends JsonCallback {
	public ActivationCallback(Context context, ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		QuickRegisterResponse register = new QuickRegisterResponse();
		register.setUsername(JsonUtil.getString(json, "username"));
		register.setPassword(JsonUtil.getString(json, "password"));
		// The server keys differ from the model names: userid becomes uid, appserver and appport
		// become ip and port, and sessionid becomes token.
		register.setUid(JsonUtil.getLong(json, "userid"));
		register.setIp(JsonUtil.getString(json, "appserver"));
		register.setPort(JsonUtil.getInt(json, "appport"));
		register.setToken(JsonUtil.getString(json, "sessionid"));
		register.setNickname(JsonUtil.getString(json, "nickname"));
		register.setPhone(JsonUtil.getString(json, "phone"));
		register.setOpenId(JsonUtil.getString(json, "openid"));
		register.setTimestamp(JsonUtil.getLong(json, "timestamp"));
		register.setSign(JsonUtil.getString(json, "sign"));
		return register;
	}
}
