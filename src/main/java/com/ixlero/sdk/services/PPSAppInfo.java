/*
 * Plain data holder for one installed app: every field is public and mutable, and the class has no
 * behaviour.
 */
package com.ixlero.sdk.services;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用的信息
 */
public class PPSAppInfo {
	public String name;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Drawable icon;
	public long size;
	public String installPostion;
}
