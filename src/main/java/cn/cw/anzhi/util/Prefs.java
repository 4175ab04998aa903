/*
 * Wraps one private SharedPreferences file named anzhi behind a singleton that is built lazily.
 * The getters take an optional default, and each putter commits its write at once.
 */
package cn.cw.anzhi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台的偏好设置
 */
public class Prefs {
	private static final String PREFS_NAME = "anzhi";
	private static Prefs instance;
	private final SharedPreferences prefs;

	private Prefs(Context context) {
		// Uses the application context, so the singleton does not keep an activity alive; later
		// callers' contexts are ignored.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized Prefs getInstance(Context context) {
		if (instance == null) {
			instance = new Prefs(context);
		}
		return instance;
	}

	/** 没有时为给定的默认值, 没给默认值时为 "" */
	public String getString(String key, String... defaultValue) {
		// Only the first default counts. Example: getString("k") with no stored value gives "",
		// and getString("k", "x") gives "x".
		return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : "");
	}

	public boolean getBoolean(String key, Boolean... defaultValue) {
		// With no default the result is false, and extra defaults are ignored; a null first
		// default throws on unboxing.
		return prefs.getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
	}

	public void putString(String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is dropped;
		// the other putters do the same.
		prefs.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}
}
