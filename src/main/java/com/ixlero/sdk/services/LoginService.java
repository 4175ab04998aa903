/*
 * Handles account sign-in state: password login, logout, and auto-login either by a stored
 * username and password or by a saved third-party auth cookie. Requests go through AsyncHttpClient
 * to endpoints built by PublicDefine.url, and JSON responses are handed to a
 * PPSHttpResultCallBack. Auto-login runs through a Handler: what 0 logs in at once, what 1 counts
 * down in a dialog before a password login, and what 2 counts down before fetching user info with
 * the cookie. The user and isLogin flag are static and shared by all instances; setLoginUserInfo
 * sets them and a successful logout clears them.
 */
package com.ixlero.sdk.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixlero.sdk.AccountCenterActivity;
import com.ixlero.sdk.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixlero.sdk.listener.PPSHttpResultCallBack;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PublicDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
	private Context context;
	private PPSHttpResultCallBack callBack;
	private static PPSUser user;
	public static boolean isLogin = false;
	/**
	 * Set true by both autoLogin overloads and false by the cancel button; the handler checks it
	 * before logging in, so cancelling during the countdown stops the pending login.
	 */
	private boolean isDelayLogin;
	private String userName;
	private String loginType;
	/**
	 * Seconds left in the countdown dialog; set to 3 by autoLogin and lowered by one on each tick.
	 */
	private int delayCount = 0;
	private AlertDialog dialog;
	/**
	 * 0 for a password login, 1 to 4 for the third-party source chosen in the cookie overload of
	 * autoLogin; passed to each PPSHttpResultCallBack this class creates.
	 */
	private int type = 0;
	
	/**
	 * new Handler() binds to the Looper of the constructing thread, so an instance must be built
	 * on a thread with a Looper, such as the UI thread, since the handler shows dialogs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				dealAutoLogin(msg);
				this.removeMessages(0);
			}else if(msg.what == 1){
				// With delayCount 3 the dialog shows 3, 2 and 1 at one-second intervals, and on
				// the fourth tick, at 0, the login runs, about three seconds after autoLogin.
				if(delayCount>0){
					String message = "当前账号："+userName+"\n账号来源："+loginType+"\n"+delayCount+"秒后自动登录";
					dialog.setMessage(message);
					delayCount--;
					Message msg2 = new Message();
					msg2.what = 1;
					// The username is copied forward on each tick because dealAutoLogin reads it
					// from msg.obj.
					msg2.obj = msg.obj;
					this.sendMessageDelayed(msg2, 1000);
				}else{
					dealAutoLogin(msg);
					this.removeMessages(1);
				}
			}else if(msg.what == 2){
				if(delayCount>0){
					String message = "当前账号："+userName+"\n账号来源："+loginType+"\n"+delayCount+"秒后自动登录";
					dialog.setMessage(message);
					delayCount--;
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.obj = msg.obj;
					this.sendMessageDelayed(msg2, 1000);
				}else{
					// The cookie in msg.obj is not read; getUserInfo uses the cookie autoLogin
					// already stored in PublicDefine.
					if(isDelayLogin)
						getUserInfo(msg);
					this.removeMessages(1);
				}
			}
		};
		
		// Looks up the saved password for the username; with no network it shows an alert and
		// opens LoginActivity, otherwise it shows a non-cancelable progress dialog and logs in
		// through a fresh LoginService whose callback receives that dialog and the type.
		private void dealAutoLogin(Message msg){
			if(isDelayLogin){
				if(PublicDefine.isDebug){
					Log.i("pps-sdk", "autoLogin");
				}
				if(dialog != null)
					dialog.dismiss();
				String username = (String) msg.obj;
				String password = GeneraryUsing.getPasswordByUsername(context, username);
				if(!GeneraryUsing.isNetworkAvailable(context)){
					AlertDialog alert = GeneraryUsing.createAlertDialog(context, "当前网络不可用,请检查网络设置").create();
					alert.show();
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}else{
					ProgressDialog progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("正在登录");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
					LoginService loginService = new LoginService(new PPSHttpResultCallBack(context,username, password, progressDialog,type));
					loginService.login(username, password);
				}
			}
		}
		
		// Posts the stored cookie and agent type to the user-info endpoint and replaces this
		// instance's callBack; the reply goes to the same dealLoginResult as a password login, so
		// both paths end in one handler.
		private void getUserInfo(Message msg){
			if(dialog != null)
				dialog.dismiss();
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在登录");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			callBack = new PPSHttpResultCallBack(context,progressDialog,type);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("authcookie", PublicDefine.iQiyiAuthCookie);
			params.put("agenttype", PublicDefine.iQiyiAgentType);
			client.post(PublicDefine.url(PublicDefine.iQiyiUserInfo), params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject json = new JSONObject(response);
						if(callBack != null){
							callBack.dealLoginResult(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(callBack != null){
							callBack.dealRequestError("登录请求异常");
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					if(PublicDefine.isDebug){
						Log.i("LOGIN", "登录失败");
					}
					if(callBack != null){
						callBack.dealRequestError("登录失败");
					}
				}
			});
		}
	};
	
	/**
	 * Leaves callBack null, so login results on such an instance are dropped, because every
	 * callback call is null-checked.
	 */
	public LoginService(){
		
	}
	
	public LoginService(PPSHttpResultCallBack callback){
		this.callBack = callback;
	}
	
	public static void setLoginUserInfo(PPSUser loginUser){
		user = loginUser;
		isLogin = true;
	}
	
	public static PPSUser getUser() {
		return user;
	}
	
	public static boolean isLogin(){
		return isLogin;
	}
	
	/**
	 * A null or empty username or password returns without any request and without calling the
	 * callback.
	 */
	public void login(String username,String password) {
		if(username == null || "".equals(username)){
			return;
		}else if(password == null || "".equals(password)){
			return;
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("account", username);
			params.put("passwd", password);
			params.put("agenttype", PublicDefine.iQiyiAgentType);
			client.post(PublicDefine.url(PublicDefine.iQiyiLogin), params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if(PublicDefine.isDebug){
						Log.i("LOGIN", "登录结果："+response);
					}
					try {
						JSONObject json = new JSONObject(response);
						if(callBack != null){
							callBack.dealLoginResult(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(callBack != null){
							callBack.dealRequestError("登录请求异常");
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					if(PublicDefine.isDebug){
						Log.i("LOGIN", "登录失败");
					}
					if(callBack != null){
						callBack.dealRequestError("登录失败");
					}
				}
			});
		}
	}
	
	/**
	 * Only the reply code "A00000" clears the static user, the flag, the cookie and the saved
	 * third-party login; any other code or a parse error leaves the session as it was.
	 */
	public void logout(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("authcookie", PublicDefine.iQiyiAuthCookie);
		params.put("agenttype", PublicDefine.iQiyiAgentType);
		client.post(PublicDefine.url(PublicDefine.iQiyiLogout), params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if(PublicDefine.isDebug){
					Log.i("LOGINOUT", "注销结果："+response);
				}
				try {
					JSONObject json = new JSONObject(response);
					String code = json.getString("code");
					if("A00000".equals(code)){
						isLogin = false;
						if(user != null)
							user = null;
						PublicDefine.iQiyiAuthCookie = "";
						GeneraryUsing.saveThirdLoginUser(context, "", "", "");
						// The platform listener is told about the logout before LoginActivity
						// opens; an AccountCenterActivity caller is then finished so it does not
						// stay behind the login screen.
						PPSPlatform.getInstance().getListener().logout();
						if(context != null){
							Intent intent = new Intent(context,LoginActivity.class);
							context.startActivity(intent);
							if(context instanceof AccountCenterActivity){
								((Activity)context).finish();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				if(PublicDefine.isDebug){
					Log.i("LOGINOUT", "注销失败");
				}
			}
		});
	}
	
	/**
	 * Password auto-login for a previously used username; without the delay dialog a what-0
	 * message logs in on the next handler pass.
	 */
	public void autoLogin(Context context, String userName, boolean isShowDelayLogin) {
		this.context = context;
		this.isDelayLogin = true;
		this.userName = userName;
		this.loginType = "PPS";
		if(isShowDelayLogin){
			String message = "上次登录账号："+userName+"\n账号来源："+loginType+"\n3秒后自动登录";
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("取消自动登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					// Clearing the flag makes the next countdown tick skip the login, since
					// dealAutoLogin checks it.
					isDelayLogin = false;
					Intent intent = new Intent(LoginService.this.context,LoginActivity.class);
					LoginService.this.context.startActivity(intent);
				}
			});
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Must be set before the message is sent because the first tick reads it.
			delayCount = 3;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = userName;
			// The message is queued, so when this runs on the handler's thread, dialog.show below
			// takes effect before the first tick updates the text.
			handler.sendMessage(msg);
			dialog.show();
		}else{
			Message msg = new Message();
			msg.what = 0;
			msg.obj = userName;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * loginType codes "1" to "4" pick the source label and type; any other code leaves both as
	 * they were, which on a fresh instance is null and 0.
	 */
	public void autoLogin(Context context, String loginType,String loginCookie, String nickName, boolean isShowDelayLogin) {
		this.context = context;
		this.isDelayLogin = true;
		this.userName = nickName;
		if("1".equals(loginType)){
			this.loginType = "百度";
			this.type = 1;
		}else if("2".equals(loginType)){
			this.loginType = "新浪微博";
			this.type = 2;
		}else if("3".equals(loginType)){
			this.loginType = "人人网";
			this.type = 3;
		}else if("4".equals(loginType)){
			this.loginType = "腾讯";
			this.type = 4;
		}
		// Stored globally before the countdown because getUserInfo reads the cookie from
		// PublicDefine, not from the message.
		PublicDefine.iQiyiAuthCookie = loginCookie;
		if(isShowDelayLogin){
			String message = "上次登录账号："+userName+"\n账号来源："+this.loginType+"\n3秒后自动登录";
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setTitle("提示");
			builder.setPositiveButton("取消自动登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					isDelayLogin = false;
					Intent intent = new Intent(LoginService.this.context,LoginActivity.class);
					LoginService.this.context.startActivity(intent);
				}
			});
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			delayCount = 3;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = loginCookie;
			handler.sendMessage(msg);
			dialog.show();
		}else{
			// Zero makes the first what-2 message skip the countdown branch, which would call
			// setMessage on a dialog that is never built on this path.
			delayCount = 0;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = loginCookie;
			handler.sendMessage(msg);
		}
	}
}
