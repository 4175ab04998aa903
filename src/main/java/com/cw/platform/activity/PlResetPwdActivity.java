/*
 * A screen that sets a new password for an account whose username, phone and validation code
 * arrive as Intent extras; it finishes at once if any of them is missing or empty. The finish
 * button validates the two password fields and then calls AccountApi.resetPassword with the extras
 * and the new password. On success it clears the stored "phone_pwd_code", clears the stored
 * password when the remembered username matches, and shows a dialog whose button leads to
 * PlLoginActivity. The back key and the left button both return to PlForgetPwdActivity.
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
import com.cw.platform.ui.ResetPwdView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;

public class PlResetPwdActivity extends BaseActivity implements View.OnClickListener {

	/* 页面UI */
	private ResetPwdView resetView;
	/** intent参数 */
	public static final String KEY_INTENT_USERNAME = "intent_username";
	public static final String KEY_INTENT_PHONE = "intent_phone";
	public static final String KEY_INTENT_VALIDATE_CODE = "intent_validatecode";

	/**
	 * Filled from the Intent extras in readIntentExtras and passed unchanged to
	 * AccountApi.resetPassword.
	 */
	private String username, phone, validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		resetView = new ResetPwdView(this);
		setContentView(resetView);

		// 初始化监听
		resetView.getLeftBtn().setOnClickListener(this);
		resetView.getFinishBtn().setOnClickListener(this);

		// Runs after the view is set up. If it calls finish(), the screen closes before the user
		// can submit anything.
		readIntentExtras();
	}

	/** 初始化数据 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (null == intent) {
			finish();
			return;
		}
		username = intent.getStringExtra(KEY_INTENT_USERNAME);
		phone = intent.getStringExtra(KEY_INTENT_PHONE);
		validateCode = intent.getStringExtra(KEY_INTENT_VALIDATE_CODE);

		// Any single missing extra is enough to end the screen. For example, a null phone finishes
		// it even when the username and code are present.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(validateCode)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(resetView.getLeftBtn())) {
			goTo(this, PlForgetPwdActivity.class);
		} else if (v.equals(resetView.getFinishBtn())) {
			resetPassword();
		}
	}

	/** 重置密码 */
	private void resetPassword() {
		final String newpassword = resetView.getNewPwdEt().getText().toString();
		final String renewpassword = resetView.getRenewPwdEt().getText().toString();

		// The checks run in order: empty, shorter than 6, empty repeat, then equality. A mismatch
		// falls through to the final else, so the mismatch toast appears only once both fields are
		// filled.
		if (StringUtils.isEmpty(newpassword)) {
			showToast("新密码不能为空");
		} else if (newpassword.length() < 6) {
			showToast("新密码不能小于6位.");
		} else if (StringUtils.isEmpty(renewpassword)) {
			showToast("请重新输入密码");
		} else if (newpassword.equals(renewpassword)) {
			// Same rule as registration: any character above 255 shows the format toast and
			// returns before a request is sent.
			char[] pwds = newpassword.toCharArray();
			for (char c : pwds) {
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
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							PrefsHelper.getInstance(PlResetPwdActivity.this).putString3("phone_pwd_code", "");
							String account = PrefsHelper.getInstance(PlResetPwdActivity.this).getString("username", "");
							// The comparison ignores case, so a stored "User01" matches "user01".
							// The remembered password is cleared only for that account, and the
							// empty-string default keeps account non-null.
							if (account.equalsIgnoreCase(username)) {
								PrefsHelper.getInstance(PlResetPwdActivity.this).putString3("password", "");
							}

							showTipDialog(false, 0, "提示", "重置密码成功.", "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									goTo(PlResetPwdActivity.this, PlLoginActivity.class);
								}
							}, "", null);
						}
					});
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					hideLoading();
					showError(errorCode);
				}
			});
		} else {
			showToast("输入密码不一致");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// Only the first back event, with a repeat count of 0, navigates. Repeats from a held key
		// fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goTo(this, PlForgetPwdActivity.class);
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
