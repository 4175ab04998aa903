/*
 * Sends a request with an optional raw body through NetUtils.request on a fresh thread per call
 * and reports the outcome to a ResponseListener. post fixes the method to POST and the state to
 * null; NetUtils.request sends any method other than GET as POST.
 */
package cn.cw.yyh.net;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.yyh.network.ResponseListener;
import cn.cw.yyh.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class HttpPostHelper {

	public void post(final Context context, final String url, final Map<String, String> params, final String parameters, final byte[] data,
			final ResponseListener listener, final String enc, final boolean encryption) {
		send(context, url, params, parameters, data, "POST", listener, null, enc, encryption);
	}

	public void send(final Context context, final String url, final Map<String, String> params, final String parameters, final byte[] data,
			final String httpMethod, final ResponseListener listener, Object state, final String enc, final boolean encryption) {
		// The listener runs on this new thread. An empty body becomes SERVER_BUSY, I/O failures
		// become ERROR_SERVER, and a disabled network becomes NETWORK_UNAVAILABLE.
		new Thread() {
			@Override
			public void run() {
				try {
					// Passing data together with params makes request put the encoded params in
					// the query string and send data as the body.
					String resp = NetUtils.request(context, url, httpMethod, params, parameters, data, enc, encryption);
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

		}.start();
	}
}
