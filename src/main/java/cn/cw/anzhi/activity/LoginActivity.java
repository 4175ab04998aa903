/*
 * Runs the SDK login screen, which signs a user in with an account and password or through
 * iAround, Weibo or QQ authorisation, then hands the result to the platform's login listener.
 * Every route ends in an ApiRequests login call whose success goes through onLoginSuccess.
 * Third-party routes first start an authorisation activity with request code 0, then come back
 * through onActivityResult keyed on the result code. Prefs keeps the username, the remember flag
 * "isSave", the password and the serialised iAround and Weibo tokens between visits. The
 * loadingServers flag, set while the server list is queried, blocks login and server picking until
 * the query ends.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.ServerManager;
import cn.cw.anzhi.auth.IAroundLogin;
import cn.cw.anzhi.auth.QQAuth;
import cn.cw.anzhi.auth.QQAuthResult;
import cn.cw.anzhi.auth.AuthCallback;
import cn.cw.anzhi.auth.WeiboAuth;
import cn.cw.anzhi.auth.WeiboUserInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Res;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.LoginView;
import cn.cw.anzhi.model.Area;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.model.QQ;
import cn.cw.anzhi.model.Server;
import cn.cw.anzhi.model.Weibo;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.open.AnzhiPlatform;
import com.cw.platform.open.CwLogin;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();

	// 登录界面的view
	private LoginView loginView;
	// 是否记住密码
	private boolean rememberPassword;
	// 是否正在加载服务器列表
	private boolean loadingServers;

	/**
	 * The init-failure dialog does not stop creation; the view is still built and its OK button is
	 * what closes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.debug(TAG, "onCreate");
		if (!AnzhiPlatform.getInstance().isInitSuc()) {
			showAlertDialog(false, 0, "提示", "初始化失败,请稍后尝试.", "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					LoginActivity.this.finish();

				}
			}, "", null);
		}
		loginView = new LoginView(this);
		setContentView(loginView);
		initViews();
		bindListeners();
		// 处理第三方授权
		if (getIntent() != null) {
			IAround iAround = getIntent().getParcelableExtra("iaround");
			if (iAround != null) {
				Logger.info(TAG, "授权资料");
				if (!StringUtils.isEmpty(iAround.getAccessToken())) {
					// 授权成功,保存有效的授权数据
					Prefs.getInstance(this).putString("login_iaround", iAround.toString());
					loginWithIAround(iAround);
				} else {
					String tip = getResources().getString(Res.StringRes.authFailed);
					if (!StringUtils.isEmpty(iAround.getError()) && !StringUtils.isEmpty(iAround.getErrorDescription())) {
						// The detailed message needs both an error code and a description; with
						// only one of them, the generic authFailed text is shown.
						tip = getResources().getString(Res.StringRes.authFailedReason, iAround.getErrorDescription());
					}
					showError(tip);
				}
			}
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// 登录是否需要选区
		if (!AccountManager.getInstance(this).isSelectServer()) {
			loginView.getServiceLayout().setVisibility(View.GONE);
		}

		// 设置记住密码默认开启
		if (!Prefs.getInstance(this).contains("isSave")) {
			Prefs.getInstance(this).putBoolean("isSave", true);
		}

		// 赋值是否记住密码
		rememberPassword = Prefs.getInstance(this).getBoolean("isSave", false);
		loginView.getAccountCb().setChecked(rememberPassword);

		// 赋值用户名
		String username = Prefs.getInstance(this).getString("username", "");
		loginView.getAccountEt().setText(username);

		if (AnzhiPlatform.getInstance().isInitSuc()) {
			if (AccountManager.getInstance(this).isSelectServer()) {
				loginView.getServiceLayout().setVisibility(View.VISIBLE);
				// 加载服务器列表
				loadServerList();
			} else {
				loginView.getServiceLayout().setVisibility(View.GONE);
			}
		} else {
			loginView.getServiceLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定点击
	 */
	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		if (AccountManager.getInstance(this).isSelectServer()) {
			loginView.getServiceEt().setOnClickListener(this);
		}
		loginView.getLeftBtn().setOnClickListener(this);
		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Prefs.getInstance(LoginActivity.this).putBoolean("isSave", isChecked);
				if (!isChecked) {
					Prefs.getInstance(LoginActivity.this).putString("password", "");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Logger.debug(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onStart() {
		Logger.debug(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Logger.debug(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * The password is restored on every resume, but only if rememberPassword, the value read in
	 * initViews, was true.
	 */
	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume");
		super.onResume();

		// 赋值密码
		String pwd = Prefs.getInstance(this).getString("password", "");
		if (rememberPassword) {
			loginView.getPwdEt().setText(pwd);
		}
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(loginView.getLoginBtn())) {// 登录按钮
			doLogin();
		} else if (v.equals(loginView.getRegBtn())) {// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		} else if (v.equals(loginView.getForgetPwdTv())) { // 忘记密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
		} else if (v.equals(loginView.getServiceEt())) {// 选择服务器
			// A current area means the list has been loaded, so the picker opens; otherwise a list
			// load is started unless one is already running.
			if (AccountManager.getChannelInfo().getCurArea() != null) {
				Intent channelIntent = new Intent(this, ChannelActivity.class);
				startActivityForResult(channelIntent, 0);
			} else {
				if (loadingServers) {
					showToast("服务器列表正在加载中....");
				} else {
					loadServerList();
				}
			}
		} else if (v.equals(loginView.getIaroundIv())) {// 遇见登录
			checkIAroundAuth(true);
		} else if (v.equals(loginView.getWeiboIv())) {// 微博
			checkWeiboAuth(true);
		} else if (v.equals(loginView.getQqIv())) {// QQ登录
			// Unlike iAround and Weibo, QQ has no stored-token shortcut, so each QQ login goes
			// through QQActivity.
			Intent qqIntent = new Intent(this, QQActivity.class);
			qqIntent.putExtra("from_page", 1);// 从登录页面授权
			startActivityForResult(qqIntent, 0);
		} else if (v.equals(loginView.getLeftBtn())) {
			// 登录取消
			if (AnzhiPlatform.getInstance().getCancelLogListener() != null) {
				AnzhiPlatform.getInstance().getCancelLogListener().callback(103);
			}
			finish();
		}
	}

	/**
	 * 触发登录
	 */
	private void doLogin() {
		if (loadingServers) {
			showToast("正在加载服务器列表中...");
		} else {
			// 默认保存用户以及是否记住密码
			final String username = loginView.getAccountEt().getText().toString();
			final String pwd = loginView.getPwdEt().getText().toString();
			// 01数据校验
			if (validateCredentials(username, pwd)) {
				showProgress("正在登录...");
				Prefs.getInstance(LoginActivity.this).putString("username", username);
				String serverId = ServerManager.getInstance().getServerId(LoginActivity.this);
				ApiRequests.login(this, username, pwd, serverId, 1, new ApiCallback() {

					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgress();
						// The password is stored only when "isSave" is true at the moment the
						// response arrives, not when the request was sent.
						Prefs.getInstance(LoginActivity.this).putString("username", username);
						if (Prefs.getInstance(LoginActivity.this).getBoolean("isSave", false)) {
							Prefs.getInstance(LoginActivity.this).putString("password", pwd);
						}
						if (response instanceof LoginInfo) {
							LoginInfo login = (LoginInfo) response;
							// The username is written into the LoginInfo held by AccountManager,
							// while the server's response object is the one passed on to
							// onLoginSuccess.
							LoginInfo wePlayLogin = AccountManager.getLoginInfo(LoginActivity.this);
							wePlayLogin.setUsername(username);
							AccountManager.saveLoginInfo(LoginActivity.this, wePlayLogin);
							Logger.info(TAG, "登录数据=" + wePlayLogin.getUsername());
							onLoginSuccess(login);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						dismissProgress();
						// Any failure drops the stored login info; only the
						// wrong-account-or-password code also clears the saved password and the
						// field.
						AccountManager.clearLoginInfo(LoginActivity.this);
						// 账号密码错误
						if (ErrorCodes.ACCOUNT_PASSWORD_ERROR == errorCode) {
							// 清空保存的密码
							Prefs.getInstance(LoginActivity.this).putString("password", "");
							// The password field is cleared through runOnUiThread so the view is
							// only touched on the main thread, whatever thread delivers the
							// callback.
							LoginActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									loginView.getPwdEt().setText("");

								}
							});
						}
						showErrorCode(errorCode);
					}
				});
			}
		}
	}

	/**
	 * 遇见执行直接登录
	 * 
	 * @param iAround
	 */
	private void loginWithIAround(final IAround iAround) {
		if (StringUtils.isEmpty(iAround.getAccessToken())) {
			showToast("授权失败,请重新登录.");
			return;
		}
		AccountManager.saveLoginInfo(this, (LoginInfo) null);

		showProgress("获取遇见个人信息...");
		IAroundLogin.fetchUserInfo(this, iAround, new AuthCallback() {

			@Override
			public void onSuccess(Object obj) {
				// 登录
				showProgress("正在登录...");
				String serverId = ServerManager.getInstance().getServerId(LoginActivity.this);
				ApiRequests.loginIaround(LoginActivity.this, iAround.getUserId(), iAround.getAccessToken(), serverId, 1, new ApiCallback() {

					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgress();
						onLoginSuccess(response);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						Logger.info(TAG, "遇见登录失败");
						dismissProgress();
						showErrorCode(errorCode);
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Logger.info(TAG, "获取个人信息失败" + errorCode);
				dismissProgress();
				// 移除失败数据的登录信息
				AccountManager.clearLoginInfo(LoginActivity.this);
				// 授权过期
				if (200006 == errorCode) {
					// 重新跳转到授权界面
					checkIAroundAuth(false);
				} else {
					// A message from the profile call wins over the generic text for its error
					// code.
					if (!StringUtils.isEmpty(msg)) {
						showError(msg);
					} else {
						showErrorCode(errorCode);
					}
				}
			}
		});
	}

	/**
	 * 登录授权页面
	 */
	private void checkIAroundAuth(boolean ckeckExpires) {
		Logger.info(TAG, "进入遇见授权");
		if (ckeckExpires) {
			String iaroundStr = Prefs.getInstance(this).getString("login_iaround", "");
			if (StringUtils.isEmpty(iaroundStr)) {
				Intent iaroundIntent = new Intent(this, IAroundActivity.class);
				iaroundIntent.putExtra("from_page", 1);// 从登录页面授权
				startActivityForResult(iaroundIntent, 0);
			} else {
				final IAround iAround = new IAround(iaroundStr);
				// 过期时间
				long expires = iAround.getTimestamp() + iAround.getExpires();
				long current = System.currentTimeMillis();
				// 剩余有效期超过12小时才允许直接登录
				if ((expires - current) > 43200000L) {
					showDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithIAround(iAround);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent iaroundIntent = new Intent(LoginActivity.this, IAroundActivity.class);
							iaroundIntent.putExtra("from_page", 1);// 从登录页面授权
							startActivityForResult(iaroundIntent, 0);
						}
					});
				} else {
					Intent iaroundIntent = new Intent(this, IAroundActivity.class);
					iaroundIntent.putExtra("from_page", 1);// 从登录页面授权
					startActivityForResult(iaroundIntent, 0);
				}
			}
		} else {
			Intent iaroundIntent = new Intent(this, IAroundActivity.class);
			iaroundIntent.putExtra("from_page", 1);// 从登录页面授权
			startActivityForResult(iaroundIntent, 0);
		}
	}

	/**
	 * 新浪微博执行直接登录
	 * 
	 * @param weibo
	 */
	private void loginWithWeibo(final Weibo weibo) {
		if (StringUtils.isEmpty(weibo.getAccessToken())) {
			showToast("授权失败,请重新登录.");
			return;
		}
		AccountManager.saveLoginInfo(this, (LoginInfo) null);

		showProgress("获取微博个人信息...");
		WeiboAuth.fetchUserInfo(this, weibo, new AuthCallback() {

			@Override
			public void onSuccess(Object obj) {
				if (obj instanceof WeiboUserInfo) {
					WeiboUserInfo info = (WeiboUserInfo) obj;
					if (info.getId() > 0) {
						// 登录
						showProgress("正在登录...");
						String serverId = ServerManager.getInstance().getServerId(LoginActivity.this);
						ApiRequests.loginWeibo(LoginActivity.this, weibo.getUid(), weibo.getAccessToken(), serverId, 1, new ApiCallback() {

							@Override
							public void onSuccess(BaseResponse response) {
								dismissProgress();
								onLoginSuccess(response);
							}

							@Override
							public void onFailure(int errorCode, String msg) {
								dismissProgress();
								showErrorCode(errorCode);
							}
						});

					} else if (!StringUtils.isEmpty(info.getError())) {
						dismissProgress();
						showError(info.getError());
					} else {
						dismissProgress();
						showError("登录失败.");
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Logger.info(TAG, "获取个人信息失败" + errorCode);
				// 移除失败数据的登录信息
				AccountManager.clearLoginInfo(LoginActivity.this);
				dismissProgress();
				showErrorCode(errorCode);
			}
		});
	}

	/**
	 * 登录授权页面
	 */
	private void checkWeiboAuth(boolean ckeckExpires) {
		Logger.info(TAG, "进入新浪授权");
		if (ckeckExpires) {
			String weiboStr = Prefs.getInstance(this).getString("login_weibo", "");
			if (StringUtils.isEmpty(weiboStr)) {
				Intent weiboIntent = new Intent(this, WeiboActivity.class);
				weiboIntent.putExtra("from_page", 1);// 从登录页面授权
				startActivityForResult(weiboIntent, 0);
			} else {
				final Weibo weibo = new Weibo(weiboStr);
				// 过期时间
				long expires = weibo.getTimestamp() + weibo.getExpiresIn();
				long current = System.currentTimeMillis();
				if ((expires - current) > 0) {
					showDialog(0, "提示", "选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithWeibo(weibo);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent weiboIntent = new Intent(LoginActivity.this, WeiboActivity.class);
							weiboIntent.putExtra("from_page", 1);// 从登录页面授权
							startActivityForResult(weiboIntent, 0);
						}
					});
				} else {
					Intent weiboIntent = new Intent(this, WeiboActivity.class);
					weiboIntent.putExtra("from_page", 1);// 从登录页面授权
					startActivityForResult(weiboIntent, 0);
				}
			}
		}
	}

	/**
	 * qq执行登录
	 * 
	 * @param qq
	 */
	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getAccessToken())) {
			showToast("授权失败,请重新登录.");
			return;
		}
		// Clearing the stored login info before the profile fetch means a failed attempt leaves no
		// earlier account's data behind.
		AccountManager.saveLoginInfo(this, (LoginInfo) null);
		// 获取个人信息
		showProgress("获取QQ个人信息...");
		QQAuth.fetchUserInfo(this, qq, new AuthCallback() {

			@Override
			public void onSuccess(Object obj) {
				// 登录
				showProgress("正在登录...");
				if (obj instanceof QQAuthResult) {
					String serverId = ServerManager.getInstance().getServerId(LoginActivity.this);
					ApiRequests.loginQq(LoginActivity.this, qq.getOpenId(), qq.getAccessToken(), serverId, 1, new ApiCallback() {

						@Override
						public void onSuccess(BaseResponse response) {
							dismissProgress();
							onLoginSuccess(response);
						}

						@Override
						public void onFailure(int errorCode, String msg) {
							dismissProgress();
							showErrorCode(errorCode);
						}
					});
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Logger.info(TAG, "获取QQ个人信息失败" + errorCode);
				// 移除失败数据的登录信息
				AccountManager.clearLoginInfo(LoginActivity.this);
				dismissProgress();
				showErrorCode(errorCode);
			}
		});
	}

	/**
	 * 登录数据校验
	 * 
	 * @return 是否通过校验
	 */
	private boolean validateCredentials(String username, String pwd) {
		// Checks run in order and the first failure decides the message: empty account, account
		// under 6 characters, empty password, password under 6. Example: account "abc" fails at
		// the second check, and the password is not looked at.
		String tip = "";
		boolean flag = true;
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
		// After the length checks pass, any password character above code 255 is rejected.
		// Example: "pass1234" passes, but a password containing a Chinese character fails with the
		// format message.
		if (flag) {
			char[] pwds = pwd.toCharArray();
			for (char c : pwds) {
				if (c > 255) {
					tip = "密码格式错误.";
					flag = false;
					break;
				}
			}
		}
		if (!flag) {
			showError(tip);
		}
		return flag;
	}

	/**
	 * 刷新选区列表
	 */
	private void refreshServerText() {
		ChannelInfo channels = AccountManager.getChannelInfo();
		if (channels != null) {
			StringBuilder sb = new StringBuilder();
			if (!StringUtils.isEmpty(channels.getTitle()) && !StringUtils.isEmpty(channels.getSubTitle())) {
				// 初始化标题
				sb.append(" ");
				sb.append(channels.getTitle());
				sb.append("-");
				sb.append(channels.getSubTitle());
			}
			Area curArea = AccountManager.getChannelInfo().getCurArea();
			Server curServer = AccountManager.getChannelInfo().getCurServer();
			if (curArea != null && curServer != null) {
				// A fresh builder drops the title text, so a chosen area and server always take
				// priority over the channel title.
				sb = new StringBuilder();
				sb.append(" ");
				sb.append(curArea.getName());
				sb.append("-");
				sb.append(curServer.getName() + "(" + curServer.getStatus() + ")");
			}
			loginView.getServiceEt().setText(sb.toString());
		}
	}

	/**
	 * 加载服务器列表
	 */
	private synchronized void loadServerList() {
		if (!StringUtils.isEmpty(AccountManager.getChannelInfo().getTitle())) {
			refreshServerText();
		} else {
			loadingServers = true;
			// The stored "appserver_id" chooses which server list to query; it is "0" when nothing
			// has been stored.
			String appserverid = Prefs.getInstance(this).getString("appserver_id", "0");
			ApiRequests.queryServer(this, appserverid, new ApiCallback() {

				@Override
				public void onSuccess(BaseResponse response) {
					// The flag is cleared in both callbacks so that doLogin and the server picker
					// are unblocked whether the query succeeds or fails.
					loadingServers = false;
					if (response instanceof ChannelInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								refreshServerText();
							}
						});
					}
				}

				@Override
				public void onFailure(final int errorCode, String msg) {
					loadingServers = false;
					// The failure toast is skipped when platform init failed, because the
					// init-failure dialog from onCreate is already showing.
					if (AnzhiPlatform.getInstance().isInitSuc()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showToast("服务器列表加载失败," + ErrorCodes.getMessage(errorCode));
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 登陆成功
	 * 
	 * @param response
	 */
	private void onLoginSuccess(BaseResponse response) {
		if (response instanceof LoginInfo) {
			LoginInfo login = (LoginInfo) response;
			if (AnzhiPlatform.getInstance().getLoginListener() != null) {
				CwLogin cwLogin = new CwLogin();
				cwLogin.setOpenId(login.getOpenid());
				cwLogin.setIp(login.getAppServer());
				cwLogin.setPort(login.getAppPort());
				cwLogin.setTimestamp(login.getTimestamp());
				cwLogin.setSign(login.getSign());
				cwLogin.setStart(false);
				cwLogin.setUsername(login.getUsername());
				AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, since every activity is started with
		// request code 0 and reports its outcome through the code it returns.
		switch (resultCode) {
		case 16:// 服务器数据返回
			refreshServerText();
			break;
		case 256:// 遇见授权
			IAround iAround = data.getParcelableExtra("iaround");
			if (!StringUtils.isEmpty(iAround.getAccessToken())) {
				// 授权成功,保存有效的授权数据
				Prefs.getInstance(this).putString("login_iaround", iAround.toString());
				loginWithIAround(iAround);
			} else {
				String tip = getResources().getString(Res.StringRes.authFailed);
				if (!StringUtils.isEmpty(iAround.getError()) && !StringUtils.isEmpty(iAround.getErrorDescription())) {
					tip = getResources().getString(Res.StringRes.authFailedReason, iAround.getErrorDescription());
				}
				showError(tip);
			}
			break;
		case 512:// 微博授权
			Weibo weibo = data.getParcelableExtra("weibo");
			// The Weibo token is saved only after a non-empty access token, so checkWeiboAuth can
			// offer it later for direct login.
			if (weibo != null && !StringUtils.isEmpty(weibo.getAccessToken())) {
				// 微博授权成功下一步
				Prefs.getInstance(this).putString("login_weibo", weibo.toString());
				loginWithWeibo(weibo);
			} else {
				showError("新浪授权失败,请重新尝试.");
			}
			break;
		case 768:// QQ授权
			// The QQ token is not saved to Prefs, which is why every QQ login goes back through
			// QQActivity.
			QQ qq = data.getParcelableExtra("qq");
			if (qq != null && !StringUtils.isEmpty(qq.getAccessToken())) {
				// 授权成功下一步
				loginWithQQ(qq);
			} else {
				showError("QQ授权失败,请重新尝试.");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the cancel listener is notified before the screen closes;
		// all other keys keep their default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 登录取消
			if (AnzhiPlatform.getInstance().getCancelLogListener() != null) {
				AnzhiPlatform.getInstance().getCancelLogListener().callback(103);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
