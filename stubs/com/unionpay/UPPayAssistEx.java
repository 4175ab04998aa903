/*
 * Stand-in for the UnionPay payment plugin's entry class (com.unionpay.UPPayAssistEx), which cannot be
 * had here. A billing stand-in: startPay opens the plugin's pay screen (uppay.PayActivityEx) for the
 * order, which reaches no UnionPay server and answers pay_result "fail", so nothing is paid; installing
 * the plugin does nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivityEx;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_VALID = 0;
	private static final int REQUEST_PAY = 10;

	/** The result comes back to the activity's onActivityResult, with the extra pay_result. */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, PayActivityEx.class).putExtra("tn", orderInfo)
				.putExtra("mode", mode), REQUEST_PAY);
		return PLUGIN_VALID;
	}

	public static void installUPPayPlugin(Context context) {
	}
}
