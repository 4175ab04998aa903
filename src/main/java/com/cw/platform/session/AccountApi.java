/*
 * Builds and sends the account platform's requests: activation, the several login types, session
 * checks, payment, password and phone-binding flows, avatars, orders and role reports. Each public
 * method fills a new string map with a numeric "protocol" code and the fields that request needs,
 * often merged with shared device fields from addCommonParams. It then hands the map, with a
 * response listener, to one shared RequestSender. Most go through sendRequest, which takes the URL
 * from UrlRegistry by protocol and decides encryption, while activation, app-info reporting and
 * session checks post to an explicit URL. Activation and app-info reporting first wipe the login
 * and init state held by AccountCache.
 */
package com.cw.platform.session;

import android.content.Context;

import com.cw.platform.callback.ActivateCallback;
import com.cw.platform.callback.ActivationCallback;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.callback.AppInfoCallback;
import com.cw.platform.callback.AvatarCallback;
import com.cw.platform.callback.BindInfoCallback;
import com.cw.platform.callback.CommonCallback;
import com.cw.platform.callback.LoginCallback;
import com.cw.platform.callback.PacketCallback;
import com.cw.platform.callback.PageCallback;
import com.cw.platform.callback.PayCallback;
import com.cw.platform.callback.PhoneCodeCallback;
import com.cw.platform.callback.SessionCheckCallback;
import com.cw.platform.callback.ThirdPartyLoginCallback;
import com.cw.platform.callback.UnbindCallback;
import com.cw.platform.listener.ResponseListener;
import com.cw.platform.model.ActivationResult;
import com.cw.platform.model.AvatarInfo;
import com.cw.platform.model.LoginInfo.LoginType;
import com.cw.platform.model.PayType2;
import com.cw.platform.model.PhoneCodeResponse.BindType;
import com.cw.platform.network.RequestSender;
import com.cw.platform.util.Config;
import com.cw.platform.util.DeviceInfo;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;
import com.cw.platform.util.UrlRegistry;

import java.util.HashMap;
import java.util.Map;

public class AccountApi {
    /**
     * Parameter key names and fixed values shared by the request builders below; the public ones
     * are also reachable from other classes that build matching maps.
     */
    public final static String RESOLUTION = "resolution";
    public final static String PACKET_ID = "packetid";
    public final static String APP_ID = "appid";
    public final static String USER_ID = "userid";
    private final static String SESSION_ID = "sessionid";
    public final static String APP_SERVER_ID = "appserverid";
    /**
     * Sent as appserverid when no server is chosen, as in loginAccount and queryAccount.
     */
    public final static String ZERO = "0";
    public final static String PROTOCOL = "protocol";
    public final static String PLAT = "plat";
    public final static String LANGUAGE = "language";
    public final static String SDK_VERSION_ID = "sdkversionid";
    public final static String MODEL = "model";
    public final static String SYS_VERSION = "sysversion";
    public final static String DEVICE_CODE = "devicecode";
    public final static String IMEI = "imei";
    public final static String IMSI = "imsi";
    public final static String MAC = "mac";
    protected static final String TAG = AccountApi.class.getSimpleName();
    /**
     * One sender instance serves every request from this class, including the avatar upload that
     * calls it directly.
     */
    private static final RequestSender SENDER = new RequestSender();

    /**
     * A non-empty "activation" entry in preferences counts as already activated: the callback gets
     * onSuccess with a new empty ActivationResult and no request goes out. Otherwise protocol
     * 100001 is posted to Config.serverUrl with the device identifiers and the caller's sign, and
     * ActivateCallback handles the reply.
     */
    public static void activate(Context context, String sign, ApiCallback callback) {

        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String activationInfo = prefsHelper.getString("activation");
        // Both branches run this reset first, so even the stored-activation path leaves the user
        // logged out. saveInitInfo(null) must come before clearCache, because clearCache only
        // rewrites the stored init string and keeps AccountCache's in-memory init object.
        AccountCache.saveInitInfo(context, null); // 获取新的init，清空缓存
        AccountCache.clearCache(context);

        if (!StringUtils.isEmpty(activationInfo)) {
            callback.onSuccess(new ActivationResult());
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // addCommonParams writes into and returns the same map, so the reassignment keeps the
            // same object; any later put under a common key replaces the common value.
            params = addCommonParams(context, params);

            params.put(PROTOCOL, 100001 + "");
            params.put(APP_ID, Config.channelId);
            params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
            params.put(IMEI, DeviceInfo.getIMEI(context));
            params.put(IMSI, DeviceInfo.getImsi(context));
            params.put(MAC, DeviceInfo.getMacAddress(context));
            params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
            params.put("sign", sign);
            // Goes through sendRequestToUrl, so the URL is not looked up in UrlRegistry and
            // encryption is the explicit false passed here.
            sendRequestToUrl(context, Config.serverUrl, params, false,
                    new ActivateCallback(context, callback));
        }
    }

