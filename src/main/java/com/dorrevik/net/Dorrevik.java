/*
 * Client for an external member platform that opens web dialogs for login, member centre and
 * payment, and makes direct HTTP calls for logout and member info. Merchant id, app id, server
 * number and key come from the constructor. Member id and token are read from SharedPreferences
 * under the dj_ prefix, and getInfo and logout write or blank those same keys. Token-based calls
 * sign with the MD5 of the token, a pipe and the app key, while payment builds its own signature
 * string. Every entry point catches exceptions and reports them through the listener's onError,
 * and every URL passes through local for a host override.
 */
package com.dorrevik.net;

import android.content.Context;
import android.os.Bundle;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.util.Util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class Dorrevik {

    // URL常量定义
    public static final String MEMBER_LOGIN_URL = "http://connect.d.cn/open/login.html";
    public static final String MEMBER_CENTER_URL = "http://connect.d.cn/open/space.html";
    public static final String MEMBER_LOGOUT_URL = "http://connect.d.cn/open/member/logout";
    public static final String MEMBER_INFO_URL = "http://connect.d.cn/open/member/info";
    public static final String PAYMENT_URL = "http://connect.d.cn/open/payment/go_pay.html";
    public static final String PAYMENT_URL_SEG = "/189pay2/";

    public static final String DIALOG_BASE_URL = "http://connect.d.cn/open";
    
    // 登录回调参数
    public static final String LOGIN_REDIRECT_URI = "djconnect://login";
    // 支付回调参数
    public static final String PAYMENT_REDIRECT_URI = "djconnect://payment";
    public static final String SMS_REDIRECT_URI = "djconnect://sms";
    // 会员中心回调参数
    public static final String MEMBER_CENTER_REDIRECT_URI = "djconnect://member_center";

    public static final String PLATFORM = "android";
    public static final String VERSION = "1.3";
    
    // 本地缓存数据前缀
    public static final String DJ_PREFIX_STR = "dj_";
    
    /**
     * appKey goes into every signature, while merchantId and serverSeqNum are used only in payment
     * order numbers.
     */
    private String merchantId;
    private String appId;
    private String serverSeqNum;
    private String appKey;
    
    /**
     * 构造函数
     * @param aMerchantId   商户号
     * @param aAppId        游戏包号
     * @param aServerSeqNum 区服号
     * @param aAppKey       密钥
     */
    public Dorrevik(String aMerchantId, String aAppId, String aServerSeqNum, String aAppKey) {
        this.merchantId = aMerchantId;
        this.appId = aAppId;
        this.serverSeqNum = aServerSeqNum;
        this.appKey = aAppKey;
    }

    
    
    /**
     * 打开统一登录界面
     * @param context 宿主应用Activity上下文
     */
    public void openLoginDialog(Context context,String serverId, CallbackListener openListener) {

        try {
            // 获得本地唯一标示
            String id = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "key", context);

            if (null == id || id.length() ==0) {
                id = UUID.randomUUID().toString();
                // 保存到本地
                Util.sharedPreferencesSave(Dorrevik.DJ_PREFIX_STR + "key", id, context);
            }

            final Bundle params = new Bundle();

            // 传递参数
            params.putString("app_id", this.appId);                     // 游戏的appId
            params.putString("redirect_uri", LOGIN_REDIRECT_URI);       // 登录回调地址
            // A null serverId is sent as an empty string rather than omitted.
            params.putString("server_id", (serverId == null ? "" : serverId.toString())); // 区服
            params.putString("platform", PLATFORM);                     // 平台
            params.putString("key", id);                                // 唯一键值

            Dorrevik.this.dialog(context, MEMBER_LOGIN_URL, params, "LOGIN_MODULE_NAME", openListener);
        } catch(Exception e) {
            // 生成签名参数异常
            openListener.onError(new Error(e.getMessage()));
        }
    }

    /**
     * 打开会员中心界面
     * @param context 宿主应用Activity上下文
     */
    public void openMemberCenterDialog(final Context context, CallbackListener openListener) {

        try {
            String mid = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "mid", context);
            String token = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "token", context);

            // 进行MD5加密
            String sig = Util.md5(token + "|" + this.appKey);

            final Bundle params = new Bundle();
            // 传递参数
            params.putString("app_id", this.appId);
            params.putString("mid", mid);
            params.putString("redirect_uri", MEMBER_CENTER_REDIRECT_URI);
            params.putString("token", token);
            params.putString("sig", sig);
            params.putString("platform", PLATFORM);
            params.putString("version", VERSION);

            Dorrevik.this.dialog(context, MEMBER_CENTER_URL, params, "MEMBER_CENTER_MODULE_NAME", openListener);

        } catch(Exception e) {
            // 生成签名参数异常
            openListener.onError(new Error(e.getMessage()));
        }
    }

    /**
     * 账户注销
     * @param context 宿主应用上下文
     */
    public void logout(Context context,CallbackListener logoutListener) {

        try {
            String mid = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "mid", context);
            String token = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "token", context);

            // 进行MD5加密
            String sig = Util.md5(token + "|" + this.appKey);

            final Bundle params = new Bundle();
            // 传递参数
            params.putString("app_id", this.appId);
            params.putString("mid", mid);
            params.putString("sig", sig);
            params.putString("token", token);

            // 发送注销请求
            String jsonString = Util.openUrl(local(MEMBER_LOGOUT_URL), "get", params);
            JSONObject jsonObj = new JSONObject(jsonString);

            String error_code = jsonObj.getString("error_code");

            // Success means an error_code of exactly 0. Any other value is parsed as an int for
            // DorrevikError, so a non-numeric code throws and ends in onError instead.
            if("0".equalsIgnoreCase(error_code)) {
                // 成功
                logoutListener.onLogoutSuccess();
            } else {
                // 失败
                String error_msg = jsonObj.getString("error_msg");
                logoutListener.onLogoutError(new DorrevikError(Integer.parseInt(error_code), error_msg));
            }

            // 清除本地登录的存储的token等信息
            Bundle cleanLoginInfo = new Bundle();
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "token", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "mid", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "username", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "nickname", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "gender", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "level", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "avatarUrl", "");
            cleanLoginInfo.putString(Dorrevik.DJ_PREFIX_STR + "createdDate", "");

            Util.sharedPreferencesSave(cleanLoginInfo,context);

        } catch (Exception e) {
            logoutListener.onError(new Error(e.getMessage()));
        }
    }


    /**
     * 获得用户信息
     * @param context 宿主应用上下文
     */
    public void getInfo(Context context,CallbackListener infoListener) {

        try {
            String mid = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "mid", context);
            String token = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "token", context);

            // 进行MD5加密
            String sig = Util.md5(token + "|" + this.appKey);

            final Bundle params = new Bundle();
            // 传递参数
            params.putString("app_id", this.appId);
            params.putString("mid", mid);
            params.putString("sig", sig);
            params.putString("token", token);

            // 发送用户信息请求
            String jsonString = Util.openUrl(local(MEMBER_INFO_URL), "get", params);
            // A null or whitespace-only body is reported as empty response through onError without
            // being parsed.
            if(jsonString != null && jsonString.trim().length() > 0) {
                JSONObject jsonObj = new JSONObject(jsonString);
                String error_code = jsonObj.getString("error_code");
                if("0".equalsIgnoreCase(error_code)) {
                    String memberId = jsonObj.getString("memberId");
                    String mnickname = jsonObj.getString("nickname");
                    String mgender = jsonObj.getString("gender");
                    String musername = jsonObj.getString("username");
                    String mlevel = jsonObj.getString("level");
                    String mavatarUrl = jsonObj.getString("avatar_url");
                    String mCreatedDate = jsonObj.getString("created_date");

                    // Stores the returned member fields under the same dj_ keys that logout
                    // blanks, overwriting dj_mid with the server's memberId. The listener receives
                    // this bundle with its prefixed keys.
                    Bundle infoBundle = new Bundle();
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "mid", memberId);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "username", musername);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "nickname", mnickname);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "gender", mgender);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "level", mlevel);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "avatarUrl", mavatarUrl);
                    infoBundle.putString(Dorrevik.DJ_PREFIX_STR + "createdDate", mCreatedDate);

                    Util.sharedPreferencesSave(infoBundle, context);

                    infoListener.onInfoSuccess(infoBundle);
                } else {
                    String error_msg = jsonObj.getString("error_msg");
                    infoListener.onInfoError(new DorrevikError(Integer.parseInt(error_code), error_msg));
                }
            } else {
                infoListener.onError(new Error("empty response"));
            }

        } catch (Exception e) {
            infoListener.onError(new Error(e.getMessage()));
        }
    }

    /**
     * 打开支付界面
     * @param context    宿主应用Activity上下文
     * @param money      充值金额
     * @param productName 商品名称
     * @param eif        自定义参数
     * @param paymentListener 支付回调监听
     * @return 订单号
     */
    public String openPaymentDialog(Context context, float money, String productName,
            String eif, CallbackListener paymentListener) {

        String order_no = null;
        try {
            // The time is formatted once, and the same string goes into the signature and the
            // request, so the two match.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

            String mid = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "mid", context);
            String token = Util.getFromSharedPreferences(Dorrevik.DJ_PREFIX_STR + "token", context);
            // The order number is made before signing because it is part of the signed text.
            order_no = this.genOrderNo(context, mid);

            String time = sdf.format(new Date());

            // 按照sig生成规则生成sig
            StringBuffer sigBuffer = new StringBuffer();
            // The signed text is order_no=…&money=…&time=…&key=appKey. StringBuffer.append(float)
            // and Float.toString print money the same way, so 6 becomes 6.0 in both the signature
            // and the money parameter.
            sigBuffer.append("order_no=")
                .append(order_no)
                .append("&money=")
                .append(money)
                .append("&time=")
                .append(time)
                .append("&key=")
                .append(this.appKey);
            // This digest is lower-cased, while the token signatures use the Util.md5 output as it
            // is.
            String sig = Util.md5(sigBuffer.toString()).toLowerCase();

            // 保存当前order_no
            Util.sharedPreferencesSave("orderNo", order_no, context);

            final Bundle params = new Bundle();
            params.putString("app_id",        this.appId);
            params.putString("mid",           mid);
            params.putString("token",         token);
            params.putString("money",         Float.valueOf(money).toString());
            params.putString("time",          time);
            params.putString("eif",           URLEncoder.encode(eif));
            params.putString("order_no",      order_no);
            params.putString("redirect_uri",  PAYMENT_REDIRECT_URI);
            params.putString("product_name",  URLEncoder.encode(productName));
            params.putString("sig",  sig);
            params.putString("platform", Dorrevik.PLATFORM);

            // 打开支付页面
            Dorrevik.this.dialog(context, PAYMENT_URL, params, "PAYMENT_MODULE_NAME", paymentListener);
        } catch (Exception e) {
            // 生成签名参数异常
            paymentListener.onError(new Error(e.getMessage()));
            // On any exception null is returned, even if an order number had already been
            // generated and saved.
            order_no = null;
        }
        return order_no;
    }

    /**
     * 自定义Dialog功能，需要加载的页面和回调设置相关内容
     *
     * @param context 调用方上下文
     * @param actionUrl 需要加载的URL
     * @param params 传递的参数
     * @param moduleName 模块名称
     * @param dialogListener 页面回调监听
     */
    private void dialog(Context context, String actionUrl, Bundle params,
            String moduleName, CallbackListener dialogListener) {

        // The host override is applied before the query is added. Parameters are encoded by
        // Util.encodeUrl only when the bundle is non-empty; otherwise the bare URL is loaded.
        actionUrl = local(actionUrl);
        String endUrl = actionUrl;
        if (params.size() > 0) {
            endUrl = actionUrl + "?" + Util.encodeUrl(params);
        }

        // Apart from onError on setup failures, the open methods pass their listener only here, so
        // any further result reaches it through DjDialog.
        DjDialog dialog = new DjDialog(context, endUrl, moduleName, dialogListener);
        dialog.show();
    }


    /**
     * 本机联调：-Dunionsdk.server=http://127.0.0.1:端口 时，连接地址指向本地服务器的 /dorrevik
     */
    private static String local(String url) {
        String server = System.getProperty("unionsdk.server");
        // With the unionsdk.server property unset or empty the URL is returned unchanged.
        // Otherwise the fixed platform host prefix is swapped for the property value plus
        // /dorrevik, keeping the rest of the path.
        return server == null || server.length() == 0 ? url : url.replace("http://connect.d.cn", server + "/dorrevik");
    }

    /**
     * 生成orderNo
     * @param context
     * @param mid
     * @return
     * @throws Exception
     */
    private String genOrderNo(Context context, String mid) throws Exception {

        // Parts are joined by underscores. For example, merchant m, app a, server s, member 7 and
        // time 123 give m_a_s_7_123, and a null mid appears as the text null.
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.merchantId).append("_");
        buffer.append(this.appId).append("_");
        buffer.append(this.serverSeqNum).append("_");
        buffer.append(mid).append("_");
        buffer.append(System.currentTimeMillis());
        return buffer.toString();
    }


    /**
     * 获得商户号
     * @return 商户号
     */
    public String getMerchantId() {
        return this.merchantId;
    }

    /**
     * 设置商户号
     * @param aMerchantId 商户号
     */
    public void setMerchantId(String aMerchantId) {
        this.merchantId = aMerchantId;
    }

    /**
     * 获得游戏包序号
     * @return 游戏包序号
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * 设置游戏包序号
     * @param aAppId 游戏包序号
     */
    public void setAppId(String aAppId) {
        this.appId = aAppId;
    }

    /**
     * 获得区服
     * @return 区服
     */
    public String getServerSeqNum() {
        return this.serverSeqNum;
    }

    /**
     * 设置区服
     * @param aServerSeqNum 区服
     */
    public void setServerSeqNum(String aServerSeqNum) {
        this.serverSeqNum = aServerSeqNum;
    }

    /**
     * 获得双方约定的密钥
     * @return 密钥
     */
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * 设置双方约定的密钥
     * @param aAppKey 密钥
     */
    public void setAppKey(String aAppKey) {
        // A new key applies only to signatures built afterwards, including those for a mid and
        // token saved earlier.
        this.appKey = aAppKey;
    }
}
