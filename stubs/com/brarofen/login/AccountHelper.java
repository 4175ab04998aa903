/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * doLogin asks the user in a dialog to sign in as a user built from the app's key id and this
 * device ("登录"), or to give up ("取消", or back). A signed-in user is answered at once until
 * doLogout.
 */
package com.brarofen.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.brarofen.paydef.LoginCallBack;
import com.brarofen.paydef.MSG;
import com.brarofen.paydef.User;
import com.brarofen.paydef.WandouAccount;
import com.brarofen.paysdk.PayConfig;

import java.util.UUID;

public class AccountHelper implements WandouAccount {
	private static final int ACCOUNT_LOGIN = 1;
	private static final int CANCELLED = -1;
	private static User signedIn;

	@Override
	public void doLogin(Activity act, final LoginCallBack callback) {
		if (signedIn != null) {
			callback.onSuccess(signedIn, ACCOUNT_LOGIN);
			return;
		}
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		long uid = Math.abs((PayConfig.getKeyId() + "|" + device).hashCode());
		final User user = new User(uid, "wdj" + uid, "玩家" + uid, UUID.randomUUID().toString());
		new AlertDialog.Builder(act).setTitle("账号登录").setMessage(user.getUsername())
				.setPositiveButton("登录", (dialog, which) -> {
					signedIn = user;
					callback.onSuccess(user, ACCOUNT_LOGIN);
				})
				.setNegativeButton("取消", (dialog, which) -> dialog.cancel())
				.setOnCancelListener(dialog -> callback.onError(CANCELLED, MSG.USER_CANCEL_LOGIN))
				.show();
	}

	/** Signs the user out; then runs done, if given. */
	public void doLogout(Activity act, Runnable done) {
		signedIn = null;
		if (done != null) {
			done.run();
		}
	}
}
