package com.cw.platform.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.login.QqLogin;
import com.cw.platform.model.QQ;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

/**
 * qq账号登录页面
 */
public class QQActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = QQActivity.class.getSimpleName();
    public static final String QQ_EXTRA_KEY = "qq";
    public static final String FROM_PAGE_KEY = "from_page";
    /**
     * Result code set with the parsed QQ data when the caller asked for a result rather than a
     * page switch.
     */
    public static final int QQ_RESULT_CODE = 0x300;

    private WebPageView loginView;
    private WebView webView;
    /**
     * Stays null until a URL containing "openid" is parsed; after that, parseQQInfo ignores later
     * URLs, so the first parse wins.
     */
    private QQ qqInfo;
    /**
     * Read from the starting intent; FROM_PAGE_RESULT means finish with a result, while any other
     * value, including the default 0, opens PlLoginActivity instead.
     */
    private int fromPage = 0;
    private ProgressDialog progressDialog;

    public static final int FROM_PAGE_RESULT = 1;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent() != null) {
            fromPage = getIntent().getIntExtra(FROM_PAGE_KEY, 0);
        }

        loginView = new WebPageView(this);
        setContentView(loginView);

        initViews();
    }

    private void initViews() {
        loginView.getContentTv().setText("第三方登录");
        webView = loginView.getWebView();
        webView.requestFocus(View.FOCUS_DOWN);

        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("加载中...");
        // Any key on the dialog, including back, dismisses it; returning false still lets the
        // event be handled normally.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                dismissProgress();
                return false;
            }
        });

        loginView.getBackBtn().setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logInfo(TAG, "shouldOverrideUrlLoading====" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                Logger.logInfo(TAG, "onPageFinished====" + url);
                super.onPageFinished(view, url);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // With no network, the WebView is pointed at "error", hidden and a toast is shown,
                // so no login page is attempted.
                if (ApkInstaller.isNetworkAvailable(QQActivity.this)) {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    Logger.logInfo(TAG, "onPageStarted====" + url);
                    // A URL carrying openid is parsed but still allowed to load through super.
                    if (url.contains("openid")) {
                        parseQQInfo(url);
                    } else if (url.startsWith("auth://tauth.qq.com/")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        view.setVisibility(View.INVISIBLE);
                        view.stopLoading();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(QQ_EXTRA_KEY, qqInfo);
                                if (FROM_PAGE_RESULT == fromPage) {
                                    Intent it = new Intent();
                                    it.putExtras(bundle);
                                    setResult(QQ_RESULT_CODE, it);
                                    finish();
                                } else {
                                    startPage(QQActivity.this,
                                            PlLoginActivity.class, bundle);
                                }
                            }
                        });
                        return;
                    }
                    super.onPageStarted(view, url, favicon);
                } else {
                    view.loadUrl("error");
                    showToast("网络不可用，请检查.");
                    view.setVisibility(View.GONE);
                }

            }
        });
        // Loading starts only after the client is installed, so onPageStarted already sees the
        // first page.
        webView.loadUrl(QqLogin.getLoginUrl());
    }

    /**
     * 解析QQ登录数据
     */
    private void parseQQInfo(String url) {
        // If there is no '#', indexOf gives -1, so the whole URL is kept. Example:
        // "...#openid=AB&access_token=T&expires_in=7776000" gives
        // "openid=AB&access_token=T&expires_in=7776000".
        String data = url.substring(url.indexOf('#') + 1);
        if (qqInfo != null || StringUtils.isEmpty(data)) {
            return;
        }
        Logger.logInfo(TAG, "QQ需要解释的数据");
        String[] datas = data.split("&");
        qqInfo = new QQ();
        for (String item : datas) {
            // The limit of 2 keeps any '=' inside a value, e.g. "key=a=b" gives "key" and "a=b";
            // pairs without '=' are skipped. Unknown names are ignored.
            String[] param = item.split("=", 2);
            if (param.length != 2) {
                continue;
            }
            if ("openid".equals(param[0])) {
                qqInfo.setOpenid(param[1]);
            } else if ("access_token".equals(param[0])) {
                qqInfo.setAccessToken(param[1]);
            } else if ("key".equals(param[0])) {
                qqInfo.setKey(param[1]);
            } else if ("expires_in".equals(param[0])) {
                qqInfo.setExpiresIn(StringUtils.parseLong(param[1]));
            }
        }
        Logger.logError(TAG, qqInfo.toString());
    }

    protected void dismissProgress() {
        try {
            // Any exception from dismiss is dropped, so this can be called both from the key
            // listener and from onDestroy.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    protected void onDestroy() {
        dismissProgress();
        // Setting the dialog to null makes the WebViewClient's null checks skip it if a page
        // callback arrives after destroy.
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, so a held key does not call exit() repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No result is set here, so a caller waiting for a result gets the Android default,
     * RESULT_CANCELED.
     */
    private void exit() {
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
        }
        Toast.makeText(this, ResourceIds.StringRes.exitTip, Toast.LENGTH_SHORT).show();
        if (FROM_PAGE_RESULT == fromPage) {
            QQActivity.this.finish();
        } else {
            openPage(QQActivity.this, PlLoginActivity.class);
        }
    }

}
