/*
 * Converts dp to pixels, rounding to nearest: 10dp at density 1.5 gives 15.
 */
package cn.cw.unionsdk.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtils {
	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
