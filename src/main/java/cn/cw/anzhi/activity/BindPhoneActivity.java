/*
 * Shows whether the logged-in account has a bound phone and lets the user bind it or unbind it
 * with an SMS code. A tap on the code button runs sendVerifyCode, which saves the returned code in
 * Prefs and starts a 40-second countdown. A tap on the bind button runs doBind, which checks the
 * typed code against that saved value before asking the server to verify it. The countdown thread
 * and task are static, so a new instance of the screen can take over a countdown that is still
 * running, and onDestroy detaches the old handler. Bind state is read from AccountManager's
 * LoginInfo and flipped there on success.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.yyh.download.CountdownTask;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.ValidateCodeInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.util.Res;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.BindPhoneView;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = BindPhoneActivity.class.getSimpleName();

	public static final String PAGE_EXTRA = "intent_page";

	public static final int REQUEST_BIND = 0x0082;

	/**
	 * MSG_TICK carries the remaining seconds in arg1, and MSG_REFRESH redraws the bind state after
	 * a successful bind or unbind.
	 */
	private static final int MSG_TICK = 128;
	private static final int MSG_REFRESH = 129;

	private String phoneNum, verifyCode;

	private BindPhoneView layout;

	/**
	 * Set from the last MSG_TICK; zero means no countdown is running.
	 */
	private int remainingSeconds = 0;

	/**
	 * Static so they outlive this activity; onCreate reattaches a live countdown and onDestroy
	 * detaches it.
	 */
	private static Thread countdownThread;
	private static CountdownTask countdownTask;

	protected int page = 0;

	/**
	 * True when the account already has a phone bound, so both requests send unbind instead of
	 * bind.
	 */
	private boolean bound;

	/**
	 * Created on the main thread, so every branch here may touch the views. Ticks above zero keep
	 * the button disabled and show the seconds; zero or less enables it again and hides the timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_TICK :
					remainingSeconds = msg.arg1;
					if (remainingSeconds > 0) {
						layout.getGetCodeBtn().setClickable(false);
						layout.getGetCodeBtn().setBackgroundResource(
								Res.DrawableRes.btn_get_code_disabled);
						layout.getTickTimeTv().setVisibility(View.VISIBLE);
						layout.getTickTimeTv().setText(
								getResources().getString(
										Res.StringRes.tick_time_format,
										String.valueOf(remainingSeconds)));
					} else {
						layout.getGetCodeBtn().setClickable(true);
						layout.getGetCodeBtn().setBackgroundResource(
								Res.DrawableRes.btn_get_code_normal);
						layout.getTickTimeTv().setVisibility(View.INVISIBLE);
					}
					break;
				case MSG_REFRESH :
					refreshBindState();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			// Defaults to 0 when the intent has no PAGE_EXTRA.
			page = getIntent().getIntExtra(PAGE_EXTRA, 0);
		}
		layout = new BindPhoneView(this);
		setContentView(layout);
		refreshBindState();
		bindListeners();
		// a countdown from an earlier instance is still running: reattach it
		if (countdownThread != null && countdownThread.isAlive()) {
			// Only the button is disabled here; the timer text appears with the next tick, once
			// setHandler points the task at this instance.
			layout.getGetCodeBtn().setClickable(false);
			layout.getGetCodeBtn().setBackgroundResource(Res.DrawableRes.btn_get_code_disabled);

			countdownTask.setHandler(handler);
		}
	}

	private void refreshBindState() {
		// The screen assumes a stored phone of at least 11 characters, since substring throws
		// otherwise. Example: 13812345678 is shown as 138*****678.
		bound = AccountManager.getLoginInfo(this).isBandPhoneFlag();
		if (bound) {
			// mask the middle digits of the phone number
			String showPhone = AccountManager.getLoginInfo(this).getPhone().substring(0, 3)
					+ "*****"
					+ AccountManager.getLoginInfo(this).getPhone().substring(8, 11);
			layout.getBindPhoneTipTv()
					.setText(
							getResources().getString(Res.StringRes.bound_phone_tip,
									AccountManager.getLoginInfo(this).getUsername(),
									showPhone));
			layout.getWarmTipTv().setVisibility(View.INVISIBLE);
			layout.getDetailTipTv().setVisibility(View.INVISIBLE);
			// The bind button text switches between an unbind label and a bind-now label to match
			// the state.
			layout.getBindBtn().setText("解除绑定");
		} else {
			layout.getBindPhoneTipTv()
					.setText(
							getResources().getString(Res.StringRes.unbound_phone_tip,
									AccountManager.getLoginInfo(this).getUsername()));
			layout.getWarmTipTv().setVisibility(View.VISIBLE);
			layout.getDetailTipTv().setVisibility(View.VISIBLE);
			layout.getBindBtn().setText("立即绑定手机");
		}
	}

	private void bindListeners() {
		layout.getLeftBtn().setOnClickListener(this);
		layout.getGetCodeBtn().setOnClickListener(this);
		layout.getBindBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.getLeftBtn())) {
			jumpToActivity(
						this, cn.cw.anzhi.activity.AccountSettingActivity.class);
		} else if (v.equals(layout.getGetCodeBtn())) {
			sendVerifyCode();
		} else if (v.equals(layout.getBindBtn())) {
			doBind();
		}
	}

	private void sendVerifyCode() {
		showLoading(null);
		// Called with false, so only the phone number is checked; the code field may still be
		// empty.
		if (!validateInput(false)) {
			hideLoading();
			return;
		}
		final ValidateCodeInfo.BindType bindType = bound? ValidateCodeInfo.BindType.unbind : ValidateCodeInfo.BindType.bind;
		// Clears any earlier code before the request, so a stale code cannot pass validateInput
		// while the new one is pending.
		Prefs.getInstance(this).putString("phone_bind_code", "");
		ApiRequests.sendPhoneCode(this,
				AccountManager.getLoginInfo(this).getUserId(),
				AccountManager.getLoginInfo(this).getSessionId(),
				AccountManager.getLoginInfo(this).getUsername(), phoneNum,
				bindType, new ApiCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						hideLoading();
						if (response instanceof ValidateCodeInfo) {
							ValidateCodeInfo phoneCode = (ValidateCodeInfo) response;
							Prefs.getInstance(BindPhoneActivity.this).putString(
									"phone_bind_code", phoneCode.getValidateCode());
							showToast("验证码已发送.");
							// Replaces the static task and thread; ticks go to this instance's
							// handler with MSG_TICK, counting down from 40.
							countdownTask = new CountdownTask(
									handler, 40, MSG_TICK);
							countdownThread = new Thread(countdownTask);
							countdownThread.start();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						hideLoading();
						// SILENT_ERROR failures only hide the loading view and show no toast.
						if(ErrorCodes.SILENT_ERROR != errorCode){
							showErrorToast(errorCode);
						}
					}
				});
	}

	private void doBind() {
		showLoading(null);
		// With true, the typed code must also match the code saved by sendVerifyCode.
		if (!validateInput(true)) {
			hideLoading();
			return;
		}
		final ValidateCodeInfo.BindType bindType = bound? ValidateCodeInfo.BindType.unbind : ValidateCodeInfo.BindType.bind;
		ApiRequests.verifyPhoneCode(this,
				AccountManager.getLoginInfo(this).getUserId(),
				AccountManager.getLoginInfo(this).getSessionId(),
				AccountManager.getLoginInfo(this).getUsername(), phoneNum,
				bindType, verifyCode, new ApiCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						hideLoading();
						LoginInfo wePlayLogin = AccountManager.getLoginInfo(BindPhoneActivity.this);
						String tip = "";
						// The code is used once: it is cleared after success, so a repeat bind
						// needs a new code.
						Prefs.getInstance(BindPhoneActivity.this).putString("phone_bind_code", "");
						// Flips the local state instead of reloading it. Binding stores the typed
						// number, unbinding clears it, and both are saved before the refresh.
						bound = !bound;
						wePlayLogin.setBandPhoneFlag(bound);
						if(bound){
							wePlayLogin.setPhone(phoneNum);
							tip = "账号" + wePlayLogin.getUsername() + "已经成功绑定\n手机" + phoneNum;
						}else {
							tip = "账号" + wePlayLogin.getUsername() + "已经成功解除\n绑定手机";
							wePlayLogin.setPhone("");
						}
						AccountManager.saveLoginInfo(BindPhoneActivity.this, wePlayLogin);
						// Sent through the main-thread handler so refreshBindState redraws the
						// views with the saved state.
						handler.sendEmptyMessage(MSG_REFRESH);
						final String msg = tip;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Confirming the dialog leaves for AccountSettingActivity.
								showTipDialog(msg, "确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										jumpToActivity(BindPhoneActivity.this,
												cn.cw.anzhi.activity.AccountSettingActivity.class);
									}
								});
							}
						});
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						hideLoading();
						showErrorToast(errorCode);
					}
				});
	}

	private boolean validateInput(boolean isCheck) {
		boolean flag = true;
		phoneNum = layout.getPhoneNumEt().getText().toString();
		verifyCode = layout.getCodeNumEt().getText().toString();
		if (StringUtils.isEmpty(phoneNum)) {
			showToast("请输入手机号码.");
			flag = false;
		} else {
			// Needs exactly 11 characters, all digits; "1381234567x" fails. This branch returns at
			// once, while the empty case falls through with flag false.
			if(11 != phoneNum.length() || !TextUtils.isDigitsOnly(phoneNum)){
				showToast("手机号码格式不正确.");
				return false;
			}
		}
		if (flag && isCheck) {
			if (StringUtils.isEmpty(verifyCode)) {
				showToast("请输入验证码.");
				flag = false;
			}else {
				// compare with the code stored when it was requested
				String localCode = Prefs.getInstance(this).getString("phone_bind_code", "");
				if(!localCode.equals(verifyCode)){
					showToast("输入的验证码不正确.");
					flag = false;
				}
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTask != null) {
			// Points the still-running task at a fresh Handler so later ticks no longer reach this
			// destroyed activity's views.
			countdownTask.setHandler(new Handler());
		}
		handler.removeCallbacksAndMessages(null);
		Logger.debug(TAG, "销毁手机绑定界面onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a key repeat opens AccountSettingActivity instead of the
		// default finish, and returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			jumpToActivity(this,
						cn.cw.anzhi.activity.AccountSettingActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
