/*
 * Global SDK settings held in static fields: server addresses, storage paths, SDK version, appid,
 * sign key, channel, encodings, timeouts and the debug switch. The appid is cached in memory and
 * also persisted through PreferenceStore, so getAppid can reload it after a restart. signkey and
 * channel must be set before UnionApi requests, which read them directly.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.os.Environment;

import cn.cw.unionsdk.download.Channel;

/**
 * Sdk配置类
 * 
 * 
 */
public class SdkConfig {
	/**
	 * 开发服的服务器地址
	 */
	public static final String devUrl = "http://dev.sdk.example/sdk-interface/sdk";

	/**
	 * 测试服的服务器地址
	 */
	public static final String testUrl = "http://test.sdk.example/sdk-interface/sdk";

	/**
	 * 发布服服务器地址
	 */
	public static final String prodUrl = "http://sdk.example/sdk";

	/**
	 * Defaults to the production address. The field is mutable, and activate and checkVersion post
	 * to whatever it holds at call time.
	 */
	public static String serverUrl = prodUrl;

	/** 通用的资源访问路径 **/
	public static final String defalut_external = Environment
			.getExternalStorageDirectory().getPath() + "/unionsdk";

	/** 默认的下载路经 **/
	public static final String apk_download_path = defalut_external + "/down";

	/** sdk对外版本号 **/
	public static final int sdkVersionCode = 1;

	/**
	 * 本地游戏appid
	 */
	private static String appid = "";

	/**
	 * 签名校验串
	 */
	public static String signkey = "";

	/**
	 * 渠道号
	 */
	public static Channel channel = Channel.none;

	/**
	 * 请求参数编码方式
	 */
	public static final String ENC_UTF_8 = "UTF-8";
	public static final String ENC_GBK = "GBK";
	public static final String MD5 = "MD5";

	/**
	 * 货币单位
	 */
	public static final int BILL_UNIT = 100; // 1：对元 100:对分

	/**
	 * 客户端通讯
	 */
	public static final int connect_timeout = 10000;
	public static final int read_timeout = 25000;

	/**
	 * 请求方式
	 */
	public static final String METHOD_GET = "get";
	public static final String METHOD_POST = "post";

	/**
	 * 调试状态
	 */
	public static boolean debugger = false;

	/**
	 * title 高度
	 */
	public static final int TITLE_HEIGHT = 45;

	/**
	 * 获取appid
	 * 
	 * @return
	 */
	public static String getAppid(Context context) {
		// An empty cache triggers a read from preferences with default "0". With nothing saved,
		// the appid becomes "0" and stays cached for later calls.
		if(StringUtils.isEmpty(appid)) {
			appid = PreferenceStore.getInstance(context).getString(PreferenceStore.appid, "0");
		}
		return appid;
	}

	public static void setAppid(Context context, String appid) {
		// The memory cache is set first and then persisted. saveString encodes non-empty values
		// before storing them.
		SdkConfig.appid = appid;
		PreferenceStore.getInstance(context).saveString(PreferenceStore.appid, appid);
	}
}
