/*
 * Drives the account registration screen. It builds a RegisterView, routes its three buttons
 * through onClick, and reaches the server through SdkApi with Callback objects. Manual
 * registration checks the typed fields locally before sending them. Quick registration asks the
 * server for generated credentials and shows them in a dialog; only after the user confirms does
 * it store a LoginInfo in SessionStore and report a CwLogin to the platform's login listener. The
 * username and password fields hold those generated credentials and survive recreation through
 * onSaveInstanceState and onCreate. Back, by button or key, switches to PlLoginActivity.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.RegisterView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.model.QuickRegisterInfo;
import cn.cw.yyh.network.Callback;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

/**
 * description: 注册页面
 */
public class PlRegisterActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Bundle keys that onSaveInstanceState writes and onCreate reads back for the quick-register
	 * credentials.
	 */
	public static final String USERNAME_KEY = "save_username";
	public static final String PWD_KEY = "save_pwd";
	
	private RegisterView registerView;
	
	/**
	 * Set only by the quick-register success callback; submitRegister declares locals of the same
	 * name, so manually typed input never reaches these fields.
	 */
	private String username;
	private String password;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so the window setup comes
		// ahead of building the view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		// Null on first launch; on recreation this restores the generated credentials, so they are
		// not lost, for example on rotation.
		if (savedInstanceState != null) {
			username = savedInstanceState.getString(USERNAME_KEY);
			password = savedInstanceState.getString(PWD_KEY);
		}
		registerView = new RegisterView(this);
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
		// Buttons are matched against the view's getters; a click from any other view does
		// nothing.
		if (v.equals(registerView.getBarView().getLeftBtn())) {
			switchTab(this, PlLoginActivity.class);
		} else if (v.equals(registerView.getAutoRegBtn())) {
			submitQuickRegister();
		} else if (v.equals(registerView.getRegBtn())) {
			submitRegister();
		}	
	}
	
	private void submitRegister() {
		// Final because the anonymous Callback reads these values after the request returns.
		final String username = registerView.getAccountEt().getText().toString();
		final String pwd = registerView.getPwdEt().getText().toString();
		String repwd = registerView.getRepwdEt().getText().toString();
		
		// validateRegisterInput shows its own error dialog, so a false result needs no further
		// handling here.
		if (validateRegisterInput(username, pwd, repwd)) {
			showProgressDialog("正在注册...");
			
			SdkApi.loginByAccount(this, username, pwd, new Callback() {
				
				@Override
				public void onSuccess(BaseResponse response) {
					dismissProgressDialog();
					// Any other response type is ignored once the progress dialog is closed.
					if (response instanceof LoginInfo) {
						Preferences.getInstance(PlRegisterActivity.this).putBoolean2(
								"tip_bind_phone", false);
						Preferences.getInstance(PlRegisterActivity.this).putString2("username", username);
						// The password is stored only when the "isSave" preference is true; when
						// unset it defaults to false.
						if (Preferences.getInstance(PlRegisterActivity.this).getBoolean("isSave", new Boolean[]{false})) {
							Preferences.getInstance(PlRegisterActivity.this).putString2("password", pwd);
						}
						// Changes only the username on the stored session instead of replacing it,
						// then tells the tabs that the login changed.
						LoginInfo wePlayLogin = SessionStore.getLogin(PlRegisterActivity.this);
						wePlayLogin.setUsername(username);
						SessionStore.setLogin(PlRegisterActivity.this, wePlayLogin);
						RefreshNotifier.notifyTabRefresh(RefreshNotifier.RefreshType.tab_log_change);
					}
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					dismissProgressDialog();
					showErrorDialog(errorCode);
				}
			});
		}
	}
	
	private void submitQuickRegister() {
		// A null message shows the progress dialog without text.
		showProgressDialog(null);
		SdkApi.queryUserInfo(this, new Callback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				dismissProgressDialog();
				if (response instanceof QuickRegisterInfo) {
					final QuickRegisterInfo quickRegister = (QuickRegisterInfo) response;
					
					// Written to the fields rather than to locals, so onSaveInstanceState can keep
					// them if the activity is recreated while the dialog is open.
					username = quickRegister.getUsername();
					password = quickRegister.getPassword();
					
					Preferences.getInstance(PlRegisterActivity.this).putString2("username", username);
					if (Preferences.getInstance(PlRegisterActivity.this).getBoolean("isSave", new Boolean[]{false})) {
						Preferences.getInstance(PlRegisterActivity.this).putString2("password", password);
					}
					
					// Posting to the main thread lets the dialog be built whichever thread
					// delivers the callback.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String tip = "你的账号为：" + username + "\n你的密码为：" + password;
							tip += "\n\n请保存好您的账号和密码";
							// Not cancelable, so the confirm button is the only way out, and the
							// login is completed only after the user has seen the credentials.
							new AlertDialog.Builder(PlRegisterActivity.this)
							.setTitle("提示")
							.setMessage(tip)
							.setIcon(ResIds.DrawableRes.dialogIcon)
							.setCancelable(false)
							.setPositiveButton("完成并登录", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									completeQuickLogin(quickRegister);
								}
							})
							.create().show();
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
	
	/**
	 * Copies the quick-register response into a new LoginInfo, marked not phone-bound and of type
	 * chuangwan, and replaces the stored session with it. It then closes the screen.
	 */
	private void completeQuickLogin(QuickRegisterInfo quickRegister) {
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
		responseWePlayLogin.setUsername(quickRegister.getUsername());
		responseWePlayLogin.setLoginType(LoginInfo.LoginType.chuangwan);

		SessionStore.setLogin(PlRegisterActivity.this, responseWePlayLogin);
        // Without a registered listener the session is still saved and the activity still
        // finishes.
        if(YyhPlatform.getInstance().getLoginListener()!=null){
			CwLogin cwLogin = new CwLogin();
			cwLogin.setOpenId(responseWePlayLogin.getOpenid());
			cwLogin.setIp(responseWePlayLogin.getAppServer());
			cwLogin.setPort(responseWePlayLogin.getAppPort());
			cwLogin.setTimestamp(responseWePlayLogin.getTimestamp());
			cwLogin.setSign(responseWePlayLogin.getSign());
			cwLogin.setUsername(responseWePlayLogin.getUsername());

        	YyhPlatform.getInstance().getLoginListener().callback(cwLogin);
        }
		finish();
	}
	
	/**
	 * Checks run in order and stop at the first failure, so only one message is shown. For
	 * example, account "abc" fails on length before the password is looked at. If all pass, each
	 * password char is checked, and any char above 255, such as a CJK character, fails.
	 */
	private boolean validateRegisterInput(String account, String pwd, String repwd) {
		boolean flag = true;
		String tip = "";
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
		}else if (StringUtils.isEmpty(repwd)) {
			tip = "请重复输入密码.";
			flag = false;
		} else if (!pwd.equals(repwd)) {
			tip = "重复密码不一致.";
			flag = false;
		} 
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
		// Showing the message here means callers only need the boolean.
		if (!flag) showErrorDialog(tip);
		return flag;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(USERNAME_KEY, username);
		outState.putString(PWD_KEY, password);
	}
	
	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back always goes to the login screen and is consumed, whatever the event's repeat count.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			switchTab(this, PlLoginActivity.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
