/*
 * Builds the full-screen platform screen: a custom tab bar row above a TabHost whose pages are
 * child activities, plus automatic login and cleanup when the screen closes. In onCreate the bar
 * views are created first, then refreshLoginState styles them by login state and setupTabs adds
 * the five TabHost pages. Next, initData opens the database and registers this activity as the
 * main RefreshNotifier listener. It then runs autoLogin, whose success or failure comes back
 * through RefreshNotifier, onRefresh and managed dialogs. The static alreadyLoggedIn flag, set
 * during autoLogin, decides whether exitAndNotify reports a new login to the host's login
 * listener.
 */
package cn.cw.anzhi.activity;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.cw.anzhi.base.BaseTabActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.database.DatabaseManager;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.download.RefreshNotifier.RefreshListener;
import cn.cw.anzhi.download.RefreshNotifier.RefreshType;
import cn.cw.anzhi.download.ScreenOffReceiver;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.LoginInfo.LoginType;
import cn.cw.anzhi.network.ImageLoader;
import cn.cw.anzhi.open.AnzhiPlatform;
import com.cw.platform.open.CwLogin;
import cn.cw.anzhi.util.BitmapUtils;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.TabItemView;

/**
 * 个人中心
 */
public class PlatformActivity extends BaseTabActivity implements View.OnClickListener, RefreshListener {

    private static final String TAG = PlatformActivity.class.getSimpleName();

    // tab标签集合
    private static final String TAB_LOGO_TAG     = "tab_logo";
    /**
     * Tags for the five TabHost pages, added in this order by setupTabs, so their indices run from
     * 0 (logo) to 4 (exit); selectTab's numbers 1 to 3 match the indices of the recommend,
     * download and account pages.
     */
    private static final String TAB_RECOMMEND_TAG = "tab_recommend";
    private static final String TAB_DOWNLOAD_TAG = "tab_download";
    private static final String TAB_ACCOUNT_TAG  = "tab_account";
    private static final String TAB_EXIT_TAG     = "tab_exit";

    /**
     * Bundle key under which onSaveInstanceState stores the current tab index and
     * onRestoreInstanceState reads it back.
     */
    private static final String TAB_TAG = "tab";


    /**
     * Row from the layout that holds the custom tab buttons; the TabHost's own indicators are not
     * what the user taps here.
     */
    private LinearLayout tabContainer;

    private RelativeLayout logoTab;
    private TabItemView downloadTab;
    private TabItemView recommendTab;
    private TabItemView accountTab;
    private TabItemView exitTab;

    private ImageView logoImage;

    /**
     * Non-cancelable "auto login" spinner; it is created in initData just before autoLogin and
     * released in onDestroy.
     */
    private ProgressDialog loadingDialog;
    TabHost tabHost;
    private ScreenOffReceiver screenOffReceiver;
    /**
     * Content of the account page, chosen by chooseAccountIntent each time setupTabs runs: the
     * settings activity when logged in, otherwise the login activity.
     */
    private Intent accountIntent;

    /**
     * Static so that exitAndNotify, which is static, can read it; it is reset to false in initData
     * and set to true only when a session already existed at autoLogin time.
     */
    public static boolean alreadyLoggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全屏显示 去掉通知栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // If platform init failed, managed dialog 0 is shown; its only button finishes this
        // activity.
        if (!AnzhiPlatform.getInstance().isInitSuc()) {
            showDialog(0);
        }

        setContentView(Res.LayoutRes.activity_platform);
        buildTabBar();
        tabHost = (TabHost) findViewById(Res.IdRes.tabhost);
        // The TabHost must be bound to the local activity manager before any tab with an Intent
        // content is added, so this precedes refreshLoginState, which calls setupTabs.
        tabHost.setup(getLocalActivityManager());
        // Must follow buildTabBar, because it changes logoImage and accountTab, which buildTabBar
        // creates.
        refreshLoginState();

