/*
 * Stand-in for the UnionPay plugin's log helper: writes to the Android log.
 */
package com.unionpay.mpay.utils;

import android.util.Log;

public final class AppLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
