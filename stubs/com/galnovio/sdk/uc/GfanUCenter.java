/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * Its pages are plain dialogs on the game's Activity. The login page signs in a user built from
 * the app and this device, with an account ("登录") or as a one-key guest ("一键登录"); "取消"
 * or the back key is an error. The profile page ("完善资料") turns a guest into a plain account.
 */
package com.galnovio.sdk.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

public class GfanUCenter {
	private static final int ACCOUNT = 1;
	private static final int ONE_KEY = 2;
	private static volatile User user;

	/** The signed-in user, or null. */
	public static User getUser() {
		return user;
	}

	public static void login(final Activity act, final GfanUCCallback callback) {
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		final long uid = Math.abs((long) (act.getPackageName() + "|" + device).hashCode());
		page(act, "机锋登录", "账号 gfan" + uid, "登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean oneKey = which == DialogInterface.BUTTON_NEUTRAL;
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				user = new User(uid, (oneKey ? "guest" : "gfan") + uid, Integer.toHexString((uid + "|" + time).hashCode()),
						oneKey);
				callback.onSuccess(user, oneKey ? ONE_KEY : ACCOUNT);
			}
		}, "一键登录", callback);
	}

	public static boolean isOneKey(Activity act) {
		return user != null && user.oneKey;
	}

	public static void modfiy(Activity act, final GfanUCCallback callback) {
		page(act, "完善资料", "游客账号 " + user.getUserName(), "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				user.oneKey = false;
				callback.onSuccess(user, ACCOUNT);
			}
		}, null, callback);
	}

	public static void logout(Activity act) {
		user = null;
	}

	private static void page(final Activity act, final String title, final String message, final String on,
			final DialogInterface.OnClickListener onClick, final String other, final GfanUCCallback callback) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder page = new AlertDialog.Builder(act).setTitle(title).setMessage(message)
						.setPositiveButton(on, onClick).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onError(0);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								callback.onError(0);
							}
						});
				if (other != null) {
					page.setNeutralButton(other, onClick);
				}
				page.show();
			}
		});
	}
}
