/*
 * Shared base for the authorization helpers. url() picks the service root, query() sends a GET
 * with encoded key-value pairs, and the subclass's parse() turns the JSON reply into a result or
 * reports an error itself. Each helper holds one static anonymous instance.
 */
package cn.cw.yyh.oauth;

import android.content.Context;

import com.cw.platform.pay.ResultCallback;
import com.cw.platform.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

import cn.cw.yyh.net.HttpGetHelper;
import cn.cw.yyh.network.ResponseListener;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.ErrorCodes;

/**
 * 第三方授权服务的地址与用户信息查询. 设置了 AppConfig.oauthUrl 时各服务在它下面(如 /qq), 否则用服务自己的地址.
 */
abstract class OAuthApi {
	private final String name;
	private final String host;

	OAuthApi(String name, String host) {
		this.name = name;
		this.host = host;
	}

	String url(String path) {
		// With oauthUrl empty the host is used; with oauthUrl R and name qq, path /p becomes
		// R/qq/p.
		return (StringUtils.isEmpty(AppConfig.oauthUrl) ? host : AppConfig.oauthUrl + "/" + name) + path;
	}

	/** 服务的应答; 返回 null 时已回调错误 */
	abstract Object parse(JSONObject json, ResultCallback callback) throws JSONException;

	/** 以 GET 查询, 参数为 键, 值, 键, 值... */
	void query(Context context, String path, final ResultCallback callback, String... params) {
		StringBuilder query = new StringBuilder();
		try {
			// params must alternate key and value: ("a","1 2","b","x") gives a=1+2&b=x; a null
			// value is sent as the text null.
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		new HttpGetHelper().get(context, url(path), null, query.toString(), new ResponseListener() {
			@Override
			public void onResult(String ret, Object obj) {
				Object info;
				try {
					// Unparsable text reports DATA_ERROR with an empty message; a null from parse
					// means the error was already reported, so nothing more is called.
					info = parse(new JSONObject(ret), callback);
				} catch (JSONException e) {
					callback.onError(ErrorCodes.DATA_ERROR, "");
					return;
				}
				if (info != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onError(int errorCode, Exception e) {
				callback.onError(errorCode, "");
			}
		}, "UTF-8", false);
	}
}
