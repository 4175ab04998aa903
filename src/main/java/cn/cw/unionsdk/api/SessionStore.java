/*
 * Holds the signed-in user and the init configuration in memory and mirrors them in
 * PreferenceStore under the keys "user" and "test". Each getter loads its value from preferences
 * on the first call and keeps it afterwards; the save methods write preferences and replace the
 * cached value together. Saving null writes an empty string, which the next load turns into a
 * default object.
 */
package cn.cw.unionsdk.api;

import android.content.Context;

import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.handler.InitHandler;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.PreferenceStore;
import cn.cw.unionsdk.util.StringUtils;

public class SessionStore {
	private static SessionStore instance;
	private UnionLogin login;
	private InitResponse initConfig;

	public static synchronized SessionStore getInstance() {
		if (instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}

	private SessionStore() {
	}

	public UnionLogin getLogin(Context context) {
		if (login == null) {
			// Called for its side effect, so the init config, with its protocol URLs applied, is
			// loaded before any login is returned.
			getInitConfig(context);
			String loginStr = PreferenceStore.getInstance(context).getString("user");
			if (StringUtils.isEmpty(loginStr)) {
				login = new UnionLogin();
			} else {
				login = new UnionLogin(loginStr);
			}
		}
		return login;
	}

	public void saveLogin(Context context, UnionLogin login) {
		if (login != null) {
			PreferenceStore.getInstance(context).saveString("user", login.toSave());
		} else {
			PreferenceStore.getInstance(context).saveString("user", "");
		}
		this.login = login;
	}

	public InitResponse getInitConfig(Context context) {
		if (initConfig == null) {
			String initStr = PreferenceStore.getInstance(context).getString("test");
			if (StringUtils.isEmpty(initStr)) {
				initConfig = new InitResponse();
			} else {
				initConfig = new InitResponse(initStr);
				// Protocol URLs are applied only to a config read back from preferences, not to a
				// new default one.
				InitHandler.applyProtocolUrls(initConfig);
			}
		}
		return initConfig;
	}

	public void saveInitConfig(Context context, InitResponse init) {
		if (init != null) {
			PreferenceStore.getInstance(context).saveString("test", init.toSave());
		} else {
			PreferenceStore.getInstance(context).saveString("test", "");
		}
		this.initConfig = init;
	}

	/**
	 * Leaves both cached fields null, so the next getter call reads the empty strings and builds
	 * default objects.
	 */
	public void clearAll(Context context) {
		saveLogin(context, null);
		saveInitConfig(context, null);
	}
}
