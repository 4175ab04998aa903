package cn.cw.yyh.util;

import android.os.Environment;

/**
 * 平台配置: initSDK 填入应用信息与服务器地址
 */
public class AppConfig {
	/** 应用id */
	public static String CURRENT_USER_ID;
	/** 签名密钥 */
	public static String CURRENT_APP_SERVER_ID;
	/** 包id */
	public static String CURRENT_SESSION_FLAG;
	/** 平台服务器地址(100001, 120020) */
	public static String serverUrl;
	/** 第三方授权页的根地址; 为空时各授权类用自己的地址 */
	public static String oauthUrl;
	/** 充值界面的当前充值方式 */
	public static int CURRENT_STATE;
	/** SD卡根目录 */
	public static String STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory().getPath();
	/** 下载目录 */
	public static String DOWNLOAD_DIR = STORAGE_ROOT_DIR + "/yyhplatform/download";
	/** 头像目录 */
	public static String HEAD_IMAGE_DIR = STORAGE_ROOT_DIR + "/yyhplatform/head";
}
