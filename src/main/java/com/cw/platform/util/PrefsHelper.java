/*
 * Wraps one private SharedPreferences file named wp behind a lazily created process-wide instance.
 * Non-empty strings pass through ProtocolCodec on the way in and out, while booleans, integers and
 * longs are stored as they are. Each put writes with commit, which blocks until the write
 * finishes. The string constants at the end name the keys stored in the file.
 */
package com.cw.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cw.unionsdk.util.ProtocolCodec;

public class PrefsHelper {
	private final static String PREFS_NAME = "wp";
	private SharedPreferences prefs; // preferences file

	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked locking needs volatile so another thread never sees a half-built instance.
	 * Only the first caller's context is used; later context arguments are ignored.
	 */
	private static volatile PrefsHelper INSTANCE = null;

	public static PrefsHelper getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (PrefsHelper.class) {
				if (INSTANCE == null)
					INSTANCE = new PrefsHelper(context);
			}
		}

		return INSTANCE;
	}
	
	//非空值编码后存

	public void putString3(String name, String value) {
		// Null and empty values skip encoding and are stored unchanged; getString then returns the
		// default or an empty string for them.
		if (!StringUtils.isEmpty(value)) {
			value = String.valueOf(ProtocolCodec.encode(value.getBytes()));
		}
		prefs.edit().putString(name, value).commit();
	}
	
	/**
	 * With a default: a missing, empty or default-equal value returns the default without
	 * decoding, and a decode failure also yields the default. Without one: a missing or empty
	 * value returns an empty string, and a decode failure returns the raw stored text.
	 */
	public String getString(String name, String... defaultValue) {
		String value = null;
		if (defaultValue.length > 0) {
			value = prefs.getString(name, defaultValue[0]);
			if(StringUtils.isEmpty(value) || value.equals(defaultValue[0])){
				value = defaultValue[0];
				return value;
			}
			try {
				value = new String(ProtocolCodec.decode(value.toCharArray()),
						"UTF-8");
			} catch (Exception e) {
				value = defaultValue[0];
			}
		} else {
			value = prefs.getString(name, "");
			if(StringUtils.isEmpty(value)){
				value = "";
				return value;
			}
			
			try {
				value = new String(ProtocolCodec.decode(value.toCharArray()),
						"UTF-8");
			} catch (Exception e) {
			}
		}

		return value;
	}

	public void putBoolean3(String name, Boolean value) {
		prefs.edit().putBoolean(name, value).commit();
	}

	/**
	 * Only the first varargs element counts as the default. With none, false is used, just as
	 * getInteger falls back to 0 and getLong to 0L.
	 */
	public Boolean getBoolean(String name, Boolean... defaultValue) {
		if (defaultValue.length > 0) {
			return prefs.getBoolean(name, defaultValue[0]);
		} else {
			return prefs.getBoolean(name, false);
		}
	}

	public void putInteger(String name, Integer value) {
		prefs.edit().putInt(name, value).commit();
	}

	public Integer getInteger(String name, Integer... defaultValue) {
		if (defaultValue.length > 0) {
			return prefs.getInt(name, defaultValue[0]);
		} else {
			return prefs.getInt(name, 0);
		}
	}

	public void putLong3(String name, Long value) {
		prefs.edit().putLong(name, value).commit();
	}

	public Long getLong(String name, Long... defaultValue) {
		if (defaultValue.length > 0) {
			return prefs.getLong(name, defaultValue[0]);
		} else {
			return prefs.getLong(name, 0L);
		}
	}

	public boolean contains(String name) {
		return prefs.contains(name);
	}

	public static final String encryptionCodeKey = "encryption_code";
	public static final String activationKey = "activation";
	public static final String userIdKey = "user_id";
	public static final String isSaveKey = "isSave";
	public static final String usernameKey = "username";
	public static final String passwordKey = "password";
	public static final String appServerIdKey = "appserver_id";
	public static final String sessionIdKey = "session_id";
	public static final String phoneBindCodeKey = "phone_bind_code";
	public static final String phonePwdCodeKey = "phone_pwd_code";
	public static final String loginIaroundKey = "login_iaround";
	public static final String loginWeiboKey = "login_weibo";
	public static final String accountInfoKey = "account_info";
	public static final String initInfoKey = "init_info";
	public static final String tipBindPhoneKey = "tip_bind_phone";
	//login type
	public static final String loginTypeKey = "login_type";
	public static final String saveRecmdPageKey = "save_recmd_page";
}
