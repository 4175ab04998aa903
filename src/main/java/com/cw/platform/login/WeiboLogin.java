/*
 * Sign-in helpers on the weibo OAuthApi instance. getAuthUrl asks for a token and embeds
 * getRedirectUrl as redirect_uri, and getUserInfo sends the token and uid to /2/users/show.json.
 */
package com.cw.platform.login;

import android.content.Context;

import com.cw.platform.model.Weibo;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.util.Config;
import com.cw.platform.util.StringUtils;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博授权登录: 授权页跳回 getRedirectUrl(), 地址片段带 access_token、expires_in 与 uid
 */
public class WeiboLogin {
	private static final OAuthApi API = new OAuthApi("weibo", "https://api.weibo.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// parse never returns null, so service failures also reach onSuccess; callers tell
			// them apart by the WeiboInfo's id and error.
			return new WeiboInfo(JsonUtil.getLong(json, "id"), JsonUtil.getString(json, "error"));
		}
	};

	/** 授权后跳回的地址 */
	public static String getRedirectUrl() {
		// Without Config.oauthUrl, a fixed default address is returned; with it set, the result is
		// Config.oauthUrl followed by /weibo/callback.
		return StringUtils.isEmpty(Config.oauthUrl) ? "http://sdk.platform.example" : Config.oauthUrl
				+ "/weibo/callback";
	}

	public static String getAuthUrl() {
		return API.url("/oauth2/authorize?response_type=token&display=mobile&redirect_uri=" + getRedirectUrl());
	}

	/** 查询授权用户的信息, 回调 WeiboInfo */
	public static void getUserInfo(Context context, Weibo weibo, ResultCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", weibo.getToken());
		// The uid is sent as its decimal text.
		params.put("uid", String.valueOf(weibo.getUid()));
		API.query(context, "/2/users/show.json", params, callback);
	}
}
