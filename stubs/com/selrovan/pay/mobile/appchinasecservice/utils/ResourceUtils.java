/*
 * Stand-in for the AppChina pay plugin's resource helper: finds the host app's resources by name.
 * getString and getDrawable have no Context, so they use the one of the last lookup.
 */
package com.selrovan.pay.mobile.appchinasecservice.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceUtils {
	private static Context context;

	public static int getResourceId(Context c, String type, String name) {
		context = c.getApplicationContext();
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static View inflate(Activity activity, String layout) {
		return LayoutInflater.from(activity).inflate(getResourceId(activity, "layout", layout), null);
	}

	public static String getString(String name) {
		return context.getString(getResourceId(context, "string", name));
	}

	public static Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getResourceId(context, "drawable", name));
	}
}
