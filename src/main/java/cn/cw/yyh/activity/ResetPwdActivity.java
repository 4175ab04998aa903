/*
 * Lets a user set a new password once the username, phone and validation code arrive through the
 * launching intent. onCreate builds the view, wires its back and finish buttons to onClick, then
 * reads the extras; the screen closes when any extra is empty. The finish button checks the two
 * password fields locally and only then sends all four values through SdkApi.resetPassword. On
 * success stored credentials are cleared and a dialog closes the screen; the on-screen back button
 * and the hardware back key both return to ForgetPwdActivity.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.login.ResetPasswordView2;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

public class ResetPwdActivity extends BaseActivity implements OnClickListener {
	/**
	 * Extra keys the caller must fill; loadIntentData copies them into the three fields below,
	 * which submitNewPassword sends on unchanged.
	 */
	public static final String INTENT_USERNAME = "intent_username";
	public static final String INTENT_PHONE = "intent_phone";
	public static final String INTENT_VALIDATECODE = "intent_validatecode";

	private ResetPasswordView2 resetPwdView;

	private String username;
	private String phone;
	private String validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resetPwdView = new ResetPasswordView2(this);
		setContentView(resetPwdView);

		resetPwdView.getLeftBtn().setOnClickListener(this);
		resetPwdView.getFinishBtn().setOnClickListener(this);

		loadIntentData();

	}

	/**
	 * StringUtils.isEmpty treats a missing extra and an empty one alike, so omitting any of the
	 * three values finishes the screen.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		username = intent.getStringExtra(INTENT_USERNAME);
		phone = intent.getStringExtra(INTENT_PHONE);
		validateCode = intent.getStringExtra(INTENT_VALIDATECODE);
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
			Intent resetIntent = new Intent(this, ForgetPwdActivity.class);
			resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(resetIntent);
			finish();
		} else if (v.equals(resetPwdView.getFinishBtn())) {
			submitNewPassword();
		}
	}

	/**
	 * Checks stop at the first failure with one error dialog, in this order: empty, shorter than
	 * 6, empty repeat, mismatch, a char above 255. Example: "abc12" fails on length, and "abcdef"
	 * against "abcdeg" fails on mismatch.
	 */
	private void submitNewPassword() {
		String newpassword = resetPwdView.getNewPwdEt().getText().toString();
		String renewpassword = resetPwdView.getRenewPwdEt().getText()
				.toString();

		if (StringUtils.isEmpty(newpassword)) {
			showErrorDialog("新密码不能为空");
			return;
		}
		if (newpassword.length() < 6) {
			showErrorDialog("新密码不能小于6位.");
			return;
		}

		if (StringUtils.isEmpty(renewpassword)) {
			showErrorDialog("请重新输入密码");
			return;
		}

		// The character check runs only after the entries match, so a mismatch is reported before
		// a format error; "abcdéf" passes because é is 233.
		if (newpassword.equals(renewpassword)) {
			for (char c : newpassword.toCharArray()) {
				if (c > 255) { // 只允许单字节字符
					showErrorDialog("密码格式错误.");
					return;
				}
			}
		} else {
			showErrorDialog("输入密码不一致");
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
								Preferences.getInstance(ResetPwdActivity.this)
										.putString2("phone_pwd_code", "");
								String saveAccount = Preferences.getInstance(
										ResetPwdActivity.this).getString(
										"username", "");
								// Only the saved password of the same account, compared ignoring
								// case, is cleared.
								if (saveAccount.equalsIgnoreCase(username)) {
									Preferences.getInstance(
											ResetPwdActivity.this).putString2(
											"password", "");
								}
								showAlertDialog(false,
										0, "提示",
										"重置密码成功.", "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first key-down of a press is handled, so holding back does not start
		// ForgetPwdActivity repeatedly; returning true consumes the event.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			Intent resetIntent = new Intent(this, ForgetPwdActivity.class);
			resetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(resetIntent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
