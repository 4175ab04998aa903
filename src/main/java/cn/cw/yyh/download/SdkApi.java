/*
 * Builds and dispatches the SDK's HTTP POST requests: each public method fills a new string map
 * with a numeric protocol code and request fields, then hands it to HttpPostHelper with a response
 * handler that receives the reply and reports to the caller's Callback. Most requests go through
 * send, which looks up the endpoint in UrlRegistry by protocol code and turns encryption on except
 * for codes 100001 and 100020. activate, checkUpdate and submitSession use sendToUrl with an
 * explicit URL and encryption flag instead, and uploadAvatar posts its bytes directly. activate
 * and checkUpdate clear the cached session in SessionStore before acting, and most login methods
 * record the login type in Preferences before sending.
 */
package cn.cw.yyh.download;

import android.content.Context;

import cn.cw.yyh.net.HttpPostHelper;
import cn.cw.yyh.model.AvatarInfo;
import cn.cw.yyh.model.ActivationResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.model.PayChannel;
import cn.cw.yyh.model.ValidateCodeResponse;
import cn.cw.yyh.network.AccountLoginResponseHandler;
import cn.cw.yyh.network.ActivationHandler;
import cn.cw.yyh.network.AvatarResponseHandler;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.network.ChannelHandler;
import cn.cw.yyh.network.DownloadUrlHandler;
import cn.cw.yyh.network.IconHandler;
import cn.cw.yyh.network.InitHandler;
import cn.cw.yyh.network.LoginResponseHandler;
import cn.cw.yyh.network.PayHandler;
import cn.cw.yyh.network.PayRecordHandler;
import cn.cw.yyh.network.PhoneCodeHandler;
import cn.cw.yyh.network.ProductListResponseHandler;
import cn.cw.yyh.network.QuickRegisterResponseHandler;
import cn.cw.yyh.network.ResponseListener;
import cn.cw.yyh.network.StatusHandler;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.UrlRegistry;
import cn.cw.yyh.util.ScreenUtil;
import com.cw.platform.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK网络接口入口：激活、登录、查询、支付、手机验证、头像及角色上报等请求
 */
public class SdkApi {

    /**
     * Request field names used as map keys by the builders below, so every request uses the same
     * spelling for device, app and session fields.
     */
    public  static final String MAC = "mac";
    public  static final String RESOLUTION = "resolution";
    public  static final String PACKET_ID = "packetid";
    public  static final String APP_ID = "appid";
    public  static final String USER_ID = "userid";
    /**
     * The only private key; each method that carries a session id puts it under this name.
     */
    private static final String SESSION_ID = "sessionid";
    public  static final String APP_SERVER_ID = "appserverid";
    /**
     * ZERO is sent as a value, not a key: as appserverid in loginByAccount and queryUserInfo, and
     * as userid in verifyPhoneCode and resetPassword.
     */
    public  static final String ZERO = "0";
    public  static final String PROTOCOL = "protocol";
    public  static final String PLAT = "plat";
    public  static final String LANGUAGE = "language";
    public  static final String SDK_VERSION_ID = "sdkversionid";
    public  static final String MODEL = "model";
    public  static final String SYS_VERSION = "sysversion";
    public  static final String DEVICE_CODE = "devicecode";
    public  static final String IMEI = "imei";
    public  static final String IMSI = "imsi";
    protected static final String TAG = SdkApi.class.getSimpleName();

    /**
     * 激活
     *
     * @param context  执行的上下文
     * @param sign     签名
     * @param callback 回调处理
     */
    public static void activate(Context context, String sign, Callback callback) {
        // A non-empty stored activation value makes the call succeed locally without contacting
        // the server.
        String activation = Preferences.getInstance(context).getString("activation");
        // These two calls run before the branch, so the cached login, the stored init config and
        // the channel list are cleared whichever path follows.
        SessionStore.setInit(context, null);
        SessionStore.logout(context);
        if (!StringUtils.isEmpty(activation)) {
            // Success is reported synchronously with an empty ActivationResponse; no handler runs,
            // so nothing from a server reply fills it.
            callback.onSuccess(new ActivationResponse());
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // addCommonParams fills and returns the same map, so the reassignment still refers to
            // one instance.
            params = addCommonParams(context, params);
            params.put(PROTOCOL, String.valueOf(100001));
            params.put(APP_ID, AppConfig.CURRENT_USER_ID);
            params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
            params.put(IMEI, ScreenUtil.getImei(context));
            params.put(IMSI, ScreenUtil.getImsi(context));
            params.put(MAC, ScreenUtil.getMacAddress(context));
            params.put(RESOLUTION, ScreenUtil.getResolution(context));
            // The sign is sent exactly as the caller passed it; nothing here computes or checks
            // it.
            params.put("sign", sign);
            // Goes to AppConfig.serverUrl through sendToUrl with encryption off, not through the
            // protocol lookup in send.
            sendToUrl(context, AppConfig.serverUrl, params, false,
                    new ActivationHandler(context, callback));
        }

    }

