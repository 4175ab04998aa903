/*
 * Shows a full-screen login screen and signs the user in, either with an account and password or
 * with a token from one of three third-party authorizations. onCreate builds the layout, restores
 * the saved account, attaches listeners, and then reads authorization results from the launching
 * intent. Each third-party path first fetches the user's profile and then calls the matching
 * SdkApi login with a server id. A successful login broadcasts tab_log_change through
 * RefreshNotifier. The activity also registers itself as the notifier's auto-log listener, clears
 * it in onDestroy, and answers each refresh by emptying the password field.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.download.RefreshNotifier.RefreshListener;
import cn.cw.yyh.download.RefreshNotifier.RefreshType;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.download.ServerIdManager;
import cn.cw.yyh.oauth.IAroundAuth;
import cn.cw.yyh.oauth.QQAuth;
import cn.cw.yyh.oauth.QQInfo;
import com.cw.platform.pay.ResultCallback;
import cn.cw.yyh.oauth.WeiboAuth;
import com.cw.platform.login.WeiboInfo;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.ResIds;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;
import cn.cw.yyh.login.LoginLayout;
import cn.cw.yyh.model.IAround;
import cn.cw.yyh.model.QQ;
import cn.cw.yyh.model.Weibo;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.model.LoginInfo;

public class PlLoginActivity extends BaseActivity implements View.OnClickListener, RefreshListener {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private final static String TAG = PlLoginActivity.class.getSimpleName();

    /**
     * Built once in onCreate; every view lookup and listener binding goes through its getters.
     */
    private LoginLayout loginLayout;
    /**
     * Copied from the "isSave" preference only in loadSavedAccount and used there alone. Later
     * code reads the preference directly, so toggling the checkbox does not update this field.
     */
    private boolean rememberPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.info(TAG, "onCreate");
        loginLayout = new LoginLayout(this);

        setContentView(loginLayout);
        // Runs before bindListeners, so restoring the checkbox state does not fire the change
        // listener and write the preference back.
        loadSavedAccount();
        bindListeners();
        if (getIntent() != null) {// 接受授权资料
            // Only the first non-null extra is handled, checked in the order iaround, weibo, qq.
            IAround iAround = getIntent().getParcelableExtra("iaround");
            Weibo weibo = getIntent().getParcelableExtra("weibo");
            QQ qq = getIntent().getParcelableExtra("qq");
            if (iAround != null) {
                Logger.info(TAG, "授权资料");
                if (!StringUtils.isEmpty(iAround.getToken())) {
                    // Stores the token as a string so authIAround can later rebuild the IAround
                    // from "login_iaround" and offer a direct login.
                    Preferences.getInstance(this).putString2("login_iaround", iAround.toString());
                    loginWithIAround(iAround);
                } else {// 重新授权
                    // The generic message is replaced by the reason only when both the error and
                    // its description are non-empty.
                    String tip = getResources().getString(ResIds.StringRes.iaround_auth_failed);
                    if (!StringUtils.isEmpty(iAround.getError())
                            && !StringUtils.isEmpty(iAround.getErrorDesc())) {
                        tip = getResources().getString(ResIds.StringRes.iaround_auth_failed_reason,
                                iAround.getErrorDesc());
                    }
                    showErrorDialog(tip);
                }
            } else if (weibo != null) {
                // 微博授权
                if (weibo != null && !StringUtils.isEmpty(weibo.getToken())) {
                    // Saved under "login_weibo" so that authWeibo can rebuild it later and check
                    // whether it has expired.
                    Preferences.getInstance(this).putString2("login_weibo", weibo.toString());
                    loginWithWeibo(weibo);
                } else {
                    showErrorDialog("新浪授权失败,请重新尝试.");
                }
            } else if (qq != null) {

                // QQ授权
                if (qq != null && !StringUtils.isEmpty(qq.getAccessToken())) {
                    // Unlike the other two providers, the QQ token is not written to preferences,
                    // so the QQ button always opens QQActivity.
                    loginWithQQ(qq);
                } else {
                    showErrorDialog("QQ授权失败,请重新尝试.");
                }
            }
        }
    }

    /**
     * The key is written when it is missing, so on a first run remember-password starts checked,
     * and the false default of getBoolean is not used.
     */
    private void loadSavedAccount() {
        if (!Preferences.getInstance(this).contains("isSave")) {
            Preferences.getInstance(this).putBoolean2("isSave", true);
        }
        rememberPassword = Preferences.getInstance(this).getBoolean("isSave", false);
        loginLayout.getAccountCb().setChecked(rememberPassword);
        String username = Preferences.getInstance(this).getString("username", "");
        String pwd = Preferences.getInstance(this).getString("password", "");
        // The username is always restored. The password is restored only when remember-password is
        // on.
        loginLayout.getAccountEt().setText(username);
        if (rememberPassword) {
            loginLayout.getPwdEt().setText(pwd);
        }
        // Pairs with clearAutoLogListener in onDestroy. While registered, onRefresh empties the
        // password field.
        RefreshNotifier.setAutoLogListener(this);
    }

    /**
     * Wires the six clickable views to onClick and persists every checkbox change immediately.
     */
    private void bindListeners() {
        loginLayout.getLoginBtn().setOnClickListener(this);
        loginLayout.getForgetPwdTv().setOnClickListener(this);
        loginLayout.getRegBtn().setOnClickListener(this);
        loginLayout.getIaroundIv().setOnClickListener(this);
        loginLayout.getWeiboIv().setOnClickListener(this);
        loginLayout.getQqIv().setOnClickListener(this);
        loginLayout.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.getInstance(PlLoginActivity.this).putBoolean2("isSave", isChecked);
                if (!isChecked) {
                    // Unchecking also wipes the stored password, so the next launch shows an empty
                    // password field even if the box is checked again later.
                    Preferences.getInstance(PlLoginActivity.this).putString2("password", "");// 清空密码
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in loadSavedAccount before the activity goes away.
        RefreshNotifier.clearAutoLogListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the instances held by loginLayout, so the branches depend on
        // the layout returning the same objects each time.
        if (v.equals(loginLayout.getLoginBtn())) {// 登陆
            doLogin();
        } else if (v.equals(loginLayout.getRegBtn())) {// 注册
            switchTab(this, PlRegisterActivity.class);
        } else if (v.equals(loginLayout.getForgetPwdTv())) {// 忘记密码
            switchTab(this, PlForgetPwdActivity.class);
        } else if (v.equals(loginLayout.getIaroundIv())) {// 遇见授权
            authIAround(true);
        } else if (v.equals(loginLayout.getWeiboIv())) {// 新浪授权
            authWeibo(true);
        } else if (v.equals(loginLayout.getQqIv())) {// qq授权
            // QQ goes straight to its authorization screen, while iAround and Weibo first check
            // for a saved token.
            switchTab(this, QQActivity.class);
        }

    }

    /**
     * Runs only when validateInput passes. It saves the username, sends the login with server id
     * "0", and handles the result in the callback.
     */
    private void doLogin() {
        final String username = loginLayout.getAccountEt().getText().toString();
        final String pwd = loginLayout.getPwdEt().getText().toString();
        if (validateInput(username, pwd)) {
            showProgressDialog("正在登录...");
            // Saved before the request, so the typed username survives a failed login.
            Preferences.getInstance(this).putString2("username", username);
            int serverId = 0;
            SdkApi.loginWithServer(this, username, pwd, String.valueOf(serverId),
                    1, new Callback() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                            dismissProgressDialog();
                            Preferences.getInstance(PlLoginActivity.this).putString2("username",
                                    username);
                            // Reads the preference rather than rememberPassword, so a checkbox
                            // change made after launch decides whether the password is kept.
                            if (Preferences.getInstance(PlLoginActivity.this).getBoolean("isSave",
                                    false)) {
                                Preferences.getInstance(PlLoginActivity.this)
                                        .putString2("password", pwd);
                            }
                            if (response instanceof LoginInfo) {
                                // Loads the stored session, stamps it with the typed username and
                                // writes it back before notifying listeners, so they see the
                                // username.
                                LoginInfo wePlayLogin = SessionStore
                                        .getLogin(PlLoginActivity.this);
                                wePlayLogin.setUsername(username);
                                SessionStore.setLogin(PlLoginActivity.this, wePlayLogin);
                                Logger.info(TAG, "登录数据=" + wePlayLogin.toString());
                                RefreshNotifier
                                        .notifyTabRefresh(RefreshType.tab_log_change);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            dismissProgressDialog();
                            // Any error clears the session before the error is shown.
                            SessionStore.logout(PlLoginActivity.this);
                            // On a wrong password, both the stored password and the field are
                            // emptied. The field is cleared through runOnUiThread so the view is
                            // touched on the UI thread.
                            if (ErrorCodes.WRONG_PASSWORD == errorCode) {
                                Preferences.getInstance(PlLoginActivity.this).putString2(
                                        "password", "");
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        loginLayout.getPwdEt().setText("");
                                    }
                                });

                            }
                            showErrorDialog(errorCode);
                        }
                    });
        }
    }

    /**
     * Works in two stages: it fetches the iAround profile, then logs in to SdkApi with the openid
     * and token. Both stages report progress and errors through dialogs.
     */
    private void loginWithIAround(final IAround iAround) {
        if (!StringUtils.isEmpty(iAround.getToken())) {
            // Clears any previous login so a stale session does not remain while the new one is
            // being built.
            SessionStore.setLogin(this, (LoginInfo) null);// 重置登陆信息

            showProgressDialog("获取个人信息...");

            IAroundAuth.fetchUserInfo(this, iAround, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showProgressDialog("正在登录...");

                        }

                    });
                    // Prefers the currently selected server and otherwise uses the default server
                    // id. The chosen id is saved under "appserver_id" before logging in.
                    ChannelResponse channels = SessionStore.getChannels();
                    String serverId;
                    if (channels != null && channels.getCurServer() != null) {
                        serverId = channels.getCurServer().getId();
                    } else {
                        serverId = SessionStore.getChannels().getDefaultServerId();
                    }

                    Preferences.getInstance(PlLoginActivity.this).putString2("appserver_id",
                            serverId);
                    SdkApi.loginIaround(PlLoginActivity.this, iAround.getOpenid(),
                            iAround.getToken(), String.valueOf(serverId),
                            1, new Callback() {

                                @Override
                                public void onSuccess(BaseResponse response) {
                                    dismissProgressDialog();
                                    if (response instanceof LoginInfo) {
                                        RefreshNotifier
                                                .notifyTabRefresh(RefreshType.tab_log_change);
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    Logger.info(TAG, "遇见登录失败");
                                    dismissProgressDialog();
                                    showErrorDialog(errorCode);
                                }
                            });

                }

                @Override
                public void onError(int errorCode, String msg) {
                    Logger.info(TAG, "获取个人信息失败" + errorCode);
                    SessionStore.logout(PlLoginActivity.this);
                    dismissProgressDialog();
                    // Code 200006 calls authIAround(false), which opens IAroundActivity directly
                    // without offering the saved token.
                    if (200006 == errorCode) {
                        authIAround(false);// 重新授权

                    } else {
                        // The server's message is preferred. The error code is shown only when the
                        // message is empty.
                        if (!StringUtils.isEmpty(msg)) {
                            showErrorDialog(msg);
                        } else {
                            showErrorDialog(errorCode);
                        }
                    }

                }
            });

        }
    }

    /**
     * 是否直接登录
     * 
     * @param ckeckExpires
     */
    private void authIAround(boolean ckeckExpires) {
        // With ckeckExpires true, a saved token is offered for direct login only when it still has
        // more than 12 hours left. Otherwise, or when there is no saved token, or with false, the
        // authorization screen opens.
        Logger.info(TAG, "进入遇见授权");
        if (ckeckExpires) {
            String iaroundStr = Preferences.getInstance(this).getString("login_iaround", "");
            if (StringUtils.isEmpty(iaroundStr)) {
                switchTab(this, IAroundActivity.class);
            } else {
                final IAround iAround = new IAround(iaroundStr);
                // 授权剩余有效期需超过12小时
                if (iAround.getTimestamp() + iAround.getExpires() - System.currentTimeMillis() > 43200000L) {
                    // Timestamp and expiry are compared with currentTimeMillis, so they are in
                    // milliseconds. Example: expires 86,400,000 and ten hours elapsed leaves
                    // 50,400,000 > 43,200,000, so the dialog shows. After thirteen hours,
                    // 39,600,000 remains, so the flow goes to IAroundActivity.
                    showAlertDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginWithIAround(iAround);
                        }
                    }, "切换账号", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTab(PlLoginActivity.this, IAroundActivity.class);
                        }
                    });
                } else {
                    switchTab(this, IAroundActivity.class);
                }
            }

        } else {// 重新授权
            switchTab(this, IAroundActivity.class);
        }
    }

    /**
     * Checks the token again because authWeibo passes a token rebuilt from preferences, not only a
     * freshly authorized one.
     */
    private void loginWithWeibo(final Weibo weibo) {
        if (StringUtils.isEmpty(weibo.getToken())) {
            showToast("授权失败,请重新登录.");
        } else {
            SessionStore.setLogin(this, (LoginInfo) null);// 重置登陆信息

            showProgressDialog("获取微博个人信息...");

            WeiboAuth.fetchUserInfo(this, weibo, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) {
                    if (obj instanceof WeiboInfo) {
                        WeiboInfo weiboInfo = (WeiboInfo) obj;
                        // A positive id counts as a valid profile. Otherwise the profile's error
                        // text is shown, or a generic failure if it has none.
                        if (weiboInfo.getId() > 0) {
                            showProgressDialog("正在登录...");
                            // Takes the server id from ServerIdManager, unlike the iAround path,
                            // which reads it from the session channels.
                            String serverId = ServerIdManager.getInstance().getServerId(
                                    PlLoginActivity.this);
                            SdkApi.loginWeibo(PlLoginActivity.this, weibo.getUid(),
                                    weibo.getToken(), serverId, 1,
                                    new Callback() {

                                        @Override
                                        public void onError(int errorCode, String msg) {
                                            dismissProgressDialog();
                                            showErrorDialog(errorCode);
                                        }

                                        @Override
                                        public void onSuccess(BaseResponse response) {
                                            dismissProgressDialog();
                                            notifyLoginSuccess();
                                        }
                                    });

                        } else {
                            if (!StringUtils.isEmpty(weiboInfo.getError())) {
                                dismissProgressDialog();
                                showErrorDialog(weiboInfo.getError());
                            } else {
                                dismissProgressDialog();
                                showErrorDialog("登录失败.");
                            }

                        }
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Logger.info(TAG, "获取个人信息失败" + errorCode);
                    SessionStore.logout(PlLoginActivity.this);
                    dismissProgressDialog();
                    showErrorDialog(errorCode);

                }
            });

        }
    }

    /**
     * Like authIAround, but any remaining time above zero allows a direct login. There is no
     * 12-hour margin.
     */
    private void authWeibo(boolean ckeckExpires) {
        Logger.info(TAG, "进入新浪授权");
        if (ckeckExpires) {
            String weiboStr = Preferences.getInstance(this).getString("login_weibo", "");
            Logger.info(TAG, "weiboStr saved=" + !StringUtils.isEmpty(weiboStr));
            if (StringUtils.isEmpty(weiboStr)) {
                switchTab(this, WeiboActivity.class);
            } else {
                final Weibo weibo = new Weibo(weiboStr);
                // Example: timestamp 1,000, expiresIn 5,000 and now 7,000 give leftTime -1,000, so
                // WeiboActivity opens instead of the choice dialog.
                final long leftTime = weibo.getTimestamp() + weibo.getExpiresIn()
                        - System.currentTimeMillis();
                Logger.info(TAG, "leftTime=" + leftTime);
                if (leftTime > 0) {
                    showAlertDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginWithWeibo(weibo);
                        }
                    }, "切换账号", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchTab(PlLoginActivity.this, WeiboActivity.class);
                        }
                    });
                } else {
                    Logger.info(TAG, "weibo=不在有效期内");
                    switchTab(this, WeiboActivity.class);
                }

            }
        }
    }

    /**
     * Fetches the QQ profile and, when the result is a QQInfo, logs in with the openid and access
     * token using the ServerIdManager server id.
     */
    private void loginWithQQ(final QQ qq) {
        if (StringUtils.isEmpty(qq.getAccessToken())) {
            showToast("授权失败,请重新登录.");
        } else {
            SessionStore.setLogin(this, (LoginInfo) null);// 重置登陆信息

            showProgressDialog("获取QQ个人信息...");

            QQAuth.fetchUserInfo(this, qq, new ResultCallback() {

                @Override
                public void onSuccess(Object obj) {
                    // The progress text changes before the type check, so the dialog reads
                    // "logging in" even when the result is not a QQInfo.
                    showProgressDialog("正在登录...");
                    if (obj instanceof QQInfo) {
                        String serverId = ServerIdManager.getInstance().getServerId(
                                PlLoginActivity.this);

                        SdkApi.loginQq(PlLoginActivity.this, qq.getOpenid(), qq.getAccessToken(),
                                serverId, 1, new Callback() {

                                    @Override
                                    public void onSuccess(BaseResponse response) {
                                        dismissProgressDialog();
                                        notifyLoginSuccess();
                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        dismissProgressDialog();
                                        showErrorDialog(errorCode);
                                    }
                                });

                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Logger.info(TAG, "获取QQ个人信息失败" + errorCode);
                    SessionStore.logout(PlLoginActivity.this);
                    dismissProgressDialog();
                    showErrorDialog(errorCode);

                }
            });

        }
    }

    /**
     * Shared by the Weibo and QQ paths. doLogin and loginWithIAround call the notifier directly
     * with the same refresh type.
     */
    private void notifyLoginSuccess() {

        RefreshNotifier.notifyTabRefresh(RefreshType.tab_log_change);
    }

    /**
     * 验证输入
     */
    private boolean validateInput(String username, String pwd) {
        // The checks run in order and the first failure sets the tip. Example: username "abc"
        // fails on length, so the password is not examined.
        boolean flag = true;
        String tip = "";
        if (StringUtils.isEmpty(username)) {
            tip = "账号不能为空.";
            flag = false;
        } else if (username.length() < 6) {
            tip = "账号不能小于6位.";
            flag = false;
        } else if (StringUtils.isEmpty(pwd)) {
            tip = "密码不能为空.";
            flag = false;
        } else if (pwd.length() < 6) {
            tip = "密码不能小于6位.";
            flag = false;
        }
        // Runs only when the length checks pass. Any char above 0xff, which is 255 (for example
        // any CJK character), rejects the password. Accented Latin-1 letters such as é (0xE9) are
        // accepted.
        if (flag) {// 单字节字符校验
            char[] pwds = pwd.toCharArray();
            for (char c : pwds) {
                if (c > 0xff) {// 中文
                    flag = false;
                    tip = "密码格式错误.";
                    break;
                }
            }
        }

        // Shows the tip here, so callers only branch on the returned boolean.
        if (!flag) {
            showErrorDialog(tip);
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only the first press notifies PlatformActivity, not auto-repeats. The key event
            // still goes to super afterward.
            if (event.getRepeatCount() == 0) {
                PlatformActivity.notifyLoginEnd(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(RefreshType refreshType) {
        // Ignores the refresh type and empties the password field on the UI thread for every
        // notification received.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loginLayout.getPwdEt().setText("");

            }
        });

    }

}
