/*
 * Shared base for the third-party authorization services. url() builds each address, and query()
 * posts parameters on a request thread, hands the JSON answer to the subclass's parse() and passes
 * its result on to the AuthCallback.
 */
package cn.cw.anzhi.auth;

import android.content.Context;

import cn.cw.anzhi.callback.RequestListener;
import cn.cw.anzhi.network.ThreadedRequest;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.ErrorCodes;

import com.cw.platform.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 第三方授权服务的地址与用户信息查询. 设置了 AppConfig.OAUTH_URL 时各服务在它下面(如 /qq), 否则用服务自己的地址.
 */
abstract class AuthApi {
	private final String name;
	private final String host;

	AuthApi(String name, String host) {
		this.name = name;
		this.host = host;
	}

	String url(String path) {
		// With OAUTH_URL "B", name "qq" and path "/me", this gives "B/qq/me"; with an empty
		// OAUTH_URL it gives host + "/me".
		return (StringUtils.isEmpty(AppConfig.OAUTH_URL) ? host : AppConfig.OAUTH_URL + "/" + name) + path;
	}

	/** 服务的应答; 返回 null 时已回调错误 */
	abstract Object parse(JSONObject json, AuthCallback callback) throws JSONException;

	void query(Context context, String path, Map<String, String> params, final AuthCallback callback) {
		new ThreadedRequest().post(context, url(path), params, null, null, new RequestListener() {
			@Override
			public void onSuccess(String content, Object state) {
				Object info;
				try {
					info = parse(new JSONObject(content), callback);
				} catch (JSONException e) {
					callback.onFailure(ErrorCodes.PARSE_ERROR, "");
					return;
				}
				// A null from parse() means parse() has already reported the failure, so no
				// success follows; malformed JSON is reported as PARSE_ERROR.
				if (info != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onFailure(int errorCode, Exception e) {
				callback.onFailure(errorCode, "");
			}
		}, "UTF-8", false);
	}
}
