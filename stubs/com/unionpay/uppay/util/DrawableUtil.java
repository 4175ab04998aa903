/*
 * Stand-in for the UnionPay plugin's image loader: a plain solid placeholder (light grey); only the
 * back icon is asked for.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
	public static final int BACK_ICON = 1;

	public static Drawable load(Context context, int id) {
		return new ColorDrawable(0xffd0d0d0);
	}
}
