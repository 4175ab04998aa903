/*
 * Stand-in for the DuoKu platform SDK (a sign-in service that cannot be had here).
 * init keeps the settings. dkLogin opens a plain login page (a dialog): "登录" signs in a user
 * built from the app id and this device and answers 1021; closing the page by hand tells the
 * page-destroyed listener. Without an app id and key it answers NOT_INIT.
 */
package com.duoku.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

public class DkPlatform {
	private static final int LOGIN_OK = 1021;
	private static final int NOT_INIT = -1;
	private static DkPlatform instance;

	private DkPlatformSettings settings;
	private volatile DkProCallbackListener.OnLoginPageDestroyedListener pageListener;
	private String uid;
	private String userName;

	public static synchronized DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void init(Activity act, DkPlatformSettings settings) {
		this.settings = settings;
	}

	/** The stand-in's page is a dialog, which follows the game's orientation. */
	public void dkSetScreenOrientation(int orientation) {
	}

	public void dkLogin(final Activity act, final DkProCallbackListener.OnLoginProcessListener listener) {
		if (settings == null || empty(settings.appId) || empty(settings.appKey)) {
			listener.onLoginProcess(NOT_INIT);
			return;
		}
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String id = String.valueOf(Math.abs((settings.appId + "|" + device).hashCode()));
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog page = new AlertDialog.Builder(act).setTitle("多酷登录").setMessage("账号 dk" + id)
						.setPositiveButton("登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								uid = id;
								userName = "dk" + id;
								listener.onLoginProcess(LOGIN_OK);
							}
						}).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								closed();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								closed();
							}
						}).create();
				page.show();
			}
		});
	}

	private void closed() {
		if (pageListener != null) {
			pageListener.onLoginPageDestroyed();
		}
	}

	/** Fetches the signed-in user's profile; the stand-in holds it already. */
	public void dkGetMyBaseInfo(Activity act) {
	}

	public String dkGetLoginUid() {
		return uid;
	}

	public String dkGetLoginUserName() {
		return userName;
	}

	public void dkSetOnLoginPageDestroyedListener(DkProCallbackListener.OnLoginPageDestroyedListener listener) {
		pageListener = listener;
	}

	/** The stand-in's sessions do not expire, so this listener is never told. */
	public void dkSetSessionInvalideListener(DkProCallbackListener.OnSessionInvalidListener listener) {
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