    /**
     * 用户账号登录
     *
     * @param context  执行的上下文
     * @param usrname  用户名
     * @param pwd      密码
     * @param callback 回调处理
     */
    public static void loginByAccount(Context context, String usrname, String pwd,
                                      Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // Adds plat, language, SDK version, model, system version and packet id before the
        // login-specific fields.
        params = addCommonParams(context, params);
        params.put(PROTOCOL, String.valueOf(100002));
        params.put("username", usrname);
        params.put("password", pwd);
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        // Uses a fixed server group "0" and userpoint "1", whereas loginWithServer takes both from
        // its caller.
        params.put(APP_SERVER_ID, ZERO);
        params.put("userpoint", "1");
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(IMEI, ScreenUtil.getImei(context));
        params.put(IMSI, ScreenUtil.getImsi(context));
        params.put(MAC, ScreenUtil.getMacAddress(context));
        params.put(RESOLUTION, ScreenUtil.getResolution(context));
        params.put("iosflag", "0");

        // AccountLoginResponseHandler receives the context as well as the callback, as in
        // loginWithServer.
        send(context, params, new AccountLoginResponseHandler(context, callback));
    }

    /**
     * 用户账号登录
     *
     * @param context    执行的上下文
     * @param username   用户名
     * @param pwd        密码
     * @param serverId   服务器ID
     * @param loginPoint 模式
     * @param callback   回调处理
     */
    public static void loginWithServer(Context context, String username, String pwd,
                                       String serverId, int loginPoint, Callback callback) {
        // Records the login type before the request is sent, so it is already saved whatever the
        // outcome of the login.
        Preferences.getInstance(context).putString2("login_type",
                LoginInfo.LoginType.chuangwan.name());
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        params.put(PROTOCOL, String.valueOf(100003));

        // Unlike loginByAccount, this request carries no imei, imsi, mac or resolution.
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put("username", username);
        params.put("password", pwd);
        params.put(APP_SERVER_ID, serverId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        // The int loginPoint is sent as decimal text, e.g. 2 becomes "2".
        params.put("userpoint", String.valueOf(loginPoint));

        params.put("iosflag", "0");

        send(context, params, new AccountLoginResponseHandler(context, callback));
    }

    /**
     * 用户ID登录
     *
     * @param context  执行的上下文
     * @param openId   第三方用户ID
     * @param token    登录令牌
     * @param callback 回调处理
     */
    public static void loginIaround(Context context, String openId, String token, String appserverid,
                                    int loginPoint, Callback callback) {
        // Each third-party login stores its own login type, then sends openid and token instead of
        // a password.
        Preferences.getInstance(context).putString2("login_type",
                LoginInfo.LoginType.iaround.name());
        Map<String, String> params = new HashMap<String, String>();

        params = addCommonParams(context, params);
        params.put(PROTOCOL, String.valueOf(100004));
        params.put("openid", openId);
        params.put("token", token);
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", String.valueOf(loginPoint));
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(IMEI, ScreenUtil.getImei(context));
        params.put(IMSI, ScreenUtil.getImsi(context));
        params.put(RESOLUTION, ScreenUtil.getResolution(context));
        params.put(MAC, ScreenUtil.getMacAddress(context));
        params.put("iosflag", "0");

        // Third-party logins are parsed by LoginResponseHandler rather than the account login
        // handler.
        send(context, params, new LoginResponseHandler(context, callback));
    }

    /**
     * 用户qq登录
     *
     * @param context  执行的上下文
     * @param openId   第三方用户ID
     * @param token    登录令牌
     * @param callback 回调处理
     */
    public static void loginQq(Context context, String openId, String token, String appserverid,
                               int loginPoint, Callback callback) {
        Preferences.getInstance(context).putString2("login_type",
                LoginInfo.LoginType.qq.name());
        Map<String, String> params = new HashMap<String, String>();

        params = addCommonParams(context, params);
        // QQ and Weibo use codes in the 110000 range while the iaround login uses 100004; send
        // resolves each code to its own endpoint.
        params.put(PROTOCOL, String.valueOf(110005));
        params.put("openid", openId);
        params.put("token", token);
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", String.valueOf(loginPoint));

        params.put(IMEI, ScreenUtil.getImei(context));
        params.put(IMSI, ScreenUtil.getImsi(context));
        params.put(RESOLUTION, ScreenUtil.getResolution(context));
        params.put(MAC, ScreenUtil.getMacAddress(context));
        params.put("iosflag", "0");

        send(context, params, new LoginResponseHandler(context, callback));
    }

    /**
     * 用户微博登录
     *
     * @param context  执行的上下文
     * @param openId   第三方用户ID
     * @param token    登录令牌
     * @param callback 回调处理
     */
    public static void loginWeibo(Context context, long openId, String token, String appserverid,
                                  int loginPoint, Callback callback) {
        Preferences.getInstance(context).putString2("login_type",
                LoginInfo.LoginType.weibo.name());
        Map<String, String> params = new HashMap<String, String>();

        params = addCommonParams(context, params);
        params.put(PROTOCOL, String.valueOf(110006));
        // The numeric id is sent as decimal text, e.g. 123456789 becomes "123456789".
        params.put("openid", String.valueOf(openId));
        params.put("token", token);
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", String.valueOf(loginPoint));

        params.put(IMEI, ScreenUtil.getImei(context));
        params.put(IMSI, ScreenUtil.getImsi(context));
        params.put(RESOLUTION, ScreenUtil.getResolution(context));
        params.put(MAC, ScreenUtil.getMacAddress(context));
        params.put("iosflag", "0");

        send(context, params, new LoginResponseHandler(context, callback));
    }

    /**
     * 请求服务器列表
     *
     * @param context  执行的上下文
     * @param appserverid       服务器组ID
     * @param callback 回调处理
     */
    public static void queryServer(Context context, String appserverid, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends only the code, packet id, server group and app id; none of the device fields from
        // addCommonParams are included.
        params.put(PROTOCOL, String.valueOf(100007));
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        params.put(APP_SERVER_ID,appserverid);
        params.put(APP_ID,AppConfig.CURRENT_USER_ID);

        // ChannelHandler takes only the callback, no context.
        send(context, params, new ChannelHandler(callback));
    }

    /**
     * 请求用户信息
     *
     * @param context  执行的上下文
     * @param callback 回调处理
     */
    public static void queryUserInfo(Context context, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params = addCommonParams(context, params);
        // The fields match loginByAccount minus username, password and iosflag.
        params.put(PROTOCOL, String.valueOf(100008));
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put(APP_SERVER_ID, ZERO);

        params.put(APP_ID, AppConfig.CURRENT_USER_ID);

        params.put("userpoint", "1");

        params.put(IMEI, ScreenUtil.getImei(context));
        params.put(IMSI, ScreenUtil.getImsi(context));
        params.put(MAC, ScreenUtil.getMacAddress(context));
        params.put(RESOLUTION, ScreenUtil.getResolution(context));

        // The reply is parsed by QuickRegisterResponseHandler.
        send(context, params, new QuickRegisterResponseHandler(context, callback));
    }

    /**
     * 请求分页游戏列表
     *
     * @param context  执行的上下文
     * @param page     页码
     * @param callback 回调处理
     */
    public static void queryPagedList(Context context, int page, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Repeats the addCommonParams fields inline rather than calling it, adding the device code
        // and the page number.
        params.put(PROTOCOL, String.valueOf(100009));
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        params.put(PLAT, ScreenUtil.getPlat());
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        params.put(LANGUAGE, ScreenUtil.getLanguage());
        params.put(SDK_VERSION_ID, String.valueOf(2));
        params.put(MODEL, ScreenUtil.getModel());
        params.put(SYS_VERSION, ScreenUtil.getSysVersion());

        // The page is sent as given with no range check, so 0 or negative values reach the server
        // unchanged.
        params.put("page", String.valueOf(page));

        send(context, params, new ProductListResponseHandler(callback));
    }

    /**
     * 提交游戏信息到渠道获取游戏下载地址
     *
     * @param context   执行的上下文
     * @param userId    用户ID
     * @param sessionId SESSION
     * @param appId     游戏ID
     * @param url       CP请求的URL
     * @param callback  回调接口
     */
    synchronized public static void submitSession(Context context, final long userId,
                                                  final String sessionId, final int appId, final String url, final Callback callback) {
        // The method is static synchronized, so the SdkApi class lock is held while this map is
        // built and passed to HttpPostHelper; no other method in this class takes that lock.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, String.valueOf(100010));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, String.valueOf(appId));
        // Posts to the caller-supplied URL with encryption on; DownloadUrlHandler receives the
        // context and appId in addition to the callback.
        sendToUrl(context, url, params, true,
                new DownloadUrlHandler(context, appId, callback));
    }

    /**
     * 支付
     *
     * @param context  执行的上下文
     * @param userId   用户ID
     * @param callback 回调接口
     */
    public static void pay(Context context, long userId, String sessionID, PayChannel payTpye,
                           String subject, String appserverid, String payBill, String cardNo, String cardPwd,
                           String customInfo, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(100011));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionID);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        params.put(APP_SERVER_ID, appserverid);
        // The channel's numeric type comes from PayChannel.getType(); a null payTpye throws
        // NullPointerException before any request is made.
        params.put("paytype", String.valueOf(payTpye.getType()));
        params.put("subject", subject);

