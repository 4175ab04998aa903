/*
 * Holds a process-wide table from integer protocol codes to URL strings in one static SparseArray.
 * The constants give names to the codes, each equal to the number in its own name. Entries exist
 * only after putUrl and vanish on clearCache.
 */
package com.cw.platform.util;

import android.util.SparseArray;

/**
 * 协议注册表 角标为协议码， 值为对应的 URL
 * 
 * 例如 //设置 <br>
 * UrlRegistry.putUrl(110001, $regUrl);<br>
 * //获取<br>
 * UrlRegistry.getUrl(110001);<br>
 * //清理缓存<br>
 * UrlRegistry.clearCache();<br>
 * 
 * 
 * 
 */
public class UrlRegistry {

	// 协议号
	public static final int code100002 = 100002;

	public static final int code100003 = 100003;
	public static final int code100004 = 100004;

	public static final int code110005 = 110005;
	public static final int code110006 = 110006;

	public static final int code100007 = 100007;
	public static final int code100008 = 100008;
	public static final int code100009 = 100009;

	public static final int code100010 = 100010;
	public static final int code100011 = 100011;
	public static final int code100012 = 100012;
	public static final int code100013 = 100013;
	public static final int code100014 = 100014;
	public static final int code100015 = 100015;
	public static final int code100016 = 100016;
	public static final int code100017 = 100017;
	public static final int code100018 = 100018;
	public static final int code100019 = 100019;
	
	public static final int code100020 = 100020;
	
	public static final int code110023=110023;
	public static final int code110024 = 110024;
	public static final int code110025 = 110025;
	public static final int code110026 = 110026;
	
	public static final int code120020=120020;
	public static final int code120029=120029;
	
	public static final int code100000 = 100000;
	public static final int code110000 = 110000;
	public static final int code120000 = 120000;
	
	public static final int code100001 = 100001;

	// 用于缓存的集合
	private static SparseArray<String> urlCache = new SparseArray<String>();

	/**
	 * 获取角标未key的缓存值，若无，则返回""
	 */
	public static String getUrl(int protocal) {
		// Absent codes yield the empty string, so callers never see null for a code that was never
		// put.
		return urlCache.get(protocal, "");
	}

	/**
	 * 插入key 和 value ,key 已存在是覆盖
	 */
	public static void putUrl(int protocal, String url) {
		// A second put for the same code replaces the earlier URL.
		urlCache.put(protocal, url);
	}

	/**
	 * 清空缓存
	 */
	public static void clearCache() {
		// Afterwards every getUrl returns the empty string until codes are put again.
		urlCache.clear();
	}
}
