package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.UnionAnzhiSdk;
import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionBaiDuSdk;
import cn.cw.unionsdk.open.UnionCode;
import cn.cw.unionsdk.open.UnionDuoKuSdk;
import cn.cw.unionsdk.open.UnionGfanSdk;
import cn.cw.unionsdk.open.UnionKuGouSdk;
import cn.cw.unionsdk.open.UnionDorrevikSdk;
import cn.cw.unionsdk.open.UnionCwSdk;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;
import cn.cw.unionsdk.open.UnionPlatformListener;
import cn.cw.unionsdk.open.UnionPpsSdk;
import cn.cw.unionsdk.open.UnionSdk;
import cn.cw.unionsdk.open.UnionSouHuSdk;
import cn.cw.unionsdk.open.UnionWdjSdk;
import cn.cw.unionsdk.open.UnionYyhSdk;

/**
 * The host game: it takes the channel named by the "channel" system property (default baidu) and
 * the app id named by "appid" (default 10001), then calls init, login, pay, collectData,
 * enterPlatform and logout in turn, each once the call before has answered (on its UI thread, as
 * answers may come on a worker thread) or, for a call that a channel never answers, after five
 * seconds, printing every callback. With "host" set to air, AirHost runs them through the AIR extension.
 */
public class GameActivity extends Activity {
	private UnionSdk sdk;
	/** Set once the game has gone through its calls, or init failed. */
	public volatile boolean done;
	private static final int PAY = 0;
	private static final int PLATFORM = 1;
	private int stage = PAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("air".equals(System.getProperty("host"))) {
			new AirHost(this).start(); // the same jobs through the AIR extension
			return;
		}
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
				runOnUiThread(this::login); // the SDK is called on the UI thread, as its dialogs and pay need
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
		case "anzhi":
			return UnionAnzhiSdk.getInstance();
		case "duoku":
			return UnionDuoKuSdk.getInstance();
		case "kugou":
			return UnionKuGouSdk.getInstance();
		case "gfan":
			return UnionGfanSdk.getInstance();
		case "wdj":
			return UnionWdjSdk.getInstance();
		case "dorrevik":
			return UnionDorrevikSdk.getInstance();
		case "pps":
			return UnionPpsSdk.getInstance();
		case "yyh":
			return UnionYyhSdk.getInstance();
		case "souhu":
			return UnionSouHuSdk.getInstance();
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
				runOnUiThread(GameActivity.this::play);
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
				advance(PAY, this::platform);
			}
		});
		awaitOrGoOn(PAY, this::platform);
	}

	/** Sends the role's data, opens the platform, and logs out once the platform is left. */
	private void platform() {
		print("collectData");
		sdk.collectData(this, new CollectInfo(1, "1", "hero", "level 1"));
		print("enterPlatform");
		sdk.enterPlatform(this, new UnionPlatformListener() {
			@Override
			public void onSuccess(UnionLogin login) {
				print("platform onSuccess: " + login);
				advance(PLATFORM, GameActivity.this::logout);
			}

			@Override
			public void callback(int code, String msg) {
				print("platform callback: " + code + " " + msg);
				// A logout inside the platform (107) is followed by a new login there.
				if (code != UnionCode.LOGOUT_OK) {
					advance(PLATFORM, GameActivity.this::logout);
				}
			}
		});
		awaitOrGoOn(PLATFORM, this::logout);
	}

	private void logout() {
		print("logout");
		sdk.logout(this, (code, msg) -> print("logout callback: " + code + " " + msg));
		done = true;
	}

	/** Runs the step of the stage once, on the UI thread (answers may come on a worker thread). */
	private synchronized void advance(int at, Runnable step) {
		if (stage == at) {
			stage++;
			runOnUiThread(step);
		}
	}

	/** Some channels never answer a call (e.g. a recharge page that only goes back): go on after a while. */
	private void awaitOrGoOn(final int at, final Runnable step) {
		new Thread(() -> {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			advance(at, step);
		}).start();
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}
}
