/*
 * Builds a full-screen screen whose hand-built bar of logo, recommend, download, account and exit
 * buttons drives a TabHost of embedded activities. onCreate builds the bar views and sets up the
 * TabHost. It then applies the login state, which adds the five tabs, opens the database,
 * registers for refresh events and tries a saved-password auto login. Events from EventReporter
 * arrive through onRefresh and RefreshRunnable, which rebuild the tabs after a login change or
 * update the download badge. Leaving through the logo or exit button reports the login to the
 * host's listener and closes the download database on a worker thread.
 */
package com.cw.platform.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.cw.platform.base.BaseActivity2;
import com.cw.platform.cache.CacheManager;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.db.DbManager;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.open.CwLogin;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.session.EventReporter;
import com.cw.platform.session.EventReporter.RefreshListener;
import com.cw.platform.session.EventReporter.RefreshType;
import com.cw.platform.session.ScreenOffReceiver;
import com.cw.platform.ui.TabItemView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

public class PlatformActivity extends BaseActivity2 implements View.OnClickListener, RefreshListener {
    private static final String TAG = PlatformActivity.class.getSimpleName();

    /**
     * Set to true by autoLogin when a token is already cached on entry, and read by the static
     * notifyLogout, which then skips the logout callback; initData resets it on every create.
     */
    public static boolean alreadyLoggedIn = false;

    /**
     * Bundle key under which onSaveInstanceState stores the current tab index and
     * onRestoreInstanceState reads it back.
     */
    private static final String tabKey = "tab";
    private static final String tabLogoTag = "tab_logo";
    private static final String tabRecommendTag = "tab_recommend";
    private static final String tabDownloadTag = "tab_download";
    private static final String tabAccountTag = "tab_account";
    private static final String tabExitTag = "tab_exit";

    private ProgressDialog loadingDialog;

    /**
     * Package-private so RefreshRunnable can clear and reselect tabs. setupTabs adds the tabs in
     * the order logo, recommend, download, account, exit, so indices 1 to 3 match the cases of
     * selectTab.
     */
    TabHost tabHost;

    /**
     * Chosen by prepareAccountIntent: the account settings screen when logged in, the login screen
     * otherwise.
     */
    private Intent accountIntent;
    private LinearLayout tabContainer;
    private RelativeLayout logoContainer;
    private TabItemView recommendTab;
    private TabItemView downloadTab;
    private TabItemView accountTab;
    private TabItemView exitTab;
    private ImageView logoImage;

    private ScreenOffReceiver screenOffReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When init failed, dialog 0 is shown, and its button finishes the activity; the setup
        // below still runs in the meantime.
        if (!CwPlatform.getInstance().isInitSuc()) {
            showDialog(0);
        }

        setContentView(ResourceIds.LayoutRes.platform);

        // Must run before updateLoginState and initData, because both touch the logo image and tab
        // views created here.
        initViews();

        tabHost = (TabHost) findViewById(ResourceIds.IdRes.tabHost);
        // Tabs whose content is an activity intent need a LocalActivityManager, so setup must
        // receive one before any tab is added.
        tabHost.setup(getLocalActivityManager());

        // 修改登录按钮状态
        updateLoginState();

        initData();
        registerScreenOffReceiver();

