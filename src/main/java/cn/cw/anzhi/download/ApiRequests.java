package cn.cw.anzhi.download;

import android.content.Context;

import cn.cw.anzhi.callback.ActivationResponseHandler;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.callback.AvatarDownloadCallback;
import cn.cw.anzhi.callback.BindInfoCallback;
import cn.cw.anzhi.callback.CachedLoginResponseHandler;
import cn.cw.anzhi.callback.NewsListCallback;
import cn.cw.anzhi.callback.PayCallback;
import cn.cw.anzhi.callback.PhoneCodeCallback;
import cn.cw.anzhi.callback.QuickRegisterResponseHandler;
import cn.cw.anzhi.callback.RequestListener;
import cn.cw.anzhi.callback.ServerInfoCallback;
import cn.cw.anzhi.callback.SessionCallback;
import cn.cw.anzhi.callback.SimpleCallback;
import cn.cw.anzhi.callback.UpdateCallback;
import cn.cw.anzhi.callback.UserInfoCallback;
import cn.cw.anzhi.callback.LoginResponseHandler;
import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.model.ValidateCodeInfo.BindType;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.PayType;
import cn.cw.anzhi.model.ActivationResult;
import cn.cw.anzhi.network.ThreadedRequest;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;
import com.cw.platform.util.UrlRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map for each server call and hands it to ThreadedRequest. Every request
 * carries a "protocol" code that sendRequest uses to pick the URL and decide on encryption, so
 * each public method must put KEY_PROTOCOL before sending.
 */
public class ApiRequests {

	public static final String KEY_IMSI = "imsi";
	public static final String KEY_MAC = "mac";
	public static final String KEY_RESOLUTION = "resolution";
	public static final String KEY_PACKET_ID = "packetid";
	public static final String KEY_APP_ID = "appid";
	public static final String KEY_USER_ID = "userid";
	private static final String KEY_SESSION_ID = "sessionid";
	public static final String KEY_APP_SERVER_ID = "appserverid";
	public static final String VALUE_ZERO = "0";
	public static final String KEY_PROTOCOL = "protocol";
	public static final String KEY_PLAT = "plat";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_SDK_VERSION_ID = "sdkversionid";
	public static final String KEY_MODEL = "model";
	public static final String KEY_SYS_VERSION = "sysversion";
	public static final String KEY_DEVICE_CODE = "devicecode";
	public static final String KEY_IMEI = "imei";
	protected static final String TAG = ApiRequests.class.getSimpleName();

	/**
	 * 激活接口
	 * 
	 * @param context
	 *            上下文
	 * @param sign
	 *            签名
	 * @param callback
	 *            回调函数
	 */
	public static void activate(Context context,String sign, ApiCallback callback) {

		//如果有激活信息，则不需要联网激活
		String activation = Prefs.getInstance(context).getString("activation");
		// Channel info and the cache are reset before the stored activation is checked. The reset
		// happens on both branches, including the one that makes no network call.
		AccountManager.saveChannelInfo(null);
		AccountManager.clearCache(context);
		// A non-empty stored "activation" counts as already activated. The callback then runs at
		// once on the calling thread with an empty ActivationResult, and no request is made.
		if(!StringUtils.isEmpty(activation)){
			callback.onSuccess(new ActivationResult());
		}else{
			Map<String, String> params = new HashMap<String, String>();
			// addCommonParams fills and returns the same map. Keys put after this call overwrite
			// any common key with the same name.
			params = addCommonParams(context, params);
          //协议
    		params.put(KEY_PROTOCOL, String.valueOf(100001));
    		//应用id
			params.put(KEY_APP_ID, AppConfig.APP_ID);
            //设备号
			String android_id = DeviceInfo.getAndroidId(context);
			params.put(KEY_DEVICE_CODE, android_id);
			//imei
			String imei = DeviceInfo.getImei(context);
			params.put(KEY_IMEI, imei);
			//imsi
			String imsi = DeviceInfo.getImsi(context);
			params.put(KEY_IMSI, imsi);			
			//mac
			String mac = DeviceInfo.getMacAddress(context);
			params.put(KEY_MAC, mac);
			// 分辨率
			params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
            //签名
			params.put("sign", sign);
			
			// Activation goes straight to SERVER_URL with encryption off, bypassing the
			// protocol-based routing in sendRequest.
			sendRequestToUrl(context, AppConfig.SERVER_URL, params, false,
					new ActivationResponseHandler(context, callback));
		}
	}

