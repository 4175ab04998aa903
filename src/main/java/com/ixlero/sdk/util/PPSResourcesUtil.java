/*
 * Looks up resource ids by name in the running app's own package, so SDK code can reach layouts,
 * views, strings, colors and drawables without the app's R class. Each public method only fixes
 * the resource type passed to getId.
 */
package com.ixlero.sdk.util;

import android.content.Context;

/**
 * 按名字取资源 id，SDK 不依赖 R 类
 */
public class PPSResourcesUtil {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewID(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers must treat 0
		// as not found before using the id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
