/*
 * Recovers a password in two steps: it requests an SMS code for an account and phone number, then
 * checks the code and opens ResetPwdActivity with the username, phone and code. The code returned
 * by the server is stored in Prefs under "phone_pwd_code", and confirmation compares the typed
 * code with it before calling the verification API. The countdown task and its thread are static,
 * so they outlive one activity instance; a new instance reattaches a still-running countdown to
 * its own handler.
 */
package cn.cw.anzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.yyh.download.CountdownTask;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ValidateCodeInfo;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.ForgetPasswordView;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * What-code the countdown task is built with; the handler reads the remaining count from arg1.
	 */
	private static final int MSG_COUNTDOWN = 0x90;
	/**
	 * Shared across all instances so a countdown started on one screen continues after it is
	 * recreated.
	 */
	private static CountdownTask countdownTask;
	private static Thread countdownThread;
	private ForgetPasswordView view;
	private String username;
	private String phone;
	private String code;
	private int countdown = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_COUNTDOWN: {
				countdown = msg.arg1;
				// A count above 0 disables the get-code button and shows the remaining count; 0 or
				// less re-enables the button and hides the text.
				if (countdown > 0) {
					view.getGetCodeBtn().setClickable(false);
					view.getGetCodeBtn().setBackgroundResource(Res.DrawableRes.btn_code_disabled);
					view.getGetCodeTv().setVisibility(View.VISIBLE);
					view.getGetCodeTv().setText(getResources().getString(Res.StringRes.code_countdown, String.valueOf(countdown)));
				} else {
					view.getGetCodeBtn().setClickable(true);
					view.getGetCodeBtn().setBackgroundResource(Res.DrawableRes.btn_code_normal);
					view.getGetCodeTv().setVisibility(View.INVISIBLE);
				}
			} break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = new ForgetPasswordView(this);
		this.setContentView(view);
		bindClicks();
		// 判断倒计时线程是否在正常运行，倒计时用于点击获取验证码后一段时间的时间
		if(countdownThread!=null && countdownThread.isAlive()){
			view.getGetCodeBtn().setClickable(false);//使按钮失效
			view.getGetCodeBtn().setBackgroundResource(Res.DrawableRes.btn_code_disabled);
			countdownTask.setHandler(handler);
		}
	}

	private void bindClicks() {
		view.getLeftBtn().setOnClickListener(this);
		view.getConfirmBtn().setOnClickListener(this);
		view.getGetCodeBtn().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (countdownTask != null) {
			// Pointing the task at a fresh Handler sends later ticks away from this destroyed
			// screen's views, and clearing the queue drops ticks already posted.
			countdownTask.setHandler(new Handler());
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		if (v.equals(view.getLeftBtn())) {
			finish();
		} else if (v.equals(view.getGetCodeBtn())) {
			this.requestCode();
		} else if (v.equals(view.getConfirmBtn())) {
			this.resetPassword();
		}
	}

	private void requestCode() {
		// Loading shows before validation and is hidden either on invalid input or in each API
		// callback.
		showLoading(null);
		if (this.validateInput(false)) {
			ApiRequests.sendPhoneCode(this, 0L, "", this.username, this.phone, ValidateCodeInfo.BindType.forget, new ApiCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					hideLoading();
					// A response of any other type hides loading but starts no countdown and
					// stores no code.
					if (response instanceof ValidateCodeInfo) {
						ValidateCodeInfo result = (ValidateCodeInfo)response;
				    	Prefs.getInstance(ForgetPwdActivity.this).putString("phone_pwd_code",result.getValidateCode());
				    	
				    	showToast("验证码已发送.");
				    	
						// The countdown starts from 40 and posts MSG_COUNTDOWN to this instance's
						// handler.
						countdownTask = new CountdownTask(handler, 40, MSG_COUNTDOWN);
						countdownThread = new Thread(countdownTask);
						countdownThread.start();
					}
				}
				@Override
				public void onFailure(int errorCode, String msg) {
					hideLoading();
					showError(errorCode);
				}
			});
		} else {
			hideLoading();
		}
	}

	private void resetPassword() {
		if (this.validateInput(true)) {
			ApiRequests.verifyForgotPassword(this, this.username, this.phone, this.code, new ApiCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					// Navigation is posted to the UI thread, and finish removes this screen so
					// back does not return to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle bundle = new Bundle();
							bundle.putString("intent_username", username);
							bundle.putString("intent_phone", phone);
							bundle.putString("intent_validatecode", code);
							Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

							finish();
						}
					});
				}
				@Override
				public void onFailure(int errorCode, String msg) {
					showError(errorCode);
				}
			});
		}
	}

	/**
	 * Reads all three fields on every call and keeps them in fields for the callbacks. The phone
	 * number must be exactly 11 characters and digits only: "13800000000" passes, while a 10-digit
	 * number or one with a dash gets the format error. When hasCode is false, as for a code
	 * request, the code checks are skipped.
	 */
	private boolean validateInput(boolean hasCode) {
		this.username = view.getAccountEt().getText().toString();
		this.phone = view.getPhoneEt().getText().toString();
		this.code = view.getCodeEt().getText().toString();

		if (StringUtils.isEmpty(this.username)) {
			showToast("请输入账号.");
			return false;
		} else if (StringUtils.isEmpty(this.phone)) {
			showToast("请输入手机号码.");
			return false;
		} else if (11 == phone.length() && TextUtils.isDigitsOnly(phone)) {
			if (hasCode) {
				if (StringUtils.isEmpty(code)) {
					showToast("请输入验证码.");
					return false;
				}
				String saved_code = Prefs.getInstance(this).getString("phone_pwd_code", "");
				// The typed code must match the one saved from the last send-code response.
				if (!saved_code.equals(code)) {
					showToast("输入的验证码不正确.");
					return false;
				}
			}
			return true;
		} else {
			showToast("手机号码格式不正确.");
			return false;
		}
	}
}
