/*
 * Sets a new password for an account whose phone was verified on the previous screen, using the
 * account, phone and code passed under the three KEY_INTENT keys. The form is checked locally,
 * then sent to the server; on success the stored verification code is cleared, the saved password
 * too if the saved login is this account, and a dialog closes the screen. Back and the left button
 * both return to ForgetPwdActivity.
 */
package com.cw.platform.activity;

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
import com.cw.platform.session.AccountApi;
import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;

/**
 * 忘记密码第二步: 设置新密码(100019); 账号、手机号与验证码由 ForgetPwdActivity 传入
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Callers put the username, phone and verification code under these keys; onCreate finishes if
	 * any is missing or empty.
	 */
	public static final String KEY_INTENT_USERNAME = "intent_username";
	public static final String KEY_INTENT_PHONE = "intent_phone";
	public static final String KEY_INTENT_VALIDATE_CODE = "intent_validatecode";

	private ResetPwdView2 resetView;
	private String username, phone, validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		resetView = new ResetPwdView2(this);
		setContentView(resetView);
		resetView.getLeftBtn().setOnClickListener(this);
		resetView.getFinishBtn().setOnClickListener(this);

		username = getIntent().getStringExtra(KEY_INTENT_USERNAME);
		phone = getIntent().getStringExtra(KEY_INTENT_PHONE);
		validateCode = getIntent().getStringExtra(KEY_INTENT_VALIDATE_CODE);
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(validateCode)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(resetView.getLeftBtn())) {
			backToForgetPwd();
		} else if (v.equals(resetView.getFinishBtn())) {
			resetPassword();
		}
	}

	private void backToForgetPwd() {
		// Starts a fresh ForgetPwdActivity and closes this one, rather than returning to an
		// existing instance.
		startActivity(new Intent(this, ForgetPwdActivity.class));
		finish();
	}

	private void resetPassword() {
		final String newpassword = resetView.getNewPwdEt().getText().toString();
		String renewpassword = resetView.getRenewPwdEt().getText().toString();
		// Checks run in order and stop at the first failure: empty, shorter than 6, empty repeat,
		// mismatch.
		if (StringUtils.isEmpty(newpassword)) {
			showToast("新密码不能为空");
			return;
		} else if (newpassword.length() < 6) {
			showToast("新密码不能小于6位.");
			return;
		} else if (StringUtils.isEmpty(renewpassword)) {
			showToast("请重新输入密码");
			return;
		} else if (!newpassword.equals(renewpassword)) {
			showToast("输入密码不一致");
			return;
		}
		// Rejects any character above code point 255, so a password containing a Chinese character
		// such as 密 is refused while Latin letters and digits pass.
		for (char c : newpassword.toCharArray()) {
			if (c > 255) {
				showToast("密码格式错误.");
				return;
			}
		}
		showLoading(null);
		AccountApi.resetPassword(this, username, phone, validateCode, newpassword, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				hideLoading();
				// The code has been used, so it is blanked and a later comparison against
				// phone_pwd_code cannot match it.
				PrefsHelper.getInstance(ResetPwdActivity.this).putString3("phone_pwd_code", "");
				String account = PrefsHelper.getInstance(ResetPwdActivity.this).getString("username", "");
				// Saved username is compared ignoring case, so "Abc" matches "abc" and that
				// account's remembered password is wiped.
				if (account.equalsIgnoreCase(username)) {
					PrefsHelper.getInstance(ResetPwdActivity.this).putString3("password", "");
				}
				showTipDialog(false, 0, "提示", "重置密码成功.", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, "", null);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideLoading();
				showError(errorCode);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backToForgetPwd();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
