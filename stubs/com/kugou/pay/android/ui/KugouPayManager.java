/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * Its pages are plain dialogs on the game's Activity, each with "返回" (as the back key). The login page
 * signs in a user built from the game id and this device ("登录"). The recharge page shows the order
 * that the game's IClient gives and only goes back: nothing is ever paid. The user centre shows
 * the account and can open the recharge page. Statistics are not sent anywhere.
 */
package com.kugou.pay.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

import com.kugou.pay.android.IAccountStateListener;
import com.kugou.pay.android.IClient;
import com.kugou.pay.android.IKugouBackListener;
import com.kugou.pay.android.StaticsParams;
import com.kugou.pay.android.UserAccount;

public class KugouPayManager {
	private static final KugouPayManager instance = new KugouPayManager();

	private Activity act;
	private IClient client;
	private IAccountStateListener accountListener;
	private IKugouBackListener backListener;
	private volatile UserAccount account;

	public static KugouPayManager getInstance() {
		return instance;
	}

	public void init(Activity act, IClient client, IAccountStateListener accountListener,
			IKugouBackListener backListener) {
		this.act = act;
		this.client = client;
		this.accountListener = accountListener;
		this.backListener = backListener;
	}

	public void onLogin() {
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String name = "kg" + Math.abs((client.getGameId() + "|" + device).hashCode());
		show("酷狗登录", "账号 " + name, "登录", new Runnable() {
			@Override
			public void run() {
				String time = String.valueOf(System.currentTimeMillis() / 1000);
				account = new UserAccount(name, time, Integer.toHexString((name + "|" + time).hashCode()));
				accountListener.onLoginSuccess(account);
			}
		}, new Runnable() {
			@Override
			public void run() {
				backListener.onLoginBack();
			}
		});
	}

	public void showWelcomMessage(Activity act) {
		Toast.makeText(act, "欢迎回来，" + account.getUserName(), Toast.LENGTH_SHORT).show();
	}

	/** Reports to the KuGou statistics server, which is not rebuilt: nothing is sent. */
	public void sendStatics(StaticsParams params) {
	}

	public void recharge() {
		show("酷狗充值", "订单 " + client.createNewOutOrderId() + "，区服 " + client.getServerId() + "，角色 "
				+ client.getRole() + "，游戏 " + client.getGameId(), null, null, new Runnable() {
					@Override
					public void run() {
						backListener.onRechargeBack();
					}
				});
	}

	public void userCenter() {
		show("酷狗用户中心", account == null ? "未登录" : "账号 " + account.getUserName(), "充值", new Runnable() {
			@Override
			public void run() {
				recharge();
			}
		}, new Runnable() {
			@Override
			public void run() {
				backListener.onUserCenterBack();
			}
		});
	}

	/** Shows a page with "返回" (as does the back key) and, if named, a button that goes on. */
	private void show(final String title, final String message, final String on, final Runnable onAction,
			final Runnable back) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder page = new AlertDialog.Builder(act).setTitle(title).setMessage(message)
						.setNegativeButton("返回", click(back));
				if (on != null) {
					page.setPositiveButton(on, click(onAction));
				}
				page.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						back.run();
					}
				}).show();
			}
		});
	}

	private static DialogInterface.OnClickListener click(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				action.run();
			}
		};
	}
}
