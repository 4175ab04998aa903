/*
 * Runs the first step of a forgotten-password reset: it collects an account, an 11-digit phone
 * number and an SMS code. Asking for a code calls AccountApi.requestPhoneCode; on success it saves
 * the returned code in preferences and starts a CountdownTask thread. That thread sends
 * msgCountdown messages, and the handler uses them to disable the get-code button while showing
 * the remaining count. Confirming checks the fields and compares the typed code with the saved
 * one. It then calls verifyAccountPhone, and on success opens ResetPwdActivity with username,
 * phone and code before closing. The countdown thread and task are static, so onCreate reconnects
 * a still-running countdown to the new handler and onDestroy disconnects it.
 */
package com.cw.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.PhoneCodeResponse;
import com.cw.platform.session.AccountApi;
import cn.cw.yyh.download.CountdownTask;
import com.cw.platform.ui.ForgetPasswordView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;

/**
 * 忘记密码填写账号界面
 */
public class ForgetPwdActivity extends BaseActivity implements OnClickListener {
	private static final int msgCountdown = 144;
	/**
	 * Static, so a countdown started by one instance is still visible to a recreated instance.
	 */
	private static Thread countdownThread;
	private static CountdownTask countdownTask;
	/**
	 * The last remaining value received from the countdown.
	 */
	private int countdown = 0;
	
	private ForgetPasswordView forgetPwdView;
	private String username;
	private String phone;
	private String validateCode;
	

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgCountdown:
				countdown = msg.arg1;
				// A positive value keeps the button disabled and shows the count; 0 or less
				// enables it and hides the hint.
				if (countdown > 0) {
					forgetPwdView.getGetCodeBtn().setClickable(false);
					forgetPwdView.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.getCodeBtnDisabled);
					forgetPwdView.getGetCodeTv().setVisibility(View.VISIBLE);
					forgetPwdView.getGetCodeTv().setText(getResources().getString(ResourceIds.StringRes.countdownHint,String.valueOf(countdown)));
				} else {
					forgetPwdView.getGetCodeBtn().setClickable(true);
					forgetPwdView.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.getCodeBtnEnabled);
					forgetPwdView.getGetCodeTv().setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		forgetPwdView = new ForgetPasswordView(this);
		setContentView(forgetPwdView);
		bindListeners();
		//重新创建界面时初始化数据
		if(countdownThread!=null && countdownThread.isAlive()){
			// A countdown left running by an earlier instance keeps the button disabled, and later
			// ticks come to this handler, so the hint text returns with the next tick.
			forgetPwdView.getGetCodeBtn().setClickable(false);
			forgetPwdView.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.getCodeBtnDisabled);
			countdownTask.setHandler(handler);
		}
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		forgetPwdView.getLeftBtn().setOnClickListener(this);
		forgetPwdView.getConfirmBtn().setOnClickListener(this);
		forgetPwdView.getGetCodeBtn().setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTask != null) {
			// Gives the task a plain Handler so later ticks no longer reach this instance's views;
			// the countdown thread itself keeps running.
			countdownTask.setHandler(new Handler());
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(forgetPwdView.getLeftBtn())){
			finish();
		}else if(v.equals(forgetPwdView.getGetCodeBtn())){
			sendVerifyCode();
		}else if(v.equals(forgetPwdView.getConfirmBtn())){
			submitReset();
		}
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(){
		// The loading indicator is shown before validation and is dismissed on both the failure
		// path and the response path.
		showLoading(null);
		if (!validateInput(false)){
			dismissLoading();
			return;
		}
		AccountApi.requestPhoneCode(this, 0L, "", username, phone, PhoneCodeResponse.BindType.forget, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				dismissLoading();
				if (response instanceof PhoneCodeResponse){
					// The saved code is what validateInput(true) later compares with the user's
					// input.
					PhoneCodeResponse rsp = (PhoneCodeResponse) response;
					//保存验证码
					PrefsHelper.getInstance(ForgetPwdActivity.this).putString3("phone_pwd_code", rsp.getPhoneCode());
					showMessage("验证码已发送.");
					//开始计时
					countdownTask=new CountdownTask(handler, 40, msgCountdown);
					// Built with the handler, 40 and msgCountdown; the handler reads the remaining
					// count from arg1, and the first tick disables the button.
					countdownThread=new Thread(countdownTask);
					countdownThread.start();
				}
			}
			
			@Override
			public void onFailure(int resultCode, String resultMsg) {
				dismissLoading();
				showMessage(resultCode);
			}
		});
	}
	
	/**
	 * 提交密码重置
	 */
	private void submitReset(){
		if (!validateInput(true)){
			return;
		}
		AccountApi.verifyAccountPhone(this, username, phone, validateCode, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				// Navigation runs through runOnUiThread, so it happens on the UI thread whichever
				// thread calls onSuccess.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//显示下一页
						Bundle extras = new Bundle();
						extras.putString("intent_username", username);
						extras.putString("intent_phone", phone);
						extras.putString("intent_validatecode", validateCode);
						Intent resetView = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
						resetView.putExtras(extras);
						startActivity(resetView);
						finish();
					}
				});
			}
			
			@Override
			public void onFailure(int resultCode, String resultMsg) {
				showMessage(resultCode);
			}
		});
	}
	
	/**
	 * 验证输入是否合法: 账号/手机号码/验证码
	 */
	private boolean validateInput(boolean validateVerifyCode){
		// The field values are stored in members, so the callbacks and the next screen use exactly
		// what was validated.
		username = forgetPwdView.getAccountEt().getText().toString();
		phone = forgetPwdView.getPhoneEt().getText().toString();
		validateCode = forgetPwdView.getCodeEt().getText().toString();
		if (StringUtils.isEmpty(username)) {
			showMessage("请输入账号.");
			return false;
		}
		if (StringUtils.isEmpty(phone)) {
			showMessage("请输入手机号码.");
			return false;
		}
		//手机号码11位数字
		if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)){
			// Reached unless the phone is exactly 11 characters, all digits: "12345678901" passes,
			// while "1234567890" or "1234567890a" fails.
			showMessage("手机号码格式不正确.");
			return false;
		}
		// The code checks apply only on submit; sending a code needs just account and phone.
		if (validateVerifyCode){
			if (StringUtils.isEmpty(validateCode)) {
				showMessage("请输入验证码.");
				return false;
			}
			//验证码
			String phoneCode = PrefsHelper.getInstance(this).getString("phone_pwd_code", "");
			// If no code was saved, the default "" never equals the typed code, which is non-empty
			// at this point, so the check fails.
			if (!phoneCode.equals(validateCode)) {
				showMessage("输入的验证码不正确.");
				return false;
			}
		}
		return true;
	}
}