    // 帐号登录
    public static void loginAccount(Context context, String usrname, String pwd, ApiCallback callback) {

        // Username and password login with the full device fingerprint. Server id is fixed to "0"
        // and userpoint to "1", and unlike the login methods below it stores no login_type before
        // sending; LoginCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 100002 + "");
        params.put("username", usrname);
        params.put("password", pwd);
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(APP_SERVER_ID, ZERO);
        params.put("userpoint", "1");
        params.put(APP_ID, Config.channelId);
        params.put(IMEI, DeviceInfo.getIMEI(context));
        params.put(IMSI, DeviceInfo.getImsi(context));
        params.put(MAC, DeviceInfo.getMacAddress(context));
        params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
        params.put("iosflag", "0");
        sendRequest(context, params, new LoginCallback(context, callback));
    }

    // 创玩登录
    public static void loginChuangwan(Context context, String username, String pwd, String appserverid,
                                      int loginPoint, ApiCallback callback) {
        // The login type is stored before the request is sent, so it is already recorded even if
        // this login fails or gets no reply.
        PrefsHelper.getInstance(context).putString3("login_type", LoginType.chuangwan.name());
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        // Unlike loginAccount this sends no IMEI, IMSI, MAC or resolution; server id and userpoint
        // come from the caller, so a loginPoint of 3 goes out as "3".
        params.put(PROTOCOL, 100003 + "");
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put("username", username);
        params.put("password", pwd);
        params.put(APP_SERVER_ID, appserverid);
        params.put(APP_ID, Config.channelId);
        params.put("userpoint", loginPoint + "");
        params.put("iosflag", "0");
        sendRequest(context, params, new LoginCallback(context, callback));

    }

