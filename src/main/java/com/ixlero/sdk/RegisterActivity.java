/*
 * Shows the email-and-password registration form. Both the finish and register buttons run the
 * same path: a network check, then field validation, then a RegisterService call. The callback
 * receives the name, password, loading dialog and type 0. The agreement link opens
 * AgreementActivity, and back returns to LoginActivity.
 */
package com.ixlero.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlero.sdk.listener.PPSHttpResultCallBack;
import com.ixlero.sdk.services.RegisterService;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSResourcesUtil;

public class RegisterActivity extends PPSBaseActivity implements View.OnClickListener {
	private Button backBtn;
	private Button finishBtn;
	private Button registerBtn;
	private TextView agreementBtn;
	private CheckBox agreeCheckBox;
	private EditText username;
	private EditText password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PPSResourcesUtil.getLayoutId(this,"pps_activity_register"));
		// isRegister is a flag inherited from PPSBaseActivity, set before any view is found.
		isRegister = true;
		agreementBtn = (TextView)findViewById(PPSResourcesUtil.getViewID(this, "register_agreement"));
		agreementBtn.setOnClickListener(this);
		finishBtn = (Button)findViewById(PPSResourcesUtil.getViewID(this, "register_finish"));
		finishBtn.setOnClickListener(this);
		backBtn = (Button)findViewById(PPSResourcesUtil.getViewID(this, "register_back"));
		backBtn.setOnClickListener(this);
		registerBtn = (Button)findViewById(PPSResourcesUtil.getViewID(this, "pps_register_register"));
		registerBtn.setOnClickListener(this);
		username = (EditText)findViewById(PPSResourcesUtil.getViewID(this, "register_username"));
		password = (EditText)findViewById(PPSResourcesUtil.getViewID(this, "register_password"));
		agreeCheckBox = (CheckBox)findViewById(PPSResourcesUtil.getViewID(this, "register_agree"));
	}
	@Override
	public void onClick(View v) {
		if(agreementBtn.getId() == v.getId()){
			Intent intent = new Intent(this,AgreementActivity.class);
			startActivity(intent);
		}else if (finishBtn.getId() == v.getId() ||
			registerBtn.getId() == v.getId()) {
			// Network availability is checked before the fields are read, so an offline user sees
			// only the network alert.
			if(!GeneraryUsing.isNetworkAvailable(this)){
				GeneraryUsing.createAlertDialog(this, "当前网络不可用,请检查网络设置").show();
			}else{
				String name = username.getEditableText().toString();
				String pwd = password.getEditableText().toString();
				if(verificationUserInfo(name,pwd)){
		         	showDialog("正在注册");
		  			// showDialog runs first, so the dialog field passed to the callback is the one
		  			// just shown.
		  			registerService = new RegisterService(new PPSHttpResultCallBack(this, name, pwd, dialog, 0));
		  			registerService.register(name, pwd);
		  		}
			}
		}else if(backBtn.getId() == v.getId()){
			Intent intent = new Intent(this, LoginActivity.class);
	        startActivity(intent);
	        this.finish();
		}
	}
	
	/**
	 * Checks run in order, and only the first failure shows an alert. A valid email with an
	 * unchecked agreement box reports only the agreement.
	 */
	private boolean verificationUserInfo(String username,String password){
		boolean result =false;
		if(username==null || !username.matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")){
			GeneraryUsing.createAlertDialog(this, "亲，邮箱是不是写错啦?").show();
		}else if(password == null || !password.matches("^[0-9a-zA-Z]{6,16}$")){
			GeneraryUsing.createAlertDialog(this, "亲，密码必须为6-16位数字/字母哦").show();
		}else if(!agreeCheckBox.isChecked()){
			GeneraryUsing.createAlertDialog(this, "请同意用户服务协议").show();
		}else{
			result = true;
		}
		return result;
	}
}
