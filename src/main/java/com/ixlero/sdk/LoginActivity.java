/*
 * Account login screen. onCreate binds views and listeners; onResume refills the username,
 * password and auto-login state from stored values and shows the account picker arrow only when
 * more than one account is stored. onClick dispatches by view id: login checks the network and
 * non-empty fields, hides the keyboard and calls loginAction, which shows a dialog and hands it to
 * PPSHttpResultCallBack before LoginService.login runs. Register and the four third-party icons
 * start other activities and finish this one, while the back button and back key call
 * leavePlatform.
 */
package com.ixlero.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlero.sdk.listener.PPSHttpResultCallBack;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSResourcesUtil;

import java.util.Set;

public class LoginActivity extends PPSBaseActivity implements View.OnClickListener {

	private TextView sdkVserionText;

	private Button loginBtn, registerBtn, findPwdBtn, backBtn;
	private ImageView allUsersBtn, weiboImage, qqImage, renrenImage, baiduImage;
	private EditText usernameText;
	private EditText passwordText;
	private CheckBox autoCheckBox;
	/**
	 * Filled only in onResume when more than one account is stored; the arrow that opens the
	 * picker is visible only in that case.
	 */
	private String[] allUsers;
	/**
	 * Index of the current username in allUsers, used as the picker's checked row; it keeps its
	 * previous value when no entry matches.
	 */
	private int userSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this,
				"pps_activity_login"));

		isRegister = false;

		sdkVserionText = ((TextView) findViewById(PPSResourcesUtil
				.getViewID(this, "pps_sdk_version")));
		sdkVserionText.setText(PPSPlatform.getSDKVersion());
		
		loginBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"login_login")));
		loginBtn.setOnClickListener(this);

		registerBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"login_register")));
		registerBtn.setOnClickListener(this);

		findPwdBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"login_findPwd")));
		findPwdBtn.setOnClickListener(this);

		backBtn = ((Button) findViewById(PPSResourcesUtil.getViewID(this,
				"login_back")));
		backBtn.setOnClickListener(this);

		allUsersBtn = ((ImageView) findViewById(PPSResourcesUtil.getViewID(this,
				"login_down_arrow")));
		allUsersBtn.setOnClickListener(this);

		usernameText = ((EditText) findViewById(PPSResourcesUtil.getViewID(
				this, "login_username")));
		passwordText = ((EditText) findViewById(PPSResourcesUtil.getViewID(
				this, "login_password")));

		autoCheckBox = ((CheckBox) findViewById(PPSResourcesUtil.getViewID(
				this, "login_autologin")));
		// Each toggle is persisted at once; the setChecked call in onResume can fire this listener
		// too.
		autoCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GeneraryUsing.setIsAutoLogin(LoginActivity.this,
								isChecked);
					}
				});

		weiboImage = (ImageView) findViewById(PPSResourcesUtil.getViewID(this,
				"login_weibo"));
		weiboImage.setOnClickListener(this);

		qqImage = (ImageView) findViewById(PPSResourcesUtil.getViewID(this,
				"login_qq"));
		qqImage.setOnClickListener(this);

		renrenImage = (ImageView) findViewById(PPSResourcesUtil.getViewID(this,
				"login_renren"));
		renrenImage.setOnClickListener(this);

		baiduImage = (ImageView) findViewById(PPSResourcesUtil.getViewID(this,
				"login_baidu"));
		baiduImage.setOnClickListener(this);

	}

	/**
	 * Refilling here rather than in onCreate lets the fields pick up stored changes whenever the
	 * screen returns to the foreground.
	 */
	protected void onResume() {
		super.onResume();
		String lastUserName = GeneraryUsing.getLastLoginUser(this);
		String userPwd = GeneraryUsing.getPasswordByUsername(this,
				lastUserName);
		usernameText.setText(lastUserName);
		passwordText.setText(userPwd);
		autoCheckBox.setChecked(GeneraryUsing.getIsAutoLogin(this));

		// 处理界面状态
		Set<String> users = GeneraryUsing.getAllLoginUser(this);
		// With one stored account the arrow is hidden; with three, allUsers gets three names in
		// the set's iteration order.
		if (users != null && users.size() > 1) {
			allUsers = new String[users.size()];
			int i = 0;
			for (String user : users) {
				allUsers[i++] = user;
			}
			allUsersBtn.setVisibility(View.VISIBLE);
		} else {
			allUsersBtn.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		// Both fields are read before dispatch, and every id comparison below is checked on its
		// own.
		String username = usernameText.getEditableText().toString();
		String password = passwordText.getEditableText().toString();
		if (loginBtn.getId() == v.getId()) {
			if (!GeneraryUsing.isNetworkAvailable(LoginActivity.this)) {
				GeneraryUsing.createAlertDialog(LoginActivity.this,
						"当前网络不可用,请检查网络设置").show();
			} else if (verificationUserInfo(username, password)) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only if the input method is active, before the network
				// request starts.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				loginAction(username, password);
			}
		}
		if (registerBtn.getId() == v.getId()) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			// Register replaces this screen, while find password is stacked on top, so leaving it
			// returns here.
			finish();
		}
		if (findPwdBtn.getId() == v.getId()) {
			Intent intent = new Intent(LoginActivity.this,
					FindPwdActivity.class);
			startActivity(intent);
		}
		if (backBtn.getId() == v.getId()){
			PPSPlatform.getInstance().getListener().leavePlatform();
			finish();
		}
			
		if (allUsersBtn.getId() == v.getId()) {
			String user = usernameText.getEditableText().toString();
			// Preselects the row that matches the typed username, e.g. "bob" in {"amy","bob"}
			// gives 1.
			for (int i = 0; i < allUsers.length; i++) {
				if (user.equals(allUsers[i])) {
					userSelected = i;
					break;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setTitle("选择用户");
			builder.setSingleChoiceItems(allUsers, userSelected,
					new DialogInterface.OnClickListener() {
						// Choosing an account only fills both fields with its stored password;
						// login still requires the button.
						public void onClick(DialogInterface dialog, int which) {
							String lastUserName = allUsers[which];
							String userPwd = GeneraryUsing
									.getPasswordByUsername(LoginActivity.this,
											lastUserName);
							usernameText.setText(lastUserName);
							passwordText.setText(userPwd);
							dialog.dismiss();
						}
					});
			builder.create().show();
			// Returns early so none of the third-party checks below run for the picker arrow.
			return;
		}
		if (weiboImage.getId() == v.getId()){
			Intent intent = new Intent(LoginActivity.this,PPSThirdLoginActivity.class);
			//微博
			intent.putExtra("type", "2");
			startActivity(intent);
			finish();
		}
		if (qqImage.getId() == v.getId()){
			Intent intent = new Intent(LoginActivity.this,PPSThirdLoginActivity.class);
			//qq
			intent.putExtra("type", "4");
			startActivity(intent);
			finish();
		}
		if (renrenImage.getId() == v.getId()){
			Intent intent = new Intent(LoginActivity.this,PPSThirdLoginActivity.class);
			//renren
			intent.putExtra("type", "3");
			startActivity(intent);
			finish();
		}
		if (baiduImage.getId() == v.getId()){
			Intent intent = new Intent(LoginActivity.this,PPSThirdLoginActivity.class);
			//baidu
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Username is checked first, so at most one alert shows; only emptiness is tested.
	 */
	private boolean verificationUserInfo(String username, String password) {
		if (username == null || username.length() == 0) {
			GeneraryUsing.createAlertDialog(LoginActivity.this, "亲，还没有填写账号哦")
					.show();
			return false;
		}
		if (password == null || password.length() == 0) {
			GeneraryUsing.createAlertDialog(LoginActivity.this, "亲，还没有填写密码哦")
					.show();
			return false;
		}
		return true;
	}
	// 重写back事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PPSPlatform.getInstance().getListener().leavePlatform();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void loginAction(String username, String userpwd) {
		// showDialog runs before the callback is built, and the inherited dialog is passed along
		// with the credentials and the value 0.
		showDialog("正在登录");
		LoginService loginService = new LoginService(new PPSHttpResultCallBack(
				LoginActivity.this, username, userpwd, dialog, 0));
		loginService.login(username, userpwd);
	}
}
