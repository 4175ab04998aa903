/*
 * Runs the first step of password recovery: the user enters an account and an 11-digit phone
 * number, requests an SMS code, then submits it. The code returned by the SMS request is saved in
 * Preferences and compared locally before the server verification call. After verification
 * succeeds, ResetPwdActivity opens with the three values and this screen closes. A 40-second
 * countdown runs on a background thread held in static fields, so it can outlive one instance of
 * the screen. Each instance attaches its own handler to the countdown in onCreate and detaches it
 * in onDestroy.
 */
package cn.cw.yyh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.CountdownTask;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.login.ResetPasswordView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.ValidateCodeResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener
{
    private ResetPasswordView view;
    /**
     * Holds the last value received from the countdown. At 0 or below the get-code button is
     * enabled again.
     */
    private int               remainSeconds = 0;                        // 剩余时间

    private String            username;
    private String            phone;
    private String            validateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = new ResetPasswordView(this);
        setContentView(view);
        bindListeners();
        
        // The countdown thread is static and may still be running from an earlier instance. The
        // button is disabled at once and the task is pointed at this instance's handler so its
        // ticks update this view.
        if (null!=countdownThread && countdownThread.isAlive()) {
			view.getGetCodeBtn().setClickable(false);
			view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.codeBtnDisabledBg);
			countdownTask.setHandler(handler);
		}
        
    }
   
    private void bindListeners()
    {
        view.getLeftBtn().setOnClickListener(this);
        view.getConfirmBtn().setOnClickListener(this);
        view.getGetCodeBtn().setOnClickListener(this);

    }

    @Override
    protected void onDestroy()
    {
        if (null != countdownTask) {
            // The countdown gets a fresh Handler so later ticks no longer reach this destroyed
            // screen. Pending messages on this screen's handler are removed.
            countdownTask.setHandler(new Handler());
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(view.getLeftBtn()))
        {
            finish();
        }
        else if (v.equals(view.getGetCodeBtn()))
        {
            requestCode();
        }
        else if (v.equals(view.getConfirmBtn()))
        {
            submitReset();
        }

    }

	
	
	private void requestCode() {
		// The progress dialog opens before validation, so the early-return path must dismiss it.
		// validateInput(false) skips the code checks.
		showProgressDialog(null);
		if(!validateInput(false)){
			dismissProgressDialog();
			return ;		
		}
		SdkApi.sendSmsCode(this, 0L,"", username, phone,
				ValidateCodeResponse.BindAction.forget, new Callback() {

					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgressDialog();
						// Only a ValidateCodeResponse saves the code and starts the countdown.
						// Each such success replaces the static task and thread with new ones
						// counting from 40.
						if(response instanceof ValidateCodeResponse){
							ValidateCodeResponse phoneCode = (ValidateCodeResponse) response;
							Preferences.getInstance(ForgetPwdActivity.this).putString("phone_pwd_code",phoneCode.getValidateCode());
							showErrorDialog("验证码已发送.");
							
							countdownTask = new CountdownTask(handler, 40,MSG_COUNTDOWN);
							countdownThread = new Thread(countdownTask);
							countdownThread.start();
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissProgressDialog();
						showErrorDialog(errorCode);
					}

				});
	}

	
	
	private void submitReset() {
		// The full check, including the code, must pass before the server is asked to verify it.
		if(!validateInput(true))return ;
		
		SdkApi.verifyPhoneCode(this, username, phone, validateCode, new Callback() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				ForgetPwdActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Passes the values read by the last validateInput call under the intent_*
						// keys. finish then removes this screen from the back stack.
						Bundle bundle = new Bundle();
						bundle.putString("intent_username", username);
						bundle.putString("intent_phone", phone);
						bundle.putString("intent_validatecode", validateCode);
						
						Intent resetIntent = new Intent(ForgetPwdActivity.this,ResetPwdActivity.class);
						resetIntent.putExtras(bundle);
						startActivity(resetIntent);
						ForgetPwdActivity.this.finish();
					}
				});
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				showErrorDialog(errorCode);
			}
		});
		
		
	}
	
	
	private boolean validateInput(boolean hasCode) {
		// All three fields are re-read on every call, and requestCode and submitReset use these
		// stored copies.
		username = view.getAccountEt().getText().toString();
		phone = view.getPhoneEt().getText().toString();
		validateCode = view.getCodeEt().getText().toString();
		// Checks run in order, and the first failure shows one dialog and returns false. For
		// example, "1380013800a" has 11 characters but fails the digits-only test.
		if (StringUtils.isEmpty(username)) {
			showErrorDialog("请输入账号.");
		} else if (StringUtils.isEmpty(phone)) {
			showErrorDialog("请输入手机号码.");
		} else if (11 != phone.length()
				|| !TextUtils.isDigitsOnly(phone)) {
			showErrorDialog("手机号码格式不正确.");
		} else {
			if (hasCode) {
				if (StringUtils.isEmpty(validateCode)) {
					showErrorDialog("请输入验证码.");
					return false;
				}
				
				// Compares against the code saved from the most recent successful SMS request.
				String localCode = Preferences.getInstance(this).getString("phone_pwd_code", "");
				if(!localCode.equals(validateCode))
				{
					showErrorDialog("输入的验证码不正确.");
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private static final int MSG_COUNTDOWN = 0x90;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_COUNTDOWN:
					// arg1 carries the remaining seconds. A positive value disables the button and
					// shows the countdown text; zero or less re-enables the button and hides the
					// text.
					remainSeconds = msg.arg1;
					if (remainSeconds > 0) {
						view.getGetCodeBtn().setClickable(false);
						view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.codeBtnDisabledBg);

						view.getGetCodeTv().setVisibility(View.VISIBLE);
						view.getGetCodeTv().setText(getResources().getString(ResIds.StringRes.codeCountdown, String.valueOf(remainSeconds)));
					} else {
						view.getGetCodeBtn().setClickable(true);
						view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.codeBtnNormalBg);

						view.getGetCodeTv().setVisibility(View.INVISIBLE);
					}
					break;

				default:
					break;
			
			}
			
		}

	};
	
	/**
	 * Static so a running countdown and its task survive into a new instance of this screen.
	 */
	private static Thread countdownThread = null;
	private static CountdownTask countdownTask = null;
	
}
