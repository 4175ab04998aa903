/*
 * Stand-in for the UnionPay payment plugin's entry class (com.unionpay.UPPayAssistEx), which cannot be
 * had here. A billing stand-in: no plugin is installed, so startPay answers PLUGIN_NOT_FOUND and no
 * payment is made; installing the plugin does nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}

	public static void installUPPayPlugin(Context context) {
	}
}
