/*
 * Runs the phone-based password recovery screen: the user enters account, phone and SMS code, then
 * moves on to the reset screen. sendCode checks account and phone, asks the server for an SMS
 * code, stores the returned code in Preferences and starts a countdown thread that locks the
 * get-code button. submitReset checks the typed code against that stored value, then calls
 * verifyPhoneCode, and on success passes username, phone and code in a Bundle to
 * PlResetPwdActivity. The countdown task and thread are static, so a recreated activity can
 * re-attach its handler to a countdown that is still running.
 */
package cn.cw.yyh.activity;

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
import cn.cw.yyh.login.ForgotPasswordView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.ValidateCodeResponse;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

/**
 * 手机找回密码
 */
public class PlForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private ForgotPasswordView view;

    private String username;
    private String phone;
    private String validateCode;

    /**
     * Static so they outlive one activity instance. onCreate and onDestroy move the task's handler
     * between instances.
     */
    private static CountdownTask countdownTask;
    private static Thread countdownThread;
    private static final int MSG_COUNTDOWN = 144;
    /**
     * Last value received from the countdown; the handler only writes it.
     */
    private int remainingSeconds = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_COUNTDOWN:
                // The countdown sends the remaining seconds in arg1. While it is above zero the
                // button is locked and the seconds are shown; at zero the button is enabled again
                // and the text is hidden.
                remainingSeconds = msg.arg1;
                if (remainingSeconds > 0) {
                    view.getGetCodeBtn().setClickable(false);
                    view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.getCodeBtnDisabledBg);
                    view.getGetCodeTv().setVisibility(View.VISIBLE);
                    view.getGetCodeTv().setText(getResources().getString(ResIds.StringRes.getCodeCountdownFormat, String.valueOf(remainingSeconds)));
                } else {
                    view.getGetCodeBtn().setClickable(true);
                    view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.getCodeBtnEnabledBg);
                    view.getGetCodeTv().setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = new ForgotPasswordView(this);
        this.setContentView(view);
        this.view = (ForgotPasswordView) view;
        bindListeners();

        // If a countdown from an earlier instance is still running, the button is locked at once
        // and the task's messages are sent to this instance's handler.
        if (null != countdownThread && countdownThread.isAlive()) {
            this.view.getGetCodeBtn().setClickable(false);
            this.view.getGetCodeBtn().setBackgroundResource(ResIds.DrawableRes.getCodeBtnDisabledBg);

            countdownTask.setHandler(handler);
        }
    }

    private void bindListeners() {
        view.getLeftBtn().setOnClickListener(this);
        view.getConfirmBtn().setOnClickListener(this);
        view.getGetCodeBtn().setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (null != countdownTask) {
            // Swapping in a fresh Handler stops later countdown messages from reaching this
            // destroyed activity's views. Pending ones are removed as well.
            countdownTask.setHandler(new Handler());
        }
        handler.removeMessages(MSG_COUNTDOWN);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.view.getLeftBtn())) {
            switchTab(PlForgetPwdActivity.this, PlLoginActivity.class);
        } else if (view.equals(this.view.getGetCodeBtn())) {
            sendCode();
        } else if (view.equals(this.view.getConfirmBtn())) {
            submitReset();
        }
    }

    /** 获取验证码 */
    private void sendCode() {
    	// The progress dialog is shown before validation, so the failure branch must dismiss it.
    	showProgressDialog(null);
        boolean verify = validateInput(false);
        if (!verify) {
            dismissProgressDialog();
        } else {
            SdkApi.sendSmsCode(PlForgetPwdActivity.this, 0L, "", username, phone, ValidateCodeResponse.BindAction.forget, new Callback() {
                @Override
                public void onSuccess(BaseResponse response) {
                	dismissProgressDialog();
                    if (response instanceof ValidateCodeResponse) {
                        ValidateCodeResponse phoneCode = (ValidateCodeResponse) response;
                        // The code from the response is saved under "phone_pwd_code", and
                        // validateInput(true) later compares what the user types against it.
                        Preferences.getInstance(PlForgetPwdActivity.this).putString("phone_pwd_code", phoneCode.getValidateCode());
                        showErrorDialog("验证码已发送.");

                        // A new countdown is created with 40 and the message code. The handler
                        // reads arg1 as the remaining seconds.
                        countdownTask = new CountdownTask(handler, 40, MSG_COUNTDOWN);
                        countdownThread = new Thread(countdownTask);
                        countdownThread.start();
                    }
                }

                @Override
                public void onError(int code, String message) {
                	dismissProgressDialog();
                    showErrorDialog(code);
                }
            });
        }
    }

    /** 提交重置密码 */
    private void submitReset() {
        // Unlike sendCode, this also requires the SMS code and checks it against the stored value
        // before contacting the server.
        boolean verify = validateInput(true);
        if (verify) {
            SdkApi.verifyPhoneCode(PlForgetPwdActivity.this, username, phone, validateCode, new Callback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // Switching screens is posted with runOnUiThread, because it touches the UI.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_username", username);
                            bundle.putString("intent_phone", phone);
                            bundle.putString("intent_validatecode", validateCode);
                            switchTab(PlForgetPwdActivity.this, PlResetPwdActivity.class, bundle);
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    showErrorDialog(code);
                }
            });
        }
    }

    /**
     * Reads all three fields into the member fields on every call, so the callbacks send what was
     * entered when the call was made. Errors are checked in a fixed order and only the first is
     * shown.
     */
    private boolean validateInput(boolean code) {
        username = view.getAccountEt().getText().toString();
        phone = view.getPhoneEt().getText().toString();
        validateCode = view.getCodeEt().getText().toString();
        if (StringUtils.isEmpty(username)) {
            showErrorDialog("请输入账号.");
            return false;
        } else if (StringUtils.isEmpty(phone)) {
            showErrorDialog("请输入手机号码.");
            return false;
        } else if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
            showErrorDialog("手机号码格式不正确.");
            return false;
        }
        if (code) {
            if (StringUtils.isEmpty(validateCode)) {
                showErrorDialog("请输入验证码.");
                return false;
            }
            // The default "" means that before any code has been sent, only an empty input would
            // match, and empty input has already been rejected above.
            String localCode = Preferences.getInstance(PlForgetPwdActivity.this).getString("phone_pwd_code", "");
            if (!localCode.equals(validateCode)) {
                showErrorDialog("输入的验证码不正确.");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press goes to login, the same as the title bar's left button; key
        // repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            switchTab(PlForgetPwdActivity.this, PlLoginActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
