/*
 * Forwards tag and message unchanged to android.util.Log at info, warning or error level.
 */
package com.cw.platform.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
