/*
 * Static helpers that read device, network and app details from Android system APIs. UnionApi
 * sends most of them as request parameters. Several helpers replace an empty result with
 * placeholder text ("0", "0:0:0:0:0:0" or "0*0"), so request fields are never blank. The screen
 * helpers only measure when given an Activity and otherwise return zero values.
 */
package cn.cw.unionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息
 * 
 * 
 */
public class DeviceInfo {

	/**
	 * 平台型号
	 * 
	 * @return 1 等相应类型。 默认 1
	 */
	public static String getPlatType() {
		// The platform type is always the constant "1".
		return "1";
	}

	/**
	 * 语言
	 * 
	 * @return CN 为 2, TW 为 3, 其他为 1
	 */
	public static String getLocalLanguage() {
		// This reads the locale's country, not its language. For example, zh_TW gives "3", zh_CN
		// gives "2" and en_US gives "1".
		String language = Locale.getDefault().getCountry();
		if (StringUtils.isEmpty(language))
			return "1";
		else if (language.equalsIgnoreCase("CN"))
			return "2";
		else if (language.equalsIgnoreCase("TW"))
			return "3";
		else
			return "1";
	}

	/**
	 * 获取设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		// Returns the system ANDROID_ID setting for this device.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 取设备用户卡信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Reading the subscriber id needs telephony access. An empty result becomes "0".
		String imsi = tm.getSubscriberId();
		if (StringUtils.isEmpty(imsi))
			imsi = "0";
		return imsi;
	}

	/**
	 * 取手机唯一串号
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// An empty device id becomes "0", the same as the IMSI.
		String imei = tm.getDeviceId();
		if (StringUtils.isEmpty(imei))
			imei = "0";
		return imei;
	}

	/**
	 * 获取 mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();

		// The MAC comes from the current Wi-Fi connection info. An empty value becomes
		// "0:0:0:0:0:0".
		String mac = info.getMacAddress();
		if (StringUtils.isEmpty(mac))
			mac = "0:0:0:0:0:0";

		return mac;
	}

	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	// 获取手机型号
	public static String getModel() {
		// Manufacturer and model are joined by a space.
		return getMake() + " " + Build.MODEL;
	}

	// 获取设备厂商
	public static String getMake() {
		return Build.MANUFACTURER;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getResolution(Context context) {
		String resolution = "0*0";
		// Only an Activity has a window to measure. Other contexts, such as the application
		// context, give "0*0". A 1080x1920 screen gives "1080*1920".
		if (context instanceof Activity) {
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displaysMetrics);
			// 获取屏幕分辨率 [宽*长]
			resolution = displaysMetrics.widthPixels + "*"
					+ displaysMetrics.heightPixels;
		}

		return resolution;
	}

	public static int getWidth(Context context) {
		int width = 0;
		// Returns 0 unless the context is an Activity. getHeight works the same way.
		if (context instanceof Activity) {
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displaysMetrics);
			width = displaysMetrics.widthPixels;
		}
		return width;
	}

	public static int getHeight(Context context) {
		int height = 0;
		if (context instanceof Activity) {
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displaysMetrics);
			height = displaysMetrics.heightPixels;
		}
		return height;
	}

	// 返回第一个非回环地址
	public static String getIp() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			InetAddress ia;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					// Returns the first non-loopback address in enumeration order, which may be
					// IPv4 or IPv6. It returns an empty string when there is none or when a
					// SocketException occurs.
					if (!ia.isLoopbackAddress()) {
						return ia.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Logger.d("TAG", ex.toString());
		}
		return "";
	}

	public static int getAppVersion(Context context) {
		int version = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// The version stays 0 if the package lookup fails.
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppVersionName(Context context) {
		// "1.0.0" is returned only when the package lookup fails.
		String versionName = "1.0.0";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/***
	 * 获取当前手机接入方式
	 * 
	 * @param context
	 * @return WiFi、APN用户名或小写的接入点名称，其他情况为 other
	 */
	public static String getConnectType(Context context) {
		Uri PREFERRED_APN_URI = Uri
				.parse("content://telephony/carriers/preferapn");
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// No active network, or one that is unavailable, gives "other".
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return "other";
			} else {
				int netType = networkInfo.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return "WiFi";
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					// 获取接入点的方法
					Cursor c = null;
					try {
						// A SecurityException is logged and leaves the cursor null. The code then
						// falls back to the network's extra info.
						c = context.getContentResolver().query(
								PREFERRED_APN_URI, null, null, null, null);
					} catch (SecurityException e) {
						Logger.d("TAG", e.toString());
					}
					try {
						if (c != null && c.moveToFirst()) {
							// The preferred APN's "user" column wins when it is non-empty.
							String user = c.getString(c.getColumnIndex("user"));
							if (!TextUtils.isEmpty(user)) {
								return user;
							}
						}
						// Otherwise the network's extra info is returned in lower case. For
						// example, "CMNET" becomes "cmnet".
						String networkType = networkInfo.getExtraInfo();
						if (networkType != null) {
							networkType = networkType.toLowerCase();
							return networkType;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The cursor is closed on every path out of the mobile branch, including
						// the early returns.
						if (c != null) {
							c.close();
						}
					}
				}
			}
		} catch (Exception e) {
			return "other";
		}

		// Reached for non-Wi-Fi, non-mobile networks, or for mobile when neither the APN user nor
		// the extra info gives a value.
		return "other";
	}
}
