/*
 * Sign-in helpers on the iaround OAuthApi instance. getLoginUrl gives the authorize address with a
 * token response and mobile display, and getUserInfo queries /user/info with the saved token and
 * openid.
 */
package com.cw.platform.login;

import android.content.Context;

import com.cw.platform.model.IAround;
import com.cw.platform.pay.ResultCallback;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 遇见授权登录: 授权页跳回 http://www.iaround.com, 查询参数带 openid、access_token 与 expires_in;
 * 查询用户信息时 error 200006 表示授权已失效
 */
public class IAroundLogin {
	private static final OAuthApi API = new OAuthApi("iaround", "http://www.iaround.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// A non-zero error is reported with error_description and returns null, so query skips
			// onSuccess; otherwise the whole reply reaches onSuccess as JSON text, not as a parsed
			// object.
			if (JsonUtil.getInt(json, "error") != 0) {
				callback.onError(JsonUtil.getInt(json, "error"), JsonUtil.getString(json, "error_description"));
				return null;
			}
			return json.toString();
		}
	};

	public static String getLoginUrl() {
		return API.url("/oauth/authorize?response_type=token&display=mobile"
				+ "&redirect_uri=http://www.iaround.com/oauth/callback");
	}

	/** 查询授权用户的信息 */
	public static void getUserInfo(Context context, IAround iaround, ResultCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", iaround.getToken());
		params.put("openid", iaround.getOpenid());
		API.query(context, "/user/info", params, callback);
	}
}
