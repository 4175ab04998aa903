/*
 * Turns JSON replies from login and register requests into a logged-in SDK user. A reply whose
 * code is "A00000" yields a PPSUser built from data.userinfo and a cookie kept in PublicDefine. A
 * second HTTP request then fetches a timestamp and sign before the credentials are saved, the user
 * is stored, the platform listener is told and the events are recorded. Every other outcome
 * dismisses the shared progress dialog, and server errors also show their msg as a toast.
 */
package com.ixlero.sdk.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixlero.sdk.LoginActivity;
import com.ixlero.sdk.PPSThirdLoginActivity;
import com.ixlero.sdk.RegisterActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.services.PPSMobileStatus;
import com.ixlero.sdk.services.PPSUser;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PublicDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class PPSHttpResultCallBack {
	private Context context;
	private String userName;
	private String userPwd;
	private ProgressDialog dialog;
	/**
	 * 0 means a normal name/password login; any other value is saved as a string, so 3 becomes
	 * "3", for a third-party login.
	 */
	private int loginType = 0;

	public PPSHttpResultCallBack(Context context, ProgressDialog dialog,
			int loginType) {
		// userName and userPwd stay null here, so a loginType of 0 would pass nulls to
		// saveLoginUser.
		this(context, null, null, dialog, loginType);
	}

	public PPSHttpResultCallBack(Context context, String userName,
			String userPwd, ProgressDialog dialog, int loginType) {
		this.context = context;
		this.userName = userName;
		this.userPwd = userPwd;
		this.dialog = dialog;
		this.loginType = loginType;
	}

	public void dealLoginResult(JSONObject resObj) {
		try {
			String code = resObj.getString("code");

			if ("A00000".equals(code)) {

				// A login reply may omit authcookie, which keeps the earlier cookie; the register
				// path below requires the key.
				if (resObj.getJSONObject("data").has("authcookie")) {
					PublicDefine.iQiyiAuthCookie = resObj.getJSONObject("data")
							.getString("authcookie");
				}

				JSONObject uiObj = resObj.getJSONObject("data").getJSONObject(
						"userinfo");

				PPSUser user = new PPSUser();
				user.uid = uiObj.getString("uid");
				user.face = uiObj.getString("icon");
				user.name = uiObj.getString("user_name");
				user.nickName = uiObj.getString("nickname");

				// The login only finishes inside the asynchronous verification below, and the
				// dialog stays open until that reply arrives.
				getUserVerification(user);
			} else {
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(context, resObj.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A missing key ends the flow without a toast or a listener call.
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}
	}

	public void dealRegisterResult(JSONObject resObj) {
		try {
			String code = resObj.getString("code");
			if ("A00000".equals(code)) {
				Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();

				if (dialog != null)
					dialog.setMessage("正在登录");
				// The login request starts before the cookie and user below are stored, and it
				// reuses this object with the registered name and password.
				LoginService loginService = new LoginService(this);
				loginService.login(userName, userPwd);

				PublicDefine.iQiyiAuthCookie = resObj.getJSONObject("data")
						.getString("authcookie");

				JSONObject uiObj = resObj.getJSONObject("data").getJSONObject(
						"userinfo");
				PPSUser user = new PPSUser();
				user.uid = uiObj.getString("uid");
				user.face = uiObj.getString("icon");
				user.name = uiObj.getString("user_name");
				user.nickName = uiObj.getString("nickname");

				LoginService.setLoginUserInfo(user);

				// 记录注册操作
				PPSMobileStatus pmStatus = new PPSMobileStatus(context);
				pmStatus.registerEvent();

				// 百度移动广告回传
				PPSPlatform.postBaiduAdvertising(context, "register");

			} else {
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(context, resObj.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply missing authcookie or userinfo lands here after the login request has
			// already been sent.
			if (dialog != null)
				dialog.dismiss();
		}
	}

	public void dealRequestError(String text) {
		if (dialog != null)
			dialog.dismiss();
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private void getUserVerification(final PPSUser user) {

		String url = PublicDefine.url("https://pay.sdk-vendor.example/fytx_interface/index?uid=" + user.uid);

		AsyncHttpClient httpClient = new AsyncHttpClient();

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				if (PublicDefine.isDebug) {
					Log.i("Login", " 验证信息：" + content);
				}
				if (dialog != null)
					dialog.dismiss();
				// 响应格式：timestamp=...&sign=...
				try {
					// Expects "timestamp=123&sign=abc", giving timestamp 123 and sign "abc". A
					// missing part or a non-numeric timestamp throws a RuntimeException, and the
					// method returns without telling the listener.
					String[] strs = content.split("&");
					user.timestamp = Integer.parseInt(strs[0].split("=")[1]);
					user.sign = strs[1].split("=")[1];
				} catch (RuntimeException e) {
					e.printStackTrace();
					return;
				}

				if (loginType == 0) {// 普通登录
					GeneraryUsing
							.saveLoginUser(
									PPSHttpResultCallBack.this.context,
									PPSHttpResultCallBack.this.userName,
									PPSHttpResultCallBack.this.userPwd);

				} else {// 第三方登录
					GeneraryUsing.saveThirdLoginUser(context, loginType + "",
							PublicDefine.iQiyiAuthCookie, user.nickName);
				}

				// 保存登录信息
				LoginService.setLoginUserInfo(user);
				// 登录结果回调
				PPSPlatform.getInstance().getListener()
						.loginResult(1, user);
				PPSMobileStatus pmStatus = new PPSMobileStatus(
						context.getApplicationContext());
				// 记录登录操作
				pmStatus.loginEvent();

				// 百度移动广告回传
				PPSPlatform.postBaiduAdvertising(
						context.getApplicationContext(), "login");

				// The finish step is limited to the SDK's own login and register screens, so a
				// game activity passed as the context stays open.
				if (context instanceof LoginActivity
						|| context instanceof RegisterActivity
						|| context instanceof PPSThirdLoginActivity) {
					// 登录成功，关闭登录页
					((Activity) context).finish();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (PublicDefine.isDebug) {
					Log.i("Login", " 验证信息获取失败");
				}

				if (dialog != null)
					dialog.dismiss();
			}

		});
	}

}