        // initData calls refreshDownloadCount, which needs downloadTab from buildTabBar; it also
        // calls autoLogin, which may show dialogs.
        initData();
        // Paired with unregisterReceiver in onDestroy.
        registerScreenOffReceiver();
        Prefs.getInstance(this).putString("save_recmd_page", "recmd");

    }

    private void initData() {
        alreadyLoggedIn = false;
        // The database is opened here and closed on a background thread by exitAndNotify or by the
        // logo click, so those paths end its use for this screen.
        DatabaseManager.getInstance(this).open();
        DownloadManager2.getInstance(this).updateState();
        // After this, login changes and download-count changes arrive through onRefresh; onDestroy
        // clears the listener again.
        RefreshNotifier.setMainListener(this);

        refreshDownloadCount();

        // The dialog must exist before autoLogin, which shows it only when a saved login is
        // actually attempted.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("自动登录中...");
        loadingDialog.setCancelable(false);


        autoLogin();

    }

    private void chooseAccountIntent() {
        if (AccountManager.isLoggedIn(this)) {
            accountIntent = new Intent(this, AccountSettingActivity.class);
        } else {
            accountIntent = new Intent(this, PlLoginActivity.class);
        }
    }

    /**
     * Adds all five pages and leaves the account page (index 3) current. Each call adds the pages
     * again, so onRefresh clears the TabHost before it calls refreshLoginState, which ends in this
     * method.
     */
    private void setupTabs() {

        chooseAccountIntent();
        // The logo and exit pages also host RecommendActivity; only the page index matters for
        // them, since their bar buttons act without switching pages.
        tabHost.addTab(createTab(TAB_LOGO_TAG, Res.StringRes.tab_label,
                Res.DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));
        tabHost.addTab(createTab(TAB_RECOMMEND_TAG, Res.StringRes.tab_label,
                Res.DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));
        tabHost.addTab(createTab(TAB_DOWNLOAD_TAG, Res.StringRes.tab_label,
                Res.DrawableRes.tab_icon, new Intent(this, DownloadActivity.class)));
        tabHost.addTab(createTab(TAB_ACCOUNT_TAG, Res.StringRes.tab_label,
                Res.DrawableRes.tab_icon, accountIntent));
        tabHost.addTab(createTab(TAB_EXIT_TAG, Res.StringRes.tab_label,
                Res.DrawableRes.tab_icon, new Intent(this, RecommendActivity.class)));

        // Index 3 is TAB_ACCOUNT_TAG, given the insertion order above.
        tabHost.setCurrentTab(3);
        accountTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);

    }

    /**
     * Builds one TabSpec with a label, an icon drawable and the child activity Intent as its
     * content.
     */
    private TabHost.TabSpec createTab(String tag, int resLabel, int resIcon, Intent content) {
        TabHost.TabSpec tempSpec = tabHost.newTabSpec(tag);
        tempSpec.setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);

        return tempSpec;
    }


    /**
     * 创建tab bar
     */
    private void buildTabBar() {
        tabContainer = (LinearLayout) findViewById(Res.IdRes.tab_container);

        // logo
        logoTab = new RelativeLayout(this);
        logoImage = new ImageView(this);
        // Logged-out logo size: 60 by 35 dp with a 17 dp left margin; refreshLoginState reapplies
        // the same numbers when logged out and switches to fill-parent when logged in.
        RelativeLayout.LayoutParams logoIvParam = new RelativeLayout.LayoutParams(BitmapUtils.dip2px(this, 60.0F),
                BitmapUtils.dip2px(this, 35.0F));
        logoIvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoIvParam.leftMargin = BitmapUtils.dip2px(this, 17.0F);
        logoImage.setLayoutParams(logoIvParam);
        logoImage.setImageResource(Res.DrawableRes.logo);
        logoTab.addView(logoImage);
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Each button added to the container uses width fill-parent with weight 1, so the buttons
        // split the row's width equally.
        logoLayoutParams.weight = 1.0f;
        logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoTab.setLayoutParams(logoLayoutParams);
        logoTab.setBackgroundResource(Res.DrawableRes.logo_bg);
        tabContainer.addView(logoTab);

        // 首页
        recommendTab = new TabItemView(this);
        LinearLayout.LayoutParams recommendLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        recommendLayoutParams.weight = 1.0f;
        recommendLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        recommendTab.setLayoutParams(recommendLayoutParams);
        recommendTab.getIconIv().setImageResource(Res.DrawableRes.recommend_selected);
        recommendTab.getTabNameTv().setText("精品推荐");
        recommendTab.getTabNameTv().setTextColor(Color.WHITE);
        // The recommend button is styled and given a click listener but left invisible.
        recommendTab.setVisibility(View.INVISIBLE);

        // 下载管理
        downloadTab = new TabItemView(this);
        LinearLayout.LayoutParams downLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        downLayoutParams.weight = 1.0f;
        downLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        downloadTab.setLayoutParams(downLayoutParams);
        // The count badge starts hidden; refreshDownloadCount shows it once there are unfinished
        // downloads.
        downloadTab.getCountIv().setVisibility(View.INVISIBLE);
        downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        
        downloadTab.getIconIv().setImageResource(Res.DrawableRes.download_normal);
        downloadTab.getTabNameTv().setText("下载管理");
        tabContainer.addView(downloadTab);

        // 个人中心
        accountTab = new TabItemView(this);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        accountLayoutParams.weight = 1.0f;
        accountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        accountTab.setLayoutParams(accountLayoutParams);
        accountTab.getIconIv().setImageResource(Res.DrawableRes.login_normal);
        accountTab.getTabNameTv().setText("账号登录");
        tabContainer.addView(accountTab);

        // 退出
        exitTab = new TabItemView(this);
        LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        exitLayoutParams.weight = 1.0f;
        exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        exitTab.setLayoutParams(exitLayoutParams);
        exitTab.getIconIv().setImageResource(Res.DrawableRes.exit_normal);
        exitTab.getTabNameTv().setText("退出");
        tabContainer.addView(exitTab);

        recommendTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        exitTab.setOnClickListener(this);
        // The exit button has no selected state; this listener only gives press feedback, swapping
        // to the pressed icon and background on down and back to normal on up.
        exitTab.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exitTab.getIconIv().setImageResource(Res.DrawableRes.exit_pressed);
                    exitTab.getTabNameTv().setTextColor(Color.WHITE);
                    exitTab.setBackgroundResource(Res.DrawableRes.exit_pressed_bg);
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    exitTab.getIconIv().setImageResource(Res.DrawableRes.exit_normal);
                    exitTab.getTabNameTv().setTextColor(0xff2364a5);
                    exitTab.setBackgroundColor(Color.TRANSPARENT);
                }

                // Returning false lets the view handle the touch itself, so onClick still fires
                // for the exit button.
                return false;
            }

        });

    }

    /**
     * 更新下载数量
     *
     */
    final void refreshDownloadCount() {
        // Example: a count of 3 shows the badge with the text "3"; a count of 0 or less hides both
        // badge views.
        int count = DownloadManager2.getInstance(this).countDownloads();
        Logger.log(TAG, "未完成下载数=" + count);
        if (count > 0) {
            downloadTab.getCountIv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setVisibility(View.VISIBLE);
            downloadTab.getCountTv().setText(String.valueOf(count));
        } else {
            downloadTab.getCountIv().setVisibility(View.INVISIBLE);
            downloadTab.getCountTv().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 将所有选择按钮设置为非选中状态
     */
    private void resetTabStyles() {
        // Clears the selected look from the bar buttons before selectTab or refreshLoginState
        // highlights exactly one.
        recommendTab.setBackgroundColor(Color.TRANSPARENT);
        downloadTab.setBackgroundColor(Color.TRANSPARENT);
        accountTab.setBackgroundColor(Color.TRANSPARENT);

        recommendTab.getIconIv().setImageResource(Res.DrawableRes.recommend_normal);
        downloadTab.getIconIv().setImageResource(Res.DrawableRes.download_normal);
        // The account icon depends on login state, so the same button shows either the account
        // icon or the login icon.
        if (AccountManager.isLoggedIn(this)) {
            accountTab.getIconIv().setImageResource(Res.DrawableRes.account_normal);
        } else {
            accountTab.getIconIv().setImageResource(Res.DrawableRes.login_normal);
        }

        // The same unselected text color the exit button returns to when released.
        recommendTab.getTabNameTv().setTextColor(0xff2364a5);
        downloadTab.getTabNameTv().setTextColor(0xff2364a5);
        accountTab.getTabNameTv().setTextColor(0xff2364a5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the child activity of the current page, and its result decides whether
        // the event is consumed, so each page handles Back itself.
        return getCurrentActivity().onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be showing if the screen closes during auto login.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // Each tab click, onCreate and onDestroy write this same value, so the key ends up as
        // "recmd" after each of them.
        Prefs.getInstance(this).putString("save_recmd_page", "recmd");
        // Balances the registerReceiver in registerScreenOffReceiver; after this the receiver gets
        // no further screen-off broadcasts from this activity.
        unregisterReceiver(screenOffReceiver);
        // Stops onRefresh from being called on a destroyed activity.
        RefreshNotifier.clearMainListener();
        ImageLoader.getInstance().clearCache();
    }

    @Override
    public void onClick(View v) {
        // logoImage has this listener only while logged in (set in refreshLoginState), so this
        // branch runs only for a logged-in user.
        if (v.equals(logoImage)) {
            // Passes the stored login details to the host's listener with start set to true, then
            // stops downloads and closes the database off the UI thread before finishing. Without
            // a listener, nothing happens.
            if (AnzhiPlatform.getInstance().getLoginListener() != null) {
                CwLogin cwLogin = new CwLogin();
                cwLogin.setOpenId(AccountManager.getLoginInfo(PlatformActivity.this).getOpenid());
                cwLogin.setIp(AccountManager.getLoginInfo(PlatformActivity.this).getAppServer());
                cwLogin.setPort(AccountManager.getLoginInfo(PlatformActivity.this).getAppPort());
                cwLogin.setTimestamp(AccountManager.getLoginInfo(PlatformActivity.this).getTimestamp());
                cwLogin.setSign(AccountManager.getLoginInfo(PlatformActivity.this).getSign());
                cwLogin.setStart(true);
                cwLogin.setUsername(AccountManager.getLoginInfo(PlatformActivity.this).getUsername());
                AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);

                // Stopping the download task, updating the download state and closing the database
                // run in this order on a worker thread, so finish is not delayed by them.
                new Thread(){
                @Override
                public void run() {
                    super.run();
                    DownloadManager.getInstance().stopTask(null);
                    DownloadManager2.getInstance(PlatformActivity.this).updateState();
                    DatabaseManager.getInstance(PlatformActivity.this).close();;
                }
            }.start();
                finish();
            }
        } else if (v.equals(recommendTab)) { // 首页
            // The three page buttons reset the same preference and then pass their page index to
            // selectTab.
            Prefs.getInstance(this).putString("save_recmd_page", "recmd");
            selectTab(1);
        } else if (v.equals(downloadTab)) { // 下载管理
            Prefs.getInstance(this).putString("save_recmd_page", "recmd");
            selectTab(2);
        } else if (v.equals(accountTab)) { // 账号管理、登录
            Prefs.getInstance(this).putString("save_recmd_page", "recmd");
            selectTab(3);
        } else if (v.equals(exitTab)) {
            // Exit may notify the host of the login before cleanup, then this screen finishes.
            exitAndNotify(this);
            finish();
        }
    }

    /**
     * Restyles the logo and account button for the current login state, then rebuilds the pages
     * through setupTabs. This runs from onCreate and again after each login change (through
     * onRefresh), which first clears the old pages.
     */
    public void refreshLoginState() {

        if (AccountManager.isLoggedIn(this)) {
            // Logged in: the logo fills its slot, is drawn as a background with no bitmap, and
            // becomes clickable to enter the game (see onClick).
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            logoIvParam.width = RelativeLayout.LayoutParams.FILL_PARENT;
            logoIvParam.height = RelativeLayout.LayoutParams.FILL_PARENT;
            logoIvParam.leftMargin = 0;
            logoImage.setLayoutParams(logoIvParam);
            logoImage.setBackgroundResource(Res.DrawableRes.logo_logged_in);
            logoImage.setImageBitmap(null);
            logoImage.setOnClickListener(this);

            resetTabStyles();
            tabHost.setCurrentTabByTag(TAB_ACCOUNT_TAG);
            accountTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(Res.DrawableRes.account_selected);
            accountTab.getTabNameTv().setText("账号管理");
        } else {
            // Logged out: the logo goes back to its fixed size and margin, shows its image again,
            // and loses its click listener.
            RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            logoIvParam.width = BitmapUtils.dip2px(this, 60.0F);
            logoIvParam.height = BitmapUtils.dip2px(this, 35.0F);
            logoIvParam.leftMargin = BitmapUtils.dip2px(this, 17.0F);
            logoImage.setLayoutParams(logoIvParam);
            logoImage.setBackgroundDrawable(null);
            logoImage.setImageResource(Res.DrawableRes.logo);
            logoImage.setOnClickListener(null);

            resetTabStyles();
            tabHost.setCurrentTabByTag(TAB_ACCOUNT_TAG);
            accountTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);
            accountTab.getTabNameTv().setTextColor(Color.WHITE);
            accountTab.getIconIv().setImageResource(Res.DrawableRes.login_selected);
            accountTab.getTabNameTv().setText("账号登录");
        }

        // setupTabs picks the account page Intent again from the current login state, so the
        // account page switches between login and settings.
        setupTabs();
    }

    /**
     * 设置被选中的button
     *
     * @param button
     */
    private void selectTab(int button) {
        // Only one button looks selected at a time: all are reset here, then the chosen one is
        // highlighted and its page made current. Values other than 1 to 3, such as 0 or 4 from a
        // saved index, only reset the styles.
        resetTabStyles();
        switch (button) {
            case 1:
                tabHost.setCurrentTabByTag(TAB_RECOMMEND_TAG);

                recommendTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);
                recommendTab.getIconIv().setImageResource(Res.DrawableRes.recommend_selected);
                recommendTab.getTabNameTv().setTextColor(Color.WHITE);
                break;
            case 2:
                tabHost.setCurrentTabByTag(TAB_DOWNLOAD_TAG);

                downloadTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);
                downloadTab.getIconIv().setImageResource(Res.DrawableRes.download_selected);
                downloadTab.getTabNameTv().setTextColor(Color.WHITE);
                // 更新图标
                break;
            case 3:
                tabHost.setCurrentTabByTag(TAB_ACCOUNT_TAG);

                if (AccountManager.isLoggedIn(this)) {
                    accountTab.getIconIv().setImageResource(Res.DrawableRes.account_selected);
                } else {
                    accountTab.getIconIv().setImageResource(Res.DrawableRes.login_selected);
                }
                accountTab.setBackgroundResource(Res.DrawableRes.tab_selected_bg);
                accountTab.getTabNameTv().setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Tries a silent login with saved credentials. It returns early on failed init, an existing
     * session, an empty saved login type, a type other than chuangwan, unsaved credentials, or an
     * empty username or password.
     */
    private void autoLogin() {
        // 已经初始化失败，不再自动登录
        if (!AnzhiPlatform.getInstance().isInitSuc()) {
            // The init-failure dialog is already shown from onCreate, so no login is attempted.
            Logger.log(TAG, "初始化失败，不再自动登录");
            return;
        }

        // 已经登录，不再自动登录
        if (!StringUtils.isEmpty(AccountManager.getLoginInfo(this).getSessionId())) {
            // A session already existed before this screen opened; the flag keeps exitAndNotify
            // from reporting that same login to the host again.
            Logger.log(TAG, "已经登录，不再自动登录");
            alreadyLoggedIn = true;
            return;
        }

        String loginTypeStr = Prefs.getInstance(this).getString("login_type", "none");
        if (StringUtils.isEmpty(loginTypeStr)) {
            Logger.log(TAG, "上次登录" + loginTypeStr + "，不再自动登录");
            return;
        }

        // Only the chuangwan login type leads to an automatic login; any other parsed type skips
        // the rest.
        LoginType loginType = LoginInfo.LoginType.parseLoginType(loginTypeStr);
        if (LoginType.chuangwan.equals(loginType)) {
            // Saved credentials are used only if the user chose to save them.
            boolean isSave = Prefs.getInstance(this).getBoolean("isSave", new Boolean[]{false});
            if (!isSave) {
                return;
            }
            final String pwd = Prefs.getInstance(this).getString("password", "");
            final String username = Prefs.getInstance(this).getString("username", "");
            // Server id falls back to "0" when none was stored.
            final String serverId = Prefs.getInstance(this).getString("appserver_id", "0");
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(pwd)) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The loading dialog stays up until one of the two callbacks dismisses it.
            ApiRequests.login(PlatformActivity.this, username, pwd, serverId, 0, new ApiCallback() {

                @Override
                public void onSuccess(BaseResponse response) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Saves the username into the stored login info, then posts tab_log_change,
                    // which makes onRefresh rebuild the bar and pages in the logged-in style.
                    LoginInfo wePlayLogin = AccountManager.getLoginInfo(PlatformActivity.this);
                    wePlayLogin.setUsername(username);
                    AccountManager.saveLoginInfo(PlatformActivity.this, wePlayLogin);
                    RefreshNotifier.notifyMainListener(RefreshNotifier.RefreshType.tab_log_change);
                }

                @Override
                public void onFailure(final int errorCode, String msg) {
                    // Runs on the UI thread because it dismisses a dialog, shows a toast and
                    // changes views.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // On a wrong account or password the saved password is cleared, so the
                            // next autoLogin stops at the empty-password check instead of failing
                            // again.
                            if (ErrorCodes.WRONG_ACCOUNT_OR_PASSWORD == errorCode) {
                                Prefs.getInstance(PlatformActivity.this).putString("password", "");
                                Toast.makeText(PlatformActivity.this, "账号或密码错误.", Toast.LENGTH_LONG).show();
                                // Switches to the account page (the login page while logged out)
                                // and tells the auto-login listener about the error.
                                tabHost.setCurrentTab(3);
                                selectTab(3);
                                RefreshNotifier.notifyAutoLogListener(RefreshNotifier.RefreshType.tab_log_err);
                            } else {
                                // Any other error code becomes a managed dialog id;
                                // onCreateDialog's default branch looks up its message.
                                showDialog(errorCode);
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Logger.log(TAG, "恢复资源");
        if (tabHost != null) {
            // Defaults to 1 (the recommend page) when no index was saved; the saved value is the
            // raw TabHost index from onSaveInstanceState.
            int tab = savedInstanceState.getInt(TAB_TAG, 1);
            selectTab(tab);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the TabHost index (0 to 4), which onRestoreInstanceState passes to selectTab.
        int index = tabHost.getCurrentTab();
        outState.putInt(TAB_TAG, index);
        Logger.log(TAG, "保存资源");
    }

    @Override
    public void onRefresh(final RefreshType refreshType) {
        // The work is posted to the UI thread because it changes views and the TabHost, so
        // onRefresh can be called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (refreshType) {
                    case tab_recommend:
                    case tab_log_change:
                        // The current tab is moved to index 0 before clearAllTabs, and the pages
                        // are then rebuilt by refreshLoginState, so they are not added a second
                        // time.
                        tabHost.setCurrentTab(0);
                        tabHost.clearAllTabs();
                        refreshLoginState();
                        // After the rebuild, the secondary listener is asked to show its bind tip.
                        RefreshNotifier.notifySecondaryListener(RefreshNotifier.RefreshType.tip_bind);
                        break;
                    case tab_down_count:
                        // Only the download badge changes; the pages are not rebuilt.
                        refreshDownloadCount();// 更新下载数目
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder dialogBuilder = null;
        switch (id) {
            // Id 0 is the init-failure dialog: it cannot be cancelled, and its button finishes the
            // activity.
            case 0:
                dialogBuilder = new AlertDialog.Builder(this).setIcon(Res.DrawableRes.dialog_icon).setTitle("提示")
                        .setMessage("初始化失败,请稍后尝试.").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;
            // Every other id is an error code from autoLogin; the dialog is cancellable and its
            // button only closes it.
            default: {
                String msg = ErrorCodes.getErrorMessage(id);
                dialogBuilder = new AlertDialog.Builder(this).setIcon(Res.DrawableRes.dialog_icon).setTitle("提示").setMessage(msg)
                        .setCancelable(true)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                break;
            }
        }
        // As a managed dialog, Android builds this once per id and reuses it, so a repeated error
        // code shows the same message.
        return dialogBuilder.create();
    }

    /**
     * Listens for the system screen-off broadcast for as long as this activity lives; the receiver
     * is kept in a field so onDestroy can unregister it.
     */
    private void registerScreenOffReceiver() {
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, intentFilter);
    }

    /**
     * Static, taking a Context, so it can run without a PlatformActivity instance; the exit button
     * calls it before finish.
     */
    public static void exitAndNotify(final Context context) {
        // The host is told only about a login made during this visit: no session existed at
        // autoLogin time (alreadyLoggedIn false), a session exists now, and a login listener is
        // set.
        if (!alreadyLoggedIn && AnzhiPlatform.getInstance().getLoginListener() != null && !StringUtils.isEmpty(AccountManager.getLoginInfo(context).getSessionId())) {
            CwLogin cwLogin = new CwLogin();
            cwLogin.setOpenId(AccountManager.getLoginInfo(context).getOpenid());
            cwLogin.setIp(AccountManager.getLoginInfo(context).getAppServer());
            cwLogin.setPort(AccountManager.getLoginInfo(context).getAppPort());
            cwLogin.setTimestamp(AccountManager.getLoginInfo(context).getTimestamp());
            cwLogin.setSign(AccountManager.getLoginInfo(context).getSign());
            // start is false here, unlike the logo click, which sends true.
            cwLogin.setStart(false);
            cwLogin.setUsername(AccountManager.getLoginInfo(context).getUsername());
            AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
        }

        // This cleanup runs whether or not the host was notified: downloads are stopped, state is
        // updated, and the database is closed off the UI thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                DownloadManager.getInstance().stopTask(null);
                DownloadManager2.getInstance(context).updateState();
                DatabaseManager.getInstance(context).close();;
            }
        }.start();
    }
}
