/*
 * Entry point for the host game: a lazily created singleton that puts the app id, sign key,
 * channel id and server address into AppConfig. It then initializes the SDK by sending an
 * activation request followed by a version check, both signed with an MD5 of the app id and sign
 * key. Results reach the init listener on the main thread as 200, 100, 101 or 102, unless an
 * update screen opens in place of 200. The other methods open login, register, platform and
 * payment screens, log out, or report role data. The remaining listeners are only stored here and
 * returned through their getters.
 */
package cn.cw.anzhi.open;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.RegisterActivity;
import cn.cw.anzhi.activity.UpdateActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.PaymentManager;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Logger;
import cn.cw.yyh.base.ActivityStack;
import cn.cw.yyh.open.CwCallbackListener;
import cn.cw.yyh.open.CwListener;

import com.cw.platform.open.CwLoginListener;
import com.cw.platform.util.StringUtils;

import java.security.MessageDigest;

/**
 * 提供第三方平台,初始化SDK,账号登陆的接口
 * 
 */
public class AnzhiPlatform {
	/**
	 * Created on the first call to the synchronized getInstance and reused by every later call.
	 */
	private static AnzhiPlatform instance;
	private CwLoginListener loginListener;
	private CwCallbackListener cancelLogListener;
	private CwCallbackListener logoutListener;
	private CwCallbackListener initListener;
	private CwListener payListener;
	
	/**
	 * Reset to false at the start of each initSDK call and set true on the main thread only after
	 * activation and the version check both succeed. It stays true even when the update screen is
	 * shown instead of the 200 callback.
	 */
	private boolean initSuccess = false;
	private AnzhiPlatform(){}

	public static synchronized AnzhiPlatform getInstance(){
		if(null == instance){
			instance = new AnzhiPlatform();
		}
		return instance;
	}
	
	/**
	 * 初始化SDK
	 * @param packetid 渠道号
	 * @param ctx 当前Context
	 * @param appId 开发商APPID
	 * @param signkey 开发商SIGNKEY
	 * @param debugModel SDK服务器模式(0测试,1正式,2开发,3本地)
	 * @param listener 初始化的回调
	 * 
	 * */
	public void initSDK(final Context ctx, String appId, String signkey, int debugModel, 
			String packetid, CwCallbackListener listener){
		// Stored before any request is sent, so the asynchronous callbacks below read this field.
		// A second initSDK call replaces it for callbacks still pending from the first call.
		initListener = listener;
		initSuccess = false;
		AppConfig.APP_ID = appId;
		AppConfig.signKey = signkey;
		AppConfig.PACKET_ID = packetid;
		// Modes 0, 1, 2 and 3 select the test, production, development and local servers; any
		// other value falls back to the production address, the same as mode 1.
		switch (debugModel) {
		case 0:
			AppConfig.SERVER_URL = "http://test.sdk.platform.example/Platform-Interface/platform";
			break;
		case 1:
			AppConfig.SERVER_URL = "http://sdk.platform.example/platform";
			break;
		case 2:
			AppConfig.SERVER_URL = "http://dev.sdk.platform.example/Platform-Interface/platform";
			break;
		case 3:
			AppConfig.SERVER_URL = "http://192.168.10.122:8080/Platform-Interface/platform?";
			break;
		default:
			AppConfig.SERVER_URL = "http://sdk.platform.example/platform";
			break;
		}
		// 本机联调：-Dunionsdk.server=http://127.0.0.1:端口 指向本地服务器(与 cw 平台同一协议)
		String localServer = System.getProperty("unionsdk.server");
		// Cleared on every call so an override from an earlier call does not survive. A non-empty
		// unionsdk.server property replaces the server chosen above, so a base B gives B/cw/sdk
		// and B/cw/oauth.
		AppConfig.OAUTH_URL = null;
		if (!StringUtils.isEmpty(localServer)) {
			AppConfig.SERVER_URL = localServer + "/cw/sdk";
			AppConfig.OAUTH_URL = localServer + "/cw/oauth";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.APP_ID).append("|").append(AppConfig.signKey);
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sb.toString().getBytes("UTF-8"));
			// 获得密文
			byte[] digest = md.digest();
			StringBuffer stringBuffer = new StringBuffer(); 
			for (int i = 0; i < digest.length; i++) {    
				// & binds tighter than |, so each byte is masked to 0..255, padded with ones to
				// eight hex digits, and only the last two are kept. Byte 0x0A becomes ffffff0a,
				// then 0a, which gives a 32-character lowercase hex string for the 16-byte digest.
				stringBuffer.append(Integer.toHexString(digest[i] & 0xff | 0xffffff00).substring(6));    
			} 
			final String sign = stringBuffer.toString();

			// The version check is sent only after activation succeeds, and both requests use the
			// same sign; a failure at either step ends the chain.
			ApiRequests.activate(ctx, sign, new ApiCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
					ApiRequests.checkAppVersion(ctx, sign, new ApiCallback() {
						@Override
						public void onSuccess(BaseResponse response) {
							// The result is posted to the main looper, so the listener call and
							// the activity start run on the UI thread whatever thread delivers
							// this callback.
							new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
							initSuccess = true;
							// Update mode 0 means no update and reports 200. Any other mode
							// launches UpdateActivity, and the listener is not called from here.
							if(AccountManager.getUpdateInfo(ctx).getUpdateMode()==0){//无更新
								if(initListener != null){
									initListener.callback(200);
								}
							}else{//有更新
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(ctx, UpdateActivity.class);
								ctx.startActivity(intent);
							}
							}});
						}

