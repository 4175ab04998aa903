/*
 * Lets the logged-in account bind a phone number or, if one is already bound, unbind it, by first
 * requesting a verification code and then confirming it. The cached account state from
 * AccountCache decides which way each request goes and which texts refreshView shows. A code
 * request stores the code the server returns in preferences under "phone_bind_code" and starts a
 * countdown thread that posts tick messages to the handler. doBind compares the typed code with
 * that stored value before it calls the server. The countdown thread and task are static, so a
 * countdown started by one instance is picked up again by a later one in onCreate.
 */
package com.cw.platform.activity;

import android.content.DialogInterface;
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
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.PhoneCodeResponse;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.BindPhoneView;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import cn.cw.yyh.download.CountdownTask;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = BindPhoneActivity.class.getSimpleName();

    /**
     * 倒计时的 handle 消息
     */
    private static final int MSG_COUNTDOWN_TICK = 128;

    /**
     * 绑定或解绑成功后的回调
     */
    private static final int MSG_BIND_DONE = 129;

    public static final int RESULT_BOUND = 130;

    /**
     * Intent extra key that onCreate reads into page; page stays 0 when the extra is missing.
     */
    public static final String EXTRA_PAGE = "intent_page";

    private BindPhoneView view;

    /**
     * Both values are filled from the input fields by validateInput, so requestCode and doBind
     * send exactly the values that were just checked.
     */
    private String phoneNum;

    private String verifyCode;

    // 是否绑定
    private boolean bound;

    /**
     * Seconds left in the code countdown, copied from arg1 of each tick message.
     */
    private int remainingSeconds = 0;

    protected int page = 0;

    /**
     * Static so a running countdown outlives this activity instance: onCreate reattaches the task
     * to the new handler while the thread is alive, and onDestroy detaches it.
     */
    private static Thread countdownThread;
    private static CountdownTask countdownTask;

    /**
     * Handles messages on the main thread, where the views are changed: tick messages lock or
     * unlock the get-code button, and MSG_BIND_DONE redraws the bound or unbound texts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_COUNTDOWN_TICK:
                remainingSeconds = msg.arg1;
                // While seconds remain, the button is not clickable and the count is shown. At 0
                // or below, it becomes clickable again and the count text is hidden but keeps its
                // space (INVISIBLE).
                if (remainingSeconds > 0) {
                    view.getGetCodeBtn().setClickable(false);
                    view.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.codeBtnDisabled);
                    view.getTickTimeTv().setVisibility(View.VISIBLE);
                    view.getTickTimeTv().setText(
                        getResources().getString(ResourceIds.StringRes.codeCountdown, String.valueOf(remainingSeconds)));
                } else {
                    view.getGetCodeBtn().setClickable(true);
                    view.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.codeBtnNormal);
                    view.getTickTimeTv().setVisibility(View.INVISIBLE);
                }
                break;

            case MSG_BIND_DONE:
                refreshView();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // page stays 0 when there is no intent or the extra is absent.
        if (getIntent() != null) {
            page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        }
        view = new BindPhoneView(this);
        setContentView(view);
        // refreshView must run after setContentView because it writes into the views of the new
        // BindPhoneView.
        refreshView();
        bindListeners();

        // 重新进入，重绘上次的停留界面
        if (null != countdownThread && countdownThread.isAlive()) {
            // The thread is still counting from an earlier instance, so the button is locked at
            // once, and the task is switched to this instance's handler so the remaining ticks
            // update these views.
            view.getGetCodeBtn().setClickable(false);
            view.getGetCodeBtn().setBackgroundResource(ResourceIds.DrawableIds.codeBtnDisabled);
            countdownTask.setHandler(handler);
        }
    }

    private void refreshView() {
        // Reads bound from the cached login info on every call, so after doBind saves the flipped
        // flag, MSG_BIND_DONE shows the new state.
        bound = AccountCache.getLoginInfo(this).isPhoneBound();
        if (bound) {
            String phone = AccountCache.getLoginInfo(this).getPhone();
            // An 11-character number keeps its first three and last three characters with five
            // stars between them, e.g. "12345678901" becomes "123*****901"; any other length is
            // shown unchanged.
            String showPhone = phone.length() != 11 ? phone
                : new StringBuilder(phone.substring(0, 3)).append("*****").append(phone.substring(8, 11)).toString();
            view.getBindPhoneTipTv().setText(
                getResources().getString(ResourceIds.StringRes.phoneBoundTip, AccountCache.getLoginInfo(this).getUsername(),
                    showPhone));
            view.getWarmTipTv().setVisibility(View.INVISIBLE);
            view.getDetailTipTv().setVisibility(View.INVISIBLE);
            view.getBindBtn().setText("解除绑定");
        } else {
            view.getBindPhoneTipTv().setText(
                getResources().getString(ResourceIds.StringRes.phoneUnboundTip, AccountCache.getLoginInfo(this).getUsername()));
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
        // Back goes to AccountSettingActivity instead of just finishing, the same as the back key
        // in onKeyDown.
        if (v.equals(view.getLeftBtn())) { // 返回
            openActivity(this, AccountSettingActivity.class);
        } else if (v.equals(view.getGetCodeBtn())) { // 获取验证码
            requestCode();
        } else if (v.equals(view.getBindBtn())) { // 绑定或解绑
            doBind();
        }
    }

    /**
     * 获取验证码(校验手机号码)
     */
    private void requestCode() {
        showLoading(null);
        // validateInput(false) checks only the phone number; the loading indicator is shown first
        // and hidden again on every failing path.
        if (!validateInput(false)) {
            hideLoading();
        } else {
            // The request kind follows the current state: an account that is already bound asks
            // for an unbind code.
            PhoneCodeResponse.BindType bindType = bound ? PhoneCodeResponse.BindType.unbind : PhoneCodeResponse.BindType.bind;
            // Clears the code of an earlier request before asking for a new one, so an old code
            // cannot match in doBind while this request is pending or after it fails.
            PrefsHelper.getInstance(this).putString3("phone_bind_code", "");
            AccountApi.requestPhoneCode(this, AccountCache.getLoginInfo(this).getUserId(),
                AccountCache.getLoginInfo(this).getToken(), AccountCache.getLoginInfo(this).getUsername(), phoneNum,
                bindType, new ApiCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        hideLoading();
                        if (response instanceof PhoneCodeResponse) {
                            PhoneCodeResponse phoneCode = (PhoneCodeResponse) response;
                            // The returned code is kept in preferences; validateInput(true) later
                            // compares the typed code with it.
                            PrefsHelper.getInstance(BindPhoneActivity.this).putString3("phone_bind_code",
                                phoneCode.getPhoneCode());
                            // Each successful request then starts a new task and thread. The task
                            // is given the handler, the value 40 and the tick message id, and the
                            // handler takes the seconds left from arg1.
                            showTip("验证码已发送.");
                            // 开始倒计时
                            countdownTask = new CountdownTask(handler, 40, MSG_COUNTDOWN_TICK);
                            countdownThread = new Thread(countdownTask);
                            countdownThread.start();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideLoading();
                        // ErrorCodes.UNBIND_PHONE_MISMATCH is dropped without a tip; every other
                        // code shows an error tip.
                        if (ErrorCodes.UNBIND_PHONE_MISMATCH != errorCode) {
                            showErrorTip(errorCode);
                        }
                    }
                });
        }
    }

    /**
     * 执行绑定
     */
    private void doBind() {
        showLoading(null);
        // validateInput(true) also requires the typed code to equal the stored one, so the server
        // is only called after a code request has succeeded.
        if (!validateInput(true)) {
            hideLoading();
        } else {
            PhoneCodeResponse.BindType bindType = bound ? PhoneCodeResponse.BindType.unbind : PhoneCodeResponse.BindType.bind;
            AccountApi.verifyPhoneCode(this, AccountCache.getLoginInfo(this).getUserId(),
                AccountCache.getLoginInfo(this).getToken(), AccountCache.getLoginInfo(this).getUsername(), phoneNum,
                bindType, verifyCode, new ApiCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        hideLoading();
                        final LoginInfo loginInfo = AccountCache.getLoginInfo(BindPhoneActivity.this);
                        // Clears the stored code so it cannot be reused for the next bind or
                        // unbind.
                        PrefsHelper.getInstance(BindPhoneActivity.this).putString3("phone_bind_code", "");

                        // Success flips the state: binding stores phoneNum as the account phone,
                        // and unbinding stores an empty string. The info is saved back to
                        // AccountCache before the view is refreshed.
                        bound = !bound; // 取反
                        loginInfo.setPhoneBound(bound);
                        final String msg;
                        if (bound) {
                            loginInfo.setPhone(phoneNum);
                            msg = "账号" + loginInfo.getUsername() + "已经成功绑定\n手机" + phoneNum;
                        } else {
                            msg = "账号" + loginInfo.getUsername() + "已经成功解除\n绑定手机";
                            loginInfo.setPhone("");
                        }
                        AccountCache.saveLoginInfo(BindPhoneActivity.this, loginInfo);

                        // The refresh goes through the handler, and the alert is posted with
                        // runOnUiThread, so both view changes run on the main thread even if this
                        // callback does not.
                        handler.sendEmptyMessage(MSG_BIND_DONE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAlert(msg, "确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the alert leaves for the account settings
                                        // screen.
                                        openActivity(BindPhoneActivity.this, AccountSettingActivity.class);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideLoading();
                        showErrorTip(errorCode);
                    }
                });
        }
    }

    private boolean validateInput(boolean isCheck) {
        boolean flag = true;

        // Both fields are read on every call, also when isCheck is false, so phoneNum and
        // verifyCode always hold the latest input.
        phoneNum = view.getPhoneNumEt().getText().toString();
        verifyCode = view.getCodeNumEt().getText().toString();
        // A number must be exactly 11 characters and all digits; e.g. "1381234567" (10 characters)
        // or "138-1234567" fails. An empty number only clears flag, which skips the code check; a
        // malformed one returns at once.
        if (StringUtils.isEmpty(phoneNum)) {
            showTip("请输入手机号码.");
            flag = false;
        } else if (11 != phoneNum.length() || !TextUtils.isDigitsOnly(phoneNum)) {
            showTip("手机号码格式不正确.");
            return false;
        }

        if (flag && isCheck) {
            if (StringUtils.isEmpty(verifyCode)) {
                showTip("请输入验证码.");
                flag = false;
            } else { // 比对本地存储的校验码
                // Compares with the code stored by the last successful requestCode. That value is
                // cleared when a request starts and after a successful bind or unbind.
                String localCode = PrefsHelper.getInstance(BindPhoneActivity.this).getString("phone_bind_code", "");
                if (!localCode.equals(verifyCode)) {
                    showTip("输入的验证码不正确.");
                    flag = false;
                }
            }
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logInfo(TAG, "销毁手机绑定界面onDestroy");
        // Points a running countdown at a fresh Handler so later ticks no longer reach this
        // destroyed instance's views; removeCallbacksAndMessages then drops messages already
        // queued here.
        if (null != countdownTask) {
            countdownTask.setHandler(new Handler());
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 返回上一个界面: 账号设置.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back event (repeat count 0) navigates; repeats and other keys get the
            // default handling.
            openActivity(this, AccountSettingActivity.class);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
