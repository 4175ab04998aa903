/*
 * Builds the authorize page address and queries the signed-in user's profile for the QQ login.
 * fetchUserInfo sends the token and the openid through the shared AuthApi. Its parse step sends a
 * nonzero ret to onFailure, and otherwise wraps the nickname in a QQAuthResult.
 */
package cn.cw.anzhi.auth;

import android.content.Context;

import cn.cw.anzhi.model.QQ;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 授权登录: 授权页最后跳到 REDIRECT_URL, 之前的地址片段带 openid 与 access_token
 */
public class QQAuth {
	public static final String REDIRECT_URL = "auth://tauth.qq.com/";
	private static final AuthApi API = new AuthApi("qq", "https://graph.qq.com") {
		@Override
		Object parse(JSONObject json, AuthCallback callback) {
			if (JsonUtil.getInt(json, "ret") != 0) {
				// Here the status key is ret and the message key is msg, unlike the other logins.
				callback.onFailure(JsonUtil.getInt(json, "ret"), JsonUtil.getString(json, "msg"));
				return null;
			}
			// Only the nickname is kept from the reply.
			return new QQAuthResult(JsonUtil.getString(json, "nickname"));
		}
	};

	public static String getLoginUrl() {
		// The scope requests only get_user_info, and the redirect target is appended without
		// encoding.
		return API.url("/oauth2.0/authorize?response_type=token&display=mobile&scope=get_user_info&redirect_uri="
				+ REDIRECT_URL);
	}

	/** 查询授权用户的信息, 成功时回调 QQAuthResult */
	public static void fetchUserInfo(Context context, QQ qq, AuthCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", qq.getAccessToken());
		params.put("openid", qq.getOpenId());
		API.query(context, "/user/get_user_info", params, callback);
	}
}
