/*
 * Builds the authorize page address and queries the signed-in user's profile for this login.
 * fetchUserInfo sends the token and the user id to the user-info path through the shared AuthApi.
 * Its parse step reports a nonzero error through onFailure; otherwise it hands back the whole
 * reply as a JSON string.
 */
package cn.cw.anzhi.auth;

import android.content.Context;

import cn.cw.anzhi.model.IAround;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 遇见授权登录: 授权页跳回 REDIRECT_URL, 查询参数带 openid、access_token 与 expires_in;
 * 查询用户信息时 error 200006 表示授权已失效
 */
public class IAroundLogin {
	public static final String REDIRECT_URL = "http://www.iaround.com/oauth/callback";
	private static final AuthApi API = new AuthApi("iaround", "http://www.iaround.com") {
		@Override
		Object parse(JSONObject json, AuthCallback callback) {
			if (JsonUtil.getInt(json, "error") != 0) {
				callback.onFailure(JsonUtil.getInt(json, "error"), JsonUtil.getString(json, "error_description"));
				// Failure has already been reported, so no result object is built.
				return null;
			}
			// Success carries the raw reply text rather than a parsed model, so the caller reads
			// the fields itself.
			return json.toString();
		}
	};

	public static String getLoginUrl() {
		// The redirect target is appended to the authorize path as it is, without encoding.
		return API.url("/oauth/authorize?response_type=token&display=mobile&redirect_uri=" + REDIRECT_URL);
	}

	/** 查询授权用户的信息 */
	public static void fetchUserInfo(Context context, IAround iAround, AuthCallback callback) {
		// openid is taken from getUserId on the model; these two fields are the whole query.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", iAround.getAccessToken());
		params.put("openid", iAround.getUserId());
		API.query(context, "/user/info", params, callback);
	}
}
