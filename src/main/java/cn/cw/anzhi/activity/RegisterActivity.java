/*
 * Registration screen with two paths. register() checks the typed account and password and sends
 * them. quickRegister() asks the server for a generated account and shows it in a dialog that only
 * its button can close. Either success saves the login through AccountManager and calls
 * onLoggedIn(), which reports a CwLogin to the platform's login listener when one is set and then
 * closes the screen. Subclasses override back() and onLoggedIn() to stay inside other screens.
 */
package cn.cw.anzhi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.QuickRegisterResult;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.util.Res;

import com.cw.platform.open.CwLogin;
import com.cw.platform.ui.RegisterView2;
import com.cw.platform.util.StringUtils;

/**
 * 注册: 填写账号密码注册(100002), 或一键注册(100008)后显示生成的账号密码; 注册后即登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private RegisterView2 registerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		registerView = new RegisterView2(this);
		setContentView(registerView);
		registerView.getBarView().getLeftBtn().setOnClickListener(this);
		registerView.getAutoRegBtn().setOnClickListener(this);
		registerView.getRegBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(registerView.getBarView().getLeftBtn())) {
			back();
		} else if (view.equals(registerView.getAutoRegBtn())) {
			quickRegister();
		} else if (view.equals(registerView.getRegBtn())) {
			register();
		}
	}

	/** 回到登录界面 */
	protected void back() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private void register() {
		final String username = registerView.getAccountEt().getText().toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		String repwd = registerView.getRepwdEt().getText().toString();
		if (!validateInput(username, pwd, repwd)) {
			return;
		}
		showLoading("正在注册...");
		ApiRequests.register(this, username, pwd, new ApiCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				hideLoading();
				// Any answer other than a LoginInfo is ignored once the loading indicator is
				// hidden; the typed username is stored on the login before it is saved.
				if (response instanceof LoginInfo) {
					LoginInfo login = (LoginInfo) response;
					login.setUsername(username);
					AccountManager.saveLoginInfo(RegisterActivity.this, login);
					remember(username, pwd);
					onLoggedIn(login);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorCode(errorCode);
			}
		});
	}

	private void quickRegister() {
		showLoading(null);
		ApiRequests.queryAnnouncement(this, new ApiCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				hideLoading();
				// The answer must be a QuickRegisterResult, which is saved and reported as a
				// LoginInfo. The dialog is posted through runOnUiThread so that it is built on the
				// UI thread, whatever thread the callback runs on.
				if (response instanceof QuickRegisterResult) {
					final QuickRegisterResult account = (QuickRegisterResult) response;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(RegisterActivity.this).setTitle("提示")
									.setIcon(Res.DrawableRes.dialog_icon)
									.setMessage("你的账号为：" + account.getUsername() + "\n你的密码为：" + account.getPassword()
											+ "\n\n请保存好您的账号和密码")
									.setCancelable(false)
									.setPositiveButton("完成并登录", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											account.setLoginType(LoginInfo.LoginType.chuangwan);
											AccountManager.saveLoginInfo(RegisterActivity.this, account);
											onLoggedIn(account);
										}
									}).create().show();
						}
					});
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorCode(errorCode);
			}
		});
	}

	/** 下次登录时回显账号, 记住密码时也回显密码 */
	private void remember(String username, String pwd) {
		Prefs prefs = Prefs.getInstance(this);
		prefs.putString("username", username);
		// The password is kept only while isSave is true, and a missing setting counts as true;
		// the bind-phone tip is switched off as well.
		if (prefs.getBoolean("isSave", true)) {
			prefs.putString("password", pwd);
		}
		prefs.putBoolean("tip_bind_phone", false);
	}

	/** 注册即登录: 回调登录结果 */
	protected void onLoggedIn(LoginInfo login) {
		// With no listener set, nothing is reported, but the screen still closes.
		if (AnzhiPlatform.getInstance().getLoginListener() != null) {
			CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(login.getOpenid());
			cwLogin.setIp(login.getAppServer());
			cwLogin.setPort(login.getAppPort());
			cwLogin.setTimestamp(login.getTimestamp());
			cwLogin.setSign(login.getSign());
			// The other fields are copied from the saved login; start is set to false for a login
			// made by registering.
			cwLogin.setStart(false);
			cwLogin.setUsername(login.getUsername());
			AnzhiPlatform.getInstance().getLoginListener().callback(cwLogin);
		}
		finish();
	}

	/**
	 * Checks run in order, and only the first problem is shown: empty account, account under 6
	 * characters, empty or short password, empty or different repeat, then any password char above
	 * 255. So a 6-character password such as "密码abcd" passes the length check and fails only on
	 * format.
	 */
	private boolean validateInput(String account, String pwd, String repwd) {
		String tip = null;
		if (StringUtils.isEmpty(account)) {
			tip = "账号不能为空.";
		} else if (account.length() < 6) {
			tip = "账号不能小于6位.";
		} else if (StringUtils.isEmpty(pwd)) {
			tip = "密码不能为空.";
		} else if (pwd.length() < 6) {
			tip = "密码不能小于6位.";
		} else if (StringUtils.isEmpty(repwd)) {
			tip = "请重复输入密码.";
		} else if (!pwd.equals(repwd)) {
			tip = "重复密码不一致.";
		} else {
			for (char c : pwd.toCharArray()) {
				if (c > 255) {
					tip = "密码格式错误.";
					break;
				}
			}
		}
		if (tip != null) {
			showError(tip);
		}
		return tip == null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat goes through back(), like the title button, so a subclass's back()
		// also applies to the key; repeated presses fall to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
