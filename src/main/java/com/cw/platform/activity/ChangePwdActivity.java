/*
 * Lets the logged-in account change its password. validateForm checks the three input fields
 * locally, and submitChange then sends the old and new password to AccountApi with the cached user
 * id, token and username. On success a dialog is shown on the main thread; confirming it stores
 * the new password in preferences only when the "isSave" flag is set there, then returns to the
 * account settings screen. Failures show an error tip for the returned code.
 */
package com.cw.platform.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.ChangePasswordView;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private ChangePasswordView view;

    /**
     * Set by validateForm from the fields and read later by submitChange and the success dialog,
     * so the saved password is the value that was validated.
     */
    private String oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        view = new ChangePasswordView(this);
        setContentView(view);
        // 为控件绑定事件
        bindListeners();
    }

    /**
     * 绑定控件事件
     */
    private void bindListeners() {
        view.getLeftBtn().setOnClickListener(this);
        view.getFinishBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back goes to AccountSettingActivity, as the hardware back key does in onKeyDown.
        if (view.equals(this.view.getLeftBtn())) {//返回
           openActivity(ChangePwdActivity.this,AccountSettingActivity.class);

        }else if(view.equals(this.view.getFinishBtn())) {//完成
            submitChange();
        }
    }

    /**
     * 修改密码(校验输入，提交服务器)
     */
    private void submitChange() {
        // The loading indicator is shown before validation and hidden on every path: at once when
        // the input fails, otherwise in either callback.
        showLoading(null);
        if (!validateForm()) {
            hideLoading();
        } else {
            // The user id is passed to the server call as a String via String.valueOf.
            LoginInfo loginInfo = AccountCache.getLoginInfo(ChangePwdActivity.this);

            // 提交服务器
            AccountApi.changePassword(ChangePwdActivity.this, String.valueOf(loginInfo.getUserId()),
                    loginInfo.getToken(), loginInfo.getUsername(), oldPwd, newPwd, new ApiCallback() {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            hideLoading();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageDialog(false, 0, "提示", "修改密码成功.", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The new password is written only when "isSave" is
                                            // true in preferences; otherwise the stored value is
                                            // left alone.
                                            if (PrefsHelper.getInstance(ChangePwdActivity.this).getBoolean("isSave", false)) {
                                                PrefsHelper.getInstance(ChangePwdActivity.this).putString3("password", newPwd);
                                            }

                                            // 返回设置界面
                                            openActivity(ChangePwdActivity.this, AccountSettingActivity.class);
                                        }
                                    }, "", null);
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

    /**
     * 验证表单输入
     */
    private boolean validateForm() {
        boolean result = true;

        oldPwd = view.getOldPwdEt().getText().toString();
        newPwd = view.getNewPwdEt().getText().toString();
        confirmPwd = view.getRenewPwdEt().getText().toString();
        // Checks stop at the first failing rule, so only one tip is shown. The order is: old
        // password present and at least 6 characters, new password present and at least 6, then
        // confirmation present and equal to the new one.
        if (StringUtils.isEmpty(oldPwd)) {
            showTip("请输入旧密码.");
            result = false;
        } else if (oldPwd.length() < 6) {
            showTip("旧密码不能小于6位.");
            result = false;
        } else if (StringUtils.isEmpty(newPwd)) {
            showTip("请输入新密码.");
            result = false;
        } else if (newPwd.length() < 6) {
            showTip("新密码不能小于6位.");
            result = false;
        } else if (StringUtils.isEmpty(confirmPwd)) {
            showTip("请重复输入新密码.");
            result = false;
        } else if (!newPwd.equals(confirmPwd)) {
            showTip("重复密码不一致.");
            result = false;
        }

        if (result) { // 密码不能含有中文字符
            // Any character above 255 fails, so a Latin-1 character such as 'é' (233) passes while
            // a Chinese character fails.
            char[] pwds = oldPwd.toCharArray();
            for (char pwd : pwds) {
                if (pwd > 255) {
                    showTip("旧密码格式错误.");
                    result = false;
                    break;
                }
            }
        }

        if (result) { // 密码不能含有中文字符
            // Checks the confirmation rather than newPwd; the two are already known to be equal
            // here, so this covers the new password.
            char[] repwds = confirmPwd.toCharArray();
            for (char repwd : repwds) {
                if (repwd > 255) {
                    showTip("新密码格式错误.");
                    result = false;
                    break;
                }
            }
        }

        // Runs last, so, e.g., old "abc123" and new "abc123" pass every earlier check and are
        // rejected only here.
        if (result && oldPwd.equals(newPwd)) {
            showTip("新密码不能与旧密码相同.");
            result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 返回上一个界面: 账号设置.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back event navigates; repeats and other keys go to the default
            // handling.
            openActivity(ChangePwdActivity.this,AccountSettingActivity.class);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
