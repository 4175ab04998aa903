/*
 * Process-wide singleton over one private SharedPreferences file named yyh. getInstance creates it
 * lazily under a lock from the application context, so no Activity is held. Every put writes at
 * once with commit and ignores the success flag commit returns.
 */
package cn.cw.yyh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台的本地设置, 存在一个私有的 preferences 文件里. putString 与 putString2 写同样的键, 由同一个
 * getString 读出, 所以两者写法一致.
 */
public class Preferences {
	private static final String PREFS_NAME = "yyh";
	private static Preferences instance;
	private final SharedPreferences prefs;

	private Preferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized Preferences getInstance(Context context) {
		if (instance == null) {
			instance = new Preferences(context.getApplicationContext());
		}
		return instance;
	}

	/** 未存时返回给定的默认值, 没有默认值时返回 "" */
	public String getString(String name, String... defaultValue) {
		// Example: getString("k") on an unset key gives "", and getString("k", "x") gives "x";
		// extra defaults are ignored.
		return prefs.getString(name, defaultValue.length > 0 ? defaultValue[0] : "");
	}

	public Boolean getBoolean(String name, Boolean... defaultValue) {
		// With no default the fallback is false; a null Boolean default throws when unboxed.
		return prefs.getBoolean(name, defaultValue.length > 0 && defaultValue[0]);
	}

	public boolean contains(String name) {
		return prefs.contains(name);
	}

	public void putString(String name, String value) {
		prefs.edit().putString(name, value).commit();
	}

	public void putString2(String name, String value) {
		putString(name, value);
	}

	public void put(String name, long value) {
		prefs.edit().putLong(name, value).commit();
	}

	public void put(String name, boolean value) {
		prefs.edit().putBoolean(name, value).commit();
	}

	/**
	 * Alias of put(String, boolean), like putString2 for putString.
	 */
	public void putBoolean2(String name, boolean value) {
		put(name, value);
	}
}
