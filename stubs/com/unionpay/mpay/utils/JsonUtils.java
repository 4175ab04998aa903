/*
 * Stand-in for the UnionPay plugin's JSON helper: reads without throwing; a missing string is "",
 * a missing object, array or item is null.
 */
package com.unionpay.mpay.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
	public static String getString(JSONObject obj, String name) {
		return obj.optString(name);
	}

	public static JSONObject getJSONObject(JSONObject obj, String name) {
		return obj.optJSONObject(name);
	}

	public static JSONArray getJSONArray(JSONObject obj, String name) {
		return obj.optJSONArray(name);
	}

	public static Object getItemAt(JSONArray array, int index) {
		return array.opt(index);
	}

	public static String getStringAt(JSONArray array, int index) {
		return array.optString(index);
	}
}
