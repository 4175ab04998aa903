/*
 * Stand-in for the UnionPay plugin's size helper: dp to pixels, and a text size in sp.
 */
package com.unionpay.uppay.util;

import android.content.res.Resources;

public final class DimenUtil {
	public static int toPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static float toTextSize(int sp) {
		return sp;
	}
}
