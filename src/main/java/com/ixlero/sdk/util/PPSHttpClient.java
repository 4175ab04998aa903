/*
 * Builds a form-encoded parameter string from a map, encoding each key and value separately.
 */
package com.ixlero.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接请求参数
 */
public class PPSHttpClient {

	/** k1=v1&k2=v2，键和值按 UTF-8 编码 */
	public static String buildParam(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// The separator goes before every pair except the first. So a=1 and b="x y" give
				// a=1&b=x+y, in the map's iteration order, and an empty map gives an empty string.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch only rethrows the
			// exception unchecked.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
