/*
 * Collects an account and phone number, asks the server to send a verification code, then checks
 * the typed code and, once the server accepts it, opens PlResetPwdActivity with account, phone and
 * code as extras. The code returned by the request is stored in preferences under phone_pwd_code
 * and compared locally before the server call. A countdown task on a static thread locks the
 * get-code button through the handler; being static, it outlives this activity and is re-attached
 * when the screen is recreated.
 */
package com.cw.platform.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.PhoneCodeResponse;
import com.cw.platform.session.AccountApi;
import com.cw.platform.ui.ForgetPasswordView2;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

import cn.cw.yyh.download.CountdownTask;

/**
 * 平台标签页里的忘记密码: 验证码(100015)、核对(100018)后转到 PlResetPwdActivity
 */
public class PlForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The what value the handler accepts from the countdown task; other messages are ignored.
	 */
	private static final int msgCountdown = 144;
	private static Thread countdownThread;
	private static CountdownTask countdownTask;

	private ForgetPasswordView2 forgetPwdView;
	private String username, phone, validateCode;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgCountdown) {
				// arg1 is the remaining count: above zero the button is disabled and greyed and
				// the hint shows the count, at zero the button is re-enabled and the hint hidden.
				boolean counting = msg.arg1 > 0;
				forgetPwdView.getGetCodeBtn().setClickable(!counting);
				forgetPwdView.getGetCodeBtn().setBackgroundResource(
						counting ? ResourceIds.DrawableIds.getCodeBtnDisabled : ResourceIds.DrawableIds.getCodeBtnEnabled);
				forgetPwdView.getGetCodeTv().setVisibility(counting ? View.VISIBLE : View.INVISIBLE);
				if (counting) {
					forgetPwdView.getGetCodeTv().setText(
							getResources().getString(ResourceIds.StringRes.countdownHint, String.valueOf(msg.arg1)));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		forgetPwdView = new ForgetPasswordView2(this);
		setContentView(forgetPwdView);
		forgetPwdView.getLeftBtn().setOnClickListener(this);
		forgetPwdView.getConfirmBtn().setOnClickListener(this);
		forgetPwdView.getGetCodeBtn().setOnClickListener(this);
		// A countdown from an earlier instance is still running, so the button stays locked and
		// its further messages go to this instance's handler.
		if (countdownThread != null && countdownThread.isAlive()) {
			forgetPwdView.getGetCodeBtn().setClickable(false);
			forgetPwdView.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.getCodeBtnDisabled);
			countdownTask.setHandler(handler);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(forgetPwdView.getLeftBtn())) {
			goTo(this, PlLoginActivity.class);
		} else if (v.equals(forgetPwdView.getGetCodeBtn())) {
			sendVerifyCode();
		} else if (v.equals(forgetPwdView.getConfirmBtn())) {
			submitReset();
		}
	}

	private void sendVerifyCode() {
		if (!validateInput(false)) {
			return;
		}
		showLoading(null);
		AccountApi.requestPhoneCode(this, 0L, "", username, phone, PhoneCodeResponse.BindType.forget, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				dismissLoading();
				PrefsHelper.getInstance(PlForgetPwdActivity.this).putString3("phone_pwd_code",
						((PhoneCodeResponse) response).getPhoneCode());
				showMessage("验证码已发送.");
				// Countdown of 40 starts only after the server has sent the code, so a failed
				// request leaves the button usable.
				countdownTask = new CountdownTask(handler, 40, msgCountdown);
				countdownThread = new Thread(countdownTask);
				countdownThread.start();
			}

			@Override
			public void onFailure(int resultCode, String resultMsg) {
				dismissLoading();
				showMessage(resultCode);
			}
		});
	}

	private void submitReset() {
		if (!validateInput(true)) {
			return;
		}
		// validateInput has just refreshed username, phone and validateCode from the form, and
		// those fields are what gets sent here and forwarded on success.
		AccountApi.verifyAccountPhone(this, username, phone, validateCode, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Bundle extras = new Bundle();
						extras.putString(PlResetPwdActivity.KEY_INTENT_USERNAME, username);
						extras.putString(PlResetPwdActivity.KEY_INTENT_PHONE, phone);
						extras.putString(PlResetPwdActivity.KEY_INTENT_VALIDATE_CODE, validateCode);
						startPage(PlForgetPwdActivity.this, PlResetPwdActivity.class, extras);
					}
				});
			}

			@Override
			public void onFailure(int resultCode, String resultMsg) {
				showMessage(resultCode);
			}
		});
	}

	/** 账号、11位手机号, 以及与收到的验证码相同的输入 */
	private boolean validateInput(boolean checkCode) {
		// Reads all three fields every time, even when the code is not checked, because
		// submitReset uses these fields afterwards.
		username = forgetPwdView.getAccountEt().getText().toString();
		phone = forgetPwdView.getPhoneEt().getText().toString();
		validateCode = forgetPwdView.getCodeEt().getText().toString();
		String tip = null;
		if (StringUtils.isEmpty(username)) {
			tip = "请输入账号.";
		} else if (StringUtils.isEmpty(phone)) {
			tip = "请输入手机号码.";
		} else if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
			tip = "手机号码格式不正确.";
		} else if (checkCode && StringUtils.isEmpty(validateCode)) {
			tip = "请输入验证码.";
		} else if (checkCode && !PrefsHelper.getInstance(this).getString("phone_pwd_code", "").equals(validateCode)) {
			tip = "输入的验证码不正确.";
		}
		if (tip != null) {
			showMessage(tip);
		}
		return tip == null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTask != null) {
			// Swaps in a plain Handler with no handleMessage override so countdown messages no
			// longer reach this destroyed activity's view.
			countdownTask.setHandler(new Handler());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to PlLoginActivity instead of the previous screen; key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goTo(this, PlLoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
