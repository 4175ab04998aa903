/*
 * Drives the platform login screen, which offers password login and third-party login through
 * iAround, Weibo and QQ. onCreate builds a LoginView2, restores the saved account, wires the click
 * handlers, and then handles any authorization result passed in the launching intent. Every
 * third-party path first fetches the user's profile through its login helper, then calls the
 * matching AccountApi login. Success fires EventReporter's tab_log_change refresh. Preferences
 * under "isSave", "username", "password", "login_iaround" and "login_weibo" carry state between
 * these methods and between launches. The activity registers as EventReporter's login-error
 * listener while it is alive and clears the password field when notified.
 */
package com.cw.platform.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.EventReporter;
import com.cw.platform.session.ServerManager;
import com.cw.platform.login.IAroundLogin;
import com.cw.platform.login.QqLogin;
import com.cw.platform.login.QqInfo;
import com.cw.platform.login.WeiboLogin;
import com.cw.platform.login.WeiboInfo;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.ResourceIds;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.LoginView2;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.ChannelInfo;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.IAround;
import com.cw.platform.model.QQ;
import com.cw.platform.model.Weibo;

public class PlLoginActivity extends BaseActivity implements View.OnClickListener, EventReporter.RefreshListener {
	private static final String TAG = PlLoginActivity.class.getSimpleName();
	private LoginView2 loginView;
	/**
	 * Read once from the "isSave" preference when the screen opens. The checkbox listener updates
	 * the preference, not this field, and doLogin reads the preference again.
	 */
	private boolean rememberPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// requestWindowFeature has to run before setContentView, which comes a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.logInfo(TAG, "onCreate");
		loginView = new LoginView2(this);
		setContentView(loginView);
		// The checkbox is restored before bindListeners attaches its change listener, so setting
		// its initial state does not trigger the preference writes in that listener.
		restoreSavedAccount();
		bindListeners();
		// Only the first non-null extra is used, checked in the order iaround, weibo, qq.
		if (getIntent() != null) {
			IAround iAround = getIntent().getParcelableExtra(
					"iaround");
			Weibo weibo = getIntent().getParcelableExtra(
					"weibo");
			QQ qq = getIntent().getParcelableExtra("qq");
			if (iAround != null) {
				Logger.logInfo(TAG, "授权资料");
				if (!StringUtils.isEmpty(iAround.getToken())) {
					// The iAround data is stored in string form so that authIAround can rebuild it
					// later and offer a direct login without a new authorization.
					PrefsHelper.getInstance(this).putString3(
							"login_iaround", iAround.toString());
					loginWithIAround(iAround);
				} else {
					String errmsg = getResources().getString(
							ResourceIds.StringRes.iaround_auth_failed);
					// The detailed message is used only when both the error code and its
					// description are present; otherwise the generic failure text is shown.
					if (!StringUtils.isEmpty(iAround.getError())
							&& !StringUtils.isEmpty(iAround.getErrorDesc())) {
						errmsg = getResources().getString(
								ResourceIds.StringRes.iaround_auth_failed_reason,
								iAround.getErrorDesc());
					}
					showTip(errmsg);
				}
			} else if (weibo != null) {
				if (weibo != null && !StringUtils.isEmpty(weibo.getToken())) {
					PrefsHelper.getInstance(this).putString3(
							"login_weibo", weibo.toString());
					loginWithWeibo(weibo);
				} else {
					showTip("新浪授权失败,请重新尝试.");
				}
			} else if (qq != null) {
				// Unlike the iAround and Weibo data, the QQ token is not written to preferences,
				// so the QQ icon always goes through QQActivity.
				if (qq != null && !StringUtils.isEmpty(qq.getAccessToken())) {
					loginWithQQ(qq);
				} else {
					showTip("QQ授权失败,请重新尝试.");
				}
			}
		}
	}

	/**
	 * 恢复记住的密码
	 */
	private void restoreSavedAccount() {
		// On first launch the key is missing, so it is seeded as true and the remember box starts
		// checked.
		if(!PrefsHelper.getInstance(this).contains("isSave")){
			PrefsHelper.getInstance(this).putBoolean3("isSave", true);
		}
		rememberPassword = PrefsHelper.getInstance(this).getBoolean(
				"isSave",new Boolean[] {false });
		loginView.getAccountCb().setChecked(rememberPassword);
		String account = PrefsHelper.getInstance(this).getString(
				"username", "");
		String pwd = PrefsHelper.getInstance(this).getString(
				"password", "");
		loginView.getAccountEt().setText(account);
		// The username is always restored, but the password is filled in only when remembering is
		// on.
		if(rememberPassword){
			loginView.getPwdEt().setText(pwd);
		}
		// Matched by the null registration in onDestroy, so the listener does not outlive the
		// activity.
		EventReporter.setLoginErrorListener(this);
	}

	private void bindListeners() {
		loginView.getLoginBtn().setOnClickListener(this);
		loginView.getForgetPwdTv().setOnClickListener(this);
		loginView.getRegBtn().setOnClickListener(this);
		loginView.getIaroundIv().setOnClickListener(this);
		loginView.getWeiboIv().setOnClickListener(this);
		loginView.getQqIv().setOnClickListener(this);
		loginView.getAccountCb().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrefsHelper.getInstance(PlLoginActivity.this).putBoolean3("isSave", isChecked);
				// Unchecking wipes the stored password at once. Checking again does not save it;
				// that happens only after the next successful login.
				if(!isChecked){
					PrefsHelper.getInstance(PlLoginActivity.this).putString3(
							"password", "");
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		EventReporter.setLoginErrorListener(null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Views are matched against the login view's own widgets. Any other view is ignored.
		if (v.equals(loginView.getLoginBtn())) {// 登录
			doLogin();
		} else if (v.equals(loginView.getRegBtn())) {// 注册
			openActivity(this,PlRegisterActivity.class);
		} else if (v.equals(loginView.getForgetPwdTv())) {// 忘记密码
			openActivity(this,PlForgetPwdActivity.class);
		}else if(v.equals(loginView.getIaroundIv())){//遇见认证登录
			// Passing true lets a stored, still-valid token be reused instead of forcing a new
			// authorization.
			authIAround(true);
		}else if(v.equals(loginView.getWeiboIv())){//新浪微博认证登录
			authWeibo(true);
		}
		else if(v.equals(loginView.getQqIv())){//QQ认证登录
			// QQ has no stored-token shortcut and always opens the authorization screen.
			openActivity(this,QQActivity.class);
		}
	}
	/**
	 * 常规登录
	 */
	private void doLogin() {
		final String username = loginView.getAccountEt().getText().toString();
		final String pwd = loginView.getPwdEt().getText().toString();
		// Nothing is sent unless validateInput passes; validateInput shows its own tip on failure.
		if(validateInput(username, pwd)){
			showProgress("正在登录...");
			// The username is saved before the request, so it persists even when the login fails.
			PrefsHelper.getInstance(this).putString3("username", username);
			final Context context = this;
			// Password login always sends server id "0".
			int serverId =0;
			//服务器ID
			AccountApi.loginChuangwan(this,username, pwd,String.valueOf(serverId), 1,
				new ApiCallback(){
					@Override
					public void onSuccess(ApiResponse data) {
						dismissProgress();
						PrefsHelper.getInstance(context).putString3("username", username);
						// Whether to keep the password is decided from the preference at response
						// time, so toggling the box during the request is respected.
						if(PrefsHelper.getInstance(context).getBoolean(
								"isSave", new Boolean[] {false })){
							PrefsHelper.getInstance(context).putString3("password", pwd);
						}
						if (data instanceof LoginInfo) {
							// The cached LoginInfo gets the typed username and is saved back
							// before the refresh is broadcast.
							LoginInfo loginfo = AccountCache.getLoginInfo(PlLoginActivity.this);
							loginfo.setUsername(username);
							AccountCache.saveLoginInfo(PlLoginActivity.this, loginfo);
							Logger.logInfo(TAG, "登录数据="+loginfo.toString());
							//通知刷新
							EventReporter.notifyRefresh(EventReporter.RefreshType.tab_log_change);
						}
					}
					@Override
					public void onFailure(int code, String data) {
						dismissProgress();
						// Any failure drops the cached account. A wrong-password code also erases
						// the stored password and the field; the field is cleared via
						// runOnUiThread so the view is touched on the UI thread whatever thread
						// the callback uses.
						AccountCache.clearCache(context);
						if(ErrorCodes.WRONG_PASSWORD == code){
							PrefsHelper.getInstance(context).putString3("password", "");
							runOnUiThread(new Runnable() {
								public void run() {
									loginView.getPwdEt().setText("");
								}
							});
						}
						showErrorCode(code);
					}
				}
			);
			
		}
	}
	/**
	 * 遇见认证登录
	 */
	private void loginWithIAround(final IAround iAround) {
		if (!StringUtils.isEmpty(iAround.getToken())) {
			// Stale login info is cleared before the new third-party login starts.
			AccountCache.saveLoginInfo(this, (LoginInfo) null);
			showProgress("获取个人信息...");
			IAroundLogin.getUserInfo(this, iAround, new ResultCallback() {
				@Override
				public void onSuccess(Object data) {
					// Only the progress text change is posted to the UI thread; the server lookup
					// and login call run on the callback's thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showProgress("正在登录...");
						}
					});
					ChannelInfo channels = AccountCache.getChannels();
					String serverId;
					// A selected server takes priority; otherwise the channel list's own server id
					// is used. The result is stored as "appserver_id".
					if(channels !=null && channels.getSelectedServer() !=null){
						serverId = channels.getSelectedServer().getId();
					}else{
						serverId = AccountCache.getChannels().getServerId();
					}
					PrefsHelper.getInstance(PlLoginActivity.this).putString3("appserver_id",serverId);
					AccountApi.loginIaround(PlLoginActivity.this,
							iAround.getOpenid(), iAround.getToken(), String.valueOf(serverId),1,new  ApiCallback(){
								@Override
								public void onSuccess(ApiResponse data) {
									dismissProgress();
									if (data instanceof LoginInfo) {
										EventReporter.notifyRefresh(EventReporter.RefreshType.tab_log_change);
									}
								}
								@Override
								public void onFailure(int errcode, String errmsg) {
									Logger.logInfo(TAG, "遇见登录失败");
									dismissProgress();
									showErrorCode(errcode);
								}});
				}

				@Override
				public void onError(final int errcode, final String errmsg) {
					Logger.logInfo(TAG, "获取个人信息失败" + errcode);
					AccountCache.clearCache(PlLoginActivity.this);
					dismissProgress();
					// Error 200006 goes straight to IAroundActivity through authIAround(false),
					// skipping the reuse dialog. Other errors show the server's message if
					// present, else the code's text.
					if (200006 == errcode) {
						authIAround(false);
					}else if(!StringUtils.isEmpty(errmsg)){
						showTip(errmsg);
					} else {
						showErrorCode(errcode);
					}
				}
			});
		}
	}

	/**
	 * 遇见认证
	 */
	private void authIAround(boolean ckeckExpires) {
		Logger.logInfo(TAG, "进入遇见授权");
		if(ckeckExpires){
			String iaroundStr = PrefsHelper.getInstance(this).getString(
					"login_iaround", "");
			if(StringUtils.isEmpty(iaroundStr)){
				openActivity(this,IAroundActivity.class);
			}else{
				final IAround iAround = new IAround(iaroundStr);
				// The timestamp is in milliseconds and expires is scaled by 1000. Example: with
				// expires 86400 saved 6 hours ago, 86,400,000 − 21,600,000 = 64,800,000 ms remain.
				long leftTime = iAround.getTimestamp()+iAround.getExpires()*1000-System.currentTimeMillis();
				// 43,200,000 ms is 12 hours, so the 64,800,000 ms example offers the choice
				// dialog. With 12 hours or less left, a fresh authorization is forced.
				if(leftTime > 43200000){//剩余有效期大于12小时
					showChoiceDialog(0,"提示","选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithIAround(iAround);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openActivity(PlLoginActivity.this, IAroundActivity.class);
						}
					});
				}else{//剩余有效期不大于12小时
					openActivity(this,IAroundActivity.class);
				}
			}
		}else{
			openActivity(this,IAroundActivity.class);
		}
	}
	/**
	 * 微博认证登录
	 */
	private void loginWithWeibo(final Weibo weibo) {
		// The token is checked again because loginWithWeibo is also reached from the reuse dialog
		// with stored data.
		if (StringUtils.isEmpty(weibo.getToken())) {
			showMessage("授权失败,请重新登录.");
		} else {
			AccountCache.saveLoginInfo(this, (LoginInfo) null);
			showProgress("获取微博个人信息...");
			WeiboLogin.getUserInfo(this, weibo, new ResultCallback() {
				@Override
				public void onSuccess(Object data) {
					if(data instanceof WeiboInfo){
						WeiboInfo weiboInfo = (WeiboInfo)data;
						// A positive profile id is required before the platform login. Otherwise
						// the profile's error text, or a generic failure, is shown.
						if(weiboInfo.getId() > 0){
							showProgress("正在登录...");
							// Weibo and QQ take the server id from ServerManager, unlike the
							// iAround path.
							String serverId = ServerManager.getInstance().getAppServerId(PlLoginActivity.this);
							AccountApi.loginWeibo(PlLoginActivity.this, weibo.getUid(), weibo.getToken(), 
									serverId,1 ,new ApiCallback(){
										@Override
										public void onSuccess(ApiResponse data) {
											dismissProgress();
											notifyLoginChanged();
										}
										@Override
										public void onFailure(int code, String data) {
											dismissProgress();
											showErrorCode(code);
										}
									}
							);
						}else{
							if(!StringUtils.isEmpty(weiboInfo.getError())){
								dismissProgress();
								showTip(weiboInfo.getError());
							}else{
								dismissProgress();
								showTip("登录失败.");
							}
						}
					}
				}
				@Override
				public void onError(int errcode, String errmsg) {
					Logger.logInfo(TAG, "获取个人信息失败" + errcode);
					AccountCache.clearCache(PlLoginActivity.this);
					dismissProgress();
					showErrorCode(errcode);
				}
			});
		}
	}
	/**
	 * 微博认证
	 */
	private void authWeibo(boolean ckeckExpires) {
		Logger.logInfo(TAG, "进入新浪授权");
		if(ckeckExpires){
			String weiboStr = PrefsHelper.getInstance(this).getString(
					"login_weibo", "");
			Logger.logInfo(TAG, "weiboStr saved="+!StringUtils.isEmpty(weiboStr));
			if(StringUtils.isEmpty(weiboStr)){
				openActivity(this,WeiboActivity.class);
			}else{
				final Weibo weibo = new Weibo(weiboStr);
				// expiresIn is added without scaling, so it is treated as milliseconds. Example:
				// saved at T with expiresIn 3,600,000 and now T+1,000,000, leftTime is 2,600,000,
				// so the dialog appears.
				long leftTime = weibo.getTimestamp()+weibo.getExpiresIn()-System.currentTimeMillis();
				Logger.logInfo(TAG, "leftTime="+leftTime);
				// Any remaining validity is enough here, unlike iAround's 12-hour margin.
				if(leftTime > 0){
					showChoiceDialog(0,"提示","选择登录方式.", "直接登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginWithWeibo(weibo);
						}
					}, "切换账号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openActivity(PlLoginActivity.this, WeiboActivity.class);
						}
					});
				}else{
					Logger.logInfo(TAG, "weibo=不在有效期内");
					openActivity(this,WeiboActivity.class);
				}
			}
		}
	}
	/**
	 * QQ认证登录
	 */
	private void loginWithQQ(final QQ qq) {
		if (StringUtils.isEmpty(qq.getAccessToken())) {
			showMessage("授权失败,请重新登录.");
		} else {
			AccountCache.saveLoginInfo(this, (LoginInfo) null);
			showProgress("获取QQ个人信息...");
			QqLogin.getUserInfo(this, qq, new ResultCallback() {
				@Override
				public void onSuccess(Object data) {
					showProgress("正在登录...");
					// The platform login is attempted only when the helper returns a QqInfo.
					if(data instanceof QqInfo){
						String serverId = ServerManager.getInstance().getAppServerId(PlLoginActivity.this);
						AccountApi.loginQq(PlLoginActivity.this, qq.getOpenid(), qq.getAccessToken(), serverId, 1, new ApiCallback(){
							@Override
							public void onSuccess(ApiResponse data) {
								dismissProgress();
								notifyLoginChanged();
							}
							@Override
							public void onFailure(int code, String data) {
								dismissProgress();
								showErrorCode(code);
							}
						});
					}
				}
				@Override
				public void onError(int errcode, String errmsg) {
					Logger.logInfo(TAG, "获取QQ个人信息失败" + errcode);
					AccountCache.clearCache(PlLoginActivity.this);
					dismissProgress();
					showErrorCode(errcode);
				}
			});
		}
	}
	private void notifyLoginChanged(){
		EventReporter.notifyRefresh(EventReporter.RefreshType.tab_log_change);
	}
	/**
	 * 检查提交的信息,返回true表示信息无误
	 */
	private boolean validateInput(String username, String pwd) {
		// The rules are checked in order and only the first failure's message is shown. Example:
		// username "abc" reports the six-character minimum before the password is looked at.
		boolean validate = true;
		String errStr = "";
		if (StringUtils.isEmpty(username)) {
			errStr = "账号不能为空.";
			validate = false;
		} else if (username.length() <6) {
			errStr = "账号不能小于6位.";
			validate = false;
		} else if (StringUtils.isEmpty(pwd)) {
			errStr = "密码不能为空.";
			validate = false;
		} else if (pwd.length() < 6) {
			errStr = "密码不能小于6位.";
			validate = false;
		}
		if(validate){
			// Every password character must have a code of 255 or below. "pässword1" passes, since
			// ä is 228, while any CJK character fails.
			char[] pwds = pwd.toCharArray();
			for (char c : pwds) {
				if(c>255){
					errStr = "密码格式错误.";
					validate = false;
					break;
				}
			}
		}
		if(!validate){
			showTip(errStr);
		}
		return validate;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, not auto-repeats, sends the logout notice. Default back
		// handling still runs afterwards.
		if(KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount()==0){
			PlatformActivity.notifyLogout(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onRefresh(EventReporter.RefreshType refreshType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginView.getPwdEt().setText("");
			}
		});
	}

}