						@Override
						public void onFailure(final int errno, String errmsg) {
							new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
							if(initListener != null){
								// Version-check errors map channel errors to 102 and verify or
								// sign errors to 101. Everything else, including server and
								// network errors, maps to 100.
								if(ErrorCodes.ERROR_CHANNEL == errno){
									initListener.callback(102);
								}else if(ErrorCodes.ERROR_VERIFY == errno || ErrorCodes.ERROR_SIGN == errno){
									initListener.callback(101);
								}else if(ErrorCodes.ERROR_SERVER == errno || ErrorCodes.ERROR_NETWORK == errno){
									initListener.callback(100);
								}else{
									initListener.callback(100);
								}
							}
							}});
						}
					});
				}
				@Override
				public void onFailure(final int errno, String errmsg) {
					new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
					if(initListener != null){
						// Activation uses a narrower mapping than the version check: only a verify
						// error gives 101, so a sign error here reports 100.
						if(ErrorCodes.ERROR_CHANNEL == errno){
							initListener.callback(102);
						}else if(ErrorCodes.ERROR_VERIFY == errno){
							initListener.callback(101);
						}else{
							initListener.callback(100);
						}
					}
					}});
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 显示登陆界面
	 * 
	 * @param ctx 当前activity的context
	 */
	public void cwLoginView(final Context ctx){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}
	
	/**显示注册界面
	 * @param ctx 当前activity的context
	 */
	@Deprecated
	protected void startRegisterView(final Context ctx){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, RegisterActivity.class);
		ctx.startActivity(intent);
	}
	
	/**登出当前用户
	 * @param ctx 当前activity的context
	 */
	public void cwLogout(Context ctx){
		// The user id and session id are read before clearLoginInfo below, so the request still
		// carries them; its result is ignored.
		if(AccountManager.isLoggedIn(ctx)){
			ApiRequests.logout(ctx, AccountManager.getLoginInfo(ctx).getUserId(),
					AccountManager.getLoginInfo(ctx)
					.getSessionId(), new ApiCallback() {
						
						@Override
						public void onSuccess(BaseResponse response) {
						}
						
						@Override
						public void onFailure(int errno, String errmsg) {
						}
					});
		}
		// Runs whether or not a user was logged in and does not wait for the server, so local
		// state is cleared even if the logout request fails.
		AccountManager.clearLoginInfo(ctx);
		ActivityStack.finishAll();
	}
	
	/**显示会员平台界面
	 * @param ctx 当前activity的context
	 */
	public void enterCwPlatformView(final Context ctx){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, PlatformActivity.class);
		ctx.startActivity(intent);
	}
	
    
	/**显示支付界面
	 * @param appKey
	 * @param appSecret
	 * @param customInfo
	 * @param charge
	 */
	public void enterPayCenterView(Context ctx, String appKey, String appSecret, 
			String customInfo, int charge) {
		// PaymentManager.pay takes charge before customInfo, the reverse of this method's
		// parameter order.
		PaymentManager.getInstance().pay(ctx, appKey, appSecret, charge, customInfo);
	}
	
	/**设置登陆的回调
	 * @param listener
	 */
	public void setLoginListener(CwLoginListener listener) {
		this.loginListener = listener;
	}

	public CwLoginListener getLoginListener() {
		return loginListener;
	}

	public CwCallbackListener getCancelLogListener() {
		return cancelLogListener;
	}

	/**登陆界面取消(点击叉)的回调
	 * @param cancelLogListener
	 */
	public void setCancelLogListener(CwCallbackListener cancelLogListener) {
		this.cancelLogListener = cancelLogListener;
	}

	public CwCallbackListener getLogoutListener() {
		return logoutListener;
	}

	/**退出当前用户的回调
	 * @param logoutListener
	 */
	public void setLogoutListener(CwCallbackListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	public boolean isInitSuc() {
		return initSuccess;
	}

	public CwCallbackListener getInitListener() {
		return initListener;
	}

	public CwListener getPayListener() {
		return payListener;
	}

	public void setPayListener(CwListener payListener) {
		this.payListener = payListener;
	}
	
	public void collectGameData(final Context ctx, int dataType, String serverid, 
			String rolename, String extend){
		// The user id and session come from the stored login info. The outcome is only logged, so
		// the caller gets no result.
		ApiRequests.submitRoleInfo(ctx, AccountManager.getLoginInfo(ctx).getUserId(),
				AccountManager.getLoginInfo(ctx)
				.getSessionId(), dataType, serverid, rolename, extend, new ApiCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						Logger.log("platform", "collect game data suc.");
					}
					
					@Override
					public void onFailure(int errno, String errmsg) {
						Logger.log("platform", "collect game data err." + ErrorCodes.getErrorMessage(errno));
					}
				});
	}
}
