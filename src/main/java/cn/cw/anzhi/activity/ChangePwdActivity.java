/*
 * Collects the old password and a repeated new password, validates them locally, and sends a
 * change request with the user id, session and name from AccountManager. submitChange shows the
 * loading view, runs validateForm and stops on its first failure. On success a dialog updates the
 * remembered password before returning to the account settings screen.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.ChangePasswordView;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private ChangePasswordView layout;

	/**
	 * Filled by validateForm and read later by submitChange and the success dialog.
	 */
	private String oldPwd, newPwd, renewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		layout = new ChangePasswordView(this);
		setContentView(layout);
		bindListeners();
	}

	private void bindListeners() {
		layout.getLeftBtn().setOnClickListener(this);
		layout.getFinishBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(layout.getLeftBtn())) {
			jumpToActivity(this,
							cn.cw.anzhi.activity.AccountSettingActivity.class);
		} else if (v.equals(layout.getFinishBtn())) {
			submitChange();
		}
	}

	private void submitChange() {
		showLoading(null);
		if (!validateForm()) {
			hideLoading();
			return;
		}

		LoginInfo wePlayLogin = AccountManager.getLoginInfo(this);
		// The user id is sent as a string.
		ApiRequests.changePassword(this,
				String.valueOf(wePlayLogin.getUserId()),
				wePlayLogin.getSessionId(),
				wePlayLogin.getUsername(), oldPwd, newPwd,
				new ApiCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						hideLoading();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDialog(false,
										0,
										"提示", "修改密码成功.",
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// keep the remembered password in sync
												if (Prefs.getInstance(ChangePwdActivity.this).getBoolean("isSave", new Boolean[]{false})) {
													Prefs.getInstance(ChangePwdActivity.this).putString("password", newPwd);
												}
												jumpToActivity(ChangePwdActivity.this, AccountSettingActivity.class);
											}
										}, "", null);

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

	private boolean validateForm() {
		// Checks run in a fixed order and stop at the first failure, so at most one toast from
		// this chain is shown. Example: an old password of "12345" fails the six-character rule,
		// and the new fields are never checked.
		boolean flag = true;
		oldPwd = layout.getOldPwdEt().getText().toString();
		newPwd = layout.getNewPwdEt().getText().toString();
		renewPwd = layout.getRenewPwdEt().getText().toString();
		if (StringUtils.isEmpty(oldPwd)) {
			showToast("请输入旧密码.");
			flag = false;
		} else if (oldPwd.length() < 6) {
			showToast("旧密码不能小于6位.");
			flag = false;
		} else if (StringUtils.isEmpty(newPwd)) {
			showToast("请输入新密码.");
			flag = false;
		} else if (newPwd.length() < 6) {
			showToast("新密码不能小于6位.");
			flag = false;
		} else if (StringUtils.isEmpty(renewPwd)) {
			showToast("请重复输入新密码.");
			flag = false;
		} else if (!newPwd.equals(renewPwd)) {
			showToast("重复密码不一致.");
			flag = false;
		}
		if (flag) {
			// Rejects any character above 255, so a password with a CJK character fails here.
			char[] pwds = oldPwd.toCharArray();
			for (char c : pwds) {
				if (c > 255) {
					showToast("旧密码格式错误.");
					flag = false;
					break;
				}
			}
		}
		if (flag) {
			// renewPwd equals newPwd at this point, so this checks the new password's characters.
			char[] repwds = renewPwd.toCharArray();
			for (char c : repwds) {
				if (c > 255) {
					showToast("新密码格式错误.");
					flag = false;
					break;
				}
			}
		}
		// Runs only when every earlier check passed, so an identical new password is the last
		// thing rejected.
		if (flag && oldPwd.equals(newPwd)) {
			showToast("新密码不能与旧密码相同.");
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			jumpToActivity(this, cn.cw.anzhi.activity.AccountSettingActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
