/*
 * A screen that lets a user create an account, either by typing an account name and password or by
 * asking the server for a generated one. Button clicks go through onClick to register or
 * registerQuick. Each path shows a loading indicator, calls AccountApi with an ApiCallback, and on
 * success stores the account in PrefsHelper, storing the password too only when the "isSave"
 * preference reads true. The quick path keeps the generated credentials in fields, which
 * onSaveInstanceState and onCreate carry across recreation, and shows them in a dialog that cannot
 * be cancelled. Only after the user confirms that dialog does it cache a LoginInfo, notify the
 * platform login listener and finish.
 */
package com.cw.platform.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.cw.platform.session.EventReporter;
import com.cw.platform.ui.RegisterView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

public class PlRegisterActivity extends BaseActivity implements View.OnClickListener {

	/* UI */
	private RegisterView registerView;
	/**
	 * Bundle keys under which the quick-registered username and password are saved and restored.
	 */
	public static final String KEY_SAVE_USERNAME = "save_username";
	public static final String KEY_SAVE_PWD = "save_pwd";

	/**
	 * Set only by the quick-registration callback, and restored from saved state in onCreate, so
	 * the shown credentials survive the activity being recreated.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which is why the view is
		// created only after the window is configured.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// On first launch savedInstanceState is null, so both fields stay null until a quick
		// registration succeeds.
		if (savedInstanceState != null) {
			username = savedInstanceState.getString(KEY_SAVE_USERNAME);
			password = savedInstanceState.getString(KEY_SAVE_PWD);
		}
		
		registerView = new RegisterView(this);
		setContentView(registerView);

		bindListeners();
	};

	/** 按钮事件 */
	private void bindListeners() {
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(registerView.getBarView().getLeftBtn())) {
			goTo(PlRegisterActivity.this, PlLoginActivity.class);
		} else if (v.equals(registerView.getAutoRegBtn())) {
			registerQuick();
		} else if (v.equals(registerView.getRegBtn())) {
			register();
		}
	}

	/** 注册用户 */
	private void register() {
		final String username = registerView.getAccountEt().getText().toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		final String repwd = registerView.getRepwdEt().getText().toString();

		if (validateInput(username, pwd, repwd)) {
			showLoading("正在注册...");
			// The typed account and password go to AccountApi.loginAccount. The success branch
			// acts only on a LoginInfo response, so any other ApiResponse type just hides the
			// loading indicator.
			AccountApi.loginAccount(this, username, pwd, new ApiCallback() {

				@Override
				public void onSuccess(ApiResponse response) {
					hideLoading();
					if (response instanceof LoginInfo) {
						/** 提示是否绑定手机 */
						PrefsHelper.getInstance(PlRegisterActivity.this).putBoolean3("tip_bind_phone", false);
						/** 保存账号 */
						PrefsHelper.getInstance(PlRegisterActivity.this).putString3("username", username);
						// The password is written only when getBoolean for "isSave" returns true,
						// so without that preference only the username is remembered.
						if (PrefsHelper.getInstance(PlRegisterActivity.this).getBoolean("isSave", new Boolean[] { false })) {
							PrefsHelper.getInstance(PlRegisterActivity.this).putString3("password", pwd);
						}

						// Updates the username on the cached LoginInfo and saves the same object
						// back, so its other cached fields keep their values.
						LoginInfo wePlayLogin = AccountCache.getLoginInfo(PlRegisterActivity.this);
						wePlayLogin.setUsername(username);
						AccountCache.saveLoginInfo(PlRegisterActivity.this, wePlayLogin);

						// 发布登录刷新
						EventReporter.post(EventReporter.RefreshType.tab_log_change);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					hideLoading();
					showError(errorCode);
				}
			});
		}
	}

	/** 快速注册 */
	private void registerQuick() {
		showLoading(null);
		AccountApi.queryAccount(this, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				hideLoading();
				if (response instanceof QuickRegisterResponse) {
					final QuickRegisterResponse quickRegister = (QuickRegisterResponse) response;
					// Held in fields rather than locals, so the dialog text and
					// onSaveInstanceState can both read them.
					username = quickRegister.getUsername();
					password = quickRegister.getPassword();

					PrefsHelper.getInstance(PlRegisterActivity.this).putString3("username", username);
					if (PrefsHelper.getInstance(PlRegisterActivity.this).getBoolean("isSave", new Boolean[] { false })) {
						PrefsHelper.getInstance(PlRegisterActivity.this).putString3("password", password);
					}

					// 快速注册成功
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String tip = "你的账号为：" + username + "\n你的密码为：" + password + "\n\n请保存好您的账号和密码";
							// setCancelable(false) leaves the positive button as the only way to
							// close the dialog, so the user cannot dismiss it without
							// loginAfterQuickRegister running.
							new AlertDialog.Builder(PlRegisterActivity.this).setTitle("提示").setMessage(tip).setIcon(ResourceIds.DrawableIds.icon).setCancelable(false)
									.setPositiveButton("完成并登录", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											loginAfterQuickRegister(quickRegister);
										}
									}).create().show();
						}
					});
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideLoading();
				showError(errorCode);
			}
		});
	}

	/** 用户注册成功后紧接着登录 */
	private void loginAfterQuickRegister(final QuickRegisterResponse quickRegister) {
		// Builds a fresh LoginInfo from the quick-registration response, with phone binding forced
		// to false, and caches it so no separate login request is made.
		LoginInfo responseWePlayLogin = new LoginInfo();
		responseWePlayLogin.setUserId(quickRegister.getUid());
		responseWePlayLogin.setIp(quickRegister.getIp());
		responseWePlayLogin.setPort(quickRegister.getPort());
		responseWePlayLogin.setToken(quickRegister.getToken());
		responseWePlayLogin.setPhoneBound(false);
		responseWePlayLogin.setNickname(quickRegister.getNickname());
		responseWePlayLogin.setPhone(quickRegister.getPhone());
		responseWePlayLogin.setOpenId(quickRegister.getOpenId());
		responseWePlayLogin.setTimestamp(quickRegister.getTimestamp());
		responseWePlayLogin.setSign(quickRegister.getSign());
		responseWePlayLogin.setUsername(quickRegister.getUsername());
		// 保存登录信息(无需登录)
		AccountCache.saveLoginInfo(this, responseWePlayLogin);

		// The login listener is optional. When none is set, the cache is still saved and the
		// activity finishes. When one is set, it receives a CwLogin carrying only the open id,
		// address, port, timestamp, sign, username and start set to false.
		if (CwPlatform.getInstance().getLoginListener() != null) {
			CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(responseWePlayLogin.getOpenId());
			cwLogin.setIp(responseWePlayLogin.getIp());
			cwLogin.setPort(responseWePlayLogin.getPort());
			cwLogin.setTimestamp(responseWePlayLogin.getTimestamp());
			cwLogin.setSign(responseWePlayLogin.getSign());
			cwLogin.setStart(false);
			cwLogin.setUsername(responseWePlayLogin.getUsername());
			CwPlatform.getInstance().getLoginListener().callback(cwLogin);
		}
		finish();
	}

	/** 检查输入参数 */
	private boolean validateInput(final String account, final String pwd, final String repwd) {
		// The rules are checked in order and only the first failure sets the toast text. For
		// example, account "abc" fails the under-6 length check before the password is looked at.
		String tip = "";
		boolean flag = true;
		if (StringUtils.isEmpty(account)) {
			tip = "账号不能为空.";
			flag = false;
		} else if (account.length() < 6) {
			tip = "账号不能小于6位.";
			flag = false;
		} else if (StringUtils.isEmpty(pwd)) {
			tip = "密码不能为空.";
			flag = false;
		} else if (pwd.length() < 6) {
			tip = "密码不能小于6位.";
			flag = false;
		} else if (StringUtils.isEmpty(repwd)) {
			tip = "请重复输入密码.";
			flag = false;
		} else if (!pwd.equals(repwd)) {
			tip = "重复密码不一致.";
			flag = false;
		}

		// Rejects any password character above 255, that is, outside the Latin-1 range. For
		// example, "pässwort" passes because ä is 228, but a password containing a Chinese
		// character fails. This check runs only after every earlier rule has passed.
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
			showToast(tip);
		}
		return flag;
	}

	/**
	 * 保存快速注册得到的账号和密码
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are still null if no quick registration has succeeded, and the Bundle stores
		// those nulls as they are.
		outState.putString(KEY_SAVE_USERNAME, username);
		outState.putString(KEY_SAVE_PWD, password);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		// Back always returns to PlLoginActivity and reports the key as consumed. Every other key
		// goes to the superclass.
		case KeyEvent.KEYCODE_BACK:
			goTo(PlRegisterActivity.this, PlLoginActivity.class);
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

}