    // 爱吧登录
    public static void loginIaround(Context context, String openId, String token, String appserverid,
                                    int loginPoint, ApiCallback callback) {
        // The caller's openid and token take the place of username and password, and
        // ThirdPartyLoginCallback handles the reply instead of LoginCallback. The QQ and Weibo
        // methods below send the same field set under other protocol codes.
        PrefsHelper.getInstance(context).putString3("login_type", LoginType.iaround.name());
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 100004 + "");
        params.put("openid", openId);
        params.put("token", token);
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", loginPoint + "");
        params.put(APP_ID, Config.channelId);
        params.put(IMEI, DeviceInfo.getIMEI(context));
        params.put(IMSI, DeviceInfo.getImsi(context));
        params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
        params.put(MAC, DeviceInfo.getMacAddress(context));
        params.put("iosflag", "0");
        sendRequest(context, params, new ThirdPartyLoginCallback(context, callback));

    }

    // qq登录
    public static void loginQq(Context context, String openId, String token, String appserverid,
                               int loginPoint, ApiCallback callback) {
        // Same fields as loginIaround; only the stored login_type and the protocol code differ.
        PrefsHelper.getInstance(context).putString3("login_type", LoginType.qq.name());
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 110005 + "");
        params.put("openid", openId);
        params.put("token", token);
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(APP_ID, Config.channelId);
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", loginPoint + "");
        params.put(IMEI, DeviceInfo.getIMEI(context));
        params.put(IMSI, DeviceInfo.getImsi(context));
        params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
        params.put(MAC, DeviceInfo.getMacAddress(context));
        params.put("iosflag", "0");
        sendRequest(context, params, new ThirdPartyLoginCallback(context, callback));

    }

    // 微博登录
    public static void loginWeibo(Context context, long openId, String token, String appserverid,
                                  int loginPoint, ApiCallback callback) {
        // The Weibo open id arrives as a long and is sent as its decimal string, so 1234567890L
        // becomes "1234567890".
        PrefsHelper.getInstance(context).putString3("login_type", LoginType.weibo.name());
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 110006 + "");
        params.put("openid", openId + "");
        params.put("token", token);
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(APP_ID, Config.channelId);
        params.put(APP_SERVER_ID, appserverid);
        params.put("userpoint", loginPoint + "");
        params.put(IMEI, DeviceInfo.getIMEI(context));
        params.put(IMSI, DeviceInfo.getImsi(context));
        params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
        params.put(MAC, DeviceInfo.getMacAddress(context));
        params.put("iosflag", "0");
        sendRequest(context, params, new ThirdPartyLoginCallback(context, callback));

    }

    // 获取礼包
    public static void fetchPacket(Context context, String appserverid, ApiCallback callback) {
        // Built without addCommonParams, so no device fields are sent; the packet id comes from
        // Config.platformId and PacketCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100007 + "");
        params.put(PACKET_ID, Config.platformId);
        params.put(APP_SERVER_ID, appserverid);
        params.put(APP_ID, Config.channelId);
        sendRequest(context, params, new PacketCallback(callback));
    }

    // 登录验证
    public static void queryAccount(Context context, ApiCallback callback) {

        // Sends the same device fields as loginAccount but no credentials, with server "0" and
        // userpoint "1"; ActivationCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 100008 + "");
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(APP_SERVER_ID, ZERO);
        params.put(APP_ID, Config.channelId);
        params.put("userpoint", "1");
        params.put(IMEI, DeviceInfo.getIMEI(context));
        params.put(IMSI, DeviceInfo.getImsi(context));
        params.put(MAC, DeviceInfo.getMacAddress(context));
        params.put(RESOLUTION, DeviceInfo.getScreenSize(context));
        sendRequest(context, params, new ActivationCallback(context, callback));
    }

    public static void queryPage(Context context, int page, ApiCallback callback) {
        // Writes the six fields of addCommonParams by hand (platform, language, SDK version 2,
        // model, OS version, packet id), then adds the device code and the page number for
        // PageCallback.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100009 + "");
        params.put(PACKET_ID, Config.platformId);
        params.put(PLAT, DeviceInfo.getPlatformType());
        params.put(DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(LANGUAGE, DeviceInfo.getLanguageType());
        params.put(SDK_VERSION_ID, 2 + "");
        params.put(MODEL, DeviceInfo.getDeviceModel());
        params.put(SYS_VERSION, DeviceInfo.getOsVersion());
        params.put("page", page + "");

        sendRequest(context, params, new PageCallback(callback));
    }

    /**
     * Posts to the URL the caller gives, with encryption on, and sends the caller's numeric appId
     * instead of Config.channelId; SessionCheckCallback gets that appId too. The method is
     * synchronized on AccountApi.class, and the lock is held only while this method body runs.
     */
    public synchronized static void checkSession(Context context, long userid, String sessionId, int appId, String url,
                                                 ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100010 + "");
        params.put(AccountApi.USER_ID, userid + "");
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, appId + "");

        sendRequestToUrl(context, url, params, true, new SessionCheckCallback(context, appId,
                callback));
    }

    // 支付
    public static void pay(Context context, long userId, String sessionID, PayType2 payTpye,
                           String subject, String appserverid, String payBill, String cardNo, String cardPwd,
                           String customInfo, ApiCallback callback) {
        // Built without addCommonParams; paytype is the numeric value from PayType2.getType(), and
        // PayCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100011 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionID);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(PACKET_ID, Config.platformId);
        params.put(APP_SERVER_ID, appserverid);
        params.put("paytype", payTpye.getType() + "");
        params.put("subject", subject);
        // payBill must be an integer string and is multiplied by 100, so "12" goes out as "1200".
        // A null or non-integer payBill makes parseInt throw NumberFormatException out of pay
        // before anything is sent, and amounts above 21474836 overflow int on multiplying and wrap
        // around.
        params.put("paybill", (Integer.parseInt(payBill) * 100) + "");
        params.put("cardno", cardNo);
        params.put("cardpwd", cardPwd);
        params.put("custominfo", customInfo);

        sendRequest(context, params, new PayCallback(callback));
    }

    // 支付结果
    public static void reportPayResult(Context context, long userid, String sessionId,
                                       String serverid, String orderNum, String result, ApiCallback callback) {
        // Reports an order's outcome with the caller's server id, order number and result string;
        // CommonCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100012 + "");
        params.put(AccountApi.USER_ID, userid + "");
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);
        params.put(AccountApi.APP_SERVER_ID, serverid);
        params.put("ordernum", orderNum);
        params.put("result", result);
        sendRequest(context, params, new CommonCallback(callback));
    }

    public static void logout(Context context, long userid, String sessionId, ApiCallback callback) {
        // Sends only the user id and session id, with no app or packet id; this method itself does
        // not touch AccountCache.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100013 + "");
        params.put(AccountApi.USER_ID, userid + "");
        params.put(AccountApi.SESSION_ID, sessionId);

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 修改密码
    public static void changePassword(Context context, String userid, String sessionId,
                                      String username, String oldpassword, String newpassword, ApiCallback callback) {
        // The user id is taken as a string and sent as given, unlike the long ids of the other
        // session methods.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 100014 + "");
        params.put(AccountApi.USER_ID, userid);
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put("username", username);
        params.put("oldpassword", oldpassword);
        params.put("newpassword", newpassword);

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 请求手机验证码
    public static void requestPhoneCode(Context context, long userId, String sessionId,
                                        String username, String phone, BindType type, ApiCallback callback) {
        // 请求验证码清空之前保存的验证码.
        if (type.equals(BindType.forget)) {
            // The forget type clears the password-reset code and every other BindType clears the
            // binding code; a null type throws NullPointerException here before any request.
            PrefsHelper.getInstance(context).putString3("phone_pwd_code", "");
        } else {
            PrefsHelper.getInstance(context).putString3("phone_bind_code", "");
        }
        Map<String, String> params = new HashMap<String, String>();
        // The type goes out as BindType.getType(), and PhoneCodeCallback handles the reply.
        params.put(PROTOCOL, 100015 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put("username", username);
        params.put("phone", phone);
        params.put("type", type.getType());

        sendRequest(context, params, new PhoneCodeCallback(callback));
    }

    // 验证手机验证码
    public static void verifyPhoneCode(Context context, long userId, String sessionId,
                                       String username, String phone, BindType type, String code, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the code the user entered together with the user, phone and type of the earlier
        // requestPhoneCode call; CommonCallback handles the reply.
        params.put(PROTOCOL, 100016 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", code);
        params.put("type", type.getType());

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 查询手机接口
    public static void queryBindInfo(Context context, long userId, String sessionId,
                                     ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // BindInfoCallback parses the bound-phone data that comes back.
        params.put(PROTOCOL, 100017 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);

        sendRequest(context, params, new BindInfoCallback(callback));
    }

    // 找回.忘记密码.1.验证绑定手机号
    public static void verifyAccountPhone(Context context, String username, String phone,
                                          String validatecode, ApiCallback callback) {

        Map<String, String> params = new HashMap<String, String>();
        // Step one of password recovery needs no login, so userid is sent as "0" and no session id
        // is included.
        params.put(PROTOCOL, 100018 + "");
        params.put(AccountApi.USER_ID, 0 + "");
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", validatecode);

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 找回.忘记密码.2.重置密码
    public static void resetPassword(Context context, String username, String phone,
                                     String validatecode, String newpassword, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Step two repeats the username, phone and code from step one alongside the new password,
        // again with userid "0" and no session.
        params.put(PROTOCOL, 100019 + "");
        params.put(AccountApi.USER_ID, 0 + "");
        params.put("username", username);
        params.put("phone", phone);
        params.put("validatecode", validatecode);
        params.put("newpassword", newpassword);

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 解除绑定
    public static void unbindAccount(Context context, long userId, String sessionId,
                                     ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 110023 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);

        sendRequest(context, params, new UnbindCallback(callback));
    }

    // 上传头像
    public static void uploadAvatar(Context context, long userId, String sessionId,
                                    AvatarInfo queryAvatar, byte[] data, ApiCallback callback) {
        // Bypasses sendRequest: the request goes straight to the URL in the AvatarInfo, the image
        // bytes go as the data argument, and encryption is on. The protocol code is still in the
        // map but does not pick the URL here.
        Logger.logInfo(TAG, "uploadAvatar");
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 110024 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);
        params.put("path", queryAvatar.getPath());
        params.put("filename", queryAvatar.getFileName());
        SENDER.sendAsync(context, queryAvatar.getUrl(), params, null, data, new CommonCallback(callback),
                null, "UTF-8", true);
    }

    // 下载头像
    public static void downloadAvatar(Context context, long userId, String sessionId,
                                      AvatarInfo queryAvatar, ApiCallback callback) {
        // Unlike upload, this goes through sendRequest, so the URL comes from UrlRegistry and
        // AvatarInfo supplies only path and file name; AvatarCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 110025 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);
        params.put("path", queryAvatar.getPath());
        params.put("filename", queryAvatar.getFileName());
        sendRequest(context, params, new AvatarCallback(context, callback));
    }

    // 查询订单
    public static void queryOrder(Context context, long userId, String sessionId, String ordernum,
                                  ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Looks up one order by its number; CommonCallback handles the reply.
        params.put(PROTOCOL, 110026 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userId));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);
        params.put("ordernum", ordernum);

        sendRequest(context, params, new CommonCallback(callback));
    }

    // 应用信息上报
    public static void submitAppInfo(Context context, String sign, ApiCallback callback) {
        // Clears cached state in the same order as activate, but always sends, with no check of a
        // stored activation entry.
        AccountCache.saveInitInfo(context, null); // 获取新的init，清空缓存
        AccountCache.clearCache(context);

        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);

        params.put(PROTOCOL, 120020 + "");
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put("appversion", DeviceInfo.getVersionName(context));
        params.put(AccountApi.DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put(AccountApi.IMEI, DeviceInfo.getIMEI(context));
        params.put(AccountApi.MAC, DeviceInfo.getMacAddress(context));
        params.put("iosflag", "0");
        params.put("sign", sign);
        // Like activation, sent to Config.serverUrl with encryption off; AppInfoCallback handles
        // the reply.
        sendRequestToUrl(context, Config.serverUrl, params, false, new AppInfoCallback(context,
                callback));
    }

    /**
     * Adds the six shared fields (platform, language, SDK version fixed at 2, model, OS version,
     * packet id) to the given map and returns that same map. It overwrites entries under those
     * keys, so it has to run before any request-specific put meant to win.
     */
    private static Map<String, String> addCommonParams(Context context, Map<String, String> map) {
        map.put(AccountApi.PLAT, DeviceInfo.getPlatformType());
        map.put(AccountApi.LANGUAGE, DeviceInfo.getLanguageType());
        map.put(AccountApi.SDK_VERSION_ID, 2 + "");
        map.put(AccountApi.MODEL, DeviceInfo.getDeviceModel());
        map.put(AccountApi.SYS_VERSION, DeviceInfo.getOsVersion());
        map.put(AccountApi.PACKET_ID, Config.platformId);
        return map;
    }

    public static void submitRoleInfo(Context context, long userid, String sessionId, int dataflag,
                                      String serverid, String rolename, String extend, ApiCallback callback) {
        // Reports game role data: dataflag, server id, role name and extend come from the caller,
        // plus the device code; CommonCallback handles the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL, 120029 + "");
        params.put(AccountApi.USER_ID, String.valueOf(userid));
        params.put(AccountApi.SESSION_ID, sessionId);
        params.put(AccountApi.APP_ID, Config.channelId);
        params.put(AccountApi.PACKET_ID, Config.platformId);
        params.put(AccountApi.DEVICE_CODE, DeviceInfo.getAndroidId(context));
        params.put("dataflag", dataflag + "");
        params.put("serverid", serverid);
        params.put("rolename", rolename);
        params.put("extend", extend);
        sendRequest(context, params, new CommonCallback(callback));
    }

    /**
     * Shared exit for protocol-routed requests: reads the protocol code back from the map, looks
     * up its URL in UrlRegistry and sends as UTF-8 with the encryption flag chosen below.
     */
    private static void sendRequest(Context context, Map<String, String> params,
                                    ResponseListener responseListener) {
        int protocol;
        try {
            // A missing or non-numeric protocol makes parseInt throw NumberFormatException; the
            // request is then dropped and the listener is never called.
            protocol = Integer.parseInt(params.get(AccountApi.PROTOCOL));
            Logger.logInfo(TAG, "请求协议=" + protocol);
        } catch (NumberFormatException e) {
            return;
        }
        // Encryption is on by default, and only codes 100001 and 100020 are sent unencrypted; any
        // other code, such as 100002 from loginAccount, goes out encrypted.
        boolean encription = true;
        if (100001 == protocol)
            encription = false; // 不加密
        if (100020 == protocol)
            encription = false;
        SENDER.sendAsync(context, UrlRegistry.getUrl(protocol), params, null, null, responseListener,
                null, "UTF-8", encription);
    }

    /**
     * Sends to an explicit URL, skipping both UrlRegistry and the protocol-based encryption rule;
     * the caller decides encryption.
     */
    private static void sendRequestToUrl(Context context, String url, Map<String, String> params,
                                         boolean encription, ResponseListener responseListener) {
        SENDER.sendAsync(context, url, params, null, null, responseListener, null, "UTF-8", encription);
    }
}
