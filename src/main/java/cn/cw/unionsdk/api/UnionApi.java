/*
 * Builds request parameters for device activation, version checks, login, payment and role
 * reporting, then posts them to the SDK server through HttpRequester on a background thread. Most
 * calls start from addCommonParams, which adds the appid, channel id and device details. Each call
 * then sets its protocol code and its own fields. activate and checkVersion add an MD5 sign and
 * post with the flag false straight to SdkConfig.serverUrl. login, pay and collect go through
 * sendRequest, which looks up the URL from the protocol code. Results reach the caller's
 * ResultCallback through the handler passed with each request.
 */
package cn.cw.unionsdk.api;

import android.content.Context;

import cn.cw.unionsdk.handler.ActivationHandler;
import cn.cw.unionsdk.handler.InitHandler;
import cn.cw.unionsdk.handler.LoginHandler;
import cn.cw.unionsdk.handler.OrderHandler;
import cn.cw.unionsdk.handler.ResponseHandler;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.http.HttpRequester;
import cn.cw.unionsdk.http.ResponseListener;
import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.util.DeviceInfo;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.PreferenceStore;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtils;

import com.cw.platform.util.UrlRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户SDK API
 *
 */
public class UnionApi {

	private static final String TAG = UnionApi.class.getSimpleName();

	/**
	 * Sent unchanged as the iosflag field of every login request.
	 */
	public static final String iosflag = "0";

	private static final String plat_key = "plat"; // 设备类型

	private static final String devicecode_key = "devicecode"; // 设备码
	private static final String language_key = "language"; // 语言

	private static final String appid_key = "appid"; // 程序appid
	private static final String cooperationid_key = "cooperationid"; // 平台id

	private static final String sdkversionid_key = "sdkversionid"; // SDK版本号

	// 型号：model 品牌 分辨率：resolution [宽*高]
	private static final String model_key = "model"; // 制造型号
	private static final String sysversion_key = "sysversion"; // 操作系统版本
	private static final String imei_key = "imei"; // 设备唯一标识
	private static final String imsi_key = "imsi"; // 手机卡信息
	private static final String mac_key = "mac";
	private static final String resolution_key = "resolution"; // 分辨率
	private static final String protocol_key = "protocol"; // 协议

