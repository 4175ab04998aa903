package com.dorrevik.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.util.Util;

/**
 * 网页对话框：加载登录、会员中心或支付页面，页面结束时跳转到 djconnect:// 回调地址，
 * 其参数（error_code、error_msg 及各模块的结果）交给回调监听。按返回键关闭对话框。
 */
public class DjDialog extends Dialog {

    /** 用户关闭对话框 */
    private static final int CANCEL_CODE = 100;

    private final String url;
    private final String moduleName;
    private final CallbackListener listener;

    public DjDialog(Context context, String url, String moduleName, CallbackListener listener) {
        super(context);
        this.url = url;
        this.moduleName = moduleName;
        this.listener = listener;
        // Only cancel, for example from the back key, reaches this listener; the dismiss calls
        // below do not, so a finished redirect or a load error is not also reported as a
        // cancellation.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String redirect) {
                // Returning true stops the WebView from trying to load the custom scheme itself;
                // every other url loads normally.
                if (redirect.startsWith("djconnect://")) {
                    dismiss();
                    answer(Uri.parse(redirect));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismiss();
                listener.onError(new Error(description));
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    private void answer(Uri redirect) {
        String code = redirect.getQueryParameter("error_code");
        DorrevikError error = null;
        // A missing error_code or "0" counts as success; any other value must parse as an int,
        // e.g. error_code=1002 gives DorrevikError(1002, error_msg).
        if (code != null && !"0".equals(code)) {
            error = new DorrevikError(Integer.parseInt(code), redirect.getQueryParameter("error_msg"));
        }
        if ("LOGIN_MODULE_NAME".equals(moduleName)) {
            if (error != null) {
                listener.onLoginError(error);
                return;
            }
            Bundle login = new Bundle();
            for (String key : new String[] { "mid", "username", "nickname", "token" }) {
                // Each of mid, username, nickname and token is stored under its name with
                // Dorrevik.DJ_PREFIX_STR prepended; an absent parameter becomes a null value.
                login.putString(Dorrevik.DJ_PREFIX_STR + key, redirect.getQueryParameter(key));
            }
            // The values are written to the djconnect preferences before the callback runs, so a
            // listener can read them back through Util.
            Util.sharedPreferencesSave(login, getContext());
            listener.onLoginSuccess(login);
        } else if ("MEMBER_CENTER_MODULE_NAME".equals(moduleName)) {
            if (error != null) {
                listener.onMemberCenterError(error);
            } else {
                listener.onMemberCenterBack();
            }
        } else if ("PAYMENT_MODULE_NAME".equals(moduleName)) {
            // order_no may be null when the redirect lacks it; a moduleName matching none of the
            // three strings gets no callback.
            String orderNo = redirect.getQueryParameter("order_no");
            if (error != null) {
                listener.onPaymentError(error, orderNo);
            } else {
                listener.onPaymentSuccess(orderNo);
            }
        }
    }

    private void cancelled() {
        if ("LOGIN_MODULE_NAME".equals(moduleName)) {
            listener.onLoginError(new DorrevikError(CANCEL_CODE, "用户取消登录"));
        } else if ("MEMBER_CENTER_MODULE_NAME".equals(moduleName)) {
            listener.onMemberCenterBack();
        } else if ("PAYMENT_MODULE_NAME".equals(moduleName)) {
            // The order number comes from the original url's query, because a cancel has no
            // redirect to read it from.
            listener.onPaymentError(new DorrevikError(CANCEL_CODE, "用户取消支付"), Uri.parse(url).getQueryParameter("order_no"));
        }
    }
}
