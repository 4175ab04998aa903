/*
 * Lets the user set a new password after phone verification. The username, phone and validation
 * code arrive as Intent extras, and the activity finishes if any of them is empty. The finish
 * button checks the two password fields locally, then calls SdkApi.resetPassword with those
 * extras. On success it clears saved data and offers a dialog that leads to PlLoginActivity. Back,
 * by button or first key press, returns to PlForgetPwdActivity.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.login.ResetPwdView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

/**
 * description: 重设密码页面
 */
public class PlResetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys the starting Intent must fill; readIntentExtras requires all three to be
	 * non-empty.
	 */
	public static final String INTENT_USERNAME_KEY = "intent_username";
	public static final String INTENT_PHONE_KEY = "intent_phone";
	public static final String INTENT_VALIDATE_CODE_KEY = "intent_validatecode";
	
	private ResetPwdView resetPwdView;
	
	private String username;
	private String phone;
	private String validateCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		resetPwdView = new ResetPwdView(this);
		setContentView(resetPwdView);
		
		resetPwdView.getLeftBtn().setOnClickListener(this);
		resetPwdView.getFinishBtn().setOnClickListener(this);
		
		readIntentExtras();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null)
			finish();
		username = intent.getStringExtra(INTENT_USERNAME_KEY);
		phone = intent.getStringExtra(INTENT_PHONE_KEY);
		validateCode = intent.getStringExtra(INTENT_VALIDATE_CODE_KEY);
		// Any empty extra closes the screen, since the reset request sends all three values.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(phone)
				|| StringUtils.isEmpty(validateCode)) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(resetPwdView.getLeftBtn())) {
			switchTab(this, PlForgetPwdActivity.class);
		} else if (v.equals(resetPwdView.getFinishBtn())) {
			submitResetPassword();
		}
	}

	
	private void submitResetPassword() {
		final String newpassword = resetPwdView.getNewPwdEt().getText().toString();
		String renewpassword = resetPwdView.getRenewPwdEt().getText().toString();
		// The checks run in order and only the first problem is reported. For example, "12345"
		// passes the empty check and then fails the six-character minimum.
		if (StringUtils.isEmpty(newpassword)) {
			showErrorDialog("新密码不能为空");
		} else if (newpassword.length() < 6) {
			showErrorDialog("新密码不能小于6位.");
		} else if (StringUtils.isEmpty(renewpassword)) {
			showErrorDialog("请重新输入密码");
		} else if (!newpassword.equals(renewpassword)) {
			showErrorDialog("输入密码不一致");
		} else {
			// Any char above 255, such as a CJK character, shows the format error, and no request
			// is sent.
			char[] pwds = newpassword.toCharArray();
			boolean pwdCorrect = true;
			for (char c : pwds) {
				if (c > 255) {
					pwdCorrect = false;
					break;
				}
			}
			if (!pwdCorrect) {
				showErrorDialog("密码格式错误.");
				return;
			}
			showProgressDialog(null);
			SdkApi.resetPassword(this, username, phone, validateCode, newpassword,
					new Callback() {
						@Override
						public void onSuccess(BaseResponse response) {
							dismissProgressDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Empties the stored "phone_pwd_code" entry once the reset
									// succeeds.
									Preferences.getInstance(PlResetPwdActivity.this).putString2("phone_pwd_code", "");
									String saveAccount = Preferences.getInstance(PlResetPwdActivity.this).getString("username", "");
									// The match ignores case, so a saved "User01" and a reset for
									// "user01" both clear the stored password, which no longer
									// matches the account.
									if (saveAccount.equalsIgnoreCase(username)) {
										Preferences.getInstance(PlResetPwdActivity.this).putString2("password", "");
									}
									// Confirming the dialog switches to the login screen.
									showAlertDialog(false, 0, "提示", "重置密码成功.", "确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											switchTab(PlResetPwdActivity.this, PlLoginActivity.class);
										}
									}, "", null);
								}
							});
						}

						@Override
						public void onError(int errorCode, String msg) {
							dismissProgressDialog();
							showErrorDialog(errorCode);
						}
					});
		}
	}
	
	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first press is handled here; repeated events from holding Back go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switchTab(this, PlForgetPwdActivity.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