	/**
	 * 注册账号
	 * 
	 * @param context
	 *            上下文
	 * @param usrname
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param callback
	 *            回调函数
	 */
	public static void register(Context context, String usrname, String pwd, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100002));
		// 用户名
		params.put("username", usrname);
		// 密码
        params.put("password", pwd);
		// 设备号
		String android_id = DeviceInfo.getAndroidId(context);
		params.put(KEY_DEVICE_CODE, android_id);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, VALUE_ZERO);
		// 用户积分
		params.put("userpoint", "1");
		//应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		//imei
		String imei = DeviceInfo.getImei(context);
		params.put(KEY_IMEI, imei);
		//imsi
		String imsi = DeviceInfo.getImsi(context);
		params.put(KEY_IMSI, imsi);			
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		// 分辨率
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		// Registration shares LoginResponseHandler with login, so a successful register is handled
		// like a login response.
		sendRequest(context, params, new LoginResponseHandler(context, callback));
	}

	/**
	 * 登陆接口
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param serverId
	 *            服务器ID
	 * @param userpoint
	 *            用户类型
	 * @param callback
	 *            回调函数
	 */
	public static void login(Context context, String username, String pwd, String serverId, int userpoint,
			ApiCallback callback) {
		//登陆方式标识
		Prefs.getInstance(context).putString("login_type",LoginInfo.LoginType.chuangwan.name());
		// login_type is written before the request is built. It therefore records this login
		// method even when the login later fails.
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100003));
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 用户名
		params.put("username", username);
		// 密码
		params.put("password", pwd);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, serverId);
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 用户类型
		params.put("userpoint", String.valueOf(userpoint));
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		// Unlike the third-party logins, account login sends no imei, imsi, mac or resolution.
		sendRequest(context, params, new LoginResponseHandler(context, callback));
	}

	/**
	 * 使用iaround帐号登录
	 * 
	 * @param context
	 *            上下文
	 * @param openId
	 *            iaround账号的Uid
	 * @param token
	 *            iaround帐号的token
	 * @param serverId
	 *            渠道号
	 * @param callback
	 *            回调函数
	 */
	public static void loginIaround(Context context, String openId, String token, String serverId,int loginPoint,ApiCallback callback) {
		//登陆方式标识
		Prefs.getInstance(context).putString("login_type",LoginInfo.LoginType.iaround.name());
		// login_type is stored as the iaround enum name before sending, so it is set whatever the
		// server answers.
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100004));
		// openid
		params.put("openid", openId);
		// token
		params.put("token", token);
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 渠道
		params.put(KEY_APP_SERVER_ID, serverId);
		//用户类型
		params.put("userpoint",String.valueOf(loginPoint));
		//应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		//imei
		String imei = DeviceInfo.getImei(context);
		params.put(KEY_IMEI, imei);
		//imsi
		String imsi = DeviceInfo.getImsi(context);
		params.put(KEY_IMSI, imsi);			
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		// 分辨率
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		
		// The three third-party logins use CachedLoginResponseHandler, while account login and
		// register use LoginResponseHandler.
		sendRequest(context, params, new CachedLoginResponseHandler(context, callback));
	}

	/**
	 * 使用qq帐号登录
	 * 
	 * @param context
	 *            上下文
	 * @param openId
	 *            qq账号的Uid
	 * @param token
	 *            qq帐号的token
	 * @param serverId
	 *            渠道号
	 * @param callback
	 *            回调函数
	 */
	public static void loginQq(Context context, String openId, String token, String serverId,int loginPoint,ApiCallback callback) {
		//登陆方式标识
		Prefs.getInstance(context).putString("login_type",LoginInfo.LoginType.qq.name());
		// login_type is set to the qq enum name before the request and is not rolled back on
		// failure.
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110005));
		// openid
		params.put("openid", openId);
		// token
		params.put("token", token);
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 渠道
		params.put(KEY_APP_SERVER_ID, serverId);
		//用户类型
		params.put("userpoint",String.valueOf(loginPoint));
		//imei
		String imei = DeviceInfo.getImei(context);
		params.put(KEY_IMEI, imei);
		//imsi
		String imsi = DeviceInfo.getImsi(context);
		params.put(KEY_IMSI, imsi);			
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		// 分辨率
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		sendRequest(context, params, new CachedLoginResponseHandler(context, callback));
	}

	/**
	 * 微博登录
	 * 
	 * @param context
	 *            上下文
	 * @param openId
	 *            微博账号的Uid
	 * @param token
	 *            微薄账号token
	 * @param serverId
	 *            渠道号
	 * @param callback
	 *            回调函数
	 */
	public static void loginWeibo(Context context, long openId, String token, String serverId,int loginPoint,
			ApiCallback callback) {
		//登陆方式标识
		Prefs.getInstance(context).putString("login_type",LoginInfo.LoginType.weibo.name());
		// login_type is set to the weibo enum name before the request and is not rolled back on
		// failure.
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110006));
		// openid
		params.put("openid", String.valueOf(openId));
		// token
		params.put("token", token);
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 渠道
		params.put(KEY_APP_SERVER_ID, serverId);
		//用户类型
		params.put("userpoint",String.valueOf(loginPoint));
		//imei
		String imei = DeviceInfo.getImei(context);
		params.put(KEY_IMEI, imei);
		//imsi
		String imsi = DeviceInfo.getImsi(context);
		params.put(KEY_IMSI, imsi);			
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		// 分辨率
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		sendRequest(context, params, new CachedLoginResponseHandler(context, callback));
	}

	/**
	 * 获取服务器详情
	 * 
	 * @param context
	 *            上下文
	 * @param serverId
	 *            渠道号
	 * @param callback
	 *            回调函数
	 */
	public static void queryServer(Context context, String serverId, ApiCallback callback) {
		// No common parameters are added here. Only protocol, packet id, server id and app id are
		// sent.
		Map<String, String> params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100007));
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, serverId);
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);

		sendRequest(context, params, new ServerInfoCallback(callback));
	}

	/**
	 * 登陆完成后获取公告的接口
	 * 
	 * @param context
	 *            上下文
	 * @param callback
	 *            回调函数
	 */
	public static void queryAnnouncement(Context context, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100008));
		// 设备号
		String android_id = DeviceInfo.getAndroidId(context);
		params.put(KEY_DEVICE_CODE, android_id);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, VALUE_ZERO);
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 用户积分
		params.put("userpoint", "1");
		//imei
		String imei = DeviceInfo.getImei(context);
		params.put(KEY_IMEI, imei);
		//imsi
		String imsi = DeviceInfo.getImsi(context);
		params.put(KEY_IMSI, imsi);			
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		// 分辨率
		params.put(KEY_RESOLUTION, DeviceInfo.getScreenSize(context));

		// The response is handled by QuickRegisterResponseHandler.
		sendRequest(context, params, new QuickRegisterResponseHandler(context, callback));
	}

	/**
	 * 获取新闻公告列表，接口版本号为2
	 * 
	 * @param context
	 *            上下文
	 * @param page
	 *            请求的页码
	 * @param callback
	 *            回调函数
	 */
	public static void queryNews(Context context, int page, ApiCallback callback) {
		// Fills the common device fields by hand instead of calling addCommonParams, adding
		// devicecode and page. Changes to the common set must be mirrored here.
		Map<String, String> params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100009));
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 平台号
		params.put(KEY_PLAT, DeviceInfo.getPlatformId());
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 国家和语言
		params.put(KEY_LANGUAGE, DeviceInfo.getRegionCode());
		// 接口版本号
		params.put(KEY_SDK_VERSION_ID, String.valueOf(2));
		// 型号
		params.put(KEY_MODEL, DeviceInfo.getDeviceModel());
		// 系统版本号
		params.put(KEY_SYS_VERSION, DeviceInfo.getOsVersion());

		// The page number is sent as given. No lower bound is checked here.
		params.put("page", String.valueOf(page));

		sendRequest(context, params, new NewsListCallback(callback));
	}

	/**
	 * 用户会话验证
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param appId
	 *            应用id
	 * @param authUrl
	 *            认证用的URL
	 * @param callback
	 *            回调函数
	 */
	public static synchronized void verifySession(Context context, long userId, String sessionId, int appId,
			String authUrl, ApiCallback callback) {
		// The method is synchronized on the class, so concurrent callers wait only while the
		// request is built and queued, not for the response.
		Map<String, String> params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100010));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话ID
		params.put(KEY_SESSION_ID, sessionId);
		// 应用ID
		params.put(KEY_APP_ID, String.valueOf(appId));
		// Goes to the caller's authUrl with encryption on, not through protocol routing.
		sendRequestToUrl(context, authUrl, params, true, new SessionCallback(context, appId, callback));
	}

	/**
	 * 支付下单
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionID
	 *            会话ID
	 * @param payTpye
	 *            支付类型
	 * @param subject
	 *            自定义商品名称
	 * @param appserverid
	 *            渠道号
	 * @param payBill
	 *            充值金额，单位元，整数。例如：100代表为用户充值100元
	 * @param cardno
	 *            卡号
	 * @param cardpwd
	 *            卡密码
	 * @param custominfo
	 *            额外透传信息
	 * @param callback
	 *            回调函数
	 */
	public static void pay(Context context, long userId, String sessionID, PayType payTpye, String subject,
			String appserverid, String payBill, String cardno, String cardpwd, String custominfo,
			ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// 协议号
		params.put(KEY_PROTOCOL, String.valueOf(100011));
		// 用户id
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话id
		params.put(KEY_SESSION_ID, sessionID);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, appserverid);
		// 用于标识充值通道类型
		params.put("paytype", String.valueOf(payTpye.getType()));
		// 商品名称（自定义）
		params.put("subject", subject);
		// 充值金额，这里乘以100后单位转换为分
		params.put("paybill", String.valueOf(Integer.parseInt(payBill) * 100));
		// 卡号
		params.put("cardno", cardno);
		// 卡密码
		params.put("cardpwd", cardpwd);
		// 自定义信息
		params.put("custominfo", custominfo);
		sendRequest(context, params, new PayCallback(callback));
	}

	/**
	 * 上报支付结果
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param serverId
	 *            渠道号
	 * @param orderNum
	 *            订单号
	 * @param result
	 *            支付结果
	 * @param callback
	 *            回调接口
	 */
	public static void reportPayResult(Context context, long userId, String sessionId, String serverId,
			String orderNum, String result, ApiCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100012));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话ID
		params.put(KEY_SESSION_ID, sessionId);
		// 应用ID
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 渠道号
		params.put(KEY_APP_SERVER_ID, serverId);
		// 支付订单号
		params.put("ordernum", orderNum);
		// 结果
		params.put("result", result);
		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * 用户登出
	 * 
	 * @param context
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param callback
	 *            回调函数
	 */
	public static void logout(Context context, long userid, String sessionId, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// Logout sends only protocol, user id and session id, with no app id or common parameters.
		params.put(KEY_PROTOCOL, String.valueOf(100013));
		params.put(KEY_USER_ID, String.valueOf(userid));
		params.put(KEY_SESSION_ID, sessionId);
		sendRequest(context, params, new SimpleCallback(callback));

	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param username
	 *            用户名
	 * @param oldpassword
	 *            旧密码
	 * @param newpassword
	 *            新密码
	 * @param callback
	 *            回调函数
	 */
	public static void changePassword(Context context, String userid, String sessionId, String username,
			String oldpassword, String newpassword, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put(KEY_PROTOCOL, String.valueOf(100014));
		// 用户ID
		params.put(KEY_USER_ID, userid);
		// 会话ID
		params.put(KEY_SESSION_ID, sessionId);
		// 用户名
		params.put("username", username);
		// 旧密码
		params.put("oldpassword", oldpassword);
		// 新密码
		params.put("newpassword", newpassword);
		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param context
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param username
	 *            用户名
	 * @param phone
	 *            手机号码
	 * @param type
	 *            操作类型
	 * @param callback
	 *            回调函数
	 */
	public static void sendPhoneCode(Context context, long userid, String sessionId, String username, String phone,
			BindType type, ApiCallback callback) {
		// The stored code for this operation is cleared before a new one is requested. Forget uses
		// "phone_pwd_code" and every other type uses "phone_bind_code". A null type throws
		// NullPointerException here, before any request.
		if (type.equals(BindType.forget)) {
			Prefs.getInstance(context).putString("phone_pwd_code", "");
		} else {
			Prefs.getInstance(context).putString("phone_bind_code", "");
		}
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议号
		params.put(KEY_PROTOCOL, String.valueOf(100015));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userid));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 用户名
		params.put("username", username);
		// 手机号码
		params.put("phone", phone);
		// 操作类型
		params.put("type", type.getType());
		sendRequest(context, params, new PhoneCodeCallback(callback));
	}

	/**
	 * 验证短信验证码
	 * 
	 * @param context
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param username
	 *            用户名
	 * @param phone
	 *            手机号码
	 * @param type
	 *            操作类型
	 * @param code
	 *            验证码
	 * @param callback
	 *            回调函数
	 */
	public static void verifyPhoneCode(Context context, long userid, String sessionId, String username, String phone,
			BindType type, String code, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100016));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userid));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 用户名
		params.put("username", username);
		// 手机号码
		params.put("phone", phone);
		// 验证码
		params.put("validatecode", code);
		// 操作类型
		params.put("type", type.getType());
		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * 查询用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param userid
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param callback
	 *            回调函数
	 */
	public static void queryUserInfo(Context context, long userid, String sessionId, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100017));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userid));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		sendRequest(context, params, new UserInfoCallback(callback));
	}

	/**
	 * 忘记密码
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param phone
	 *            手机号码
	 * @param validatecode
	 *            验证码
	 * @param callback
	 *            回调函数
	 */
	public static void verifyForgotPassword(Context context, String username, String phone, String validatecode,
			ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100018));
		// 用户ID
		params.put(KEY_USER_ID, "0");
		// 用户名
		params.put("username", username);
		// 手机号
		params.put("phone", phone);
		// 验证码
		params.put("validatecode", validatecode);
		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * 重置密码
	 * 
	 * @param context
	 *            上下文
	 * @param username
	 *            用户名
	 * @param phone
	 *            手机号码
	 * @param validatecode
	 *            验证码
	 * @param newpassword
	 *            新密码
	 * @param callback
	 *            回调函数
	 */
	public static void resetPassword(Context context, String username, String phone, String validatecode,
			String newpassword, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(100019));
		// 用户ID
		params.put(KEY_USER_ID, "0");
		// 用户名
		params.put("username", username);
		// 手机号码
		params.put("phone", phone);
		// 验证码
		params.put("validatecode", validatecode);
		// 新密码
		params.put("newpassword", newpassword);
		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * 查询绑定信息
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param callback
	 *            回调函数
	 */
	public static void queryBindInfo(Context context, long userId, String sessionId, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110023));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		sendRequest(context, params, new BindInfoCallback(callback));
	}

	/**
	 * 上传用户头像
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param queryAvatar
	 *            头像信息
	 * @param data
	 *            头像数据
	 * @param callback
	 *            回调函数
	 */
	public static void uploadAvatar(Context context, long userId, String sessionId, Avatar queryAvatar, byte[] data,
			ApiCallback callback) {
		Logger.debug(TAG, "uploadAvatar");
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110024));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 文件上传到的路径
		params.put("path", queryAvatar.getPath());
		// 文件名
		params.put("filename", queryAvatar.getFileName());

		// The upload is posted straight to the avatar's own URL with the image bytes as extra data
		// and encryption on. Protocol 110024 is only a parameter here and does not choose the
		// address.
		new ThreadedRequest().post(context, queryAvatar.getUrl(), params, null, data, new SimpleCallback(callback),
				"UTF-8", true);
	}

	/**
	 * 下载用户头像
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param queryAvatar
	 *            头像信息
	 * @param callback
	 *            回调函数
	 */
	public static void downloadAvatar(Context context, long userId, String sessionId, Avatar queryAvatar,
			ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110025));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 文件路径
		params.put("path", queryAvatar.getPath());
		// 文件名
		params.put("filename", queryAvatar.getFileName());
		// Download, unlike upload, goes through protocol routing and uses the default request URL.
		sendRequest(context, params, new AvatarDownloadCallback(context, callback));
	}

	/**
	 * 查询订单充值结果
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param ordernum
	 *            订单号
	 * @param callback
	 *            回调函数
	 */
	public static void queryOrder(Context context, long userId, String sessionId, String ordernum,
			ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(110026));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 订单号
		params.put("ordernum", ordernum);

		sendRequest(context, params, new SimpleCallback(callback));
	}

	/**
	 * app更新检查
	 * 
	 * @param context
	 *            上下文
	 * @param sign
	 *            签名字串
	 * @param callback
	 *            回调函数
	 */
	public static void checkAppVersion(Context context, String sign, ApiCallback callback) {
		// As in activate, channel info and the cache are cleared before the update check is sent.
		// They stay cleared even if the request fails.
		AccountManager.saveChannelInfo(null);
		AccountManager.clearCache(context);
		Map<String, String> params = new HashMap<String, String>();
		params = addCommonParams(context, params);
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(120020));
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 应用版本名称
		params.put("appversion", DeviceInfo.getVersionName(context));
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		//imei
		params.put(KEY_IMEI, DeviceInfo.getImei(context));
		//mac
		String mac = DeviceInfo.getMacAddress(context);
		params.put(KEY_MAC, mac);
		//ios标志
		params.put("iosflag", VALUE_ZERO);
		// 签名
		params.put("sign", sign);
		// Sent to SERVER_URL without encryption, whatever sendRequest would choose for protocol
		// 120020.
		sendRequestToUrl(context, AppConfig.SERVER_URL, params, false, new UpdateCallback(context,callback));
	}

	/**
	 * 向params添加公共参数
	 * 
	 * @param context
	 *            上下文
	 * @param params
	 *            参数
	 * @return 参数
	 */
	private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
		// 平台号
		params.put(KEY_PLAT, DeviceInfo.getPlatformId());
		// 国家和语言
		params.put(KEY_LANGUAGE, DeviceInfo.getRegionCode());
		// 接口版本号
		params.put(KEY_SDK_VERSION_ID, String.valueOf(2));
		// 型号
		params.put(KEY_MODEL, DeviceInfo.getDeviceModel());
		// 系统版本号
		params.put(KEY_SYS_VERSION, DeviceInfo.getOsVersion());
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// Returns the map it was given, not a copy, so reassigning the result in callers changes
		// nothing.
		return params;
	}

	/**
	 * 提交用户的角色信息
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param sessionId
	 *            会话ID
	 * @param dataflag
	 *            状态标识
	 * @param serverid
	 *            服务器id
	 * @param rolename
	 *            角色名称
	 * @param extend
	 *            扩展字段
	 * @param callback
	 *            回调函数
	 */
	public static void submitRoleInfo(Context context, long userId, String sessionId, int dataflag, String serverid,
			String rolename, String extend, ApiCallback callback) {
		Map<String, String> params;
		params = new HashMap<String, String>();
		// 协议
		params.put(KEY_PROTOCOL, String.valueOf(120029));
		// 用户ID
		params.put(KEY_USER_ID, String.valueOf(userId));
		// 会话
		params.put(KEY_SESSION_ID, sessionId);
		// 应用id
		params.put(KEY_APP_ID, AppConfig.APP_ID);
		// 分包号
		params.put(KEY_PACKET_ID, AppConfig.PACKET_ID);
		// 设备号
		params.put(KEY_DEVICE_CODE, DeviceInfo.getAndroidId(context));
		// 状态标识
		params.put("dataflag", String.valueOf(dataflag));
		// 服务器id
		params.put("serverid", serverid);
		// 角色名称
		params.put("rolename", rolename);
		// 扩展字段
		params.put("extend", extend);
		sendRequest(context, params, new SimpleCallback(callback));
	}

	// 按协议号选择请求地址，部分协议不加密
	private static void sendRequest(Context context, Map<String, String> params, RequestListener listener) {
		// Requests are routed by protocol code rather than by caller-supplied URL. Only codes
		// 100001 and 100020 go out unencrypted; every other code is encrypted.
		int protocol;
		boolean encryption;
		try {
			// A missing or non-numeric protocol value makes parseInt throw NumberFormatException
			// (parseInt(null) does too). The request is then dropped and the listener is never
			// called, so the caller's callback gets no success or failure.
			protocol = Integer.parseInt(params.get(KEY_PROTOCOL));
			Logger.debug(TAG, "请求协议=" + protocol);
			encryption = true;
            // A new protocol that must go out in plain form has to be added to this check.
            // Otherwise it is sent encrypted by default.
            if(100001 == protocol || 100020 == protocol){
            	encryption = false;
            }
		} catch (NumberFormatException e) {
			return;
		}
		new ThreadedRequest().post(context, UrlRegistry.getUrl(protocol), params, null, null, listener,
				"UTF-8",encryption);
	}

	/**
	 * Bypasses protocol routing. The caller fixes both the URL and whether the body is encrypted,
	 * and the protocol code is sent only as an ordinary parameter.
	 */
	private static void sendRequestToUrl(Context context, String url, Map<String, String> params, boolean encryption, RequestListener listener) {
		new ThreadedRequest().post(context, url, params, null, null, listener, "UTF-8",encryption);
	}
}
