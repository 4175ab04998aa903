/*
 * Runs a login screen that takes an account and password, or an authorization from one of three
 * third-party providers (iaround, Weibo, QQ), and exchanges it for a session through ApiRequests.
 * onCreate builds the LoginView2, restores the saved account from Prefs and wires the clicks. If
 * the launching intent carries an authorization parcel, it continues that login at once. Each
 * third-party path first clears the stored LoginInfo, fetches the profile from the provider, then
 * calls the matching login request. Success is broadcast with RefreshNotifier tab_log_change, and
 * the Prefs keys isSave, username, password, login_iaround and login_weibo carry state between
 * steps and launches.
 */
package cn.cw.anzhi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.anzhi.auth.AuthCallback;
import cn.cw.anzhi.auth.IAroundLogin;
import cn.cw.anzhi.auth.QQAuth;
import cn.cw.anzhi.auth.QQAuthResult;
import cn.cw.anzhi.auth.WeiboAuth;
import cn.cw.anzhi.auth.WeiboUserInfo;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.download.RefreshNotifier.RefreshListener;
import cn.cw.anzhi.download.RefreshNotifier.RefreshType;
import cn.cw.anzhi.download.ServerManager;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QQ;
import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.LoginView2;

/**
 * Registers itself as the notifier's auto-login listener in initSavedState and unregisters in
 * onDestroy, so onRefresh only fires while this screen exists.
 */
public class PlLoginActivity extends BaseActivity implements View.OnClickListener, RefreshListener {
	private final static String TAG = PlLoginActivity.class.getSimpleName();
	private LoginView2 loginView;
	/**
	 * Read once at startup to fill the form; later checkbox changes go straight to the "isSave"
	 * pref, which is what doLogin consults.
	 */
	private boolean rememberPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or Android throws when
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		Logger.debug(TAG, "onCreate");
		loginView = new LoginView2(this);
		setContentView(loginView);
		// Must follow setContentView because it fills the fields of loginView.
		initSavedState();
		bindListeners();

