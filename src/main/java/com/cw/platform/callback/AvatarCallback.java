/*
 * Loads the cached LoginInfo, replaces its avatar address with the response's iconurl, saves it
 * back and returns that same object, so the cache and the success result agree.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.session.AccountCache;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 头像地址(110025): 存入登录信息
 */
public class AvatarCallback extends JsonCallback {
	private final Context context;

	public AvatarCallback(Context context, ApiCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		LoginInfo login = AccountCache.getLoginInfo(context);
		login.setAvatarUrl(JsonUtil.getString(json, "iconurl"));
		AccountCache.saveLoginInfo(context, login);
		return login;
	}
}
