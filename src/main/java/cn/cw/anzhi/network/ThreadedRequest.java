package cn.cw.anzhi.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.anzhi.callback.RequestListener;
import cn.cw.anzhi.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class ThreadedRequest {

	/**
	 * post方式请求
	 * 
	 * @param context
	 *            环境变量
	 * @param url
	 *            url参数
	 * @param params
	 *            url参数
	 * @param jsonDate
	 *            json数据
	 * @param listener
	 *            请求回调
	 * @param enc
	 *            字符集
	 * @param haveSession
	 *            是否加密
	 */
	public void post(final Context context, final String url,
			final Map<String, String> params, final String jsonDate,
			final byte[] bitmapDate, final RequestListener listener,
			final String enc, final boolean haveSession) {
		request(context, url, params, jsonDate, bitmapDate, "POST", listener,
				null, enc, haveSession);
	}

	/**
	 * 请求回调接口
	 * 
	 * @param context
	 *            环境变量
	 * @param url
	 *            请求路径
	 * @param params
	 *            请求通用参数
	 * @param jsonDate
	 *            json数据
	 * @param httpMethod
	 *            请求方式
	 * @param listener
	 *            请求回调
	 * @param state
	 *            请求状态
	 * @param enc
	 *            字符集
	 * @param haveSession
	 *            是否加密
	 */
	public void request(final Context context, final String url,
			final Map<String, String> params, final String jsonDate,
			final byte[] bitmapDate, final String httpMethod,
			final RequestListener listener, final Object state,
			final String enc, final boolean haveSession) {

		new Thread() {

			public void run() {
				try {
					String resp = HttpRequest.request(context, url,
							httpMethod, params, jsonDate, bitmapDate, enc,
							haveSession);

					if (StringUtils.isEmpty(resp)) {
						listener.onFailure(ErrorCodes.ERROR_EMPTY_RESPONSE,
								new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onSuccess(resp, state);
					}
				} catch (FileNotFoundException e) {
					listener.onFailure(ErrorCodes.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onFailure(ErrorCodes.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onFailure(ErrorCodes.ERROR_NETWORK, e);
				} 
			}

		}.start();

	}

}
