/*
 * Drives the account login screen: it builds a LoginView, restores the saved username, password
 * choice and server selection from preferences, and routes each click to password login,
 * registration, password recovery, server selection or one of three third-party authorizations.
 * Third-party flows start an authorization activity, come back through onActivityResult keyed on
 * the result code, fetch the user profile and then call the matching AccountApi login. Each
 * AccountApi login success callback passes the response to handleLoginResult, which hands a
 * CwLogin to the platform's login listener and closes the screen. The serverLoading flag is shared
 * by the click handlers and the server list request, and login and server selection only show a
 * toast while it is set.
 */
package com.cw.platform.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.ServerManager;
import com.cw.platform.login.IAroundLogin;
import com.cw.platform.login.QqInfo;
import com.cw.platform.login.QqLogin;
import com.cw.platform.login.WeiboInfo;
import com.cw.platform.login.WeiboLogin;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.LoginView;
import com.cw.platform.model.Area;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.ChannelInfo;
import com.cw.platform.model.IAround;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.QQ;
import com.cw.platform.model.Server;
import com.cw.platform.model.Weibo;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.open.CwLogin;
import com.cw.platform.open.CwPlatform;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	// 是否保存密码
	private boolean savePassword;
	// 主页面容器
	private LoginView loginView;
	/**
	 * True from the moment a server list request is sent until either of its callbacks runs;
	 * doLogin and the server field click check it to avoid acting on an incomplete list.
	 */
	private boolean serverLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature and fullscreen flags are applied before setContentView below, since
		// Android only accepts requestWindowFeature before content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.logWarn(TAG, "onCreate");
		// On init failure the dialog's button closes the activity, but the rest of onCreate still
		// runs and builds the view behind it.
		if (!CwPlatform.getInstance().isInitSuc()) {
			this.showAlertDialog(false, 0, "提示", "初始化失败,请稍后尝试.", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginActivity.this.finish();
				}
			}, "", null);
		}
		loginView = new LoginView(this);
		this.setContentView(loginView);
		// Preferences are restored before listeners are bound, so setting the checkbox state here
		// does not fire the change listener and rewrite "isSave".
		restoreSavedAccount();
		bindListeners();
		// 解析授权数据
		if (getIntent() != null) {
			// An IAround credential can arrive with the launching intent; it is handled the same
			// way as result code 256 in onActivityResult.
			IAround iaround = (IAround) getIntent().getParcelableExtra("iaround");
			if (iaround != null) {
				Logger.logInfo(TAG, "授权资料" + iaround.getOpenid());
				if (!StringUtils.isEmpty(iaround.getToken())) {
					// The token is stored as the IAround string form under "login_iaround" so
					// startIAroundAuth can rebuild it later and offer a direct login.
					PrefsHelper.getInstance(this).putString3("login_iaround", iaround.toString());
					loginWithIAround(iaround);
				} else {
					String errMsg = getResources().getString(ResourceIds.StringRes.iaround_auth_failed);
					if (!StringUtils.isEmpty(iaround.getError()) && !StringUtils.isEmpty(iaround.getErrorDesc())) {
						errMsg = getResources().getString(ResourceIds.StringRes.iaround_auth_failed_reason, iaround.getErrorDesc());
					}
					this.showErrorMessage(errMsg);
				}
			}
		}

	}

	/**
	 * 恢复帐号
	 */
	private void restoreSavedAccount() {
		// 服务器是否能显示
		if (!AccountCache.getInitInfo(LoginActivity.this).isShowServer()) {
			this.loginView.getServiceLayout().setVisibility(View.GONE);
		}
		// 密码选择框
		if (!PrefsHelper.getInstance(this).contains("isSave")) {
			PrefsHelper.getInstance(this).putBoolean3("isSave", true);
		}
		// savePassword is captured only here; the checkbox listener updates the preference but not
		// this field, so onResume keeps using the value read at creation.
		savePassword = PrefsHelper.getInstance(this).getBoolean("isSave", false);
		loginView.getAccountCb().setChecked(savePassword);
		// 帐号
		String savedAccount = PrefsHelper.getInstance(this).getString("username", "");
		this.loginView.getAccountEt().setText(savedAccount);
		// 服务器
		if (CwPlatform.getInstance().isInitSuc() && AccountCache.getInitInfo(LoginActivity.this).isShowServer()) {
			this.loginView.getServiceLayout().setVisibility(View.VISIBLE);
			loadServerList();
		} else {
			this.loginView.getServiceLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		this.loginView.getLoginBtn().setOnClickListener(this);
		this.loginView.getForgetPwdTv().setOnClickListener(this);
		this.loginView.getRegBtn().setOnClickListener(this);
		this.loginView.getIaroundIv().setOnClickListener(this);
		this.loginView.getWeiboIv().setOnClickListener(this);
		this.loginView.getQqIv().setOnClickListener(this);
		// The server field gets a click listener only when servers are shown, so clicks on it are
		// never routed to onClick otherwise.
		if (AccountCache.getInitInfo(LoginActivity.this).isShowServer()) {
			this.loginView.getServiceEt().setOnClickListener(this);
		}
		this.loginView.getLeftBtn().setOnClickListener(this);
		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsHelper.getInstance(LoginActivity.this).putBoolean3("isSave", isChecked);
				// Unchecking also clears any stored password; checking it again does not restore
				// one until the next successful password login writes it.
				if (!isChecked) {
					PrefsHelper.getInstance(LoginActivity.this).putString3("password", "");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		Logger.logWarn(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.logWarn(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onStart() {
		Logger.logWarn(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.logWarn(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Logger.logWarn(TAG, "onResume");
		super.onResume();
		// 保存密码
		String savedPassword = PrefsHelper.getInstance(this).getString("password", "");
		if (savePassword) {
			this.loginView.getPwdEt().setText(savedPassword);
		}
	}

	@Override
	protected void onPause() {
		Logger.logWarn(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(loginView.getLoginBtn())) {// 登录
			doLogin();
		} else if (v.equals(loginView.getRegBtn())) {// 注册
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			// Registration replaces this screen, whereas forgetting the password below opens a
			// screen on top and keeps this one.
			LoginActivity.this.finish();
		} else if (v.equals(loginView.getForgetPwdTv())) {// 忘记密码
			Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
		} else if (v.equals(loginView.getServiceEt())) {
			// With an area already selected the user picks from ChannelActivity, which reports
			// back through result code 16; with none, the list is still loading or must be fetched
			// again.
			if (AccountCache.getChannels().getSelectedArea() != null) {
				Intent intent = new Intent(this, ChannelActivity.class);
				startActivityForResult(intent, 0);
			} else {
				if (serverLoading) {
					this.showToast("服务器列表正在加载中....");
				} else {
					loadServerList();
				}
			}
		} else if (v.equals(loginView.getIaroundIv())) {
			startIAroundAuth(true);
		} else if (v.equals(loginView.getWeiboIv())) {
			startWeiboAuth(true);
		} else if (v.equals(loginView.getQqIv())) {
			// QQ authorization goes straight to QQActivity with no saved-token shortcut, since QQ
			// credentials are never written to preferences.
			Intent intent = new Intent(LoginActivity.this, QQActivity.class);
			intent.putExtra("from_page", 1);
			startActivityForResult(intent, 0);
		} else if (v.equals(loginView.getLeftBtn())) {// 返回登录
			// Leaving by this button and by the back key in onKeyDown both report 103 to the
			// cancel listener, if one is set, before finishing.
			if (CwPlatform.getInstance().getCancelLogListener() != null) {
				CwPlatform.getInstance().getCancelLogListener().callback(103);
			}
			LoginActivity.this.finish();
		}
	}

	/**
	 * 进行登录
	 */
	private void doLogin() {
		if (serverLoading) {
			this.showToast("正在加载服务器列表中...");
		} else {
			// Both fields are read as typed with no trimming, so validateInput counts surrounding
			// spaces toward the six-character minimum.
			final String username = loginView.getAccountEt().getText().toString();
			final String pwd = loginView.getPwdEt().getText().toString();
			if (validateInput(username, pwd)) {
				this.showLoading("正在登录...");
				// The username is saved before the request as well as after success, so it is kept
				// even when the login fails.
				PrefsHelper.getInstance(LoginActivity.this).putString3("username", username);
				String appServerId = ServerManager.getInstance().getAppServerId(LoginActivity.this);
				// The final argument 1 is passed unchanged to every AccountApi login call in this
				// class.
				AccountApi.loginChuangwan(LoginActivity.this, username, pwd, appServerId, 1, new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse apiResponse) {
						hideLoading();
						PrefsHelper.getInstance(LoginActivity.this).putString3("username", username);
						// The preference is read at response time, so toggling the checkbox while
						// the request runs decides whether the password is stored.
						if (PrefsHelper.getInstance(LoginActivity.this).getBoolean("isSave", false)) {
							PrefsHelper.getInstance(LoginActivity.this).putString3("password", pwd);
						}
						if (apiResponse instanceof LoginInfo) {
							LoginInfo loginInfo = (LoginInfo) apiResponse;
							// The cached LoginInfo, not the response, gets the typed username and
							// is saved back; the response itself goes to handleLoginResult.
							LoginInfo wePlayLogin = AccountCache.getLoginInfo(LoginActivity.this);
							wePlayLogin.setUsername(username);
							AccountCache.saveLoginInfo(LoginActivity.this, wePlayLogin);
							Logger.logInfo(TAG, "登录数据=" + wePlayLogin.toString());
							handleLoginResult(loginInfo);
						}
					}

					@Override
					public void onFailure(int statusCode, String statusMsg) {
						hideLoading();
						// A failed login clears the account cache whatever the status code; only
						// the wrong-password code also wipes the stored and displayed password.
						AccountCache.clearCache(LoginActivity.this);
						if (ErrorCodes.WRONG_PASSWORD == statusCode) {
							PrefsHelper.getInstance(LoginActivity.this).putString3("password", "");
							// The field is cleared through runOnUiThread so the view is touched on
							// the UI thread whichever thread runs this callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loginView.getPwdEt().setText("");
								}
							});
						}
						showErrorCode(statusCode);
					}
				});
			}
		}
	}

	/**
	 * 进行iaround登录
	 * @param iaround    iaround授权凭证
	 */
	private void loginWithIAround(final IAround iaround) {
		// Callers have already checked the token, so this branch is reached only if the same
		// object is passed again with an empty token.
		if (StringUtils.isEmpty(iaround.getToken())) {
			this.showToast("授权失败,请重新登录.");
		} else {
			// Cached login info is cleared before the profile request so a previous account's data
			// is not used if this login fails.
			AccountCache.saveLoginInfo(this, null);
			this.showLoading("获取遇见个人信息...");
			IAroundLogin.getUserInfo(LoginActivity.this, iaround, new ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					LoginActivity.this.showLoading("正在登录...");
					String appServerId = ServerManager.getInstance().getAppServerId(LoginActivity.this);
					// The profile result is ignored; only a successful profile call is required
					// before logging in with the openid and token.
					AccountApi.loginIaround(LoginActivity.this, iaround.getOpenid(), iaround.getToken(), appServerId, 1, new ApiCallback() {
						@Override
						public void onSuccess(ApiResponse apiResponse) {
							hideLoading();
							handleLoginResult(apiResponse);
						}

						@Override
						public void onFailure(int statusCode, String statusMsg) {
							Logger.logInfo(TAG, "遇见登录失败");
							hideLoading();
							showErrorCode(statusCode);
						}
					});
				}

				@Override
				public void onError(int statusCode, String statusMsg) {
					Logger.logInfo(TAG, "获取个人信息失败" + statusCode);
					hideLoading();
					AccountCache.clearCache(LoginActivity.this);
					// Status 200006 from the profile request restarts authorization with
					// checkExpired false, which opens IAroundActivity directly instead of reusing
					// the saved token.
					if (200006 == statusCode) {
						startIAroundAuth(false);// iaround授权
					} else if (!StringUtils.isEmpty(statusMsg)) {
						showErrorMessage(statusMsg);
					} else {
						showErrorCode(statusCode);
					}
				}
			});
		}
	}

	/**
	 * 开始iaround授权
	 * @param checkExpired 校验是否过期
	 */
	private void startIAroundAuth(boolean checkExpired) {
		Logger.logInfo(TAG, "进入遇见授权");
		if (checkExpired) {
			String iAroundStr = PrefsHelper.getInstance(LoginActivity.this).getString("login_iaround", "");
			if (StringUtils.isEmpty(iAroundStr)) {
				Intent intent = new Intent(LoginActivity.this, IAroundActivity.class);
				intent.putExtra("from_page", 1);
				startActivityForResult(intent, 0);
			} else {
				final IAround iAround = new IAround(iAroundStr);
				// Expiry is scaled by 1000 and compared with System.currentTimeMillis; the saved
				// token is offered only with more than 12 hours (43,200,000 ms) left. Example:
				// expires 86400, saved 6 hours ago gives 86,400,000 - 21,600,000 = 64,800,000, so
				// the choice dialog appears; saved 13 hours ago gives 39,600,000, so a new
				// authorization starts.
				if (iAround.getTimestamp() + iAround.getExpires() * 1000 - System.currentTimeMillis() > 1000 * 60 * 60 * 12) {
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithIAround(iAround);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(LoginActivity.this, IAroundActivity.class);
							intent.putExtra("from_page", 1);
							startActivityForResult(intent, 0);
						}
					});
				} else {
					Intent intent = new Intent(LoginActivity.this, IAroundActivity.class);
					intent.putExtra("from_page", 1);
					startActivityForResult(intent, 0);
				}
			}
		} else {
			// With checkExpired false any saved token is skipped and authorization always starts
			// over.
			Intent intent = new Intent(LoginActivity.this, IAroundActivity.class);
			intent.putExtra("from_page", 1);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 进行微博登录
	 * @param weibo    微博授权凭证
	 */
	private void loginWithWeibo(final Weibo weibo) {
		if (StringUtils.isEmpty(weibo.getToken())) {
			this.showToast("授权失败,请重新登录.");
		} else {
			AccountCache.saveLoginInfo(LoginActivity.this, null);
			this.showLoading("获取微博个人信息...");
			WeiboLogin.getUserInfo(LoginActivity.this, weibo, new ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					if (o instanceof WeiboInfo) {
						WeiboInfo weiboInfo = (WeiboInfo) o;
						// Only a profile with a positive id proceeds to login; otherwise the
						// profile's error text or a generic message is shown.
						if (weiboInfo.getId() > 0) {
							LoginActivity.this.showLoading("正在登录...");
							String appServerId = ServerManager.getInstance().getAppServerId(LoginActivity.this);
							// Login uses the uid and token from the stored Weibo credential, not
							// fields of the fetched profile.
							AccountApi.loginWeibo(LoginActivity.this, weibo.getUid(), weibo.getToken(), appServerId, 1, new ApiCallback() {
								@Override
								public void onSuccess(ApiResponse apiResponse) {
									hideLoading();
									handleLoginResult(apiResponse);
								}

								@Override
								public void onFailure(int statusCode, String statusMsg) {
									hideLoading();
									showErrorCode(statusCode);
								}
							});
						} else if (!StringUtils.isEmpty(weiboInfo.getError())) {
							hideLoading();
							showErrorMessage(weiboInfo.getError());
						} else {
							hideLoading();
							showErrorMessage("登录失败.");
						}
					}
				}

				@Override
				public void onError(int statusCode, String statusMsg) {
					Logger.logInfo(TAG, "获取个人信息失败" + statusCode);
					AccountCache.clearCache(LoginActivity.this);
					hideLoading();
					showErrorCode(statusCode);
				}
			});
		}
	}

	/**
	 * 开始微博授权
	 * @param checkExpired 校验是否过期
	 */
	private void startWeiboAuth(boolean checkExpired) {
		Logger.logInfo(TAG, "进入新浪授权");
		// Only the checkExpired true path launches anything; this class calls the method only from
		// the Weibo icon click, with true.
		if (checkExpired) {
			String weiboStr = PrefsHelper.getInstance(LoginActivity.this).getString("login_weibo", "");
			if (StringUtils.isEmpty(weiboStr)) {
				Intent intent = new Intent(LoginActivity.this, WeiboActivity.class);
				intent.putExtra("from_page", 1);
				startActivityForResult(intent, 0);
			} else {
				final Weibo weibo = new Weibo(weiboStr);
				// Unlike the IAround check, expiresIn is added without scaling and any positive
				// remainder offers the saved token.
				if (weibo.getTimestamp() + weibo.getExpiresIn() - System.currentTimeMillis() > 0) {
					showChoiceDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithWeibo(weibo);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(LoginActivity.this, WeiboActivity.class);
							intent.putExtra("from_page", 1);
							startActivityForResult(intent, 0);
						}
					});
				} else {
					Intent intent = new Intent(LoginActivity.this, WeiboActivity.class);
					intent.putExtra("from_page", 1);
					startActivityForResult(intent, 0);
				}
			}
		}

	}

	/**
	 * 进行QQ登录
	 * @param qq   QQ授权凭证
	 */
	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getAccessToken())) {
			this.showToast("授权失败,请重新登录.");
		} else {
			AccountCache.saveLoginInfo(this, null);
			this.showLoading("获取QQ个人信息...");
			QqLogin.getUserInfo(LoginActivity.this, qq, new ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					// The loading text switches to login before the type check, and only a QqInfo
					// result leads to the login call.
					LoginActivity.this.showLoading("正在登录...");
					if (o instanceof QqInfo) {
						String appServerId = ServerManager.getInstance().getAppServerId(LoginActivity.this);
						// Login uses the openid and access token from the authorization result
						// passed in, not from the fetched profile.
						AccountApi.loginQq(LoginActivity.this, qq.getOpenid(), qq.getAccessToken(), appServerId, 1, new ApiCallback() {
							@Override
							public void onSuccess(ApiResponse apiResponse) {
								hideLoading();
								handleLoginResult(apiResponse);
							}

							@Override
							public void onFailure(int statusCode, String statusMsg) {
								hideLoading();
								showErrorCode(statusCode);
							}
						});
					}
				}

				@Override
				public void onError(int statusCode, String statusMsg) {
					Logger.logInfo(TAG, "获取QQ个人信息失败" + statusCode);
					AccountCache.clearCache(LoginActivity.this);
					hideLoading();
					showErrorCode(statusCode);
				}
			});
		}
	}

	/**
	 * 检查登录信息
	 */
	private boolean validateInput(String username, String pwd) {
		String msg = "";
		boolean isPass = true;
		// Checks run in order and the first failure sets the message: empty account, account under
		// 6, empty password, password under 6; for example account "abc12" (5 characters) fails
		// with the length message before the password is looked at.
		if (StringUtils.isEmpty(username)) {
			msg = "账号不能为空.";
			isPass = false;
		} else if (username.length() < 6) {
			msg = "账号不能小于6位.";
			isPass = false;
		} else if (StringUtils.isEmpty(pwd)) {
			msg = "密码不能为空.";
			isPass = false;
		} else if (pwd.length() < 6) {
			msg = "密码不能小于6位.";
			isPass = false;
		}
		// The character scan runs only after the length checks pass; any char above 255, such as a
		// CJK character, rejects the password.
		if (isPass) {
			char[] pwds = pwd.toCharArray();
			for (char c : pwds) {
				if (c > 255) {
					msg = "密码格式错误.";
					isPass = false;
					break;
				}
			}
		}
		if (!isPass) {
			this.showErrorMessage(msg);
		}
		return isPass;
	}

	private void updateServiceText() {
		ChannelInfo channelInfo = AccountCache.getChannels();
		if (channelInfo != null) {
			StringBuilder stringBuilder = new StringBuilder();
			// The channel part is built only when both channel ids are present, giving for example
			// " 10-3".
			if (!StringUtils.isEmpty(channelInfo.getChannelId()) && !StringUtils.isEmpty(channelInfo.getSubChannelId())) {
				stringBuilder.append(" ").append(channelInfo.getChannelId()).append(
						"-").append(channelInfo.getSubChannelId());
			}
			Area curArea = AccountCache.getChannels().getSelectedArea();
			Server curServer = AccountCache.getChannels().getSelectedServer();
			// A selected area and server replace the channel text entirely; area "East" with
			// server "S1" labelled "new" shows " East-S1(new)".
			if (curArea != null && curServer != null) {
				stringBuilder = new StringBuilder();
				stringBuilder.append(" ").append(curArea.getName()).append(
						"-").append(curServer.getName() + "(" + curServer.getLabel() + ")");// 区名+ 服务器
			}
			this.loginView.getServiceEt().setText(stringBuilder.toString());
		}
	}

	/**
	 * 加载服务器列表
	 */
	private synchronized void loadServerList() {
		// A non-empty channel id means the list was loaded before, so only the label is refreshed
		// and no request is sent.
		if (!StringUtils.isEmpty(AccountCache.getChannels().getChannelId())) {
			updateServiceText();
		} else {

			serverLoading = true;
			// The stored "appserver_id" is sent with the request, with "0" when none has been
			// saved.
			String appServerId = PrefsHelper.getInstance(LoginActivity.this).getString("appserver_id", "0");// 区服ID
			AccountApi.fetchPacket(this, appServerId, new ApiCallback() {
				@Override
				public void onSuccess(ApiResponse apiResponse) {
					// The flag is reset in both callbacks, so a failed load lets the next server
					// field click retry.
					serverLoading = false;
					if (apiResponse instanceof ChannelInfo) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateServiceText();
							}
						});
					}
				}

				@Override
				public void onFailure(final int statusCode, String statusMsg) {
					serverLoading = false;
					// The failure toast is suppressed when init failed, since the init-failure
					// dialog is already explaining the problem.
					if (CwPlatform.getInstance().isInitSuc()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("服务器列表加载失败," + ErrorCodes.getErrorMessage(statusCode));

							}
						});
					}
				}
			});
		}
	}

	/**
	 * 操作登录结果
	 * @param apiResponse 登录接口返回的数据
	 */
	private void handleLoginResult(ApiResponse apiResponse) {
		if (apiResponse instanceof LoginInfo) {
			LoginInfo loginInfo = (LoginInfo) apiResponse;
			// Without a login listener nothing is reported and the activity stays open even after
			// a successful login.
			if (CwPlatform.getInstance().getLoginListener() != null) {
				CwLogin cwLogin = new CwLogin();
				cwLogin.setOpenId(loginInfo.getOpenId());
				cwLogin.setIp(loginInfo.getIp());
				cwLogin.setPort(loginInfo.getPort());
				cwLogin.setTimestamp(loginInfo.getTimestamp());
				cwLogin.setSign(loginInfo.getSign());
				// setStart(false) is applied to every CwLogin built here.
				cwLogin.setStart(false);
				cwLogin.setUsername(loginInfo.getUsername());
				CwPlatform.getInstance().getLoginListener().callback(cwLogin);
				LoginActivity.this.finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are dispatched on resultCode only; every launch from this class uses request
		// code 0 and from_page 1.
		switch (resultCode) {
			case 16 :
				updateServiceText();
				break;
			case 256 :
				// The IAround extra is read and used without a null check, unlike the Weibo and QQ
				// branches below.
				IAround iaround = (IAround) data.getParcelableExtra("iaround");
				if (!StringUtils.isEmpty(iaround.getToken())) {
					PrefsHelper.getInstance(this).putString3("login_iaround", iaround.toString());
					loginWithIAround(iaround);
				} else {
					String errMsg = getResources().getString(ResourceIds.StringRes.iaround_auth_failed);
					if (!StringUtils.isEmpty(iaround.getError()) && !StringUtils.isEmpty(iaround.getErrorDesc())) {
						errMsg = getResources().getString(ResourceIds.StringRes.iaround_auth_failed_reason, iaround.getErrorDesc());
					}
					this.showErrorMessage(errMsg);
				}
				break;
			case 512 :
				Weibo weibo = (Weibo) data.getParcelableExtra("weibo");
				if (weibo != null && !StringUtils.isEmpty(weibo.getToken())) {
					// The Weibo credential is persisted as a string under "login_weibo" for the
					// saved-token choice in startWeiboAuth.
					PrefsHelper.getInstance(this).putString3("login_weibo", weibo.toString());
					loginWithWeibo(weibo);
				} else {
					this.showErrorMessage("新浪授权失败,请重新尝试.");
				}
				break;
			case 768 :
				QQ qq = (QQ) data.getParcelableExtra("qq");
				if (qq != null && !StringUtils.isEmpty(qq.getAccessToken())) {
					// QQ is logged in straight away and, unlike the other two, is not stored in
					// preferences.
					loginWithQQ(qq);
				} else {
					this.showErrorMessage("QQ授权失败,请重新尝试.");
				}
				break;

			default :
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, reporting 103 to the cancel listener, if set, and
		// finishing instead of running default back handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (CwPlatform.getInstance().getCancelLogListener() != null) {
				CwPlatform.getInstance().getCancelLogListener().callback(103);
			}
			LoginActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
