/*
 * Writes platform log lines through android.util.Log: d and debug at debug level, i, info and log
 * at info, w at warn, and error and report at error.
 */
package cn.cw.anzhi.util;

import android.util.Log;

/**
 * 平台日志
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** 需要留意的异常情况 */
	public static void report(String tag, String msg) {
		Log.e(tag, msg);
	}
}
