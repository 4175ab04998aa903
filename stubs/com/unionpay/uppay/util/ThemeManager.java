/*
 * Stand-in for the UnionPay plugin's theme: plain solid placeholders, 1026 for the title bar (dark
 * blue) and 1027 for its logo (white).
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.unionpay.uppay.model.ResourceSet;

public final class ThemeManager {
	public static ResourceSet getResourceSet(Context context) {
		ResourceSet set = new ResourceSet();
		set.images.put(1026, new ColorDrawable(0xff1d4f91));
		set.images.put(1027, new ColorDrawable(0xffffffff));
		return set;
	}
}
