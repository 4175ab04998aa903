/*
 * Forwards SD card checks and APK installs to the union SDK helpers and reports whether a usable
 * network is active.
 */
package cn.cw.yyh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cw.unionsdk.util.ApkUtil;
import cn.cw.unionsdk.util.SdCardUtils;

/**
 * 安装包、SD卡与网络状态
 */
public class ApkInstaller {
	public static boolean hasSdcard() {
		return SdCardUtils.existSD();
	}

	/**
	 * Alias of hasSdcard, so both always agree.
	 */
	public static boolean hasSdCard() {
		return hasSdcard();
	}

	public static void install(Context context, String path) {
		ApkUtil.installApk(context, path);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False both when there is no active network and when the active one is unavailable.
		return info != null && info.isAvailable();
	}
}
