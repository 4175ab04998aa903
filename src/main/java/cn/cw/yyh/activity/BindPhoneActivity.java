/*
 * Lets the logged-in user bind a phone number to the account, or unbind the one already bound,
 * using an SMS code. onCreate reads the bound flag from the stored login and builds the view. The
 * get-code button requests an SMS and starts a 40-second countdown thread. The bind button checks
 * the typed code against the one cached in preferences, then asks the server to verify it.
 * Countdown ticks and the refresh after binding both reach the views through the one handler. The
 * countdown thread and task are static, so a new instance of the screen can find a running
 * countdown and point it at its own handler.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.CountdownTask;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.BindPhoneView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.model.ValidateCodeResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = BindPhoneActivity.class.getSimpleName();

	//获取验证码的倒计时秒数
	private static final int NUM_SECOND_GET_SMS = 40;

	/**
	 * Message codes for the handler: a tick carries the seconds left in arg1, and MSG_BIND_DONE
	 * asks for the bound or unbound texts to be redrawn.
	 */
	private static final int MSG_COUNTDOWN_TICK = 0X80;
	private static final int MSG_BIND_DONE = MSG_COUNTDOWN_TICK + 1;
	/**
	 * Intent extra read into page in onCreate; it falls back to 0 when absent.
	 */
	public static final String INTENT_PAGE = "intent_page";
	
	public static final int REQUEST_BIND = 0x82;

	/**
	 * Static so they outlive one instance: onCreate of a later instance checks whether the thread
	 * is still alive and gives the task its new handler.
	 */
	private static Thread countdownThread;
	private static CountdownTask countdownTask;
	/**
	 * Last seconds value taken from a tick; 0 means no countdown is showing.
	 */
	private int remainingSeconds = 0;
	protected int page = 0;
	
	private BindPhoneView view;

	//标识已绑定
	private boolean bound;
	/**
	 * validateInput refreshes phone and code from the inputs, and the network callbacks read them
	 * later, so they hold what was typed at the moment of the click.
	 */
	private String phone;
	private String code;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(getIntent()!=null){
			page = getIntent().getIntExtra(INTENT_PAGE, 0);
		}
		
		view = new BindPhoneView(this);
		setContentView(view);

		// This runs before the listeners are attached because requestCode and doBind choose bind
		// or unbind from the bound flag it sets.
		refreshBindState();
		bindListeners();

		//如果处于倒计时状态，保持按钮不可用并继续计时
		if(null != countdownThread && countdownThread.isAlive()) {
			// A countdown left running by an earlier instance keeps the button disabled now, and
			// the next tick sent to the rebound handler redraws the counter text.
			view.getGetCodeBtn().setClickable(false);
			view.getGetCodeBtn().setBackgroundResource(
					ResIds.DrawableRes.getCodeDisabledBg);
			countdownTask.setHandler(handler);
		}
	}

	/**
	 * Handles both message kinds on the main thread, so the countdown thread and the network
	 * callbacks never touch the views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_COUNTDOWN_TICK:
				remainingSeconds = msg.arg1;
				// Example: ticks from 40 down to 1 keep the button disabled and show the formatted
				// count, and a tick of 0 re-enables the button and hides the counter.
				if(remainingSeconds > 0) {
					view.getGetCodeBtn().setClickable(false);
					view.getGetCodeBtn().setBackgroundResource(
							ResIds.DrawableRes.getCodeDisabledBg);
					view.getTickTimeTv().setVisibility(View.VISIBLE);
					view.getTickTimeTv().setText(
							getResources().getString(ResIds.StringRes.tickTimeFormat, String.valueOf(remainingSeconds)));
				} else {
					view.getGetCodeBtn().setClickable(true);
					view.getGetCodeBtn().setBackgroundResource(
							ResIds.DrawableRes.getCodeEnabledBg);
					view.getTickTimeTv().setVisibility(View.INVISIBLE);
				}
				break;
			case MSG_BIND_DONE:
				refreshBindState();
				break;
			}
		}
	};
	
	/**
	 * Reads the bound flag from the stored login and sets the tip text, the visibility of the
	 * hints and the button label to match it.
	 */
	private void refreshBindState() {
		bound = SessionStore.getLogin(this).isBandPhoneFlag();
		if (bound) {
			// Masks the stored phone as characters 0 to 2, five asterisks, then characters 8 to
			// 10, so 13800138000 shows as 138*****000; this needs at least 11 characters.
			String showPhone = new StringBuilder(SessionStore.getLogin(this).getPhone()
					.substring(0, 3)).append("*****").append(SessionStore.getLogin(this).getPhone()
							.substring(8, 11)).toString();
			view.getBindPhoneTipTv().setText(
					getResources().getString(ResIds.StringRes.boundPhoneTip, SessionStore.getLogin(this).getUsername(), showPhone));
			view.getWarmTipTv().setVisibility(View.INVISIBLE);
			view.getDetailTipTv().setVisibility(View.INVISIBLE);
			view.getBindBtn().setText("解除绑定");
		} else {
			view.getBindPhoneTipTv().setText(
					getResources().getString(ResIds.StringRes.unboundPhoneTip, SessionStore.getLogin(this).getUsername()));
			view.getWarmTipTv().setVisibility(View.VISIBLE);
			view.getDetailTipTv().setVisibility(View.VISIBLE);
			view.getBindBtn().setText("立即绑定手机");
		}
	}

	private void bindListeners() {
		view.getLeftBtn().setOnClickListener(this);
		view.getGetCodeBtn().setOnClickListener(this);
		view.getBindBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The left button returns to account settings, just like the back key.
		if (v.equals(view.getLeftBtn())) {
			switchTab(BindPhoneActivity.this, AccountSettingActivity.class);
		} else if(v.equals(view.getGetCodeBtn())) {
			requestCode();
		} else if(v.equals(view.getBindBtn())) {
			doBind();
		}
	}

	/**
	 * Sends an SMS code after checking only the phone number; the progress dialog is closed on
	 * failed validation and in either callback.
	 */
	private void requestCode() {
		showProgressDialog(null);
		if(!validateInput(false)) {
			dismissProgressDialog();
		} else {
			// A bound account asks for an unbind code, and an unbound one asks for a bind code.
			ValidateCodeResponse.BindAction action = bound ?
					ValidateCodeResponse.BindAction.unbind : ValidateCodeResponse.BindAction.bind;
			//清空原验证码缓存
			Preferences.getInstance(BindPhoneActivity.this).putString2("phone_bind_code", "");
			// With the cached code cleared just above, an earlier code can no longer pass the
			// check in validateInput until this request succeeds.
			SdkApi.sendSmsCode(this, 
					SessionStore.getLogin(this).getUserId(), SessionStore.getLogin(this).getSessionId(),
					SessionStore.getLogin(this).getUsername(),
					phone, action,
					new Callback() {
						@Override
						public void onSuccess(BaseResponse response) {
							dismissProgressDialog();
							// Only a ValidateCodeResponse stores the returned code and starts the
							// countdown; any other response just closes the dialog.
							if(response instanceof ValidateCodeResponse) {
								ValidateCodeResponse phoneCode = (ValidateCodeResponse)response;
								Preferences.getInstance(BindPhoneActivity.this).putString2("phone_bind_code", phoneCode.getValidateCode());
								showErrorDialog("验证码已发送.");

								// The new task and thread replace the static pair, which a
								// recreated screen uses to resume the count.
								countdownTask = new CountdownTask(handler, NUM_SECOND_GET_SMS, MSG_COUNTDOWN_TICK);
								countdownThread = new Thread(countdownTask);
								countdownThread.start();
							}
						}

						@Override
						public void onError(int errorCode, String msg) {
							dismissProgressDialog();
							// UNBIND_PHONE_MISMATCH closes the progress dialog without an error
							// dialog; every other code is shown to the user.
							if (ErrorCodes.UNBIND_PHONE_MISMATCH != errorCode) {
							showErrorDialog(errorCode);
							}
						}
			});
		}
	}

	/**
	 * Checks the phone and code locally, then asks the server to verify the code for the current
	 * bind or unbind action.
	 */
	private void doBind() {
		showProgressDialog(null);
		if(!validateInput(true)) {
			dismissProgressDialog();
		} else {
			ValidateCodeResponse.BindAction action = bound ?
					ValidateCodeResponse.BindAction.unbind : ValidateCodeResponse.BindAction.bind;
			SdkApi.verifySmsCode(this, 
					SessionStore.getLogin(this).getUserId(), SessionStore.getLogin(this).getSessionId(),
					SessionStore.getLogin(this).getUsername(), phone, action, code, new Callback() {
				@Override
				public void onSuccess(BaseResponse response) {
					dismissProgressDialog();
					LoginInfo wePlayLogin = SessionStore.getLogin(BindPhoneActivity.this);
					Preferences.getInstance(BindPhoneActivity.this).putString2("phone_bind_code", "");
					// 绑定--->解绑 ；解绑--->绑定
					bound = !bound;
					wePlayLogin.setBandPhoneFlag(bound);
					String tip = "";
					if(bound) {
						wePlayLogin.setPhone(phone);
						tip = "账号" + wePlayLogin.getUsername() + "已经成功绑定\n手机" + phone;
					} else {
						tip = "账号" + wePlayLogin.getUsername() + "已经成功解除\n绑定手机";
						wePlayLogin.setPhone("");
					}

					// The updated login is saved before MSG_BIND_DONE is sent, so refreshBindState
					// reads the new flag and phone.
					SessionStore.setLogin(BindPhoneActivity.this, wePlayLogin);
					handler.sendEmptyMessage(MSG_BIND_DONE);
					final String msg = tip;
					// The alert is shown on the UI thread, and confirming it returns to account
					// settings.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(msg, "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switchTab(BindPhoneActivity.this, AccountSettingActivity.class);
								}
							});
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
	 * With isCheck false, only the phone is checked, as before sending a code; with true, the code
	 * must also equal the one cached from the last successful send. Example: 1380013800 has 10
	 * characters and fails the format check, while an empty phone gets its own message.
	 */
	private boolean validateInput(boolean isCheck) {
		boolean flag = true;
		phone = view.getPhoneNumEt().getText().toString();
		code = view.getCodeNumEt().getText().toString();

		if(StringUtils.isEmpty(phone)){
			showErrorDialog("请输入手机号码.");
			flag = false;
		} else {
			if(11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
				showErrorDialog("手机号码格式不正确.");
				return false;
			}
		}
		if(flag && isCheck) {
			if(StringUtils.isEmpty(code)) {
				showErrorDialog("请输入验证码.");
				flag = false;
			} else {
				String localCode = Preferences.getInstance(BindPhoneActivity.this).getString("phone_bind_code", "");
				if(!localCode.equals(code)) {
					showErrorDialog("输入的验证码不正确.");
					flag = false;
				}
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "销毁手机绑定界面onDestroy") ;
		// Giving the static task a fresh handler stops its later ticks from reaching this
		// destroyed screen, while the thread keeps counting for the next instance; queued messages
		// are dropped next.
		if (countdownTask != null) {
			countdownTask.setHandler(new Handler());
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press goes to account settings instead of finishing the screen; repeats and
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			switchTab(BindPhoneActivity.this, AccountSettingActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
