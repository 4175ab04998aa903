/*
 * Sends HTTP and HTTPS requests and classifies the device's current network. request first calls
 * getNetworkType: it refuses to go on with no network, and on WAP-style mobile APNs it routes
 * plain HTTP through the system proxy. It then builds the URL or POST body with buildQuery, writes
 * it, and hands the response stream to readResponse. When haveSession is set, buildQuery and
 * readResponse both use the AccountManager content as the key, encrypting outgoing parameters and
 * decrypting the reply. getFileSize stands apart and only reads a URL's content length.
 */
package cn.cw.anzhi.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.cw.anzhi.download.AccountManager;
import com.cw.platform.util.CryptoUtil;
import cn.cw.anzhi.util.Logger;
import com.cw.platform.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {

	public static final String APN_CTWAP = "ctwap";
	public static final String APN_CMWAP = "cmwap";
	public static final String APN_3GWAP = "3gwap";
	public static final String APN_UNIWAP = "uniwap";
	private static final String TAG = "HttpRequest";
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_CMWAP = 4;
	public static final int TYPE_CTWAP = 5;
	public static final int TYPE_OTHER_NET = 6;
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * 获取网络状态
	 * 
	 * @param mContext
	 * @return 返回网络状态 TYPE_NONE 无网 TYPE_WIFI wifi TYPE_CMWAP cmwap/3gwap/uniwap模式
	 *         TYPE_CTWAP ctwap模式 TYPE_OTHER_NET 其他类型net模式
	 */
	public static int getNetworkType(Context mContext) {
		// Stays TYPE_OTHER_NET for a mobile link that is not WAP, for connection types other than
		// Wi-Fi and mobile, and when the outer catch swallows an error.
		int netType = TYPE_OTHER_NET;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null == networkInfo || !networkInfo.isAvailable()) {//无网
				return TYPE_NONE;
			}

			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {//wifi
				netType = TYPE_WIFI;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {//net
				// The preferred-APN row is checked first because a ctwap link is recognised by its
				// user column, not by the extra info; a user value beginning with "ctwap" returns
				// TYPE_CTWAP at once, and the finally block still closes the cursor.
				Cursor c = mContext.getContentResolver().query(
						PREFERRED_APN_URI, null, null, null, null);

				try {
					if (c != null && c.moveToFirst()) {
						String user = c.getString(c
								.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)
								&& user.startsWith("ctwap")) {
							netType = TYPE_CTWAP;
							return netType;
						}
					}
					// Extra info holds the APN name; it is lowercased so "CMWAP" becomes "cmwap"
					// and matches, giving TYPE_CMWAP, as "3gwap" and "uniwap" also do.
					String netMode = networkInfo.getExtraInfo();
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						if (netMode.equals(APN_CMWAP)
								|| netMode.equals(APN_3GWAP)
								|| netMode.equals(APN_UNIWAP)) {
							netType = TYPE_CMWAP;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		} catch (Exception e) {

		}
		return netType;
	}

	/**
	 * @param params
	 * @param jsonDate
	 * @param method
	 * @return the response body.
	 * @throws IOException
	 */
	public static String request(Context context, String url, String method,
			Map<String, String> params, String jsonDate, byte[] bitmapDate,
			String enc, boolean haveSession) throws IOException,
			NetworkErrorException {

		// The check runs before any URL work, so an offline device fails at once with
		// NetworkErrorException rather than waiting for a connect timeout.
		int net = getNetworkType(context);
		if (net == TYPE_NONE) {
			throw new NetworkErrorException("network is disabled");
		}

		// For GET, params take priority: jsonDate is appended as a raw, unencoded query string
		// only when params is null.
		if (method.equals("GET")) {
			if (params != null) {
				url = url + "?" + buildQuery(context, params, enc, haveSession);
			} else if (!StringUtils.isEmpty(jsonDate)) {
				url = url + "?" + jsonDate;
			}
		}

		HttpURLConnection conn;

		// HTTPS connections never use the WAP proxy. On both branches, when params and image bytes
		// are both given, the params go into the query string so the body can carry the image
		// alone.
		if (url.startsWith("https")) {
			if (params != null && bitmapDate != null) {
				url = url + "?" + buildQuery(context, params, enc, haveSession);
			}
			conn = (HttpsURLConnection) new URL(url).openConnection();

		} else {

			if (params != null && bitmapDate != null) {
				url = url + "?" + buildQuery(context, params, enc, haveSession);
				Logger.d(TAG, "图片上传url==" + url);
			}
			// On ctwap/cmwap links the request goes through the system default proxy host and
			// port; if building that proxy throws, for example because no default host is set, the
			// connection is opened directly instead.
			if (net == TYPE_CTWAP || net == TYPE_CMWAP) {
				try {
					Proxy proxy = new Proxy(
							Proxy.Type.HTTP,
							new InetSocketAddress(
									android.net.Proxy.getDefaultHost(),
									android.net.Proxy.getDefaultPort()));

					conn = (HttpURLConnection) new URL(url)
							.openConnection(proxy);
				} catch (Exception e) {// 出错时不走代理重新请求
					conn = (HttpURLConnection) new URL(url)
							.openConnection();
				}
			} else {
				conn = (HttpURLConnection) new URL(url)
						.openConnection();
			}
		}

		Logger.d(TAG, "请求地址：" + url);
		
		conn.setRequestProperty(
				"User-Agent",
				System.getProperties().getProperty("http.agent")
						+ " CWAndroidSDK");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(25000);

		// Any method other than "GET" is sent as POST. The body is chosen by priority: image bytes
		// override JSON, which overrides the encoded params; with none of them, a single zero byte
		// is written.
		if (!"GET".equals(method)) {
			byte[] data = new byte[1];
			if (params != null) {
				data = buildQuery(context, params, enc, haveSession)
						.getBytes();
			}
			// json数据
			if (!StringUtils.isEmpty(jsonDate)) {
				data = jsonDate.getBytes(enc);
			}
			// 图片
			if (bitmapDate != null) {
				data = bitmapDate;
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");

			// 设置通用的请求属性

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", enc);
			// Content-Length comes from the chosen body, so it must be set after the priority
			// selection above.
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			if ("GBK".equalsIgnoreCase(enc)) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=GBK");
			} else {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			// 获取URLConnection对象对应的输出流
			OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			try {
				os.write(data);

				os.flush();
			} finally {
				os.close();
			}
		}

		String response = "";

		// getInputStream throws FileNotFoundException for some HTTP error statuses such as 404;
		// the error body is then read and returned like a normal response, and the exception is
		// rethrown only when there is no error stream.
		try {
			response = readResponse(context, conn.getInputStream(), haveSession, enc);
		} catch (FileNotFoundException e) {
			InputStream err = conn.getErrorStream();
			if (err == null) {
				throw e;
			}
			response = readResponse(context, err, haveSession, enc);
		}

		return response;
	}

	private static String buildQuery(Context context,
			Map<String, String> params, String enc, boolean haveSession)
			throws UnsupportedEncodingException {
		// With null params the result is an empty string.
		String resultParams = "";
		if (params != null) {
			StringBuilder sb = new StringBuilder();

			// Keys are appended unencoded and values are URL-encoded with enc; with UTF-8, {name:
			// "a b"} yields "name=a+b", and an empty value gives "name=". Entry order follows the
			// map's iteration order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				String value = entry.getValue();
				if (StringUtils.isEmpty(value)) {
					sb.append("");
				} else {
					sb.append(URLEncoder.encode(entry.getValue(), enc));
				}
				sb.append("&");
			}

			// Drops the trailing '&' left by the loop; the length check covers an empty map.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}

			resultParams = sb.toString();

			// Encryption replaces the whole query string with ciphertext keyed by the
			// AccountManager content; if there is no content, or if encryption throws, the plain
			// string is returned.
			if (haveSession
					&& !StringUtils.isEmpty(AccountManager.getInstance(context)
							.getContent())) {
				try {
					resultParams = CryptoUtil.encrypt(resultParams,
							AccountManager.getInstance(context)
									.getContent());
					Logger.d(TAG, "数据加密：" + resultParams);
				} catch (Exception e) {
					Log.e(TAG,
							"数据加密失败:" + e.getMessage());
				}
			}
		}
		return resultParams;
	}

	private static String readResponse(Context context, InputStream in,
			boolean haveSession, String enc) throws IOException {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, enc),
					1000);

			// Only GBK responses keep line breaks, adding '\n' after each line; other encodings
			// join lines with nothing between them, so a reply with the lines "a" and "b" becomes
			// "ab". This match is case-sensitive, unlike the Content-Type check in request.
			if ("GBK".equals(enc)) {
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					sb.append(line).append("\n");
				}
			} else {
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					sb.append(line);
				}
			}
		} finally {
			// The stream is closed even if reading fails.
			in.close();
		}

		String ret;
		// Decryption uses the same AccountManager content as buildQuery; if it throws, the raw
		// text is returned so callers still get the server reply.
		if (haveSession) {
			try {
				ret = CryptoUtil.decrypt(sb.toString(),
						AccountManager.getInstance(context)
								.getContent());

			} catch (Exception e) {
				ret = sb.toString();
				e.printStackTrace();
			}
		} else {
			ret = sb.toString();
		}

		Logger.d(TAG, "网络返回数据：" + ret);

		return ret;
	}

	/**
	 * 返回下载文件大小 说白了就是获得连接长度 暂时从服务获取
	 * 
	 * @param url
	 * @return
	 */
	public static long getFileSize(URL url) {
		// Returns -1 when opening the connection fails or when the server reports no content
		// length.
		int filesize = -1;
		try {
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			filesize = http.getContentLength();
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filesize;
	}

}
