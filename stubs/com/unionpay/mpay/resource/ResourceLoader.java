/*
 * Stand-in for the UnionPay plugin's image loader: plain solid placeholders, 2012 for a bank row
 * (white) and 2013 for a tab (light grey).
 */
package com.unionpay.mpay.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class ResourceLoader {
	private static ResourceLoader instance;

	public static ResourceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	public Drawable getDrawable(int id) {
		return new ColorDrawable(id == 2013 ? 0xffe8e8e8 : 0xffffffff);
	}
}
