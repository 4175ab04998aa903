package cn.cw.unionsdk.util;

import android.util.SparseArray;

/**
 * Defines numeric error and status codes and maps each error code to a user-facing message. The
 * map is a SparseArray filled once in the static block, and getTip looks codes up in it. Codes
 * 1000 to 1014 cover account, phone and payment errors, and 2000 to 2002 cover network and parsing
 * errors. HttpRequester reports 1000, 2000 and 2001.
 */
public class ErrorMessages {

    /**
     * 标识服务器繁忙错误
     */
    public static final int ERROR_SERVER_BUSY = 1000;

    /**
     * 已存在相同账号
     */
    public static final int ERROR_EXIXT_USERNAME = 1001;

    /**
     * 输入错误
     */
    public static final int ERROR_INPUT = 1002;

    /**
     * 原密码错误
     */
    public static final int ERROR_ORIGINAL_PWD = 1003;

    /**
     * 验证码错误
     */
    public static final int ERROR_PHONE_CODE = 1004;

    /**
     * 校验失败
     */
    public static final int ERROR_APPID_OAUTH = 1012;

    /**
     * 解绑手机时手机号码不符
     */
    public static final int ERROR_PHONE_CORRECT_UNBIND = 1011;

    /**
     * 找回密码时手机号码校验不一致
     */
    public static final int ERROR_PHONE_CORRECT_FGT = 1010;

    /**
     * 未绑定手机号
     */
    public static final int ERROR_UNBIND_PHONE = 1005;

    /**
     * 验证码发送失败
     */
    public static final int ERROR_SEND_PHONE = 1006;

    /**
     * 请求支付平台失败
     */
    public static final int ERROR_REQUEST_ALIPAY = 1007;

    /**
     * 支付渠道不可用
     */
    public static final int ERROR_PAY_CHANNEL = 1008;

    /**
     * 用户未登录
     */
    public static final int ERROR_USER_LOGIN = 1009;

    /**
     * 号码解绑未超过24小时
     */
    public static final int ERROR_UNBIND_OVERTIME = 1013;

    /**
     * 图像上传失败
     */
    public static final int ERROR_UPLOAD_AVATAR = 1014;

    /**
     * 无网络
     */
    public static final int ERROR_NETWORD_DISCONNECT = 2000;

    /**
     * 服务器
     */
    public static final int ERROR_SERVER = 2001;

    /**
     * 返回的数据有，json解析异常
     */
    public static final int ERROR_JSON_PARSE = 2002;

    /**
     * 服务器返回的状态码，成功
     */
    public static final int STATUS_SUCCESS_CODE = 200;

    /**
     * 服务器返回的状态码,失败
     */
    public static final int STATUS_FAIL_CODE = -100;

    /**
     * The map is keyed by error code and only written during class initialisation.
     */
    private static SparseArray<String> messages = new SparseArray<String>();

    static {
        messages.put(ERROR_SERVER_BUSY, "服务器繁忙.");
        messages.put(ERROR_EXIXT_USERNAME, "账号已存在.");
        messages.put(ERROR_INPUT, "账号或密码错误.");
        messages.put(ERROR_ORIGINAL_PWD, "原始密码错误.");
        messages.put(ERROR_PHONE_CODE, "动态验证码错误.");
        messages.put(ERROR_UNBIND_PHONE, "账号未绑定手机.");
        messages.put(ERROR_SEND_PHONE, "验证码发送至手机失败.");
        // This message contains a %1$s format slot. getTip returns it unformatted, so callers must
        // fill the slot themselves.
        messages.put(ERROR_REQUEST_ALIPAY, "%1$s请求失败.");
        messages.put(ERROR_PAY_CHANNEL, "该支付通道当前不可用.");
        messages.put(ERROR_USER_LOGIN, "账号未登录.");
        messages.put(ERROR_PHONE_CORRECT_FGT, "与绑定的手机号码不符.");
        messages.put(ERROR_PHONE_CORRECT_UNBIND, "解绑手机时与绑定的手机号码不符.");
        messages.put(ERROR_APPID_OAUTH, "授权失败.");
        messages.put(ERROR_UNBIND_OVERTIME, "该号码解绑未超过24小时.");
        messages.put(ERROR_UPLOAD_AVATAR, "上传头像失败.");

        messages.put(ERROR_NETWORD_DISCONNECT, "网络不可用,请检查网络.");
        messages.put(ERROR_SERVER, "网络请求失败.");
        messages.put(ERROR_JSON_PARSE, "数据有误.");
    }

    public static String getTip(int code) {
        // Codes with no entry, including STATUS_SUCCESS_CODE and STATUS_FAIL_CODE, return the
        // default unknown-error text.
        return messages.get(code, "未知错误.");
    }
}
