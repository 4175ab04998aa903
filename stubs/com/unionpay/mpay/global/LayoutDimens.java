/*
 * Stand-in for the UnionPay plugin's layout sizes, in pixels.
 */
package com.unionpay.mpay.global;

import android.content.res.Resources;

public final class LayoutDimens {
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int bottomBarHeight = 96;
	public static int dividerHeight = 4;
	public static int tabHeight = 72;
	public static int listItemHeight = 88;
}
