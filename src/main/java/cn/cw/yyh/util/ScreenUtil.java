/*
 * Static helpers that read device identifiers, app version, locale, model, platform and OS version
 * through DeviceInfo, and screen size from the context's display metrics; several methods are
 * pass-through aliases of one another, so each pair returns the same value.
 */
package cn.cw.yyh.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.cw.unionsdk.util.DeviceInfo;

/**
 * 设备与屏幕信息, 随请求上报
 */
public class ScreenUtil {
	public static String getDeviceCode(Context context) {
		return DeviceInfo.getDeviceID(context);
	}

	public static String getImei(Context context) {
		return DeviceInfo.getIMEI(context);
	}

	public static String getImsi(Context context) {
		return DeviceInfo.getIMSI(context);
	}

	public static String getMacAddress(Context context) {
		return DeviceInfo.getMacAddress(context);
	}

	public static String getResolution(Context context) {
		// Width comes first, joined by an asterisk: a 1080 by 1920 pixel display gives
		// "1080*1920"; each side reads the metrics separately.
		return getScreenWidth(context) + "*" + getScreenHeight(context);
	}

	public static String getAppVersion(Context context) {
		return DeviceInfo.getAppVersionName(context);
	}

	public static String getLanguage() {
		return DeviceInfo.getLocalLanguage();
	}

	public static String getModel() {
		return DeviceInfo.getModel();
	}

	public static String getPlat() {
		return DeviceInfo.getPlatType();
	}

	public static String getPlatform() {
		return getPlat();
	}

	public static String getSysVersion() {
		return DeviceInfo.getSysVersion();
	}

	public static String getSystemVersion() {
		return getSysVersion();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static int screenWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int screenHeight(Context context) {
		return getScreenHeight(context);
	}

	/**
	 * Shared by both size getters; the values are physical pixels, not density-independent units.
	 */
	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