	/**
	 * 激活设备
	 *
	 * @param context
	 * @param callback
	 */
	public static void activate(final Context context,
			final ResultCallback callback) {
		// A non-empty value stored under ACTIVATION_KEY means activation already succeeded.
		String value = PreferenceStore.getInstance(context).getString(
				PreferenceStore.ACTIVATION_KEY);
		// When the device is already activated the method returns without a request, and the
		// callback is never invoked.
		if (!StringUtils.isEmpty(value)) {
			Logger.i(TAG, "设备已经激活，不需要再次激活了");
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		// addCommonParams fills the given map and returns the same map, so the reassignment keeps
		// the same object.
		param = addCommonParams(context, param);
		param.put(protocol_key, String.valueOf(120030));
		// The sign depends only on the appid and SdkConfig.signkey, not on the other parameters,
		// so activate and checkVersion send the same value.
		param.put("sign", buildSign(context));
		// The flag is false because the code treats activation, like the version check, as a
		// protocol that needs no encryption.
		sendUrlRequest(context, SdkConfig.serverUrl, param, false,
				new ActivationHandler(context, callback));
	}

	/**
	 * 版本检查
	 *
	 * @param context
	 * @param callback
	 */
	public static void checkVersion(Context context, ResultCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		param = addCommonParams(context, param);

		param.put(protocol_key, String.valueOf(120031));
		param.put("appversion", DeviceInfo.getAppVersionName(context));
		param.put("connecttype", DeviceInfo.getConnectType(context));
		param.put("sign", buildSign(context));
		sendUrlRequest(context, SdkConfig.serverUrl, param, false,
				new InitHandler(context, callback));
	}

	/**
	 * 登陆
	 *
	 * @param context
	 * @param loginInof
	 * @param callback
	 */
	public static void login(Context context, UnionLogin loginInof,
			ResultCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		param = addCommonParams(context, param);

		param.put(protocol_key, String.valueOf(120032));
		param.put("username", loginInof.getUsername());
		param.put("nickname", loginInof.getNick());
		param.put("openid", loginInof.getOpenid());
		param.put("token", loginInof.getToken());
		param.put("iosflag", iosflag);
		// The login timestamp is sent as decimal text.
		param.put("time", String.valueOf(loginInof.getTimestamp()));
		sendRequest(context, param, new LoginHandler(context, callback));
	}

	/**
	 * 支付
	 *
	 * @param context
	 * @param payInfo
	 * @param callback
	 */
	public static void pay(Context context, PayInfo payInfo,
			ResultCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		param = addCommonParams(context, param);

		param.put(protocol_key, String.valueOf(120033));
		// The openid comes from the stored login session, so pay must only be called after a
		// successful login.
		param.put("openid", SessionStore.getInstance().getLogin(context)
				.getOpenid());
		param.put("appserverid", payInfo.getServerId());
		// The price is sent in cents. For example, 6.5 times 100 gives 650. Math.round absorbs
		// floating-point error, such as a product that falls just below a whole number.
		param.put("paybill", String.valueOf(Math.round(payInfo.getPrice() * 100f)));
		param.put("custominfo", payInfo.getCutsomInfo());

		sendRequest(context, param, new OrderHandler(context, callback));
	}

	/**
	 * 角色登陆上报
	 *
	 * @param context
	 * @param collectInfo
	 * @param callback
	 */
	public static void collect(Context context, CollectInfo collectInfo,
			ResultCallback callback) {
		// collect builds its own smaller parameter set: only the appid, channel id and device
		// code, without the full common set.
		Map<String, String> param = new HashMap<String, String>();
		param.put(protocol_key, String.valueOf(120034));
		param.put("openid", SessionStore.getInstance().getLogin(context)
				.getOpenid());
		param.put(appid_key, SdkConfig.getAppid(context));
		param.put(cooperationid_key,
				String.valueOf(SdkConfig.channel.getId()));
		param.put(devicecode_key, DeviceInfo.getDeviceID(context));
		param.put("dataflag", String.valueOf(collectInfo.getDataType()));
		param.put("serverid", collectInfo.getServerid());
		param.put("rolename", collectInfo.getRolename());
		param.put("extend", collectInfo.getExtend());
		sendRequest(context, param, new ResponseHandler(context, callback));
	}

	/**
	 * 添加公共参数
	 *
	 * @param param
	 * @return
	 */
	private static Map<String, String> addCommonParams(Context context,
			Map<String, String> param) {
		param.put(appid_key, SdkConfig.getAppid(context));
		param.put(cooperationid_key,
				String.valueOf(SdkConfig.channel.getId()));
		param.put(plat_key, DeviceInfo.getPlatType());
		param.put(devicecode_key, DeviceInfo.getDeviceID(context));
		param.put(language_key, DeviceInfo.getLocalLanguage());
		// Sends SdkConfig.sdkVersionCode, which is currently 1.
		param.put(sdkversionid_key, String.valueOf(SdkConfig.sdkVersionCode));

		param.put(model_key, DeviceInfo.getModel());
		param.put(sysversion_key, DeviceInfo.getSysVersion());
		// The IMEI, IMSI and MAC fall back to placeholder text when the device gives nothing, so
		// these keys always carry a value.
		param.put(imei_key, DeviceInfo.getIMEI(context));
		param.put(imsi_key, DeviceInfo.getIMSI(context));
		param.put(mac_key, DeviceInfo.getMacAddress(context));
		// The resolution is "0*0" unless the context is an Activity.
		param.put(resolution_key, DeviceInfo.getResolution(context));
		return param;
	}

	/**
	 * 生成校验签名
	 *
	 * @param context
	 * @return
	 */
	private static String buildSign(Context context) {
		StringBuilder sb = new StringBuilder();
		// Builds the string "appid|signkey". For example, appid "1001" with key K hashes "1001|K".
		sb.append(SdkConfig.getAppid(context)).append("|")
				.append(SdkConfig.signkey);
		return Md5Util.toMD5(sb.toString());
	}

	/**
	 * 发送请求
	 *
	 * @param context
	 * @param param
	 * @param listener
	 */
	private static void sendRequest(Context context,
			Map<String, String> param, ResponseListener listener) {
		int protocol;
		try {
			// If the protocol value is missing or not a number, the request is silently dropped
			// and the listener is never called.
			protocol = Integer.parseInt(param.get(protocol_key));// 协议
		} catch (NumberFormatException e) {
			return;
		}

		Logger.i(TAG, "请求协议=" + protocol + " ProtocolUrl"
				+ UrlRegistry.getUrl(protocol));
		// The flag passed to HttpRequester is true except for the two protocol codes listed below.
		boolean flag = true;
		// 不需要加密的 协议
		if (120030 == protocol || 120031 == protocol)
			flag = false;
		// UrlRegistry maps the numeric protocol code to its endpoint. The charset is always UTF-8.
		new HttpRequester().post(context, UrlRegistry.getUrl(protocol),
				param, null, null, listener, SdkConfig.ENC_UTF_8,
				flag);
	}

	/**
	 * 发送URL请求
	 *
	 * @param context
	 * @param url
	 * @param param
	 * @param flag
	 * @param listener
	 */
	private static void sendUrlRequest(Context context, String url,
			Map<String, String> param, boolean flag, ResponseListener listener) {
		// The caller picks both the URL and the flag. The rest matches sendRequest.
		new HttpRequester().post(context, url, param, null, null, listener,
				SdkConfig.ENC_UTF_8, flag);
	}
}
