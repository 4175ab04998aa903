/*
 * Lets the user create an account either by entering a name and password or by a one-tap quick
 * registration that gets credentials from the server. Both paths save the username, and the
 * password when the "isSave" preference is on, to preferences. They store a LoginInfo in
 * AccountCache and pass a CwLogin to the platform login listener if one is set. Back, from the key
 * or the bar, returns to LoginActivity. Quick-registration credentials are kept in fields and
 * saved across recreation.
 */
package com.cw.platform.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.QuickRegisterResponse;
import com.cw.platform.open.CwLogin;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	public static final String SAVE_USERNAME_KEY = "save_username";
	public static final String SAVE_PWD_KEY = "save_pwd";
	private RegisterView2 registerView;
	/**
	 * Set by quickRegister and restored in onCreate; registerAccount uses its own local of the
	 * same name.
	 */
	private String username;
	private String password;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A non-null bundle means recreation, so the quick-register credentials saved in
		// onSaveInstanceState come back.
		if (null != bundle) {
			username = bundle.getString(SAVE_USERNAME_KEY);
			password = bundle.getString(SAVE_PWD_KEY);
		}
		registerView = new RegisterView2(this);
		setContentView(registerView);
		bindListeners();
	}

	/**
	 * 为View绑定事件监听器
	 */
	private void bindListeners() {
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(registerView.getBarView().getLeftBtn())) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else if (view.equals(registerView.getAutoRegBtn())) {
			quickRegister();
		} else if (view.equals(registerView.getRegBtn())) {
			registerAccount();
		}
	}

	/**
	 * 注册账号
	 */
	private void registerAccount() {
		final String username = registerView.getAccountEt().getText()
				.toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		String repwd = registerView.getRepwdEt().getText().toString();
		// Input is checked locally first; invalid input shows a message and sends no request.
		if (validateInput(username, pwd, repwd)) {
			showLoading("正在注册...");
			AccountApi.loginAccount(this, username, pwd,
					new ApiCallback() {
						@Override
						public void onSuccess(ApiResponse response) {
							hideLoading();
							if (response instanceof LoginInfo) {
								LoginInfo loginResponse = (LoginInfo) response;
								// Resetting this flag lets RecommendActivity's bind-phone tip be
								// shown again for the new account.
								PrefsHelper.getInstance(RegisterActivity.this)
										.putBoolean3("tip_bind_phone", false);
								// 回显数据
								PrefsHelper
										.getInstance(RegisterActivity.this)
										.putString3("username",
												username);
								if (PrefsHelper.getInstance(
										RegisterActivity.this).getBoolean(
										"isSave",
										new Boolean[] { false })) {
									PrefsHelper.getInstance(
											RegisterActivity.this).putString3(
											"password", pwd);
								}
								// The cached LoginInfo is updated in place with the entered name
								// rather than replaced by the response.
								LoginInfo loginInfo = AccountCache
										.getLoginInfo(RegisterActivity.this);
								loginInfo.setUsername(username);
								AccountCache.saveLoginInfo(RegisterActivity.this,
										loginInfo);

								// 回调登陆信息
								if (CwPlatform.getInstance().getLoginListener() != null){
									CwLogin login = new CwLogin();
									login.setOpenId(loginResponse.getOpenId());
									login.setIp(loginResponse.getIp());
									login.setPort(loginResponse.getPort());
									login.setTimestamp(loginResponse.getTimestamp());
									login.setSign(loginResponse.getSign());
									login.setUsername(loginResponse.getUsername());
									CwPlatform.getInstance().getLoginListener().callback(login);
									// The activity finishes only when a login listener exists;
									// without one the user stays on this page.
									finish();
								}

							}
						}

						@Override
						public void onFailure(int errorCode, String message) {
							hideLoading();
							showErrorCode(errorCode);
						}
					});
		}
	}

	private void quickRegister() {
		showLoading(null);
		AccountApi.queryAccount(this,
				new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						hideLoading();
						if (response instanceof QuickRegisterResponse) {
							// The credentials are also stored in fields so the dialog text can use
							// them and recreation keeps them.
							final QuickRegisterResponse quickRegister = (QuickRegisterResponse) response;
							username = quickRegister.getUsername();
							password = quickRegister.getPassword();
							PrefsHelper.getInstance(RegisterActivity.this)
									.putString3("username",
											username);
							if (PrefsHelper.getInstance(RegisterActivity.this)
									.getBoolean(
											"isSave",
											new Boolean[] { false })) {
								PrefsHelper.getInstance(RegisterActivity.this)
										.putString3("password",
												password);
							}
							runOnUiThread(new Runnable() {
								public void run() {
									final String msg = "你的账号为："
											+ username + "\n你的密码为："
											+ password + "\n\n请保存好您的账号和密码";
									// The dialog cannot be cancelled, so its single button is the
									// only way on, and that button logs in.
									new AlertDialog.Builder(RegisterActivity.this)
											.setTitle("提示")
											.setMessage(msg)
											.setIcon(
													ResourceIds.DrawableIds.dialogIcon)
											.setCancelable(false)
											.setPositiveButton(
													"完成并登录",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															loginAfterQuickRegister(quickRegister);
														}
													}).create().show();
								}
							});
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
						hideLoading();
						showErrorCode(errorCode);
					}
				});
	}

	/**
	 * Builds a fresh LoginInfo from the quick-register response, with the phone marked unbound,
	 * and replaces the cached one. Unlike registerAccount, it finishes even when no listener is
	 * set.
	 */
	private void loginAfterQuickRegister(QuickRegisterResponse response) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUserId(response.getUid());
		loginInfo.setIp(response.getIp());
		loginInfo.setPort(response.getPort());
		loginInfo.setToken(response.getToken());
		loginInfo.setPhoneBound(false);
		loginInfo.setNickname(response.getNickname());
		loginInfo.setPhone(response.getPhone());
		loginInfo.setOpenId(response.getOpenId());
		loginInfo.setTimestamp(response.getTimestamp());
		loginInfo.setSign(response.getSign());
        loginInfo.setUsername(response.getUsername());
		AccountCache.saveLoginInfo(RegisterActivity.this, loginInfo);

        // 回调登陆信息
        if (CwPlatform.getInstance().getLoginListener() != null){
            CwLogin login = new CwLogin();
            login.setOpenId(loginInfo.getOpenId());
            login.setIp(loginInfo.getIp());
            login.setPort(loginInfo.getPort());
            login.setTimestamp(loginInfo.getTimestamp());
            login.setSign(loginInfo.getSign());
            // The CwLogin is flagged with start false; the form path leaves this field untouched.
            login.setStart(false);
            login.setUsername(loginInfo.getUsername());
            CwPlatform.getInstance().getLoginListener().callback(login);
        }
		finish();
	}

	/**
	 * 判断输入
	 */
	private boolean validateInput(String account, String pwd, String repwd) {
		boolean isValid = true;
		String invalidTip = "";
		// Checks stop at the first failure, so only one message shows. Example: account "abc"
		// gives the account-length message, and the password is never checked.
		if (StringUtils.isEmpty(account)) {
			isValid = false;
			invalidTip = "账号不能为空.";
		} else if (account.length() < 6) {
			isValid = false;
			invalidTip = "账号不能小于6位.";
		} else if (StringUtils.isEmpty(pwd)) {
			isValid = false;
			invalidTip = "密码不能为空.";
		} else if (pwd.length() < 6) {
			isValid = false;
			invalidTip = "密码不能小于6位.";
		} else if (StringUtils.isEmpty(repwd)) {
			isValid = false;
			invalidTip = "请重复输入密码.";
		} else if (!pwd.equals(repwd)) {
			isValid = false;
			invalidTip = "重复密码不一致.";
		}
		// Judge valid chars
		if (isValid) {
			// Each password char must be at most 0xff; a char such as '中' (0x4E2D) makes the
			// password rejected.
			char[] chars = pwd.toCharArray();
			for (char c : chars) {
				if (c > 0xff) {
					invalidTip = "密码格式错误.";
					isValid = false;
					break;
				}
			}
		}

		if (!isValid) {
			showMessage(invalidTip);
		}
		return isValid;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_USERNAME_KEY, username);
		outState.putString(SAVE_PWD_KEY, password);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