        // Writes "recmd" under save_recmd_page; the same write is repeated on each tab click and
        // in onDestroy.
        PrefsHelper.getInstance(this).putString3("save_recmd_page", "recmd");
    }

    private void initData() {
        // Reset before autoLogin, which sets it back to true only when a token is already cached.
        alreadyLoggedIn = false;

        // Opened here and closed on a worker thread by notifyLogout or by the logo click path.
        DbManager.getInstance(this).open();
        DownloadManager.getInstance(this).updateState();
        // Registers this activity for onRefresh; onDestroy unregisters it.
        EventReporter.register(this);
        refreshDownloadBadge();

        // Created before autoLogin because that method shows it during the saved-password login;
        // it is not cancelable, so the user waits for the result.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("自动登录中...");
        loadingDialog.setCancelable(false);

        autoLogin();
    }

    private void prepareAccountIntent() {
        if (AccountCache.isLoggedIn(this)) {
            accountIntent = new Intent(this, AccountSettingActivity.class);
        } else {
            accountIntent = new Intent(this, PlLoginActivity.class);
        }
    }

    /**
     * Adds all five tabs on every call, so a second call without clearAllTabs would add a second
     * set; RefreshRunnable clears them first.
     */
    private void setupTabs() {
        prepareAccountIntent();

        // The logo and exit entries also load RecommendActivity. selectTab never picks them, and
        // they keep the other three tabs at indices 1, 2 and 3.
        tabHost.addTab(createTab(tabLogoTag, ResourceIds.StringRes.tabLabel, ResourceIds.DrawableIds.tabIcon, new Intent(this, RecommendActivity.class)));
        tabHost.addTab(createTab(tabRecommendTag, ResourceIds.StringRes.tabLabel, ResourceIds.DrawableIds.tabIcon, new Intent(this, RecommendActivity.class)));
        tabHost.addTab(createTab(tabDownloadTag, ResourceIds.StringRes.tabLabel, ResourceIds.DrawableIds.tabIcon, new Intent(this, DownloadActivity.class)));
        tabHost.addTab(createTab(tabAccountTag, ResourceIds.StringRes.tabLabel, ResourceIds.DrawableIds.tabIcon, accountIntent));
        tabHost.addTab(createTab(tabExitTag, ResourceIds.StringRes.tabLabel, ResourceIds.DrawableIds.tabIcon, new Intent(this, RecommendActivity.class)));

        // 第4项设置为默认
        tabHost.setCurrentTab(3);

        // The custom bar is separate from the TabHost, so its highlight is set by hand to match
        // the account tab at index 3.
        accountTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg);
    }

    /**
     * Wraps the tag, the resource label and icon, and the activity intent into a TabSpec; the
     * TabHost starts that activity when the tab is shown.
     */
    private TabHost.TabSpec createTab(String tag, int resLabel, int resIcon, Intent content) {
        TabHost.TabSpec tempSpec = tabHost.newTabSpec(tag);
        tempSpec.setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
        return tempSpec;
    }

    private void initViews() {
        // tab标签容器
        tabContainer = (LinearLayout) findViewById(ResourceIds.IdRes.tabBar);

        // logo
        logoContainer = new RelativeLayout(this);

        logoImage = new ImageView(this);
        // The logo is 60 by 35 dp, centred vertically, with a 17 dp left margin. updateLoginState
        // stretches it to fill when logged in and restores these values when not.
        RelativeLayout.LayoutParams logoIvParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 35));
        logoIvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoIvParam.leftMargin = DensityUtil.dip2px(this, 17);
        logoImage.setLayoutParams(logoIvParam);
        logoImage.setImageResource(ResourceIds.DrawableIds.logo);

        logoContainer.addView(logoImage);

        // Each of the five bar items gets weight 1, so they split the bar's space evenly.
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        logoLayoutParams.weight = 1;
        logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoContainer.setLayoutParams(logoLayoutParams);
        logoContainer.setBackgroundResource(ResourceIds.DrawableIds.logoBg);
        tabContainer.addView(logoContainer);

        // 精品推荐
        recommendTab = new TabItemView(this);
        LinearLayout.LayoutParams recommendLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        recommendLayoutParams.weight = 1;
        recommendLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        recommendTab.setLayoutParams(recommendLayoutParams);
        // Starts with the selected look; updateLoginState, which runs right after in onCreate,
        // resets it and highlights the account item instead.
        recommendTab.getIconIv().setImageResource(ResourceIds.DrawableIds.recommendSelected);
        recommendTab.getTabNameTv().setText("精品推荐");
        recommendTab.getTabNameTv().setTextColor(Color.WHITE);
        tabContainer.addView(recommendTab);

        // 下载管理
        downloadTab = new TabItemView(this);
        LinearLayout.LayoutParams downLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        downLayoutParams.weight = 1;
        downLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        downloadTab.setLayoutParams(downLayoutParams);
        // The badge stays hidden until refreshDownloadBadge finds unfinished downloads.
        downloadTab.getCountIv().setVisibility(View.INVISIBLE);
        downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        downloadTab.getIconIv().setImageResource(ResourceIds.DrawableIds.downloadNormal);
        downloadTab.getTabNameTv().setText("下载管理");
        tabContainer.addView(downloadTab);

        // 账号登录
        accountTab = new TabItemView(this);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        accountLayoutParams.weight = 1;
        accountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        accountTab.setLayoutParams(accountLayoutParams);
        accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.loginNormal);
        accountTab.getTabNameTv().setText("账号登录");
        tabContainer.addView(accountTab);

        // 退出
        exitTab = new TabItemView(this);
        LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        exitLayoutParams.weight = 1;
        exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        exitTab.setLayoutParams(exitLayoutParams);
        exitTab.getIconIv().setImageResource(ResourceIds.DrawableIds.exitNormal);
        exitTab.getTabNameTv().setText("退出");
        tabContainer.addView(exitTab);

        recommendTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        exitTab.setOnClickListener(this);
        // Gives the exit button a pressed look while the finger is down and restores its normal
        // look on release.
        exitTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exitTab.getIconIv().setImageResource(ResourceIds.DrawableIds.exitPressed);
                    exitTab.getTabNameTv().setTextColor(Color.WHITE);
                    exitTab.setBackgroundResource(ResourceIds.DrawableIds.exitPressedBg);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    exitTab.getIconIv().setImageResource(ResourceIds.DrawableIds.exitNormal);
                    exitTab.getTabNameTv().setTextColor(0xFF2364A5);
                    exitTab.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // and onClick runs the exit path.
                return false;
            }
        });
    }

    // 刷新下载任务上标识
    final void refreshDownloadBadge() {
        // Example: 3 unfinished downloads show the badge with the text "3"; a count of 0 or less
        // hides both badge views.
        int count = DownloadManager.getInstance(this).getUnfinishedCount();
        Logger.logInfo(TAG, "未完成下载数=" + count);
        if (count > 0) {
            downloadTab.getCountIv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setText(String.valueOf(count));
        } else {
            downloadTab.getCountIv().setVisibility(View.INVISIBLE);
            downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        }
    }

    // 将各tab恢复为未选中状态
    private void resetTabColors() {
        // The exit item is left out because its look is driven only by its touch listener.
        recommendTab.setBackgroundColor(Color.TRANSPARENT);
        downloadTab.setBackgroundColor(Color.TRANSPARENT);
        accountTab.setBackgroundColor(Color.TRANSPARENT);

        recommendTab.getIconIv().setImageResource(ResourceIds.DrawableIds.recommendNormal);
        downloadTab.getIconIv().setImageResource(ResourceIds.DrawableIds.downloadNormal);
        // The unselected account icon follows the login state, matching the label that
        // updateLoginState sets.
        if (AccountCache.isLoggedIn(this)) {
            accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.accountNormal);
        } else {
            accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.loginNormal);
        }

        recommendTab.getTabNameTv().setTextColor(0xFF2364A5);
        downloadTab.getTabNameTv().setTextColor(0xFF2364A5);
        accountTab.getTabNameTv().setTextColor(0xFF2364A5);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Every key press is handed to the activity shown in the current tab, and that activity's
        // return value decides whether the key counts as handled, so back handling lives in the
        // child screens.
        return this.getCurrentActivity().onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog that is still showing is dismissed before the window goes away, so it does not
        // leak the window.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        PrefsHelper.getInstance(this).putString3("save_recmd_page", "recmd");
        // Undoes the receiver registration from registerScreenOffReceiver and the EventReporter
        // registration from initData.
        unregisterReceiver(screenOffReceiver);
        EventReporter.unregister();
        // 清理缓存图标
        CacheManager.getInstance().clearCache();
    }

    @Override
    public void onClick(View v) {
        // 回调，Logo点击
        if (v.equals(logoImage)) {
            // With no host login listener the click does nothing. With one, the cached login is
            // reported with start set to true, the download database is closed on a worker thread,
            // and the screen finishes.
            if (CwPlatform.getInstance().getLoginListener() != null) {
                // logo点击时回调登录接口
                CwLogin cwLogin = new CwLogin();
                cwLogin.setOpenId(AccountCache.getLoginInfo(this).getOpenId());
                cwLogin.setIp(AccountCache.getLoginInfo(this).getIp());
                cwLogin.setPort(AccountCache.getLoginInfo(this).getPort());
                cwLogin.setTimestamp(AccountCache.getLoginInfo(this).getTimestamp());
                cwLogin.setSign(AccountCache.getLoginInfo(this).getSign());
                cwLogin.setStart(true);
                cwLogin.setUsername(AccountCache.getLoginInfo(this).getUsername());
                CwPlatform.getInstance().getLoginListener().callback(cwLogin);

                // The same teardown as in notifyLogout: detach the download listener, update the
                // download state and close the database, all off the UI thread.
                new Thread() {

                    public void run() {
                        super.run();
                        // 下载管理退出，关闭数据库
                        DownloadManager2.getInstance().setListener(null);
                        DownloadManager.getInstance(PlatformActivity.this).updateState();
                        DbManager.getInstance(PlatformActivity.this).close();
                    }
                }.start();

                // 退出window
                this.finish();
            }
        } else if (v.equals(recommendTab)) {
            // The three tab clicks map to selectTab 1, 2 and 3, which are also the TabHost indices
            // of those tabs.
            PrefsHelper.getInstance(this).putString3("save_recmd_page", "recmd");
            selectTab(1);
        } else if (v.equals(downloadTab)) {
            PrefsHelper.getInstance(this).putString3("save_recmd_page", "recmd");
            selectTab(2);
        } else if (v.equals(accountTab)) {
            PrefsHelper.getInstance(this).putString3("save_recmd_page", "recmd");
            selectTab(3);
        } else if (v.equals(exitTab)) {
            // notifyLogout calls the listener only when no token was cached on entry and a token
            // exists now; its database teardown runs either way.
            notifyLogout(this);
            // 退出window
            this.finish();
        }
    }

    /**
     * Called from onCreate, and from RefreshRunnable after the tabs are cleared. Both branches
     * reset the bar, highlight the account item and end by re-adding the tabs.
     */
    public void updateLoginState() {
        if (AccountCache.isLoggedIn(this)) {
            // Logged-in look: the logo fills its container, shows the logged-in drawable as
            // background with no bitmap, and becomes clickable so the user can go back to the
            // host.
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            logoIvParam.width = LayoutParams.FILL_PARENT;
            logoIvParam.height = LayoutParams.FILL_PARENT;
            logoIvParam.leftMargin = 0;
            logoImage.setLayoutParams(logoIvParam);
            logoImage.setBackgroundResource(ResourceIds.DrawableIds.logoLoggedIn);
            logoImage.setImageBitmap(null);
            logoImage.setOnClickListener(this);

            resetTabColors();
            tabHost.setCurrentTabByTag(tabAccountTag);
            accountTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg); // 账号登录选中
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.accountSelected);
            accountTab.getTabNameTv().setText("账号管理");
        } else {
            // Logged-out look: restores the 60 by 35 dp size and margin from initViews, shows the
            // plain logo and removes the click listener.
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            logoIvParam.width = DensityUtil.dip2px(this, 60);
            logoIvParam.height = DensityUtil.dip2px(this, 35);
            logoIvParam.leftMargin = DensityUtil.dip2px(this, 17);
            logoImage.setLayoutParams(logoIvParam);
            logoImage.setBackgroundDrawable(null);
            logoImage.setImageResource(ResourceIds.DrawableIds.logo);
            logoImage.setOnClickListener(null);

            resetTabColors();
            tabHost.setCurrentTabByTag(tabAccountTag);
            accountTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg); // 账号登录选中
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.loginSelected);
            accountTab.getTabNameTv().setText("账号登录");
        }
        // Re-adds all tabs, and prepareAccountIntent picks the account screen from the login state
        // just applied.
        setupTabs();
    }

    // 选中tab高亮显示
    private void selectTab(int tab) {
        // Any value other than 1 to 3 leaves every item in its reset look and keeps the current
        // TabHost tab.
        resetTabColors();
        switch (tab) {
        case 1:
            tabHost.setCurrentTabByTag(tabRecommendTag);
            recommendTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg);
            recommendTab.getIconIv().setImageResource(ResourceIds.DrawableIds.recommendSelected);
            recommendTab.getTabNameTv().setTextColor(Color.WHITE);
            break;
        case 2:
            tabHost.setCurrentTabByTag(tabDownloadTag);
            downloadTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg);
            downloadTab.getIconIv().setImageResource(ResourceIds.DrawableIds.downloadSelected);
            downloadTab.getTabNameTv().setTextColor(Color.WHITE);
            break;
        case 3:
            tabHost.setCurrentTabByTag(tabAccountTag);
            if (AccountCache.isLoggedIn(this)) {
                accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.accountSelected);
            } else {
                accountTab.getIconIv().setImageResource(ResourceIds.DrawableIds.loginSelected);
            }
            accountTab.setBackgroundResource(ResourceIds.DrawableIds.tabSelectedBg);
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            break;
        }
    }

    // 自动登录
    private void autoLogin() {
        // Without a successful init there is no auto login; dialog 0 from onCreate handles that
        // case.
        if (!CwPlatform.getInstance().isInitSuc()) {
            Logger.logInfo(TAG, "初始化失败，不再自动登录");
            return;
        }
        // 是否已经有账号登录
        if (StringUtils.isEmpty(AccountCache.getLoginInfo(this).getToken())) {
            // The default is "none", so a missing key passes the empty check and is then matched
            // against the chuangwan type.
            String loginTypeStr = PrefsHelper.getInstance(this).getString("login_type", "none");
            if (StringUtils.isEmpty(loginTypeStr)) {
                Logger.logInfo(TAG, "上次登录" + loginTypeStr + "，不再自动登录");
                return;
            }

            // Only the chuangwan type is retried, and only when the saved-password flag is on and
            // both username and password are stored; any other type ends without a login attempt.
            if (LoginInfo.LoginType.chuangwan.equals(LoginInfo.LoginType.fromName(loginTypeStr))) {
                boolean isSave = PrefsHelper.getInstance(this).getBoolean("isSave", new Boolean[]{Boolean.valueOf(false)});
                if (!isSave) {
                    return;
                }

                String pwd = PrefsHelper.getInstance(this).getString("password", "");
                String username = PrefsHelper.getInstance(this).getString("username", "");
                // The server id is "0" when none was stored.
                String serverId = PrefsHelper.getInstance(this).getString("appserver_id", "0");
                if (StringUtils.isEmpty(username) || StringUtils.isEmpty(pwd)) {
                    return;
                }

                if (loadingDialog != null) {
                    // Shown before the request; both callbacks dismiss it.
                    loadingDialog.show();
                }

                AccountApi.loginChuangwan(this, username, pwd, serverId, 0, new ApiCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // 保存登录用户名并通知刷新
                        LoginInfo wePlayLogin = AccountCache.getLoginInfo(PlatformActivity.this);
                        wePlayLogin.setUsername(username);
                        AccountCache.saveLoginInfo(PlatformActivity.this, wePlayLogin);
                        EventReporter.notifyRefresh(RefreshType.tab_log_change);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The failure path touches the dialog and views, so it is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A wrong password clears the stored password, so the next
                                // autoLogin stops at the empty-password check instead of retrying,
                                // and the user is sent to the account tab. Any other code opens a
                                // dialog whose id is that error code.
                                if (ErrorCodes.WRONG_PASSWORD == errorCode) {
                                    // 清除保存的密码
                                    PrefsHelper.getInstance(PlatformActivity.this).putString3("password", "");
                                    Toast.makeText(PlatformActivity.this, "账号或密码错误.", Toast.LENGTH_LONG).show();
                                    // 选中账号登录tab
                                    tabHost.setCurrentTab(3);
                                    selectTab(3);
                                    EventReporter.notifyLoginError(RefreshType.tab_log_err);
                                } else {
                                    showDialog(errorCode);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            Logger.logInfo(TAG, "已经登录，不再自动登录");
            // With this set, notifyLogout skips the listener callback, because the session was
            // already logged in when the screen opened.
            alreadyLoggedIn = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.logInfo(TAG, "恢复资源");
        if (tabHost != null) {
            // Defaults to 1 (recommend) when no index was saved; a saved index of 0 or 4 only
            // resets the item looks.
            selectTab(savedInstanceState.getInt(tabKey, 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the TabHost index (0 to 4); indices 1 to 3 match the cases of selectTab on
        // restore.
        int index = tabHost.getCurrentTab();
        outState.putInt(tabKey, index);
        Logger.logInfo(TAG, "保存资源");
    }

    @Override
    public void onRefresh(RefreshType refreshType) {
        // Posts the work to the UI thread, whatever thread reported the event.
        runOnUiThread(new RefreshRunnable(this, refreshType));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = null;
        // Id 0 means init failed; any other id is taken as an error code from autoLogin's failure
        // path, and its message comes from ErrorCodes.
        switch (id) {
        case 0:
            // Not cancelable: the only way out is the button, which finishes the activity.
            builder = new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.dialogIcon).setTitle("提示").setMessage("初始化失败,请稍后尝试.")
                    .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlatformActivity.this.finish();
                        }
                    });
            break;
        default:
            // Cancelable, and its button only closes the dialog.
            builder = new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.dialogIcon).setTitle("提示").setMessage(ErrorCodes.getErrorMessage(id))
                    .setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            break;
        }
        return builder.create();
    }

    // 注册广播
    private void registerScreenOffReceiver() {
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered at runtime for screen-off broadcasts only; onDestroy unregisters it.
        registerReceiver(screenOffReceiver, intentFilter);
    }

    public static void notifyLogout(final Context context) {
        // Reports the login with start set to false only when three things hold: no token was
        // cached when the screen opened, a host listener is set, and a token is cached now.
        if (!alreadyLoggedIn && CwPlatform.getInstance().getLoginListener() != null
                && !StringUtils.isEmpty(AccountCache.getLoginInfo(context).getToken())) {
            CwLogin cwLogin = new CwLogin();
            cwLogin.setOpenId(AccountCache.getLoginInfo(context).getOpenId());
            cwLogin.setIp(AccountCache.getLoginInfo(context).getIp());
            cwLogin.setPort(AccountCache.getLoginInfo(context).getPort());
            cwLogin.setTimestamp(AccountCache.getLoginInfo(context).getTimestamp());
            cwLogin.setSign(AccountCache.getLoginInfo(context).getSign());
            cwLogin.setStart(false);
            cwLogin.setUsername(AccountCache.getLoginInfo(context).getUsername());
            CwPlatform.getInstance().getLoginListener().callback(cwLogin);
        }

        // Runs whether or not the callback fired, and closes the database opened in initData off
        // the calling thread.
        new Thread() {
            public void run() {
                super.run();
                // 下载管理退出，关闭数据库
                DownloadManager2.getInstance().setListener(null);
                DownloadManager.getInstance(context).updateState();
                DbManager.getInstance(context).close();
            }
        }.start();
    }
}
