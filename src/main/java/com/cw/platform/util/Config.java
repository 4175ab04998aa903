package com.cw.platform.util;

import android.os.Environment;

/**
 * 平台配置: initSDK 填入应用信息与服务器地址
 */
public class Config {
	/** 应用id */
	public static String channelId;
	/** 签名密钥 */
	public static String gameId;
	/** 包id */
	public static String platformId;
	/** 平台服务器地址(100001, 120020) */
	public static String serverUrl;
	/** 第三方授权页的根地址; 为空时各授权类用自己的地址 */
	public static String oauthUrl;
	/** 充值界面传入的金额 */
	public static int requestedCharge;
	/** 下载目录 */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/cwplatform/download";
	/** 头像目录 */
	public static String HEAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/cwplatform/head";
}
