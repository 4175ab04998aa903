/*
 * Stand-in for the UnionPay plugin's theme images, by image id.
 */
package com.unionpay.uppay.model;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class ResourceSet {
	public final SparseArray<Drawable> images = new SparseArray<Drawable>();
}
