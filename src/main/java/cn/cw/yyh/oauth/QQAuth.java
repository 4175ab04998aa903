/*
 * Builds the QQ authorization address and fetches the authorized user's nickname through a shared
 * OAuthApi; a non-zero ret in the reply becomes an error callback.
 */
package cn.cw.yyh.oauth;

import android.content.Context;

import com.cw.platform.pay.ResultCallback;

import org.json.JSONObject;

import cn.cw.yyh.model.QQ;
import cn.cw.yyh.util.JsonUtils;

/**
 * QQ 授权登录: 授权页最后跳到 auth://tauth.qq.com/, 之前的地址片段带 openid 与 access_token
 */
public class QQAuth {
	private static final OAuthApi API = new OAuthApi("qq", "https://graph.qq.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// A non-zero ret reports its code with msg and returns null; otherwise the nickname,
			// "" when absent, is wrapped in a QQInfo.
			if (JsonUtils.getInt(json, "ret") != 0) {
				callback.onError(JsonUtils.getInt(json, "ret"), JsonUtils.getString(json, "msg"));
				return null;
			}
			return new QQInfo(JsonUtils.getString(json, "nickname"));
		}
	};

	public static String getAuthUrl() {
		return API.url("/oauth2.0/authorize?response_type=token&display=mobile&scope=get_user_info"
				+ "&redirect_uri=auth://tauth.qq.com/");
	}

	/** 查询授权用户的信息, 成功时回调 QQInfo */
	public static void fetchUserInfo(Context context, QQ qq, ResultCallback callback) {
		API.query(context, "/user/get_user_info", callback, "access_token", qq.getAccessToken(), "openid", qq.getOpenid());
	}
}
