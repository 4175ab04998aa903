/*
 * Reads device and app details by forwarding each call to the union SDK's DeviceInfo. Several
 * names here differ from the methods they call: getPlatformId calls getPlatType and getRegionCode
 * calls getLocalLanguage.
 */
package cn.cw.anzhi.util;

import android.content.Context;

/**
 * 设备信息, 取自联合SDK的设备信息
 */
public class DeviceInfo {
	public static String getPlatformId() {
		return cn.cw.unionsdk.util.DeviceInfo.getPlatType();
	}

	public static String getRegionCode() {
		return cn.cw.unionsdk.util.DeviceInfo.getLocalLanguage();
	}

	public static String getDeviceModel() {
		return cn.cw.unionsdk.util.DeviceInfo.getModel();
	}

	public static String getOsVersion() {
		return cn.cw.unionsdk.util.DeviceInfo.getSysVersion();
	}

	/**
	 * Forwards to getDeviceID.
	 */
	public static String getAndroidId(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getDeviceID(context);
	}

	public static String getImei(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getIMEI(context);
	}

	public static String getImsi(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getIMSI(context);
	}

	public static String getMacAddress(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getMacAddress(context);
	}

	/**
	 * Returns the union SDK's resolution string.
	 */
	public static String getScreenSize(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getResolution(context);
	}

	/**
	 * Returns the app's version name as the union SDK reports it.
	 */
	public static String getVersionName(Context context) {
		return cn.cw.unionsdk.util.DeviceInfo.getAppVersionName(context);
	}
}
