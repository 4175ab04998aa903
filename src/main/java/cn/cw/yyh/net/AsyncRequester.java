/*
 * Builds login request parameters and sends POST requests on a single background worker, reporting
 * results through a ResponseListener. buildLoginParams fills a map with shared device fields from
 * addCommonParams plus login fields, and that map is meant for post, which hands it to
 * NetUtils.request. Because the pool has one thread, requests run one at a time in submission
 * order, and cancel stops that pool for good.
 */
package cn.cw.yyh.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.ResponseListener;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ScreenUtil;
import com.cw.platform.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRequester {

	/**
	 * One worker thread, so a slow request delays every request queued behind it.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);// 服务管理

	public Map<String, String> buildLoginParams(Context context, String usrname, String pwd, String serverId) {
		// Side effect: records the login type in preferences before any request is sent.
		Preferences.getInstance(context).putString2("login_type", LoginInfo.LoginType.chuangwan.name());
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		params.put("protocol", String.valueOf(100003));
		params.put("devicecode", ScreenUtil.getDeviceCode(context));
		params.put("username", usrname);
		params.put("password", pwd);
		params.put("appserverid", serverId);
		params.put("appid", AppConfig.CURRENT_USER_ID);
		params.put("userpoint", "1");
		params.put("iosflag", "0");
		return params;
	}

	/**
	 * Mutates and returns the same map it was given, so callers may ignore the return value.
	 */
	private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
		params.put("plat", ScreenUtil.getPlatform());
		params.put("language", ScreenUtil.getLanguage());
		params.put("sdkversionid", String.valueOf(2));
		params.put("model", ScreenUtil.getModel());
		params.put("sysversion", ScreenUtil.getSystemVersion());
		params.put("packetid", AppConfig.CURRENT_SESSION_FLAG);
		return params;
	}

	/**
	 * @param context
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求的参数
	 * @param parameters
	 *            字符串请求参数
	 * @param data
	 *            直接发送的请求数据
	 * @param listener
	 *            网络请求回调
	 * @param state
	 *            可用于标记每一条请求的标记，为每条请求添加一个状态，以便回调时识别不同的请求
	 * @param enc
	 *            字符编码
	 * @param encryption
	 *            是否加密
	 */
	public void post(final Context context, final String url, final Map<String, String> params, final String parameters, final byte[] data,
			final ResponseListener listener, Object state, final String enc, final boolean encryption) {
		// The listener is called on the worker thread, not the caller's. An empty response body is
		// reported as SERVER_BUSY, I/O failures as ERROR_SERVER, and a disabled network as
		// NETWORK_UNAVAILABLE.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String resp = NetUtils.request(context, url, "POST", params, parameters, data, enc, encryption);
					if (StringUtils.isEmpty(resp)) {
						listener.onError(ErrorCodes.SERVER_BUSY, new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onResult(resp, state);

					}
				} catch (FileNotFoundException e) {
					listener.onError(ErrorCodes.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onError(ErrorCodes.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onError(ErrorCodes.NETWORK_UNAVAILABLE, e);
				}
			}
		});
	}

	public void cancel() {
		// Interrupts the running request and drops queued ones; after this the executor rejects
		// any later post with RejectedExecutionException.
		executor.shutdownNow();
	}
}
