/*
 * Static helpers for the payment flow: log writes at info level to logcat, and showDialog opens an
 * alert whose only button, 确定, just closes it.
 */
package com.ixlero.sdk.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * 支付宝流程的日志与提示框
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.i(tag, info);
	}

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton("确定", null).show();
	}
}
