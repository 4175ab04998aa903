/*
 * Stand-in for the BaiDu game SDK (a sign-in and billing service that cannot be had here).
 * initSDK keeps the app id and key. The login view signs in a user built from them and this
 * device, and signs the answer with the key as the BaiDu server does. The pay view answers unpaid.
 */
package com.baidu.game.service;

import android.app.Activity;
import android.provider.Settings;

import com.baidu.game.LoginCallbackListener;
import com.baidu.game.OrderInfo;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.UserInfo;

import java.security.MessageDigest;

public class BaiduGameProxy {
	private static final int OK = 1;
	private static final int FAIL = 0;
	private static String appId;
	private static String appKey;

	/** @return 0 = ok */
	public static int initSDK(Activity act, String appId, String appKey) {
		BaiduGameProxy.appId = appId;
		BaiduGameProxy.appKey = appKey;
		return 0;
	}

	public static void showLoginView(Activity act, LoginCallbackListener listener) {
		if (appKey == null) {
			listener.callback(FAIL, null);
			return;
		}
		String device = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = md5(appId + "|" + device).substring(0, 12);
		String sid = "1";
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String serverUrl = "local";
		String sign = md5(appKey + "api_key" + appId + "server_id" + sid + "timestamp" + timestamp + "user_id" + uid
				+ "server_url" + serverUrl);
		listener.callback(OK, new UserInfo(uid, sid, timestamp, serverUrl, sign));
	}

	public static void showPayView(Activity act, PayCallbackListener listener) {
		listener.callback(FAIL, new OrderInfo());
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
