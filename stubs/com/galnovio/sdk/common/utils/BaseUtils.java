/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * Network state and logging.
 */
package com.galnovio.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class BaseUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void I(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void D(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void D(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}
}
