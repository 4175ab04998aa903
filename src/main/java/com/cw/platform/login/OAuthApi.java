/*
 * Shared base for the sign-in helpers. Each instance holds a service name and a default host, and
 * url builds service addresses from them. query sends a request and routes the reply through the
 * subclass's parse to a ResultCallback.
 */
package com.cw.platform.login;

import android.content.Context;

import com.cw.platform.listener.ResponseListener;
import com.cw.platform.network.HttpRequester;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.util.Config;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 第三方授权服务的地址与用户信息查询. 设置了 Config.oauthUrl 时各服务在它下面(如 /qq), 否则用服务自己的地址.
 */
abstract class OAuthApi {
	private final String name;
	private final String host;

	OAuthApi(String name, String host) {
		this.name = name;
		this.host = host;
	}

	String url(String path) {
		// With Config.oauthUrl set to B, name qq and path /x, the result is B/qq/x; with oauthUrl
		// empty, the path follows host directly.
		return (StringUtils.isEmpty(Config.oauthUrl) ? host : Config.oauthUrl + "/" + name) + path;
	}

	/** 服务的应答; 返回 null 时已回调错误 */
	abstract Object parse(JSONObject json, ResultCallback callback) throws JSONException;

	void query(Context context, String path, Map<String, String> params, final ResultCallback callback) {
		new HttpRequester().request(context, url(path), params, null, new ResponseListener() {
			@Override
			public void onResponse(String content, Object state) {
				Object info;
				try {
					info = parse(new JSONObject(content), callback);
				} catch (JSONException e) {
					// A body that is not JSON, or a JSONException thrown in parse, is reported as
					// DATA_ERROR with an empty message.
					callback.onError(ErrorCodes.DATA_ERROR, "");
					return;
				}
				// A null result means parse has already called onError, so nothing more is sent.
				if (info != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onFailure(int errCode, Exception e) {
				callback.onError(errCode, "");
			}
		}, "UTF-8", false);
	}
}