		// Only the first non-null parcel is handled, checked in the order iaround, Weibo, QQ.
		if (null != getIntent()) {
			IAround iaround = getIntent().getParcelableExtra("iaround");
			Weibo weibo = getIntent().getParcelableExtra("weibo");
			QQ qq = (QQ) getIntent().getParcelableExtra("qq");
			if (iaround != null) {
				Logger.debug(TAG, "授权资料" + iaround);
				if (!StringUtils.isEmpty(iaround.getAccessToken())) {
					// Persisting the authorization lets startIAroundAuth later offer a direct
					// login without re-authorizing.
					Prefs.getInstance(this).putString("login_iaround", iaround.toString());
					loginWithIAround(iaround);
				} else {
					String errorStr = getResources().getString(Res.StringRes.iaround_auth_failed);
					// The reason-specific message is used only when both the error and its
					// description are non-empty; otherwise the generic failure text stays.
					if (!StringUtils.isEmpty(iaround.getError()) && !StringUtils.isEmpty(iaround.getErrorDescription()))
						errorStr = getResources().getString(Res.StringRes.iaround_auth_failed_reason, iaround.getErrorDescription());
					showToast(errorStr);
				}
			} else if (weibo != null) {
				if (weibo != null && !StringUtils.isEmpty(weibo.getAccessToken())) {
					Prefs.getInstance(this).putString("login_weibo", weibo.toString());
					loginWithWeibo(weibo);
				} else {
					showToast("新浪授权失败,请重新尝试.");
				}
			} else if (qq != null) {
				if (qq != null && !StringUtils.isEmpty(qq.getQqAccessToken())) {
					loginWithQQ(qq);
				} else {
					showToast("QQ授权失败,请重新尝试.");
				}
			}
		}
	}

	private void initSavedState() {
		// A missing key means first launch, so remembering the password defaults to on.
		if (!Prefs.getInstance(this).contains("isSave")) {
			Prefs.getInstance(this).putBoolean("isSave", true);
		}
		rememberPassword = Prefs.getInstance(this).getBoolean("isSave", false);
		loginView.getAccountCb().setChecked(rememberPassword);

		String username = Prefs.getInstance(this).getString("username", "");
		String pwd = Prefs.getInstance(this).getString("password", "");
		loginView.getAccountEt().setText(username);
		// The username is always restored, but the password only when remembering is enabled.
		if (rememberPassword)
			loginView.getPwdEt().setText(pwd);
		// From here on, any refresh notification clears the password field through onRefresh.
		RefreshNotifier.setAutoLogListener(this);
	}

	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking wipes the stored password at once, though text already typed in the
				// field stays.
				Prefs.getInstance(PlLoginActivity.this).putBoolean("isSave", isChecked);
				if (!isChecked) {
					Prefs.getInstance(PlLoginActivity.this).putString("password", "");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		RefreshNotifier.clearAutoLogListener();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. QQ opens its authorization screen directly, with none of
		// the stored-token check the other two providers get.
		if (v.equals(loginView.getLoginBtn())) {
			doLogin();
		} else if (v.equals(loginView.getRegBtn())) {
			openActivity(this, PlRegisterActivity.class);
		} else if (v.equals(loginView.getForgetPwdTv())) {
			openActivity(this, PlForgetPwdActivity.class);
		} else if (v.equals(loginView.getIaroundIv())) {
			startIAroundAuth(true);
		} else if (v.equals(loginView.getWeiboIv())) {
			startWeiboAuth(true);
		} else if (v.equals(loginView.getQqIv())) {
			openActivity(this, QQActivity.class);
		}
	}

	private void doLogin() {
		final String username = loginView.getAccountEt().getText().toString();
		final String pwd = loginView.getPwdEt().getText().toString();
		if (validateInput(username, pwd)) {
			showLoading("正在登录...");
			// Saved before the request so the typed account survives even a failed login.
			Prefs.getInstance(this).putString("username", username);
			int serverId = 0;
			ApiRequests.login(this, username, pwd, String.valueOf(serverId), 1, new ApiCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					hideLoading();
					Prefs.getInstance(PlLoginActivity.this).putString("username", username);
					// Reads the pref rather than rememberPassword, so the checkbox state at
					// response time decides whether the password is kept.
					if (Prefs.getInstance(PlLoginActivity.this).getBoolean("isSave", false)) {
						Prefs.getInstance(PlLoginActivity.this).putString("password", pwd);
					}
					if (response instanceof LoginInfo) {
						// Updates the LoginInfo held by AccountManager, not the response object,
						// setting the username before writing it back.
						LoginInfo loginInfo = AccountManager.getLoginInfo(PlLoginActivity.this);
						loginInfo.setUsername(username);
						AccountManager.saveLoginInfo(PlLoginActivity.this, loginInfo);// 更新本地登录信息
						Logger.debug(TAG, "登录数据=" + loginInfo.toString());

						RefreshNotifier.notifyMainListener(RefreshType.tab_log_change);
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					hideLoading();
					// Any failure drops the stored session. A password error also blanks both the
					// stored and the displayed password.
					AccountManager.clearLoginInfo(PlLoginActivity.this);
					if (ErrorCodes.PASSWORD_ERROR == errorCode) {
						Prefs.getInstance(PlLoginActivity.this).putString("password", "");
						// The view is touched through runOnUiThread, so it updates on the UI
						// thread whichever thread delivers the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loginView.getPwdEt().setText("");
							}
						});
					}
					showErrorToast(errorCode);
				}
			});
		}
	}

	private void loginWithIAround(final IAround iaround) {
		if (!StringUtils.isEmpty(iaround.getAccessToken())) {
			// Saving null clears the previous session before the new authorization is used.
			AccountManager.saveLoginInfo((Context) this, (LoginInfo) null);//清空之前的数据
			showLoading("获取个人信息...");
			IAroundLogin.fetchUserInfo(this, iaround, new AuthCallback() {
				@Override
				public void onSuccess(Object response) {
					// Only the loading text is posted to the UI thread; the login request itself
					// is issued from the callback's thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showLoading("正在登录...");
						}
					});
					ChannelInfo channels = AccountManager.getChannelInfo();
					String serverId;
					// Uses the selected server's id when there is one, otherwise the channel's
					// default. The fallback fetches channel info again.
					if (channels != null && channels.getSelectedServer() != null) {
						serverId = channels.getSelectedServer().getId();
					} else {
						serverId = AccountManager.getChannelInfo().getDefaultServerId();
					}
					// The chosen server id is stored under "appserver_id" before the request is
					// sent.
					Prefs.getInstance(PlLoginActivity.this).putString("appserver_id", serverId);
					ApiRequests.loginIaround(PlLoginActivity.this, iaround.getUserId(), iaround.getAccessToken(), String.valueOf(serverId), 1, new ApiCallback() {
						@Override
						public void onSuccess(BaseResponse response) {
							hideLoading();
							if (response instanceof LoginInfo) {
								RefreshNotifier.notifyMainListener(RefreshType.tab_log_change);
							}
						}

						@Override
						public void onFailure(int errorCode, String msg) {
							Logger.debug(TAG, "遇见登录失败");
							hideLoading();
							showErrorToast(errorCode);
						}
					});
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Logger.debug(TAG, "获取个人信息失败" + errorCode);
					AccountManager.clearLoginInfo(PlLoginActivity.this);
					hideLoading();
					// Error code 200006 restarts authorization with the expiry check off, which
					// always opens IAroundActivity.
					if (200006 == errorCode) {
						startIAroundAuth(false);
					} else {
						// A message from the callback is preferred over the generic toast for the
						// error code.
						if (!StringUtils.isEmpty(msg))
							showToast(msg);
						else
							showErrorToast(errorCode);
					}
				}
			});
		}
	}

	private void startIAroundAuth(boolean ckeckExpires) {
		Logger.debug(TAG, "进入遇见授权");
		if (ckeckExpires) {
			String iaroundStr = Prefs.getInstance(this).getString("login_iaround", "");
			if (StringUtils.isEmpty(iaroundStr)) {
				openActivity(this, IAroundActivity.class);
			} else {
				final IAround iaround = new IAround(iaroundStr);
				// leftTime is the time elapsed since the token was saved. Direct login is offered
				// only when expires minus elapsed exceeds 12 hours (43,200,000 ms). For example,
				// expires 86,400,000 with 10 hours elapsed leaves 50,400,000, so the dialog shows;
				// after 13 hours it leaves 39,600,000, and IAroundActivity opens instead.
				long leftTime = System.currentTimeMillis() - iaround.getTimestamp();
				if (iaround.getExpires() - leftTime > 1000 * 60 * 60 * 12) {
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithIAround(iaround);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openActivity(PlLoginActivity.this, IAroundActivity.class);
						}
					});
				} else
					openActivity(this, IAroundActivity.class);
			}
		} else
			openActivity(this, IAroundActivity.class);
	}

	private void loginWithWeibo(final Weibo weibo) {
		if (StringUtils.isEmpty(weibo.getAccessToken())) {
			showMessage("授权失败,请重新登录.");
		} else {
			AccountManager.saveLoginInfo((Context) this, (LoginInfo) null);//清空之前的数据
			showLoading("获取微博个人信息...");
			WeiboAuth.fetchUserInfo(this, weibo, new AuthCallback() {
				@Override
				public void onSuccess(Object response) {
					if (response instanceof WeiboUserInfo) {
						WeiboUserInfo info = (WeiboUserInfo) response;
						// A positive user id counts as a successful profile fetch. Otherwise the
						// provider's error text, or a generic message, is shown.
						if (info.getId() > 0) {// 获取信息成功
							showLoading("正在登录...");
							// Weibo and QQ take the server id from ServerManager rather than from
							// channel info as iaround does.
							String serverId = ServerManager.getInstance().getServerId(PlLoginActivity.this);
							ApiRequests.loginWeibo(PlLoginActivity.this, weibo.getUid(), weibo.getAccessToken(), serverId, 1,
									new ApiCallback() {
										@Override
										public void onSuccess(BaseResponse response) {
											hideLoading();
											// goToMain only broadcasts tab_log_change; no activity
											// is started here.
											goToMain();
										}

										@Override
										public void onFailure(int errorCode, String msg) {
											hideLoading();
											showErrorToast(errorCode);
										}
									});
						} else {
							if (!StringUtils.isEmpty(info.getError())) {
								hideLoading();
								showToast(info.getError());
							} else {
								hideLoading();
								showToast("登录失败.");
							}
						}
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Logger.debug(TAG, "获取个人信息失败" + errorCode);
					AccountManager.clearLoginInfo(PlLoginActivity.this);
					hideLoading();
					showErrorToast(errorCode);
				}
			});
		}
	}

	private void startWeiboAuth(boolean ckeckExpires) {
		Logger.debug(TAG, "进入新浪授权");
		// The only shown caller passes true.
		if (ckeckExpires) {
			String weiboStr = Prefs.getInstance(this).getString("login_weibo", "");
			Logger.debug(TAG, "weiboStr=" + weiboStr);
			if (StringUtils.isEmpty(weiboStr)) {
				openActivity(this, WeiboActivity.class);
			} else {
				final Weibo weibo = new Weibo(weiboStr);
				// Remaining validity is timestamp + expiresIn - now. For example, timestamp
				// 1,000,000, expiresIn 3,600,000 and now 2,000,000 gives 2,600,000 > 0, so the
				// choice dialog appears. Unlike iaround, there is no 12-hour margin.
				long leftTime = weibo.getTimestamp() + weibo.getExpiresIn() - System.currentTimeMillis();
				Logger.debug(TAG, "leftTime=" + leftTime);
				if (leftTime > 0) {
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithWeibo(weibo);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openActivity(PlLoginActivity.this, WeiboActivity.class);
						}
					});
				} else {
					Logger.debug(TAG, "weibo=不在有效期内");
					openActivity(this, WeiboActivity.class);
				}
			}
		}

	}

	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getQqAccessToken())) {
			showMessage("授权失败,请重新登录.");
		} else {
			AccountManager.saveLoginInfo((Context) this, (LoginInfo) null);//清空之前的数据
			showLoading("获取QQ个人信息...");
			QQAuth.fetchUserInfo(this, qq, new AuthCallback() {
				@Override
				public void onSuccess(Object response) {
					showLoading("正在登录...");
					// Only a QQAuthResult response leads to a login request; other response types
					// issue none.
					if (response instanceof QQAuthResult) {
						String serverId = ServerManager.getInstance().getServerId(PlLoginActivity.this);
						ApiRequests.loginQq(PlLoginActivity.this, qq
								.getUserId(), qq.getQqAccessToken(), serverId, 1, new ApiCallback() {
							@Override
							public void onSuccess(BaseResponse response) {
								hideLoading();
								goToMain();
							}

							@Override
							public void onFailure(int errorCode, String msg) {
								hideLoading();
								showErrorToast(errorCode);
							}
						});
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Logger.debug(TAG, "获取QQ个人信息失败" + errorCode);
					AccountManager.clearLoginInfo(PlLoginActivity.this);
					hideLoading();
					showErrorToast(errorCode);
				}
			});
		}
	}

	private void goToMain() {
		RefreshNotifier.notifyMainListener(RefreshType.tab_log_change);
	}

	/**
	 * Checks run in order and stop at the first failure, whose message is the one toasted.
	 */
	private boolean validateInput(String username, String pwd) {
		boolean result = true;
		String message = "";
		if (StringUtils.isEmpty(username)) {
			message = "账号不能为空.";
			result = false;
		} else if (username.length() < 6) {
			message = "账号不能小于6位.";
			result = false;
		} else if (StringUtils.isEmpty(pwd)) {
			message = "密码不能为空.";
			result = false;
		} else if (pwd.length() < 6) {
			message = "密码不能小于6位.";
			result = false;
		}
		if (result) {
			/**
			 * 验证密码是否含有单字节以外的字符
			 */
			char[] pwds = pwd.toCharArray();
			for (char c : pwds) {
				// Any char above 255 rejects the password. For example, "abcdef" passes, while a
				// six-char password containing a CJK character fails.
				if (c > 255) {
					message = "密码格式错误.";
					result = false;
					break;
				}
			}
		}
		if (!result)
			showToast(message);
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, triggers exitAndNotify; default back
		// handling still runs afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.exitAndNotify(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefresh(RefreshType refreshType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlLoginActivity.this.loginView.getPwdEt().setText("");
			}
		});
	}
}
