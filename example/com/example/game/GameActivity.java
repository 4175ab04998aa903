package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionBaiDuSdk;
import cn.cw.unionsdk.open.UnionCode;
import cn.cw.unionsdk.open.UnionCwSdk;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;
import cn.cw.unionsdk.open.UnionPlatformListener;
import cn.cw.unionsdk.open.UnionSdk;

/**
 * The host game: it takes the channel named by the "channel" system property (default baidu),
 * then calls init, login, pay, collectData, enterPlatform and logout in turn, printing every
 * callback.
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
		info.setAppId("10001");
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
		case "cw":
			return UnionCwSdk.getInstance();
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
				play();
			}

			@Override
			public void onError(int code, String msg) {
				print("login onError: " + code + " " + msg);
				done = true;
			}
		});
	}

	private void play() {
		print("pay");
		sdk.pay(this, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"),
				(code, msg) -> print("pay callback: " + code + " " + msg));
		print("collectData");
		sdk.collectData(this, new CollectInfo(1, "1", "hero", "level 1"));
		print("enterPlatform");
		sdk.enterPlatform(this, new UnionPlatformListener() {
			@Override
			public void onSuccess(UnionLogin login) {
				print("platform onSuccess: " + login);
			}

			@Override
			public void callback(int code, String msg) {
				print("platform callback: " + code + " " + msg);
			}
		});
		print("logout");
		sdk.logout(this, (code, msg) -> print("logout callback: " + code + " " + msg));
		done = true;
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}
}
