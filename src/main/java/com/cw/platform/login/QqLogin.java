/*
 * Sign-in helpers on the qq OAuthApi instance. getLoginUrl asks for a token with the get_user_info
 * scope, and getUserInfo sends the access token and openid to /user/get_user_info.
 */
package com.cw.platform.login;

import android.content.Context;

import com.cw.platform.model.QQ;
import com.cw.platform.pay.ResultCallback;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 授权登录: 授权页最后跳到 auth://tauth.qq.com/, 之前的地址片段带 openid 与 access_token
 */
public class QqLogin {
	private static final OAuthApi API = new OAuthApi("qq", "https://graph.qq.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// A non-zero ret goes to onError with msg and returns null, so no success follows; ret
			// 0 yields a QqInfo carrying only the nickname.
			if (JsonUtil.getInt(json, "ret") != 0) {
				callback.onError(JsonUtil.getInt(json, "ret"), JsonUtil.getString(json, "msg"));
				return null;
			}
			return new QqInfo(JsonUtil.getString(json, "nickname"));
		}
	};

	public static String getLoginUrl() {
		return API.url("/oauth2.0/authorize?response_type=token&display=mobile&scope=get_user_info"
				+ "&redirect_uri=auth://tauth.qq.com/");
	}

	/** 查询授权用户的信息, 成功时回调 QqInfo */
	public static void getUserInfo(Context context, QQ qq, ResultCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", qq.getAccessToken());
		params.put("openid", qq.getOpenid());
		API.query(context, "/user/get_user_info", params, callback);
	}
}
