/*
 * Lets the logged-in user change the account password. The finish button runs validateInputs,
 * which reads the three fields and stops at the first rule that fails. Only then does it send the
 * old and new passwords along with the stored login's user id, session id and username. On success
 * an alert is shown, and confirming it replaces the saved password when the isSave preference is
 * set, then returns to account settings.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.ChangePasswordView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private ChangePasswordView view;

	/**
	 * validateInputs fills these, and submitChange and its callback read them.
	 */
	private String oldPwd;
	private String newPwd;
	private String rePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = new ChangePasswordView(this);
		setContentView(view);

		bindListeners();
	}

	private void bindListeners() {
		view.getLeftBtn().setOnClickListener(this);
		view.getFinishBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(view.getLeftBtn())) {
			switchTab(ChangePwdActivity.this, AccountSettingActivity.class);
		} else if (v.equals(view.getFinishBtn())) {
			submitChange();
		}
	}

	private void submitChange() {
		showProgressDialog(null);
		if(!validateInputs()) {
			dismissProgressDialog();
		} else {
			final LoginInfo wePlayLogin = SessionStore.getLogin(ChangePwdActivity.this);
			// The user id is sent as a string here, together with the session id and username from
			// the stored login.
			SdkApi.changePassword(this, String.valueOf(wePlayLogin.getUserId()), wePlayLogin.getSessionId(),
					wePlayLogin.getUsername(), oldPwd, newPwd, new Callback() {
				@Override
				public void onSuccess(BaseResponse response) {
					dismissProgressDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(false, 0, "提示", "修改密码成功.", "确定",
									new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The stored password is replaced with the new one only when isSave is
							// true.
							if (Preferences.getInstance(ChangePwdActivity.this).getBoolean("isSave", false)) {
								Preferences.getInstance(ChangePwdActivity.this).putString2("password", newPwd);
							}
							switchTab(ChangePwdActivity.this, AccountSettingActivity.class);
						}
					}, "", null);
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
 * Rules in order: the old password is present with at least 6 characters, the new one likewise,
 * and the repeat is present and equal to the new one. After that, no char above 255 may appear in
 * old or repeat, and the new password must differ from the old. Example: an old password of abc12
 * fails with the six-character message before the new one is looked at.
 */
private boolean validateInputs() {
	boolean flag = true;

	oldPwd = view.getOldPwdEt().getText().toString();
	newPwd = view.getNewPwdEt().getText().toString();
	rePwd = view.getRenewPwdEt().getText().toString();

	if(StringUtils.isEmpty(oldPwd)) {
		showErrorDialog("请输入旧密码.");
		flag = false;
	} else if(oldPwd.length() < 6) {
		showErrorDialog("旧密码不能小于6位.");
		flag = false;
	} else if(StringUtils.isEmpty(newPwd)) {
		showErrorDialog("请输入新密码.");
		flag = false;
	} else if(newPwd.length() < 6) {
		showErrorDialog("新密码不能小于6位.");
		flag = false;
	} else if(StringUtils.isEmpty(rePwd)) {
		showErrorDialog("请重复输入新密码.");
		flag = false;
	} else if(!newPwd.equals(rePwd)) {
		showErrorDialog("重复密码不一致.");
		flag = false;
	}

	if(flag) {
		//检测是否有全角字符
		char[] pwds = oldPwd.toCharArray();
		// Any char whose code is above 255, such as a full-width letter, rejects the password;
		// Latin-1 characters pass.
		for (char ch : pwds) {
			int code = (int)ch;
			if(code > 255) {
				showErrorDialog("旧密码格式错误.");
				flag = false;
				break;
			}
		}
	}

	// Checking rePwd covers the new password too, because by this point it equals newPwd.
	if(flag) {
		//检测是否有全角字符
		char[] repwds = rePwd.toCharArray();
		for (char ch : repwds) {
			int code = (int)ch;
			if(code > 255) {
				showErrorDialog("新密码格式错误.");
				flag = false;
				break;
			}
		}
	}

	if(flag) {
		if (oldPwd.equals(newPwd)) {
			showErrorDialog("新密码不能与旧密码相同.");
			flag = false;
		}
	}
	return flag;
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// A first back press goes to account settings instead of finishing the screen.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {
		switchTab(ChangePwdActivity.this, AccountSettingActivity.class);
		return true;
	} else {
		return super.onKeyDown(keyCode, event);
	}
}
}
