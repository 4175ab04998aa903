/*
 * Second step of a password reset. It takes the username, phone and code from the intent extras,
 * checks the new password typed twice, and sends all four in one request. On success it clears the
 * stored phone_pwd_code and, when the reset account is the remembered one, the stored password. It
 * then closes once the tip dialog is confirmed.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.ui.ResetPwdView2;
import com.cw.platform.util.StringUtils;

/**
 * 忘记密码第二步: 设置新密码(100019); 账号、手机号与验证码由 ForgetPwdActivity 传入
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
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
		username = getIntent().getStringExtra("intent_username");
		phone = getIntent().getStringExtra("intent_phone");
		validateCode = getIntent().getStringExtra("intent_validatecode");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(resetView.getLeftBtn())) {
			finish();
		} else if (v.equals(resetView.getFinishBtn())) {
			resetPassword();
		}
	}

	private void resetPassword() {
		final String newpassword = resetView.getNewPwdEt().getText().toString();
		String renewpassword = resetView.getRenewPwdEt().getText().toString();
		// Only the first problem is shown, as a toast: empty, under 6 characters, not equal to the
		// repeat, or a char above 255. Unlike registration, an empty repeat is reported as a
		// mismatch.
		String tip = null;
		if (StringUtils.isEmpty(newpassword)) {
			tip = "新密码不能为空.";
		} else if (newpassword.length() < 6) {
			tip = "新密码不能小于6位.";
		} else if (!newpassword.equals(renewpassword)) {
			tip = "输入密码不一致.";
		} else {
			for (char c : newpassword.toCharArray()) {
				if (c > 255) {
					tip = "密码格式错误.";
					break;
				}
			}
		}
		if (tip != null) {
			showToast(tip);
			return;
		}
		// Nothing is sent until every check has passed.
		showLoading(null);
		ApiRequests.resetPassword(this, username, phone, validateCode, newpassword, new ApiCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				hideLoading();
				Prefs prefs = Prefs.getInstance(ResetPwdActivity.this);
				prefs.putString("phone_pwd_code", "");
				// The comparison ignores case, so a remembered "Player1" matches a reset of
				// "player1"; the remembered username itself is kept.
				if (username.equalsIgnoreCase(prefs.getString("username", ""))) {
					prefs.putString("password", "");
				}
				showTipDialog("重置密码成功.", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorCode(errorCode);
			}
		});
	}
}