        // The amount is multiplied by 100 before sending, e.g. "12" becomes "1200". Non-numeric
        // text throws NumberFormatException out of pay with nothing sent, and values above
        // 21474836 overflow int arithmetic and wrap.
        params.put("paybill", String.valueOf(Integer.parseInt(payBill) * 100));
        params.put("cardno", cardNo);
        params.put("cardpwd", cardPwd);
        params.put("custominfo", customInfo);

        // PayHandler takes only the callback and parses the reply to the payment request.
        send(context, params, new PayHandler(callback));
    }

    /**
     * 支付结果通知
     *
     * @param context   执行的上下文
     * @param userId    用户ID
     * @param sessionId SESSION
     * @param serverId  服务器ID
     * @param orderNum  订单号
     * @param callback  回调接口
     */
    public static void notifyPayResult(Context context, long userId, String sessionId,
                                       String serverId, String orderNum, String result, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // The result string is passed through verbatim; StatusHandler handles the reply, as for
        // most status-only calls here.
        params.put(PROTOCOL, String.valueOf(100012));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        params.put(APP_SERVER_ID, serverId);
        params.put("ordernum", orderNum);
        params.put("result", result);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 验证Session
     *
     * @param context   执行的上下文
     * @param userid    用户ID
     * @param sessionId SESSION
     * @param callback  回调接口
     */
    public static void verifySession(Context context, long userid, String sessionId, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // Sends only the code, userid and session id, with no app or packet id.
        params.put(PROTOCOL, String.valueOf(100013));
        params.put(USER_ID, String.valueOf(userid));
        params.put(SESSION_ID, sessionId);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 修改密码
     *
     * @param userid      用户ID
     * @param sessionId   SESSION
     * @param username    用户名
     * @param oldpassword 旧密码
     * @param newpassword 新密码
     * @param callback    回调接口
     */
    public static void changePassword(Context context, String userid, String sessionId, String username,
                                      String oldpassword, String newpassword, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(100014));
        // userid arrives already as a String, unlike the long taken by the other session calls, so
        // it is sent verbatim.
        params.put(USER_ID, userid);
        params.put(SESSION_ID, sessionId);
        params.put("username", username);
        params.put("oldpassword", oldpassword);
        params.put("newpassword", newpassword);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 发送手机验证码
     *
     * @param userId    用户ID
     * @param sessionId SESSION
     * @param username  用户名
     * @param phone     手机号码
     * @param type      类型：忘记密码或绑定手机
     * @param callback  回调接口
     */
    public static void sendSmsCode(Context context, long userId, String sessionId, String username,
                                   String phone, ValidateCodeResponse.BindAction type, Callback callback) {
        // Before the request, blanks the stored code for the chosen action: forget clears
        // phone_pwd_code, and any other action clears phone_bind_code. A null type throws
        // NullPointerException here before anything is sent.
        if (type.equals(ValidateCodeResponse.BindAction.forget)) {
            Preferences.getInstance(context).putString2("phone_pwd_code", "");
        } else {
            Preferences.getInstance(context).putString2("phone_bind_code", "");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, String.valueOf(100015));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put("username", username);
        params.put("phone", phone);
        // type.getType() supplies the text value sent under "type".
        params.put("type", type.getType());

        send(context, params, new PhoneCodeHandler(callback));
    }

    /**
     * 验证手机验证码
     *
     * @param userId    用户ID
     * @param sessionId SESSION
     * @param username  用户名
     * @param phone     手机号码
     * @param type      类型：忘记密码动作或绑定手机操作
     * @param code      验证码
     * @param callback  回调接口
     */
    public static void verifySmsCode(Context context, long userId, String sessionId, String username,
                                     String phone, ValidateCodeResponse.BindAction type, String code, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same fields as sendSmsCode plus validatecode, and does not touch the stored
        // code preferences.
        params.put(PROTOCOL, String.valueOf(100016));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", code);
        params.put("type", type.getType());

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 查询绑定信息
     *
     * @param userId    用户ID
     * @param sessionId SESSION
     * @param callback  回调接口
     */
    public static void queryBindInfo(Context context, long userId, String sessionId, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, String.valueOf(100017));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);

        // The bind info reply is parsed by PayRecordHandler.
        send(context, params, new PayRecordHandler(callback));
    }

    /**
     * 验证手机验证码
     *
     * @param username     用户账号
     * @param validatecode 验证码
     * @param callback     回调接口
     */
    public static void verifyPhoneCode(Context context, String username, String phone, String validatecode,
                                       Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // Runs without a logged-in user: userid is "0" and no session id is sent, so username,
        // phone and code identify the request.
        params.put(PROTOCOL, String.valueOf(100018));
        params.put(USER_ID, ZERO);
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", validatecode);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 重置密码
     *
     * @param username     用户账号
     * @param validatecode 验证码
     * @param newpassword  新密码
     * @param callback     回调接口
     */
    public static void resetPassword(Context context, String username, String phone, String validatecode,
                                     String newpassword, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(100019));
        // Same identification as verifyPhoneCode, with userid "0" and no session, plus the new
        // password.
        params.put(USER_ID, ZERO);
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", validatecode);
        params.put("newpassword", newpassword);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 获取头像信息
     */
    public static void queryAccountInfo(Context context, long userId, String sessionId, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // The avatar calls use codes 110023 to 110025, and each carries the user, session, app and
        // packet ids.
        params.put(PROTOCOL, String.valueOf(110023));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);

        send(context, params, new AvatarResponseHandler(callback));
    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(Context context, long userId, String sessionId,
                                    AvatarInfo queryAvatar, byte[] data, Callback callback) {
        Logger.info(TAG, "uploadAvatar");
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(110024));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);

        // path and filename are read from the AvatarInfo, so queryAvatar must not be null.
        params.put("path", queryAvatar.getPath());
        params.put("filename", queryAvatar.getFilename());

        // Posted straight to the URL from AvatarInfo with the image bytes as body data and
        // encryption on, bypassing send and UrlRegistry; the protocol field still travels in
        // params.
        new HttpPostHelper().post(context, queryAvatar.getUrl(), params, null, data, new StatusHandler(
                callback), "UTF-8", true);
    }

    /**
     * 下载头像
     */
    public static void downloadAvatar(Context context, long userId, String sessionId,
                                      AvatarInfo queryAvatar, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(110025));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);

        params.put("path", queryAvatar.getPath());
        params.put("filename", queryAvatar.getFilename());

        // Same fields as uploadAvatar, but routed by protocol code through send; IconHandler also
        // receives the context.
        send(context, params, new IconHandler(context, callback));
    }

    /**
     * 订单查询
     */
    public static void queryOrder(Context context, long userId, String sessionId,
                                  String ordernum, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();

        params.put(PROTOCOL, String.valueOf(110026));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);

        // The order number is sent as given, and the reply is handled by StatusHandler.
        params.put("ordernum", ordernum);

        send(context, params, new StatusHandler(callback));
    }

    /**
     * 检查更新
     *
     * @param context  执行环境的上下文
     * @param sign     签名
     * @param callback 回调接口
     */
    public static void checkUpdate(Context context, String sign, Callback callback) {
        // Clears the init config, login and channels just as activate does, but the request is
        // always sent afterwards, with no local shortcut.
        SessionStore.setInit(context, null);
        SessionStore.logout(context);

        Map<String, String> params = new HashMap<String,String>();
        params = addCommonParams(context,params);
        params.put(SdkApi.PROTOCOL,String.valueOf(120020));
        params.put(APP_ID,AppConfig.CURRENT_USER_ID);
        params.put("appversion", ScreenUtil.getAppVersion(context));
        // These literal keys equal DEVICE_CODE, IMEI and MAC; no imsi or resolution is sent with
        // this request.
        params.put("devicecode",ScreenUtil.getDeviceCode(context));
        params.put("imei",ScreenUtil.getImei(context));
        params.put("mac",ScreenUtil.getMacAddress(context));
        params.put("iosflag","0");
        params.put("sign", sign);

        // Posted to AppConfig.serverUrl with encryption off; InitHandler parses the reply with the
        // context and callback.
        sendToUrl(context, AppConfig.serverUrl, params, false, new InitHandler(context, callback));
    }

    /**
     * Add common Parameter
     *
     * @param context The current application context
     * @param params  The parameter container
     * @return The common parameter Map
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        // Writes into and returns the caller's map. Existing keys with these names are
        // overwritten, and a caller's later put with the same key overrides these values.
        params.put(PLAT, ScreenUtil.getPlat());
        params.put(LANGUAGE, ScreenUtil.getLanguage());
        // The SDK version id is the constant 2, both here and in queryPagedList.
        params.put(SDK_VERSION_ID, String.valueOf(2));
        params.put(MODEL, ScreenUtil.getModel());
        params.put(SYS_VERSION, ScreenUtil.getSysVersion());
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        return params;
    }

    /**
     * 上报角色信息
     */
    public static void reportRole(Context context, long userId, String sessionId,int dataflag,String serverid,String rolename,String extend, Callback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, String.valueOf(120029));
        params.put(USER_ID, String.valueOf(userId));
        params.put(SESSION_ID, sessionId);
        params.put(APP_ID, AppConfig.CURRENT_USER_ID);
        params.put(PACKET_ID, AppConfig.CURRENT_SESSION_FLAG);
        params.put(DEVICE_CODE, ScreenUtil.getDeviceCode(context));
        // dataflag is sent as decimal text; serverid goes under its own key, separate from the
        // appserverid used elsewhere.
        params.put("dataflag", String.valueOf(dataflag));
        params.put("serverid", serverid);

        params.put("rolename", rolename);
        params.put("extend", extend);

        // The role report reply is handled by StatusHandler.
        send(context, params, new StatusHandler(callback));
    }

    /**
     * Send a request to the URL of the protocol in the parameters
     *
     * @param context  The current application context
     * @param params   Request parameters
     * @param listener Listener to handle response
     */
    private static void send(Context context, Map<String, String> params, ResponseListener listener) {
        int protocol;
        try {
            // Every caller here stores the code with String.valueOf(int), so parsing succeeds. A
            // map without a protocol makes parseInt(null) throw NumberFormatException, and the
            // request is then dropped without the listener ever being called.
            protocol = Integer.parseInt(params.get(PROTOCOL));
            Logger.info(TAG,"请求协议="+protocol);
        } catch (NumberFormatException e) {
            return;
        }

        // Encryption is off only for codes 100001 and 100020 and on for every other code, e.g.
        // 100002 gives true.
        boolean encryption = protocol == 100001 || protocol == 100020 ? false
                : true;
        // UrlRegistry maps the code to its endpoint; the two null arguments mean only the
        // parameter map is posted, encoded as UTF-8.
        new HttpPostHelper().post(context, UrlRegistry.getUrl(protocol), params, null, null,
                listener, "UTF-8", encryption);
    }

    /**
     * Send a request to a specific URL
     *
     * @param context    The current application context
     * @param url        The URL
     * @param params     Request parameters
     * @param encryption Encryption of data need or not
     * @param listener   Listener to handle response
     */
    private static void sendToUrl(Context context, String url, Map<String, String> params, boolean
            encryption, ResponseListener listener) {
        // Makes the same post as send, but with the caller's URL and encryption flag and no
        // protocol parsing, so the protocol key is neither checked nor required.
        new HttpPostHelper().post(context, url, params,
                null, null, listener, "UTF-8", encryption);
    }
}
