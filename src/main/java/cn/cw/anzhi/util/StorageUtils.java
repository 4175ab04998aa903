/*
 * Forwards SD card mount checks and APK installs to the union SDK helpers SdCardUtils and ApkUtil,
 * adding no logic of its own.
 */
package cn.cw.anzhi.util;

import android.content.Context;

import cn.cw.unionsdk.util.ApkUtil;
import cn.cw.unionsdk.util.SdCardUtils;

/**
 * SD卡与安装包
 */
public class StorageUtils {
	public static boolean isSdCardMounted() {
		return SdCardUtils.existSD();
	}

	public static void installApk(Context context, String path) {
		ApkUtil.installApk(context, path);
	}
}
