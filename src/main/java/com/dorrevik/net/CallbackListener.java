/*
 * Base listener whose methods do nothing until overridden; DjDialog chooses which one to call from
 * its module name and the redirect's error_code, and passes WebView load failures to onError as a
 * java.lang.Error carrying the description.
 */
package com.dorrevik.net;

import android.os.Bundle;

import com.dorrevik.error.DorrevikError;

/**
 * 回调监听：每个方法默认什么都不做，调用方只覆盖关心的回调
 */
public class CallbackListener {

    /** 登录成功，参数含 dj_mid、dj_username、dj_nickname、dj_token */
    public void onLoginSuccess(Bundle value) {
    }

    public void onLoginError(DorrevikError error) {
    }

    /** 界面或请求异常 */
    public void onError(Error error) {
    }

    public void onMemberCenterBack() {
    }

    public void onMemberCenterError(DorrevikError error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DorrevikError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DorrevikError error, String orderNo) {
    }

    public void onInfoSuccess(Bundle value) {
    }

    public void onInfoError(DorrevikError error) {
    }
}
