/*
 * Builds the weibo authorization address and fetches the authorized user's info through a shared
 * OAuthApi, passing the uid as text.
 */
package cn.cw.yyh.oauth;

import android.content.Context;

import com.cw.platform.login.WeiboInfo;
import com.cw.platform.pay.ResultCallback;

import org.json.JSONObject;

import cn.cw.yyh.model.Weibo;
import cn.cw.yyh.util.JsonUtils;

/**
 * 微博授权登录: 授权页跳回 http://sdk.platform.example, 地址片段带 access_token、expires_in 与 uid
 */
public class WeiboAuth {
	private static final OAuthApi API = new OAuthApi("weibo", "https://api.weibo.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// Never reports an error itself: the result always carries id, 0 when absent, and the
			// error text, "" when absent, so the receiver must check them.
			return new WeiboInfo(JsonUtils.getLong(json, "id"), JsonUtils.getString(json, "error"));
		}
	};

	public static String getAuthUrl() {
		return API.url("/oauth2/authorize?response_type=token&display=mobile&redirect_uri=http://sdk.platform.example");
	}

	/** 查询授权用户的信息, 回调 WeiboInfo */
	public static void fetchUserInfo(Context context, Weibo weibo, ResultCallback callback) {
		API.query(context, "/2/users/show.json", callback, "access_token", weibo.getToken(), "uid",
				String.valueOf(weibo.getUid()));
	}
}
