/*
 * Offers two ways to get an account, typed registration and one-tap quick registration, and each
 * ends with a saved session and a call to the platform's login listener. doRegister checks the
 * three fields with validateInput and then calls SdkApi.loginByAccount. quickRegister asks
 * SdkApi.queryUserInfo for generated credentials and shows them in a dialog; once the user
 * confirms, loginWithQuickAccount builds a LoginInfo, stores it through SessionStore and reports a
 * CwLogin. Both paths save the username, and save the password only when the isSave preference is
 * true. Back and the bar's left button both go to LoginActivity.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.login.RegisterView2;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.model.QuickRegisterInfo;
import cn.cw.yyh.network.Callback;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys for the generated credentials in the saved instance state, read back in onCreate.
	 */
	public static final String SAVE_USERNAME_KEY = "save_username";
	public static final String SAVE_PWD_KEY = "save_pwd";

	private RegisterView2 registerView;
	/**
	 * Set only by quickRegister; doRegister uses local variables of the same names, which hide
	 * these fields.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Restores the quick-register credentials after recreation; on a fresh start both stay
		// null.
		if (savedInstanceState != null) {
			username = savedInstanceState.getString(SAVE_USERNAME_KEY);
			password = savedInstanceState.getString(SAVE_PWD_KEY);
		}
		registerView = new RegisterView2(this);
		setContentView(registerView);
		bindListeners();
	}

	private void bindListeners() {
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(registerView.getBarView().getLeftBtn())) {
			// Same as the back key: opens LoginActivity, then finishes this one.
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
		} else if (v.equals(registerView.getAutoRegBtn())) {
			quickRegister();
		} else if (v.equals(registerView.getRegBtn())) {
			doRegister();
		}
	}

	private void doRegister() {
		final String username = registerView.getAccountEt().getText().toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		final String repwd = registerView.getRepwdEt().getText().toString();
		// Nothing is sent unless validation passes, and validateInput shows its own error dialog.
		if (validateInput(username, pwd, repwd)) {
			showProgressDialog("\u6b63\u5728\u6ce8\u518c...");
			SdkApi.loginByAccount(RegisterActivity.this, username, pwd, new Callback() {
				@Override
				public void onSuccess(BaseResponse response) {
					dismissProgressDialog();
					if (response instanceof LoginInfo) {
						LoginInfo responseWePlayLogin = (LoginInfo) response;
						// Resets the bind-phone flag so RecommendActivity's checkBindPhoneTip can
						// prompt this new account.
						Preferences.getInstance(RegisterActivity.this).putBoolean2("tip_bind_phone", false);
						Preferences.getInstance(RegisterActivity.this).putString2("username", username);
						if (Preferences.getInstance(RegisterActivity.this).getBoolean("isSave", new Boolean[]{false})) {
							Preferences.getInstance(RegisterActivity.this).putString2("password", pwd);
						}
						// The stored session is read back with only its username replaced, so the
						// name the user typed is what gets saved.
						LoginInfo wePlayLogin = SessionStore.getLogin(RegisterActivity.this);
						wePlayLogin.setUsername(username); // 此值为登录用户名
						SessionStore.setLogin(RegisterActivity.this, wePlayLogin);
						// The Activity finishes only when a login listener is registered; without
						// one it stays open after success.
						if (null != YyhPlatform.getInstance().getLoginListener()) {
							CwLogin cwLogin = new CwLogin();
							// The server's appServer and appPort become the ip and port of the
							// CwLogin sent to the listener.
							cwLogin.setOpenId(responseWePlayLogin.getOpenid());
							cwLogin.setIp(responseWePlayLogin.getAppServer());
							cwLogin.setPort(responseWePlayLogin.getAppPort());
							cwLogin.setTimestamp(responseWePlayLogin.getTimestamp());
							cwLogin.setSign(responseWePlayLogin.getSign());
							cwLogin.setUsername(responseWePlayLogin.getUsername());
							YyhPlatform.getInstance().getLoginListener().callback(cwLogin);
							finish();
						}
					}
				}

				@Override
				public void onError(int errorCode, String msg) {
					dismissProgressDialog();
					// Dismisses the progress dialog first, then shows the message for the error
					// code.
					showErrorDialog(errorCode);
				}
			});
		}
	}

	private void quickRegister() {
		showProgressDialog(null);
		SdkApi.queryUserInfo(RegisterActivity.this, new Callback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// The progress dialog is dismissed before the type check, so a response of another
				// type ends with no dialog and no login.
				dismissProgressDialog();
				if (response instanceof QuickRegisterInfo) {
					final QuickRegisterInfo quickRegister = (QuickRegisterInfo) response;
					// Kept in fields so onSaveInstanceState preserves them if the Activity is
					// recreated while the dialog is up.
					username = quickRegister.getUsername();
					password = quickRegister.getPassword();
					Preferences.getInstance(RegisterActivity.this).putString2("username", username);
					if (Preferences.getInstance(RegisterActivity.this).getBoolean("isSave", new Boolean[]{false})) {
						Preferences.getInstance(RegisterActivity.this).putString2("password", password);
					}
					// The dialog is built on the main thread, whichever thread the callback
					// arrives on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String msgStr = "\u4f60\u7684\u8d26\u53f7\u4e3a\uff1a" + username + "\n\u4f60\u7684\u5bc6\u7801\u4e3a\uff1a" + password + "\n\n"
									+ "\u8bf7\u4fdd\u5b58\u597d\u60a8\u7684\u8d26\u53f7\u548c\u5bc6\u7801";

							// setCancelable(false) stops back from dismissing it, so the user
							// leaves only through the button, which logs in with the generated
							// account.
							AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this)
									.setTitle("\u63d0\u793a").setMessage(msgStr)
									.setIcon(ResIds.DrawableRes.dialog_icon).setCancelable(false)
									.setPositiveButton("\u5b8c\u6210\u5e76\u767b\u5f55", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											loginWithQuickAccount(quickRegister);
										}
									}).create();
							dialog.show();
						}
					});

				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				dismissProgressDialog();
				showErrorDialog(errorCode);
			}
		});
	}

	private void loginWithQuickAccount(QuickRegisterInfo quickRegister) {
		// Copies the quick-register response into a new LoginInfo, marks the phone as unbound and
		// sets the type to chuangwan, which checkBindPhoneTip treats as an account it may prompt.
		LoginInfo responseWePlayLogin = new LoginInfo();
		responseWePlayLogin.setUserId(quickRegister.getUserId());
		responseWePlayLogin.setAppServer(quickRegister.getAppServer());
		responseWePlayLogin.setAppPort(quickRegister.getAppPort());
		responseWePlayLogin.setSessionId(quickRegister.getSessionId());
		responseWePlayLogin.setBandPhoneFlag(false);
		responseWePlayLogin.setIconUrl(quickRegister.getIconUrl());
		responseWePlayLogin.setPhone(quickRegister.getPhone());
		responseWePlayLogin.setOpenid(quickRegister.getOpenid());
		responseWePlayLogin.setTimestamp(quickRegister.getTimestamp());
		responseWePlayLogin.setSign(quickRegister.getSign());
		responseWePlayLogin.setUsername(quickRegister.getUsername()); // 此值为登录用户名
		responseWePlayLogin.setLoginType(LoginInfo.LoginType.chuangwan);
		SessionStore.setLogin(RegisterActivity.this, responseWePlayLogin);
		if (null != YyhPlatform.getInstance().getLoginListener()) {
			CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(responseWePlayLogin.getOpenid());
			cwLogin.setIp(responseWePlayLogin.getAppServer());
			cwLogin.setPort(responseWePlayLogin.getAppPort());
			cwLogin.setTimestamp(responseWePlayLogin.getTimestamp());
			cwLogin.setSign(responseWePlayLogin.getSign());
			cwLogin.setUsername(responseWePlayLogin.getUsername());
			YyhPlatform.getInstance().getLoginListener().callback(cwLogin);
		}
		// Unlike doRegister, this finishes whether or not a login listener exists.
		RegisterActivity.this.finish();
	}

	private boolean validateInput(String acc, String pwd, String repwd) {
		// Checks stop at the first failure, in this order: empty account, account under 6 chars,
		// empty password, password under 6, empty repeat, mismatch. Example: account "abc12" (5
		// chars) fails on length and the password is never examined.
		String tipMsg = "";
		boolean result = true;
		if (StringUtils.isEmpty(acc)) {
			tipMsg = "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a.";
			result = false;
		} else if (acc.length() < 6) {
			tipMsg = "\u8d26\u53f7\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d.";
			result = false;
		} else if (StringUtils.isEmpty(pwd)) {
			tipMsg = "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a.";
			result = false;
		} else if (pwd.length() < 6) {
			tipMsg = "\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d.";
			result = false;
		} else if (StringUtils.isEmpty(repwd)) {
			tipMsg = "\u8bf7\u91cd\u590d\u8f93\u5165\u5bc6\u7801.";
			result = false;
		} else if (!pwd.equals(repwd)) {
			tipMsg = "\u91cd\u590d\u5bc6\u7801\u4e0d\u4e00\u81f4.";
			result = false;
		}
		if(result) {
			// only single-byte characters are allowed in the password
			char[] pwdChars = pwd.toCharArray();
			for(char c : pwdChars){
				// Runs only if the earlier checks passed. Example: é (0xE9) passes, while any CJK
				// character, being above 0xFF, fails.
				if(c > 0xFF) {
					tipMsg = "\u5bc6\u7801\u683c\u5f0f\u9519\u8bef.";
					result = false;
					break;
				}
			}
		}
		if (!result) {
			showErrorDialog(tipMsg);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both are null if quick registration has not run.
		outState.putString(SAVE_USERNAME_KEY, username);
		outState.putString(SAVE_PWD_KEY, password);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press acts: it opens LoginActivity and finishes; repeats and other keys
		// go to super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
