/*
 * Thin wrappers over android.util.Log; info and error are aliases of i and e and log at the same
 * levels.
 */
package cn.cw.unionsdk.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
