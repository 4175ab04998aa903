package cn.cw.unionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置操作工具类
 *
 */
public class PreferenceStore {

	/**
	 * appid
	 */
	public static final String appid = "appid";

	/** 激活设置的Key **/
	public static final String ACTIVATION_KEY = "activation";

	/**
	 * 用户登录信息KEY
	 */
	public static final String USER_KEY = "user";

	/** 是否是测试版本 KEY **/
	public static final String TEST_KEY = "test";

	/** preference name */
	private static final String PREFERENCE_NAME = "unionsdk";

	/** preference instance */
	private SharedPreferences prefs;

	/** singleton */
	private static volatile PreferenceStore instance;

	/**
	 * private constructor
	 */
	private PreferenceStore(Context context) {
		this.prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * get Instance
	 *
	 * @return
	 */
	public static PreferenceStore getInstance(Context context) {
		if (instance == null) {
			synchronized (PreferenceStore.class) {
				if (instance == null) {
					instance = new PreferenceStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * save String field, encoded when not empty
	 *
	 * @param key
	 * @param value
	 */
	public void saveString(String key, String value) {
		if (!StringUtils.isEmpty(value)) {
			value = String.valueOf(ProtocolCodec.encode(value.getBytes()));
		}

		this.prefs.edit().putString(key, value).commit();
	}

	/**
	 * get String field
	 *
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getString(String key, String... defValue) {
		String value;
		if (defValue.length > 0) {
			value = this.prefs.getString(key, defValue[0]);
			if (StringUtils.isEmpty(value) || value.equals(defValue[0])) {
				value = defValue[0];
			} else {
				try {
					value = new String(ProtocolCodec.decode(value.toCharArray()), SdkConfig.ENC_UTF_8);
				} catch (Exception e) {
					value = defValue[0];
				}
			}

		} else {
			value = this.prefs.getString(key, "");
			if (StringUtils.isEmpty(value)) {
				value = "";
			} else {
				try {
					value = new String(ProtocolCodec.decode(value.toCharArray()), SdkConfig.ENC_UTF_8);
				} catch (Exception e) {
				}
			}
		}

		return value;
	}

	/**
	 * save boolean field
	 *
	 * @param key
	 * @param value
	 */
	public void saveBoolean(String key, Boolean value) {
		this.prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * get boolean field
	 *
	 * @param key
	 * @param defValue
	 * @return
	 */
	public Boolean getBoolean(String key, Boolean... defValue) {
		if (defValue.length > 0) {
			return this.prefs.getBoolean(key, defValue[0]);
		} else {
			return this.prefs.getBoolean(key, false);
		}
	}

	/**
	 * save Integer field
	 *
	 * @param key
	 * @param value
	 */
	public void saveInteger(String key, Integer value) {
		this.prefs.edit().putInt(key, value).commit();
	}

	/**
	 * get Integer field
	 *
	 * @param key
	 * @param defValue
	 * @return
	 */
	public Integer getInteger(String key, Integer... defValue) {
		if (defValue.length > 0) {
			return this.prefs.getInt(key, defValue[0]);
		} else {
			return this.prefs.getInt(key, 0);
		}
	}

	public void saveLong(String key, Long value) {
		this.prefs.edit().putLong(key, value).commit();
	}

	public Long getLong(String key, Long... defValue) {
		if (defValue.length > 0) {
			return this.prefs.getLong(key, defValue[0]);
		} else {
			return this.prefs.getLong(key, 0l);
		}
	}

	/**
	 * has key
	 *
	 * @param key
	 * @return
	 */
	public boolean hasKey(String key) {
		return this.prefs.contains(key);
	}
}
