/*
 * Forwards to the union SDK's JsonUtil, so a JSON null also reads as "" and both packages read
 * values the same way.
 */
package cn.cw.yyh.util;

import org.json.JSONObject;

import cn.cw.unionsdk.util.JsonUtil;

/**
 * 宽松的JSON取值: 缺少的键返回 "" 或 0, 数字也可写成字符串
 */
public class JsonUtils {
	public static String getString(JSONObject json, String key) {
		return JsonUtil.getString(json, key);
	}

	public static int getInt(JSONObject json, String key) {
		return JsonUtil.getInt(json, key);
	}

	public static long getLong(JSONObject json, String key) {
		return JsonUtil.getLong(json, key);
	}
}
