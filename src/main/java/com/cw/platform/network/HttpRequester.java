/*
 * Sends a GET request on a new thread and reports the outcome to a ResponseListener. The call
 * returns at once, and the callbacks run on that background thread, not the caller's.
 */
package com.cw.platform.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.cw.platform.listener.ResponseListener;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

import java.io.IOException;
import java.util.Map;

/**
 * 异步 GET 请求; 参数 params 或原样的 parameter 附在地址后
 */
public class HttpRequester {

	public void request(final Context context, final String url, final Map<String, String> params,
			final String parameter, final ResponseListener listener, final String enc, final boolean encryption) {
		// Each call starts its own thread, so parallel requests are not queued or limited here.
		new Thread() {
			@Override
			public void run() {
				try {
					// Passes null for the request argument between parameter and enc.
					String resp = HttpRequest2.request(context, url, "GET", params, parameter, null, enc, encryption);
					// An empty or null body counts as a failure with code SERVER_BUSY rather than
					// an empty success.
					if (StringUtils.isEmpty(resp)) {
						listener.onFailure(ErrorCodes.SERVER_BUSY, new NullPointerException("服务器没有返回数据."));
					} else {
						// A successful body is passed as is, with null as the second argument.
						listener.onResponse(resp, null);
					}
				} catch (IOException e) {
					// I/O errors map to ERROR_SERVER and an unavailable network to
					// NETWORK_UNAVAILABLE; other exceptions are not caught and end the thread.
					listener.onFailure(ErrorCodes.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onFailure(ErrorCodes.NETWORK_UNAVAILABLE, e);
				}
			}
		}.start();
	}
}
