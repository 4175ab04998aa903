/*
 * Maps numeric recharge error codes to user messages; getErrorMessage returns the string -1 for
 * any code not in the table, for example 999.
 */
package com.cw.platform.pay;

import android.util.SparseArray;

/**
 * 充值错误信息
 */
public class ErrorMessages {

    /**
     * 充值错误信息
     */
    private static SparseArray<String> messages = new SparseArray<String>();

    /**
     * 未定义错误信息
     */
    public static final String DEFAULT_MESSAGE = "-1";

    static {
        messages.put(104, "卡号或密码输入有误,请重新输入.");
        messages.put(106, "系统繁忙，暂停提交.");
        messages.put(913, "该地方卡暂时不支持.");
        messages.put(915, "卡面额非法.");
        messages.put(916, "商户不支持该充值卡的支付.");
        messages.put(0, "网络连接失败.");
    }

    public static String getErrorMessage(int errorCode) {
        return messages.get(errorCode, DEFAULT_MESSAGE);
    }
}
