/*
 * Android login screen that signs a player in with an account and password or through IAround,
 * Weibo or QQ authorization. Each path runs a server login through SdkApi, and every successful
 * result goes to onLoginSuccess. That method hands a CwLogin to the platform's login listener and
 * closes the screen. onCreate builds the layout before initState and bindListeners. The
 * authorization screens report back through onActivityResult by result code. Shared state lives in
 * the "isSave", "username", "password", "login_iaround" and "login_weibo" preferences, in
 * SessionStore, and in the serverListLoading flag.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.ServerIdManager;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.model.Area;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.ChannelResponse;
import cn.cw.yyh.model.IAround;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.model.QQ;
import cn.cw.yyh.model.Server;
import cn.cw.yyh.model.Weibo;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.oauth.IAroundAuth;
import com.cw.platform.pay.ResultCallback;
import cn.cw.yyh.oauth.QQAuth;
import cn.cw.yyh.oauth.QQInfo;
import cn.cw.yyh.oauth.WeiboAuth;
import com.cw.platform.login.WeiboInfo;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

/**
 * 登陆Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Layout built in code in onCreate; all widget access goes through its getters, so it must
	 * exist before initState and bindListeners run.
	 */
	private LoginView loginView;

	/**
	 * Read once from "isSave" in initState. onResume uses it to decide whether to refill the
	 * password field. The checkbox listener writes only the preference, so this field keeps the
	 * value read at creation.
	 */
	private boolean rememberPassword;
	/**
	 * True while a SdkApi.queryServer request is pending. attemptLogin and the server-field click
	 * check it so that no login starts and no second query is sent while the list is loading.
	 */
	private boolean serverListLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.warn(TAG, "onCreate");

		// The method does not return here, so the layout is still built behind the dialog.
		// initState then hides the server selector because isInitSuc is false.
		if (!YyhPlatform.getInstance().isInitSuc()) {
			showAlertDialog(false, 0, "提示", "初始化失败,请稍后尝试.",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, "", null);
		}

		loginView = new LoginView(this);
		setContentView(loginView);

		initState();
		bindListeners();

		// An IAround parcelable under "iaround" in the launch intent is handled like result code
		// 256 in onActivityResult. A non-empty token is persisted and logged in with. Otherwise a
		// failure tip is shown, carrying the error description only when both error and
		// description are present.
		if (getIntent() != null) {
			IAround iAround = getIntent().getParcelableExtra("iaround");
			if (iAround != null) {
				Logger.info(TAG, "授权资料" + iAround.getOpenid());
				if (!StringUtils.isEmpty(iAround.getToken())) {
					// Stored in string form, which startIAroundAuth later parses back with new
					// IAround(String) for its direct-login dialog.
					Preferences.getInstance(this).putString2(
							"login_iaround", iAround.toString());
					loginWithIAround(iAround);
				} else {
					String tip = getResources().getString(
							ResIds.StringRes.AUTH_FAIL_TIP);
					if (!StringUtils.isEmpty(iAround.getError())
							&& !StringUtils.isEmpty(iAround.getErrorDesc())) {
						tip = getResources().getString(
								ResIds.StringRes.AUTH_FAIL_REASON_TIP,
								iAround.getErrorDesc());
					}
					showErrorDialog(tip);
				}
			}
		}
	}

	/**
	 * 初始化相关状态
	 */
	private void initState() {
		// The same server-flag check is repeated below together with the init check, so the
		// selector's final visibility is decided there.
		if (!SessionStore.getInit(this).isServerFlag()) {
			loginView.getServiceLayout().setVisibility(View.GONE);
		}
		// Seeds "isSave" with true when the key is absent, so remember-password starts switched on
		// for a first-time user.
		if (!Preferences.getInstance(this).contains("isSave")) {
			Preferences.getInstance(this).putBoolean2("isSave", true);
		}
		rememberPassword = Preferences.getInstance(this).getBoolean("isSave", false);
		loginView.getAccountCb().setChecked(rememberPassword);
		String username = Preferences.getInstance(this).getString("username", "");
		loginView.getAccountEt().setText(username);

		// The server selector is shown, and the list loaded, only when platform init succeeded and
		// SessionStore's init reports the server flag as set.
		if (!YyhPlatform.getInstance().isInitSuc() || !SessionStore.getInit(this).isServerFlag()) {
			loginView.getServiceLayout().setVisibility(View.GONE);
		} else {
			loginView.getServiceLayout().setVisibility(View.VISIBLE);
			loadServerList();
		}
	}

	/**
	 * 绑定按钮事件
	 */
	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		// The server field is only clickable when server selection is enabled, matching the
		// visibility set in initState.
		if (SessionStore.getInit(this).isServerFlag()) {
			loginView.getServiceEt().setOnClickListener(this);
		}
		loginView.getLeftBtn().setOnClickListener(this);
		// Writes "isSave" as soon as the box changes. Unchecking also wipes the stored password,
		// so it cannot be refilled later.
		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.getInstance(LoginActivity.this).putBoolean2(
						"isSave", isChecked);
				if (!isChecked) {
					Preferences.getInstance(LoginActivity.this).putString2(
							"password", "");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		Logger.warn(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.warn(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onStart() {
		Logger.warn(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.warn(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.warn(TAG, "onResume");
		super.onResume();
		// Runs each time the screen returns to the foreground, for example back from
		// ForgetPwdActivity, refilling the password when rememberPassword was true at creation.
		String pwd = Preferences.getInstance(this).getString("password", "");
		if (rememberPassword) {
			loginView.getPwdEt().setText(pwd);
		}
	}

	@Override
	protected void onPause() {
		Logger.warn(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view with each widget from loginView, in order.
		if (v.equals(loginView.getLoginBtn())) {  //登陆按钮
			attemptLogin();
		} else if (v.equals(loginView.getRegBtn())) {   //注册按钮
			// Registration replaces this screen: it is finished after RegisterActivity starts.
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			finish();
		} else if (v.equals(loginView.getForgetPwdTv())) { // 忘记密码
			startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
		} else if (v.equals(loginView.getServiceEt())) {   //服务器选择
			// With a current area already in the channel list, ChannelActivity opens with request
			// code 0, and its result code 16 refreshes the server text. Without one, the list is
			// reloaded unless a query is already running.
			if (SessionStore.getChannels().getCurArea() != null) {
				Intent channelIntent = new Intent(LoginActivity.this, ChannelActivity.class);
				startActivityForResult(channelIntent, 0);
			} else {
				if (serverListLoading) {
					showToast("服务器列表正在加载中....");
				} else {
					loadServerList();
				}
			}
		} else if (v.equals(loginView.getIaroundIv())) {  //遇见登录
			startIAroundAuth(true);
		} else if (v.equals(loginView.getWeiboIv())) {  //新浪微博
			startWeiboAuth(true);
		} else if (v.equals(loginView.getQqIv())) {   //QQ登录
			Intent qqIntent = new Intent(LoginActivity.this,
					QQActivity.class);
			// Every screen started for a result uses request code 0, so onActivityResult tells
			// them apart by result code alone.
			qqIntent.putExtra("from_page", 1);
			startActivityForResult(qqIntent, 0);
		} else if (v.equals(loginView.getLeftBtn())) {  //返回按钮
			// Both this button and the hardware back key report 103 to the cancel listener, when
			// one is set, before finishing.
			if (YyhPlatform.getInstance().getCancelLogListener() != null) {
				YyhPlatform.getInstance().getCancelLogListener()
						.callback(103);
			}
			finish();
		}
	}


    /**
     * 尝试登陆
     */
    private void attemptLogin() {
        // Blocks login while the server list query is still pending.
        if (serverListLoading) {
            showToast("正在加载服务器列表中...");
            return;
        }
		String username = loginView.getAccountEt().getText().toString();
		final String pwd = loginView.getPwdEt().getText().toString();

        if (!validateInput(username, pwd))
            return;

        // 登陆操作
		showProgressDialog("正在登录...");
		// The username is saved before the request and again on success. The password is saved
		// only on success, and only when the "isSave" preference is currently true.
		Preferences.getInstance(this).putString2("username", username);
		final String serverId = ServerIdManager.getInstance().getServerId(this);
		SdkApi.loginWithServer(this, username, pwd, serverId,
				1, new Callback() {
					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgressDialog();
						Preferences.getInstance(LoginActivity.this).putString2(
								"username", username);
						if (Preferences.getInstance(LoginActivity.this).getBoolean(
								"isSave", false)) {
							Preferences.getInstance(LoginActivity.this).putString2(
									"password", pwd);
						}
						// The stored session from SessionStore gets the typed username and is
						// saved back before the response is handed to onLoginSuccess.
						if (response instanceof LoginInfo) {
							LoginInfo login = (LoginInfo) response;
							LoginInfo wePlayLogin = SessionStore.getLogin(LoginActivity.this);
							wePlayLogin.setUsername(username);
							SessionStore.setLogin(LoginActivity.this, wePlayLogin);
							Logger.info(TAG, "登录数据=" + wePlayLogin.toString());
							onLoginSuccess(login);
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissProgressDialog();
						// Any failure clears the session. A wrong password also clears the stored
						// password and the field, which is updated through runOnUiThread so the
						// view change happens on the main thread whichever thread delivers the
						// callback.
						SessionStore.logout(LoginActivity.this);
						if (ErrorCodes.WRONG_PASSWORD == errorCode) {
							Preferences.getInstance(LoginActivity.this)
									.putString2("password", "");

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loginView.getPwdEt().setText("");
								}
							});
						}
						showErrorDialog(errorCode);
					}
				});
	}

    /**
     * 遇见登录
     */
    private void loginWithIAround(final IAround iAround) {
        // The three third-party flows share one shape: an empty token gives a toast, and the
        // session login is cleared. Profile fetching runs under a progress dialog; on success, a
        // SdkApi login follows with the id, token, server id and 1, and its success goes to
        // onLoginSuccess.
        if (StringUtils.isEmpty(iAround.getToken())) {
            showToast("授权失败,请重新登录.");
            return;
        }
        SessionStore.setLogin(this, null);
        showProgressDialog("获取遇见个人信息...");
        IAroundAuth.fetchUserInfo(this, iAround, new ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
				showProgressDialog("正在登录...");
				String serverId = ServerIdManager.getInstance().getServerId(LoginActivity.this);
				SdkApi.loginIaround(LoginActivity.this, iAround.getOpenid(), iAround.getToken(), serverId,
						1, new Callback() {
							@Override
							public void onSuccess(BaseResponse response) {
								dismissProgressDialog();
								onLoginSuccess(response);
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
                dismissProgressDialog();
                SessionStore.logout(LoginActivity.this);
                // Error 200006 reopens IAroundActivity directly, since startIAroundAuth(false)
                // skips the saved-token check. Other errors show the message text when present,
                // otherwise the code.
                if (200006 == errorCode) {
                    startIAroundAuth(false);
                } else {
                    if (!StringUtils.isEmpty(msg)) {
                        showErrorDialog(msg);
                    } else {
                        showErrorDialog(errorCode);
                    }
                }
            }
        });
    }

    /**
     * 打开遇见授权页面
     */
    private void startIAroundAuth(boolean ckeckExpires) {
        Logger.info(TAG, "进入遇见授权");
        // When asked, reuses the saved "login_iaround" value. Its timestamp plus expires is
        // compared with System.currentTimeMillis, so both are read as milliseconds. With more than
        // 12 hours (43,200,000 ms) left, for example timestamp 1,000,000 and expires 50,000,000 at
        // now 2,000,000, giving 49,000,000, the user may log in directly or switch account.
        if (ckeckExpires) {
            String iaroundStr = Preferences.getInstance(this).getString(
                    "login_iaround", "");
            if (StringUtils.isEmpty(iaroundStr)) {
                Intent iaroundIntent = new Intent(LoginActivity.this,
                        IAroundActivity.class);
                iaroundIntent.putExtra("from_page", 1);
                startActivityForResult(iaroundIntent, 0);
            } else {
                final IAround iAround = new IAround(iaroundStr);
                if ((iAround.getTimestamp() + iAround.getExpires() - System
                        .currentTimeMillis()) > 1000 * 60 * 60 * 12) {
					showAlertDialog(0, "提示",
							"选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loginWithIAround(iAround);

								}
							}, "切换账号", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent iaroundIntent = new Intent(
											LoginActivity.this,
											IAroundActivity.class);
									iaroundIntent.putExtra("from_page", 1);
									startActivityForResult(iaroundIntent, 0);
								}
							});
                } else {
                    Intent iaroundIntent = new Intent(LoginActivity.this,
                            IAroundActivity.class);
                    iaroundIntent.putExtra("from_page", 1);
                    startActivityForResult(iaroundIntent, 0);
                }
            }
        } else {
            // Without the check, the authorization screen always opens, ignoring any saved token.
            Intent iaroundIntent = new Intent(LoginActivity.this,
                    IAroundActivity.class);
            iaroundIntent.putExtra("from_page", 1);
            startActivityForResult(iaroundIntent, 0);
        }

    }

    /**
     * 新浪微博登录
     */
    private void loginWithWeibo(final Weibo weibo) {
        if (StringUtils.isEmpty(weibo.getToken())) {
            showToast("授权失败,请重新登录.");
            return;
        }
        SessionStore.setLogin(this, null);
        showProgressDialog("获取微博个人信息...");
        WeiboAuth.fetchUserInfo(this, weibo, new ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                // A WeiboInfo with id above 0 counts as a valid profile. Otherwise the info's
                // error text is shown, or a generic failure message when that is empty.
                if (obj instanceof WeiboInfo) {
                    WeiboInfo info = (WeiboInfo) obj;
                    if (info.getId() > 0) {
						showProgressDialog("正在登录...");
						String serviceId = ServerIdManager.getInstance().getServerId(LoginActivity.this);
						SdkApi.loginWeibo(LoginActivity.this, weibo.getUid(), weibo.getToken(), serviceId,
								1, new Callback() {
									@Override
									public void onSuccess(BaseResponse response) {
										dismissProgressDialog();
										onLoginSuccess(response);
									}

									@Override
									public void onError(int errorCode, String msg) {
										dismissProgressDialog();
										showErrorDialog(errorCode);
									}
								});

                    } else if (!StringUtils.isEmpty(info.getError())) {
                        dismissProgressDialog();
                        showErrorDialog(info.getError());
                    } else {
                        dismissProgressDialog();
                        showErrorDialog("登录失败.");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger.info(TAG, "获取个人信息失败" + errorCode);
                SessionStore.logout(LoginActivity.this);
                dismissProgressDialog();
                showErrorDialog(errorCode);
            }
        });
    }

    /**
     * 新浪微博授权
     */
    private void startWeiboAuth(boolean ckeckExpires) {
        Logger.info(TAG, "进入新浪授权");
        // Same flow as startIAroundAuth, but with a zero threshold. When ckeckExpires is false,
        // this method starts nothing.
        if (ckeckExpires) {
            String weiboStr = Preferences.getInstance(this).getString(
                    "login_weibo", "");
            if (StringUtils.isEmpty(weiboStr)) {
                Intent weiboIntent = new Intent(LoginActivity.this,
                        WeiboActivity.class);
                weiboIntent.putExtra("from_page", 1);
                startActivityForResult(weiboIntent, 0);
            } else {
                final Weibo weibo = new Weibo(weiboStr);

				// Any time left qualifies: timestamp 5,000 plus expiresIn 10,000 at now 14,999
				// leaves 1 ms, which still offers direct login.
				if ((weibo.getTimestamp() + weibo.getExpiresIn() - System
						.currentTimeMillis()) > 0) {
					showAlertDialog(0, "提示",
							"选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loginWithWeibo(weibo);
								}
							}, "切换账号", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent weiboIntent = new Intent(
											LoginActivity.this,
											WeiboActivity.class);
									weiboIntent.putExtra("from_page", 1);
									startActivityForResult(weiboIntent, 0);
								}
							});
                } else {
                    Intent weiboIntent = new Intent(LoginActivity.this,
                            WeiboActivity.class);
                    weiboIntent.putExtra("from_page", 1);
                    startActivityForResult(weiboIntent, 0);
                }
            }
        }
    }

    /**
     * QQ授权登录
     */
    private void loginWithQQ(final QQ qq) {
        // Unlike the other two flows, the QQ grant is never written to preferences, so each QQ
        // login passes through QQActivity.
        if (StringUtils.isEmpty(qq.getAccessToken())) {
            showToast("授权失败,请重新登录.");
            return;
        }
        SessionStore.setLogin(this, null);
        showProgressDialog("获取QQ个人信息...");
        QQAuth.fetchUserInfo(this, qq, new ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
				showProgressDialog("正在登录...");
				// The server login is sent only when the fetched profile is a QQInfo.
				if (obj instanceof QQInfo) {
					String serverId = ServerIdManager.getInstance().getServerId(LoginActivity.this);
					SdkApi.loginQq(LoginActivity.this, qq.getOpenid(), qq.getAccessToken(), serverId,
							1, new Callback() {
								@Override
								public void onSuccess(BaseResponse response) {
									dismissProgressDialog();
									onLoginSuccess(response);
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
                SessionStore.logout(LoginActivity.this);
                dismissProgressDialog();
                showErrorDialog(errorCode);
            }
        });
    }

    /**
     * 校验输入
     */
    private boolean validateInput(String username, String pwd) {
        // Checks run in order and only the first failure's tip is shown. The username and password
        // must each be at least 6 characters. Each password character must then be at most 0xff,
        // so "abc123" passes but a password starting with a CJK character fails at its first
        // character.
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
        if (flag) {
            char[] pwds = pwd.toCharArray();
            for (char c : pwds) {
                if (c > 0xff) {
                    tip = "密码格式错误.";
                    flag = false;
                    break;
                }
            }
        }

        if (!flag) {
            showErrorDialog(tip);
        }
        return flag;
    }

    /**
     * 更新游戏服务器信息
     */
    private void updateServiceText() {
        // Shows " area-name" from the list's defaults when both are set. A chosen area and server
        // replace it, so area "East", server "Dragon" and status "new" give " East-Dragon(new)".
        // With neither, the field is emptied; with no channel list, it is left unchanged.
        ChannelResponse channels = SessionStore.getChannels();
        if (channels != null) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(channels.getDefaultServerArea())
                    && !StringUtils.isEmpty(channels.getDefaultServerName())) {
                sb.append(" ");
                sb.append(channels.getDefaultServerArea());
                sb.append("-");
                sb.append(channels.getDefaultServerName());
            }
            Area curArea = SessionStore.getChannels().getCurArea();
            Server curServer = SessionStore.getChannels().getCurServer();
            if (curArea != null && curServer != null) {
                sb = new StringBuilder();
                sb.append(" ");
                sb.append(curArea.getName());
                sb.append("-");
                sb.append(curServer.getName()).append("(")
                        .append(curServer.getStatus()).append(")");
            }
            loginView.getServiceEt().setText(sb.toString());
        }
    }

    /**
     * 判断是否有默认服务器，没有则加载服务器列表，以便选区
     */
    private synchronized void loadServerList() {
        // A known default area means the list is already loaded, so only the text is refreshed.
        // Otherwise the list is queried with the "appserver_id" preference, which defaults to "0".
        if (!StringUtils.isEmpty(SessionStore.getChannels()
                .getDefaultServerArea())) {
            updateServiceText();
        } else {
            serverListLoading = true;
            String appserverid = Preferences.getInstance(this).getString(
                    "appserver_id", "0");
            SdkApi.queryServer(this, appserverid, new Callback() {

                @Override
                public void onSuccess(BaseResponse response) {
                    // The flag is cleared in both callbacks before any UI work is posted, so a
                    // later click can retry.
                    serverListLoading = false;
                    if (response instanceof ChannelResponse) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateServiceText();
                            }
                        });
                    }
                }

                @Override
                public void onError(final int errorCode, String msg) {
                    serverListLoading = false;
                    // The error toast appears only when platform init succeeded; otherwise the
                    // init-failure dialog from onCreate already covers the screen.
                    if (YyhPlatform.getInstance().isInitSuc()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showToast("服务器列表加载失败,"
                                        + ErrorCodes.getErrorMessage(errorCode));
                            }
                        });
                    }
                }

            });
        }
    }

    /**
     * 登录成功之后的统一处理
     */
    private void onLoginSuccess(BaseResponse response) {
        // Acts only on a LoginInfo and only when a login listener is set. It copies openid, server
        // address, port, timestamp, sign and username into a CwLogin with start false, then
        // finishes. Without a listener, the screen stays open.
        if (response instanceof LoginInfo) {
            LoginInfo login = (LoginInfo) response;
            if (YyhPlatform.getInstance().getLoginListener() != null) {
                CwLogin cwLogin = new CwLogin();
                cwLogin.setOpenId(login.getOpenid());
                cwLogin.setIp(login.getAppServer());
                cwLogin.setPort(login.getAppPort());
                cwLogin.setTimestamp(login.getTimestamp());
				cwLogin.setSign(login.getSign());
				cwLogin.setStart(false);
				cwLogin.setUsername(login.getUsername());
				YyhPlatform.getInstance().getLoginListener().callback(cwLogin);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: 16 is server choice, 256 IAround, 512 Weibo and
        // 768 QQ; other codes are ignored.
        switch (resultCode) {
        case 16:  //服务器列表选择
            updateServiceText();
            break;
        case 256:  //遇见登录
            IAround iAround = data.getParcelableExtra("iaround");
            if (!StringUtils.isEmpty(iAround.getToken())) {
                Preferences.getInstance(this).putString2(
                        "login_iaround", iAround.toString());
                loginWithIAround(iAround);
            } else {
				String tip = getResources().getString(
						ResIds.StringRes.AUTH_FAIL_TIP);
				if (!StringUtils.isEmpty(iAround.getError())
						&& !StringUtils.isEmpty(iAround.getErrorDesc())) {
					tip = getResources().getString(
							ResIds.StringRes.AUTH_FAIL_REASON_TIP,
							iAround.getErrorDesc());
				}
                showErrorDialog(tip);
            }
            break;
        case 512:  // 新浪微博
            Weibo weibo = data.getParcelableExtra("weibo");
            // The Weibo grant is persisted as "login_weibo", which startWeiboAuth parses for its
            // direct-login dialog.
            if (null != weibo && !StringUtils.isEmpty(weibo.getToken())) {
                Preferences.getInstance(this).putString2(
                        "login_weibo", weibo.toString());
                loginWithWeibo(weibo);
            } else {
                showErrorDialog("新浪授权失败,请重新尝试.");
            }
            break;
        case 768:  //QQ授权
            QQ qq = data.getParcelableExtra("qq");
            if (null != qq && !StringUtils.isEmpty(qq.getAccessToken())) {
                loginWithQQ(qq);
            } else {
                showErrorDialog("QQ授权失败,请重新尝试.");
            }
            break;
        default:
            break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the left button; returning true consumes the event so
		// the default handling does not run.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (YyhPlatform.getInstance().getCancelLogListener() != null) {
				YyhPlatform.getInstance().getCancelLogListener()
						.callback(103);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
