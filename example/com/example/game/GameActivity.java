package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionBaiDuSdk;
import cn.cw.unionsdk.open.UnionCode;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;
import cn.cw.unionsdk.open.UnionPlatformListener;
import cn.cw.unionsdk.open.UnionPpsSdk;
import cn.cw.unionsdk.open.UnionSdk;

/**
 * The host game: it takes the channel named by the "channel" system property (default baidu) and
 * the app id named by "appid" (default 10001), then calls init, login, pay, collectData,
 * enterPlatform and logout in turn, each once the call before has answered (on its UI thread, as
 * answers may come on a worker thread), printing every callback.
 */
public class GameActivity extends Activity {
	private UnionSdk sdk;
	/** Set once the game has gone through its calls, or init failed. */
	public volatile boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String channel = System.getProperty("channel", "baidu");
		sdk = sdkFor(channel);
		InitInfo info = new InitInfo();
		info.setAppId(System.getProperty("appid", "10001"));
		info.setSignKey("game-sign-key");
		info.setDebugMode(1);
		info.setPacketid("1");
		print("init " + channel);
		sdk.init(this, info, (code, msg) -> {
			print("init callback: " + code + " " + msg);
			if (code == UnionCode.INIT_OK) {
				login();
			} else {
				done = true;
			}
		});
	}

	static UnionSdk sdkFor(String channel) {
		switch (channel) {
		case "baidu":
			return UnionBaiDuSdk.getInstance();
		case "pps":
			return UnionPpsSdk.getInstance();
		default:
			throw new IllegalArgumentException("unknown channel " + channel);
		}
	}

	private void login() {
		print("login");
		sdk.login(this, new UnionLoginListener() {
			@Override
			public void onSuccess(UnionLogin login) {
				print("login onSuccess: " + login);
				runOnUiThread(() -> play());
			}

			@Override
			public void onError(int code, String msg) {
				print("login onError: " + code + " " + msg);
				done = true;
			}
		});
	}

	/** Pays, and goes on once the pay has its result (a created order alone is no result). */
	private void play() {
		print("pay");
		sdk.pay(this, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), (code, msg) -> {
			print("pay callback: " + code + " " + msg);
			if (code != UnionCode.PAY_ORDER_OK) {
				runOnUiThread(() -> platform());
			}
		});
	}

	/** Sends the role's data; opens the platform where the channel has one, and logs out once it hands back a login. */
	private void platform() {
		print("collectData");
		sdk.collectData(this, new CollectInfo(1, "1", "hero", "level 1"));
		if (!sdk.isHasPlatform()) {
			logout();
			return;
		}
		print("enterPlatform");
		sdk.enterPlatform(this, new UnionPlatformListener() {
			@Override
			public void onSuccess(UnionLogin login) {
				print("platform onSuccess: " + login);
				runOnUiThread(() -> logout());
			}

			@Override
			public void callback(int code, String msg) {
				print("platform callback: " + code + " " + msg);
			}
		});
	}

	private void logout() {
		print("logout");
		sdk.logout(this, (code, msg) -> print("logout callback: " + code + " " + msg));
		done = true;
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}
}
