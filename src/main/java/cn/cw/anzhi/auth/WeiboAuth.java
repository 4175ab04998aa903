/*
 * Builds the authorize page address and the redirect target for the Weibo login, and queries the
 * user's profile through the shared AuthApi. The redirect target depends on AppConfig.OAUTH_URL,
 * and getLoginUrl embeds the same value. fetchUserInfo sends the token and the numeric uid.
 */
package cn.cw.anzhi.auth;

import android.content.Context;

import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.util.AppConfig;

import cn.cw.unionsdk.util.JsonUtil;

import com.cw.platform.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博授权登录: 授权页跳回 getRedirectUrl(), 地址片段带 access_token、expires_in 与 uid
 */
public class WeiboAuth {
	private static final AuthApi API = new AuthApi("weibo", "https://api.weibo.com") {
		@Override
		Object parse(JSONObject json, AuthCallback callback) {
			// Unlike the other logins, parse never calls onFailure. The id and the error text both
			// go into WeiboUserInfo, so callers must check the result themselves.
			return new WeiboUserInfo(JsonUtil.getLong(json, "id"), JsonUtil.getString(json, "error"));
		}
	};

	/** 授权后跳回的地址 */
	public static String getRedirectUrl() {
		// When OAUTH_URL is empty, a fixed fallback address is used; otherwise /weibo/callback is
		// appended to OAUTH_URL.
		return StringUtils.isEmpty(AppConfig.OAUTH_URL) ? "http://sdk.platform.example"
				: AppConfig.OAUTH_URL + "/weibo/callback";
	}

	public static String getLoginUrl() {
		return API.url("/oauth2/authorize?response_type=token&display=mobile&redirect_uri=" + getRedirectUrl());
	}

	/** 查询授权用户的信息, 回调 WeiboUserInfo */
	public static void fetchUserInfo(Context context, Weibo weibo, AuthCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", weibo.getAccessToken());
		// The uid is sent as decimal text built from the model's numeric id.
		params.put("uid", String.valueOf(weibo.getUid()));
		API.query(context, "/2/users/show.json", params, callback);
	}
}
