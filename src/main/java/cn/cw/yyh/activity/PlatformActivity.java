/*
 * Hosts the platform's main screen: a hand-built tab bar of logo, recommend, download, account and
 * exit items drives a TabHost whose pages are child activities run through the group's local
 * activity manager. onCreate builds the bar, binds the TabHost, adds the pages through
 * refreshLoginState, then initData opens the database, subscribes to RefreshNotifier and may start
 * an automatic login from saved credentials. Later RefreshNotifier events either rebuild every
 * page after a login change or update the download badge. Leaving through the logo or the exit
 * item reports the session to the platform's login listener, then stops downloads and closes the
 * database on a background thread.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import cn.cw.yyh.base.BaseActivityGroup;
import cn.cw.yyh.database.AppDatabase;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.download.RefreshNotifier.RefreshListener;
import cn.cw.yyh.download.RefreshNotifier.RefreshType;
import cn.cw.yyh.download.ScreenOffReceiver;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.net.AvatarLoader;
import cn.cw.yyh.login.TabItemView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.Callback;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

/**
 * 应用平台.
 */
public class PlatformActivity extends BaseActivityGroup implements
		OnClickListener, RefreshListener {

	private static final String TAG = PlatformActivity.class.getSimpleName();

	/**
	 * Reset to false in initData and set true when tryAutoLogin finds a session id already stored;
	 * notifyLoginEnd skips its login callback while it is true, so a session that existed before
	 * this screen opened is not reported again on exit.
	 */
	public static boolean loggedInOnStart = false;

	/**
	 * setupTabs adds the pages in this order, which gives indexes 0 to 4 (logo, recommend,
	 * download, account, exit); selectTab numbers and setCurrentTab(3) depend on that order.
	 */
	private static final String tabLogoTag = "tab_logo";
	private static final String tabRecommendTag = "tab_recommend";
	private static final String tabDownloadTag = "tab_download";
	private static final String tabAccountTag = "tab_account";
	private static final String tabExitTag = "tab_exit";

	/**
	 * Bundle key under which onSaveInstanceState stores the current tab index and
	 * onRestoreInstanceState reads it back.
	 */
	private static final String tabKey = "tab";

	private RelativeLayout logoTab;
	/**
	 * These views live in tab_bar, apart from the TabHost's own indicators; onClick and selectTab
	 * map each one to a TabHost tag and restyle it.
	 */
	private TabItemView recommendTab, downloadTab, accountTab, exitTab;
	TabHost tabHost;
	private LinearLayout tabBar;
	/**
	 * Created in initData, shown during an automatic login and dismissed by either login callback;
	 * onDestroy sets it to null so a callback that arrives later skips it.
	 */
	private ProgressDialog loadingDialog;
	
	private ImageView logoView;
	/**
	 * Rebuilt by updateAccountIntent before every setupTabs call, so the account page hosts the
	 * settings activity when an account exists and the login activity otherwise.
	 */
	private Intent accountIntent;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private ScreenOffReceiver screenOffReceiver;

	/**
	 * Order matters: requestWindowFeature must come before setContentView, initTabBar must run
	 * before refreshLoginState reads logoView's layout params, tabHost.setup must run before
	 * setupTabs adds pages, and initData needs downloadTab for the badge.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Dialog 0 cannot be cancelled and its button finishes the activity, so a failed platform
		// init ends this screen; tryAutoLogin also skips the login in that case.
		if(!YyhPlatform.getInstance().isInitSuc()){
			this.showDialog(0);
		}
		
		setContentView(ResIds.LayoutRes.activity_platform);
		initTabBar();
		tabHost = (TabHost) findViewById(ResIds.IdRes.tabhost);
		tabHost.setup(this.getLocalActivityManager());
		refreshLoginState();
		initData();
		
		registerScreenOffReceiver();
		// The same value is written again here, in onDestroy, and before switching to the
		// recommend, download or account page.
		Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
	}
	
	/**
	 * setTabListener makes this activity the receiver of onRefresh events. The loading dialog is
	 * created before tryAutoLogin because that method may show it straight away.
	 */
	private void initData() {
		loggedInOnStart = false;
		AppDatabase.getInstance(this).open();
		DownloadManager2.getInstance(this).updateState();

		RefreshNotifier.setTabListener(this);
		updateDownloadCount();

		loadingDialog = new ProgressDialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("自动登录中...");
		loadingDialog.setCancelable(false);
		tryAutoLogin();
	}

	/**
	 * Decides from SessionStore.hasAccount which activity the account page hosts; runs again each
	 * time the pages are rebuilt after a login change.
	 */
	private void updateAccountIntent() {
		if (SessionStore.hasAccount(this)) {
			accountIntent = new Intent(this, AccountSettingActivity.class);
		} else {
			accountIntent = new Intent(this, PlLoginActivity.class);
		}
	}

	/**
	 * Called from refreshLoginState. On a rebuild onRefresh clears all pages first, so the tags
	 * are never added twice. It always ends on index 3, the account page, and gives that item the
	 * selected background.
	 */
	private void setupTabs() {
		updateAccountIntent();
		tabHost.addTab(createTabSpec(tabLogoTag, ResIds.StringRes.tab_label,
				ResIds.DrawableRes.tab_icon, new Intent(this,
						RecommendActivity.class)));
		tabHost.addTab(createTabSpec(tabRecommendTag, ResIds.StringRes.tab_label,
				ResIds.DrawableRes.tab_icon, new Intent(this,
						RecommendActivity.class)));
		tabHost.addTab(createTabSpec(tabDownloadTag, ResIds.StringRes.tab_label,
				ResIds.DrawableRes.tab_icon, new Intent(this, DownloadActivity.class)));
		tabHost.addTab(createTabSpec(tabAccountTag, ResIds.StringRes.tab_label,
				ResIds.DrawableRes.tab_icon, accountIntent));
		tabHost.addTab(createTabSpec(tabExitTag, ResIds.StringRes.tab_label,
				ResIds.DrawableRes.tab_icon, new Intent(this,
						RecommendActivity.class)));
		tabHost.setCurrentTab(3);
		accountTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
	}

	/**
	 * Builds one page spec: the tag names it, the string and drawable form the TabHost indicator,
	 * and the intent is the child activity shown when the page is current.
	 */
	private TabSpec createTabSpec(String tag, int resLabel, int resIcon,
			Intent content) {
		TabSpec tempSpec = tabHost.newTabSpec(tag);
		tempSpec.setIndicator(getString(resLabel), getResources()
				.getDrawable(resIcon)).setContent(content);
		return tempSpec;
	}

	/**
	 * Adds five children to tab_bar, each with weight 1 and centred horizontally, so they share
	 * the bar's width. Only the four text items get this activity as click listener; the logo
	 * image gets it in refreshLoginState and only while an account exists.
	 */
	private void initTabBar() {
		tabBar = (LinearLayout) findViewById(ResIds.IdRes.tab_bar);
		logoTab = new RelativeLayout(this);
		logoView = new ImageView(this);
		// 60 by 35 dp with a 17 dp left margin; refreshLoginState sets these sizes again whenever
		// it shows the logged-out logo.
		LayoutParams logoIvParam = new LayoutParams(DimenUtil.dipToPx(this, 60.0F),
				DimenUtil.dipToPx(this, 35.0F));
		logoIvParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		logoIvParam.leftMargin = DimenUtil.dipToPx(this, 17.0F);
		logoView.setLayoutParams(logoIvParam);
		logoView.setImageResource(ResIds.DrawableRes.logo);
		logoTab.addView(logoView);
		LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		logoLayoutParams.weight = 1;
		logoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		logoTab.setLayoutParams(logoLayoutParams);
		logoTab.setBackgroundResource(ResIds.DrawableRes.logo_bg);
		tabBar.addView(logoTab);

		recommendTab = new TabItemView(this);
		LinearLayout.LayoutParams recommendLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		recommendLayoutParams.weight = 1;
		recommendLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		recommendTab.setLayoutParams(recommendLayoutParams);
		recommendTab.getIconIv().setImageResource(ResIds.DrawableRes.recommend_selected);
		recommendTab.getTabNameTv().setText("精品推荐");
		// Starts with the selected icon and white text, the same look selectTab(1) gives it.
		recommendTab.getTabNameTv().setTextColor(0xFFFFFFFF);
		tabBar.addView(recommendTab);

		downloadTab = new TabItemView(this);
		LinearLayout.LayoutParams downLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		downLayoutParams.weight = 1;
		downLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		downloadTab.setLayoutParams(downLayoutParams);
		// The badge starts hidden; updateDownloadCount shows it once there are unfinished
		// downloads.
		downloadTab.getCountIv().setVisibility(View.INVISIBLE);
		downloadTab.getCountTv().setVisibility(View.INVISIBLE);
		downloadTab.getIconIv().setImageResource(ResIds.DrawableRes.download_normal);
		downloadTab.getTabNameTv().setText("下载管理");
		tabBar.addView(downloadTab);

		accountTab = new TabItemView(this);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		accountLayoutParams.weight = 1;
		accountLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		accountTab.setLayoutParams(accountLayoutParams);
		accountTab.getIconIv().setImageResource(ResIds.DrawableRes.login_normal);
		accountTab.getTabNameTv().setText("账号登录");
		tabBar.addView(accountTab);

		exitTab = new TabItemView(this);
		LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		exitLayoutParams.weight = 1;
		exitLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		exitTab.setLayoutParams(exitLayoutParams);
		exitTab.getIconIv().setImageResource(ResIds.DrawableRes.exit_normal);
		exitTab.getTabNameTv().setText("退出");
		tabBar.addView(exitTab);

		recommendTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		accountTab.setOnClickListener(this);
		exitTab.setOnClickListener(this);

		// The exit item has no selected state, so press feedback is drawn here: ACTION_DOWN shows
		// the pressed icon, white text and pressed background, and ACTION_UP restores the normal
		// icon, 0xFF2364A5 text and a transparent background. Returning false leaves the event
		// unconsumed, so the click still reaches onClick.
		exitTab.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					exitTab.getIconIv().setImageResource(ResIds.DrawableRes.exit_pressed);
					exitTab.getTabNameTv().setTextColor(0xFFFFFFFF);
					exitTab.setBackgroundResource(ResIds.DrawableRes.exit_pressed_bg);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					exitTab.getIconIv().setImageResource(ResIds.DrawableRes.exit_normal);
					exitTab.getTabNameTv().setTextColor(0xFF2364A5);
					exitTab.setBackgroundColor(0);
				}
				return false;
			}
		});
	}

	/**
	 * 更新未完成的下载数量显示. 
	 */
	final void updateDownloadCount() {
		// Called from initData and on each tab_down_count refresh. With a count of 3 the badge
		// shows "3"; with 0 or less both badge views become INVISIBLE, which keeps their space so
		// the bar does not shift.
		int count = DownloadManager2.getInstance(this).getDownloadCount();
		Logger.info(TAG, "未完成下载数=" + count);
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
	 * Restores the unselected look of the recommend, download and account items before one is
	 * highlighted. The exit item is left alone because its touch listener manages its look. The
	 * account icon follows login state.
	 */
	private void resetTabColors() {
		recommendTab.setBackgroundColor(0);
		downloadTab.setBackgroundColor(0);
		accountTab.setBackgroundColor(0);
		recommendTab.getIconIv().setImageResource(ResIds.DrawableRes.recommend_normal);
		downloadTab.getIconIv().setImageResource(ResIds.DrawableRes.download_normal);
		if (SessionStore.hasAccount(this)) {
			accountTab.getIconIv().setImageResource(ResIds.DrawableRes.account_normal);
		} else {
			accountTab.getIconIv().setImageResource(ResIds.DrawableRes.login_normal);
		}
		recommendTab.getTabNameTv().setTextColor(0xFF2364A5);
		downloadTab.getTabNameTv().setTextColor(0xFF2364A5);
		accountTab.getTabNameTv().setTextColor(0xFF2364A5);
	}

	/**
	 * Every key press goes to the current child activity and its result is returned, so back
	 * handling lives in the page activities, not here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing before the window goes away prevents a leaked dialog, and setting it to null
		// makes later login callbacks skip it.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
		
		// RefreshNotifier listener is cleared as well, so no onRefresh reaches the destroyed
		// activity.
		unregisterReceiver(screenOffReceiver);
		RefreshNotifier.clearTabListener();
		// clear cache
		AvatarLoader.getInstance().clearCache();
	}

	/**
	 * The logo only receives clicks while an account exists; it reports the session with start set
	 * to true and then closes everything. It does nothing at all when no login listener is set.
	 * The exit item goes through notifyLoginEnd, which reports with start set to false and only
	 * under its own conditions.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(logoView)) {
			if (YyhPlatform.getInstance().getLoginListener() != null) {
				CwLogin cwLogin = new CwLogin();
				cwLogin.setOpenId(SessionStore.getLogin(this).getOpenid());
				cwLogin.setIp(SessionStore.getLogin(this).getAppServer());
				cwLogin.setPort(SessionStore.getLogin(this).getAppPort());
				cwLogin.setTimestamp(SessionStore.getLogin(this).getTimestamp());
				cwLogin.setSign(SessionStore.getLogin(this).getSign());
				cwLogin.setStart(true);
				cwLogin.setUsername(SessionStore.getLogin(this).getUsername());
				YyhPlatform.getInstance().getLoginListener().callback(cwLogin);

				// Stopping downloads and closing the database run on a new thread so the UI thread
				// is not blocked; finish() does not wait for them.
				new Thread() {
					@Override
					public void run() {
						super.run();
						DownloadManager.getInstance().stopAllTasks(null);
						DownloadManager2.getInstance(PlatformActivity.this).updateState();
						AppDatabase.getInstance(PlatformActivity.this).close();
					};
				}.start();
				finish();
			}
		} else if (v.equals(recommendTab)) {
			Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
			selectTab(1);
		} else if (v.equals(downloadTab)) {
			Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
			selectTab(2);
		} else if (v.equals(accountTab)) {
			Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
			selectTab(3);
		} else if (v.equals(exitTab)) {
			notifyLoginEnd(this);
			finish();
		}
	}

	/**
	 * 刷新界面上的登录状态.
	 */
	public void refreshLoginState() {

		// 判断用户登录状态修改logo按钮显示
		if (SessionStore.hasAccount(this)) {
			// 带logo的游戏ICON
			RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
			// A value of -1 is MATCH_PARENT: with an account the logo fills its cell with no
			// margin, shows the game logo as background and clears the image.
			logoIvParam.width = -1;
			logoIvParam.height = -1;
			logoIvParam.leftMargin = 0;
			logoView.setLayoutParams(logoIvParam);
			logoView.setBackgroundResource(ResIds.DrawableRes.game_logo);
			logoView.setImageBitmap(null);
			logoView.setOnClickListener(this);
			// 切换
			resetTabColors();
			// Both branches make the account page current and highlight it; only the icon and the
			// label (账号管理 or 账号登录) differ.
			tabHost.setCurrentTabByTag(tabAccountTag);
			accountTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
			accountTab.getTabNameTv().setTextColor(0xFFFFFFFF);
			accountTab.getIconIv().setImageResource(ResIds.DrawableRes.account_selected);
			accountTab.getTabNameTv().setText("账号管理");
		} else {
			// set logo bg and click reaction
			RelativeLayout.LayoutParams logoIvParam = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
			logoIvParam.width = DimenUtil.dipToPx(this, 60.0F);
			logoIvParam.height = DimenUtil.dipToPx(this, 35.0F);
			logoIvParam.leftMargin = DimenUtil.dipToPx(this, 17.0F);
			logoView.setLayoutParams(logoIvParam);
			// Logged out, the logo goes back to its initial size, margin and image, and clicks on
			// it are switched off.
			logoView.setBackgroundDrawable(null);
			logoView.setImageResource(ResIds.DrawableRes.logo);
			logoView.setOnClickListener(null);

			resetTabColors();
			tabHost.setCurrentTabByTag(tabAccountTag);
			accountTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
			accountTab.getTabNameTv().setTextColor(0xFFFFFFFF);
			accountTab.getIconIv().setImageResource(ResIds.DrawableRes.login_selected);
			accountTab.getTabNameTv().setText("账号登录");
		}
		// The pages are (re)added last, so the account intent chosen inside setupTabs reflects the
		// login state just applied above.
		setupTabs();
	}

	/**
	 * 1 is recommend, 2 download, 3 account, matching the addTab indexes; any other value only
	 * resets the colours and leaves the current page unchanged.
	 */
	private void selectTab(int tab) {
		resetTabColors();
		switch (tab) {
		case 1:
			// 更新显示
			tabHost.setCurrentTabByTag(tabRecommendTag);
			// 样式切换
			recommendTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
			recommendTab.getIconIv().setImageResource(ResIds.DrawableRes.recommend_selected);
			recommendTab.getTabNameTv().setTextColor(0xFFFFFFFF);
			break;
		case 2:
			// 更新显示
			tabHost.setCurrentTabByTag(tabDownloadTag);
			// 样式更新
			downloadTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
			downloadTab.getIconIv().setImageResource(ResIds.DrawableRes.download_selected);
			downloadTab.getTabNameTv().setTextColor(0xFFFFFFFF);
			break;
		case 3:
			tabHost.setCurrentTabByTag(tabAccountTag);
			if (SessionStore.hasAccount(this)) {
				accountTab.getIconIv().setImageResource(ResIds.DrawableRes.account_selected);
			} else {
				accountTab.getIconIv().setImageResource(ResIds.DrawableRes.login_selected);
			}
			accountTab.setBackgroundResource(ResIds.DrawableRes.tab_selected_bg);
			accountTab.getTabNameTv().setTextColor(0xFFFFFFFF);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the first matching case: init failed, so nothing; a session id already stored, so mark
	 * loggedInOnStart; otherwise read login_type (default "none"). Only the chuangwan type with
	 * isSave true and a non-empty saved username and password sends a request. serverId defaults
	 * to "0" when none is saved.
	 */
	private void tryAutoLogin(){
		if(!YyhPlatform.getInstance().isInitSuc()){
			// 初始化失败，不再自动登录
			Logger.info(TAG, "初始化失败，不再自动登录");
		} else if (!StringUtils.isEmpty(SessionStore.getLogin(this)
				.getSessionId())) { // 已经登录
			// 不用尝试
			Logger.info(TAG, "已经登录，不再自动登录");
			loggedInOnStart = true;
		} else {
			// 直接使用登录类型字段
			String loginTypeStr = Preferences.getInstance(this).getString(
					"login_type", "none");
			if (StringUtils.isEmpty(loginTypeStr)) {
				Logger.info(TAG, "上次登录" + loginTypeStr + "，不再自动登录");
			} else if (LoginInfo.LoginType.chuangwan.equals(LoginInfo.LoginType
					.fromName(loginTypeStr))) {// 默认登录
				final boolean isSave = Preferences.getInstance(this).getBoolean("isSave",
						new Boolean[] { false });
				if (isSave) {
					final String pwd = Preferences.getInstance(this).getString(
							"password", "");
					final String username = Preferences.getInstance(this)
							.getString("username", "");
					String serverId = Preferences.getInstance(this).getString(
							"appserver_id", "0");
					if (StringUtils.isEmpty(username)
							|| StringUtils.isEmpty(pwd)) {
						// 没有保存登录信息不用进行
						return;
					}

					// The dialog cannot be cancelled, so the user waits until one of the callbacks
					// below dismisses it.
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					
					SdkApi.loginWithServer(this, username, pwd, serverId, 0,
							new Callback() {

								@Override
								public void onSuccess(BaseResponse response) {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									LoginInfo wePlayLogin = SessionStore
											.getLogin(PlatformActivity.this);
									wePlayLogin.setUsername(username);
									SessionStore
											.setLogin(PlatformActivity.this, wePlayLogin);
									// 刷新账号界面
									RefreshNotifier
											.notifyTabRefresh(RefreshType.tab_log_change);
								}

								@Override
								public void onError(final int errorCode,
										final String msg) {
									// The error handling touches dialogs, toasts and the TabHost,
									// so it is posted to the UI thread.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}

											// A wrong password clears the saved password, so the
											// next start stops at the empty-password check and
											// does not retry. It then shows the account page and
											// sends tab_log_err. Any other code shows a dialog
											// built by onCreateDialog; showDialog reuses the
											// dialog created earlier for the same id.
											if (ErrorCodes.WRONG_PASSWORD == errorCode) {
												Preferences.getInstance(
														PlatformActivity.this)
														.putString2("password",
																"");
												Toast.makeText(
														PlatformActivity.this,
														"账号或密码错误.",
														Toast.LENGTH_LONG)
														.show();
												// 转账号面板
												tabHost.setCurrentTab(3);// 提前选好
												selectTab(3);
												RefreshNotifier
														.notifyAutoLogRefresh(RefreshType.tab_log_err);
											} else {
												// 其他错误（服务器错误等）
												showDialog(errorCode);
											}
										}
									});

								}
							});
				}
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.info(TAG, "恢复资源");
		// 恢复Tab选项卡页面
		if (tabHost != null) {
			// Falls back to 1, the recommend page. A saved index of 0 or 4 restores nothing
			// visible, because selectTab only handles 1 to 3.
			selectTab(savedInstanceState.getInt(tabKey, 1));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存tab状态
		int index = tabHost.getCurrentTab();
		outState.putInt(tabKey, index);
		Logger.info(TAG, "保存资源");
	}

	/**
	 * The work is posted to the UI thread, so notifications can arrive from any thread. A login
	 * change or tab_recommend clears and rebuilds every page through refreshLoginState, so the
	 * account page picks up the new intent, and then sends tip_bind. tab_down_count only refreshes
	 * the badge.
	 */
	@Override
	public void onRefresh(final RefreshType refreshType) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				switch (refreshType) {
				case tab_recommend:
				case tab_log_change:
					tabHost.setCurrentTab(0);
					tabHost.clearAllTabs();
					refreshLoginState();
					RefreshNotifier.notifyErrorRefresh(RefreshType.tip_bind);
					break;
				case tab_down_count:
					updateDownloadCount();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Id 0 is the init-failure dialog: it cannot be cancelled and its button finishes the
	 * activity. Any other id is treated as an error code: ErrorCodes supplies the text, and the
	 * dialog can be cancelled and only closes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Builder builder;
		switch (id) {
		case 0: // 初始化失败
			builder = new AlertDialog.Builder(this)
					.setIcon(ResIds.DrawableRes.dialog_icon).setTitle("提示")
					.setMessage("初始化失败,请稍后尝试.").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;
		default:
			builder = new AlertDialog.Builder(this)
					.setIcon(ResIds.DrawableRes.dialog_icon).setTitle("提示")
					.setMessage(ErrorCodes.getErrorMessage(id))
					.setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			break;
		}

		return builder.create();
	}

	/**
	 * Listens only for ACTION_SCREEN_OFF; onDestroy unregisters the same instance.
	 */
	private void registerScreenOffReceiver() {
		screenOffReceiver = new ScreenOffReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		PlatformActivity.this.registerReceiver(screenOffReceiver, intentFilter);
	}
	
	/**
	 * 通知用户登录对象结束，并停止下载任务、关闭数据库。
	 */
	public static void notifyLoginEnd(final Context context){
		if(!loggedInOnStart && YyhPlatform.getInstance().getLoginListener() != null && !StringUtils.isEmpty(SessionStore.getLogin(context).getSessionId())){
			// 调起登录监听
			CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(SessionStore.getLogin(context).getOpenid());
			cwLogin.setIp(SessionStore.getLogin(context).getAppServer());
			cwLogin.setPort(SessionStore.getLogin(context).getAppPort());
			cwLogin.setTimestamp(SessionStore.getLogin(context).getTimestamp());
			cwLogin.setSign(SessionStore.getLogin(context).getSign());
			cwLogin.setStart(false);
			cwLogin.setUsername(SessionStore.getLogin(context).getUsername());
			YyhPlatform.getInstance().getLoginListener().callback(cwLogin);
		}
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				DownloadManager.getInstance().stopAllTasks(null);
				DownloadManager2.getInstance(context).updateState();
				AppDatabase.getInstance(context).close();
			};
		}.start();
	}

}
