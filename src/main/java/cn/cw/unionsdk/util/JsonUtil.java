/*
 * Reads JSON values leniently for callers across the SDK.
 */
package cn.cw.unionsdk.util;

import org.json.JSONObject;

/**
 * 宽松的JSON取值：缺少或为null的键返回 "" 或 0，数字也可写成字符串
 */
public class JsonUtil {
	public static String getString(JSONObject jo, String key) {
		// isNull is checked first because optString turns an explicit JSON null into the text
		// "null".
		return jo.isNull(key) ? "" : jo.optString(key);
	}

	public static int getInt(JSONObject jo, String key) {
		return jo.optInt(key);
	}

	public static long getLong(JSONObject jo, String key) {
		return jo.optLong(key);
	}
}
