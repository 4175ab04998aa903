/*
 * Performs one blocking HTTP exchange: openUrl checks connectivity, builds a form query with
 * buildParams, sends it in the url for GET or as the body otherwise, then reads the whole reply,
 * error bodies included, as text in the given charset.
 */
package cn.cw.unionsdk.http;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 工具类
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * 发送请求并返回应答内容。params 以表单编码，GET 时附在url后，否则作为请求体；post 非空时代替它作为请求体。
	 * ency 标记需要加密的协议：只有 120031 应答的 content 非空时服务器才要求加密，加密算法不在本SDK内，请求按明文发送。
	 */
	public static String openUrl(Context context, String url, String method, Map<String, String> params,
			String boundary, byte[] post, String enc, boolean ency) throws IOException, NetworkErrorException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			throw new NetworkErrorException("network is disabled");
		}
		// Example: {a="1 2", b=null} gives a=1+2&b=, in the map's own iteration order.
		String query = buildParams(params, enc);
		if ("GET".equalsIgnoreCase(method) && !StringUtils.isEmpty(query)) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		Logger.i(TAG, "请求地址：" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting waits up to 10 s and each read up to 25 s; a timeout reaches the caller as an
		// IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(25000);
		// Any method other than GET, in any letter case, is sent as POST; post bytes replace the
		// form query as the body but keep the form content type.
		if (!"GET".equalsIgnoreCase(method)) {
			byte[] data = post != null ? post : query.getBytes(enc);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", enc);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
		}
		InputStream in;
		// HttpURLConnection throws FileNotFoundException for error statuses, so the error body is
		// read instead; the exception propagates only when there is no error body.
		try {
			in = conn.getInputStream();
		} catch (FileNotFoundException e) {
			in = conn.getErrorStream();
			if (in == null) {
				throw e;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		String resp = out.toString(enc);
		Logger.i(TAG, "网络返回数据：" + resp);
		return resp;
	}

	/**
	 * Keys are appended as they are and only values are URL-encoded; an empty or null value gives
	 * just key=.
	 */
	private static String buildParams(Map<String, String> params, String enc) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=');
				if (!StringUtils.isEmpty(entry.getValue())) {
					sb.append(URLEncoder.encode(entry.getValue(), enc));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 远程文件大小，取不到时为 -1
	 */
	public static long getFileSizeAtURL(URL url) {
		// Stays -1 on an IOException; getContentLength itself returns -1 when the length header is
		// absent or too big for an int.
		long size = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			size = conn.getContentLength();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}
}
