package cn.cw.anzhi.util;

import android.os.Environment;

/**
 * 平台配置: initSDK 填入应用信息与服务器地址
 */
public class AppConfig {
	/** 应用id */
	public static String APP_ID;
	/** 签名密钥 */
	public static String signKey;
	/** 分包号 */
	public static String PACKET_ID;
	/** 平台服务器地址(100001, 120020) */
	public static String SERVER_URL;
	/** 第三方授权服务的根地址; 为空时各授权类用服务自己的地址 */
	public static String OAUTH_URL;
	/** 充值中心预设的充值金额(元); 0 为不预设 */
	public static int chargeAmount;
	/** SD卡上的平台目录 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/anzhi";
	/** 下载目录 */
	public static final String DOWNLOAD_PATH = ROOT_PATH + "/download";
	/** 头像目录 */
	public static final String photoDir = ROOT_PATH + "/head";
}
