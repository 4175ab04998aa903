/*
 * Builds the iaround authorization address and fetches the authorized user's info through a shared
 * OAuthApi, whose root becomes AppConfig.oauthUrl plus /iaround when that setting is non-empty.
 */
package cn.cw.yyh.oauth;

import android.content.Context;

import com.cw.platform.pay.ResultCallback;

import org.json.JSONObject;

import cn.cw.yyh.model.IAround;
import cn.cw.yyh.util.JsonUtils;

/**
 * 遇见授权登录: 授权页跳回 http://www.iaround.com, 查询参数带 openid、access_token 与 expires_in;
 * 查询用户信息时 error 200006 表示授权已失效
 */
public class IAroundAuth {
	private static final OAuthApi API = new OAuthApi("iaround", "http://www.iaround.com") {
		@Override
		Object parse(JSONObject json, ResultCallback callback) {
			// A non-zero error reports its code and error_description and returns null, so
			// OAuthApi skips onSuccess; otherwise the whole reply JSON text becomes the result.
			if (JsonUtils.getInt(json, "error") != 0) {
				callback.onError(JsonUtils.getInt(json, "error"), JsonUtils.getString(json, "error_description"));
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
	public static void fetchUserInfo(Context context, IAround iaround, ResultCallback callback) {
		API.query(context, "/user/info", callback, "access_token", iaround.getToken(), "openid", iaround.getOpenid());
	}
}
