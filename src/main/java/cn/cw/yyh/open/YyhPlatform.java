/*
 * Single SDK entry point. initSDK stores the app credentials in AppConfig and picks a server URL.
 * It signs the app id and key with MD5, then chains an activation request into an update check
 * through SdkApi. The result reaches the init listener as a CwErrorCode value; when the server
 * flags an update, UpdateActivity opens instead. The other methods open SDK activities in a new
 * task, log out, and report role data. The listener fields live on the one instance from
 * getInstance() and are read back through getters.
 */
package cn.cw.yyh.open;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.activity.RegisterActivity;
import cn.cw.yyh.activity.UpdateActivity;
import cn.cw.yyh.activity.YyhPayActivity;
import cn.cw.yyh.base.ActivityStack;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.model.BaseResponse;
import com.cw.platform.util.StringUtils;

import java.security.MessageDigest;

/**
 * yyh Application platform.
 *
 */
public class YyhPlatform {

	/**
	 * Set to true only in the update-check success callback and reset to false at the start of
	 * each initSDK. It reads false while an init is pending or after activation or the update
	 * check failed.
	 */
	private boolean initSuccess = false;
	private CwCallbackListener logoutListener;
	private CwCallbackListener cancelLogListener;
	private CwLoginListener loginListener;
	private CwListener payListener;
	private CwCallbackListener payResultListener;
	private CwCallbackListener initListener;
	/**
	 * Created lazily by getInstance; the private constructor leaves that method as the only way to
	 * get an instance.
	 */
	private static YyhPlatform instance;

	private YyhPlatform() {
	}

	/**
	 * get YyhPlatform instance
	 */
	public static synchronized YyhPlatform getInstance() {
		// The method is synchronized, so two threads calling at once cannot each build their own
		// instance.
		if (instance == null) {
			instance = new YyhPlatform();
		}
		return instance;
	}

	/**
	 * 初始化SDK
	 * @param ctx
	 * @param appId
	 * @param signkey
	 * @param debugModel 0 test, 1 release, 2 dev, 3 LAN test server; others release
	 * @param packetid
	 * @param listener init listener {@link CwCallbackListener}
	 */
	public void initSDK(final Context ctx, final String appId, final String signkey, final int debugModel, final String packetid, final CwCallbackListener listener) {
		// The callbacks below read this field when they fire, not when initSDK was called. A
		// second initSDK before the first finishes makes both results go to the newer listener.
		this.initListener = listener;
		initSuccess = false;
		//step1：组装参数，明文字符串secret
		AppConfig.CURRENT_USER_ID = appId;
		// The sign below is built from these AppConfig fields after they are assigned, so it
		// matches what AppConfig holds for later requests.
		AppConfig.CURRENT_APP_SERVER_ID = signkey;
		AppConfig.CURRENT_SESSION_FLAG = packetid;
		// 0, 1, 2 and 3 each select a server URL. Any other value, for example 5 or -1, falls to
		// the default, which is the same URL as 1.
		switch (debugModel){
			case 0:
				AppConfig.serverUrl = "http://test.sdk.example/Platform-Interface/platform";
				break;
			case 1:
				AppConfig.serverUrl = "http://sdk.example/platform";
				break;
			case 2:
				AppConfig.serverUrl = "http://dev.sdk.example/Platform-Interface/platform";
				break;
			case 3:
				AppConfig.serverUrl = "http://192.168.10.122:8080/Platform-Interface/platform?";
				break;
			default:
				AppConfig.serverUrl = "http://sdk.example/platform";
				break;
		}
		// 本机联调：-Dunionsdk.server=http://127.0.0.1:端口 指向本地服务器, 平台协议与 cw 平台相同
		String localServer = System.getProperty("unionsdk.server");
		// This runs after the switch, so a non-empty unionsdk.server system property overrides
		// whatever debugModel chose. It also replaces oauthUrl, which the switch never sets.
		if (!StringUtils.isEmpty(localServer)) {
			AppConfig.serverUrl = localServer + "/cw/sdk";
			AppConfig.oauthUrl = localServer + "/cw/oauth";
		}

		// The secret is appId, a pipe, then signkey; for example appId "a1" and signkey "k9" give
		// "a1|k9".
		final StringBuilder secret = new StringBuilder();
		secret.append(AppConfig.CURRENT_USER_ID)
		.append("|").append(AppConfig.CURRENT_APP_SERVER_ID);
		
		//step2：对secret做MD5，得到sign
		try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");  
            md5.update(secret.toString().getBytes("UTF-8"));  
            byte[] encryption = md5.digest();  

            StringBuffer strBuf = new StringBuffer();  
            for (int i = 0; i < encryption.length; i++) {  
                // toHexString drops the leading zero, so a byte of 0x0a becomes "a" and is padded
                // to "0a". The 16-byte digest therefore always gives 32 hex characters.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {  
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));  
                } else {  
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));  
                }  
            }  
            
            // The same sign string is sent with both the activation request and the update check.
            final String sign = strBuf.toString();
            
            //step3：激活请求
            SdkApi.activate(ctx, sign, new Callback(){
				@Override
				public void onSuccess(BaseResponse response) {
					SdkApi.checkUpdate(ctx, sign, new Callback() {
						
						@Override
						public void onSuccess(BaseResponse response) {
							// Looper.prepare is called only when this callback thread has no
							// Looper, because preparing twice throws. Listener or activity code
							// that creates a Handler on this thread then does not fail. Only a
							// Looper prepared here is quit at the end.
							final boolean ownLooper = Looper.myLooper() == null;
							if (ownLooper) Looper.prepare();
							initSuccess = true;
	    					// An update flag of 0 reports CW_SUCCESS. Any other value opens
	    					// UpdateActivity, and the init listener is not called here, even
	    					// though initSuccess is already true.
	    					if(SessionStore.getInit(ctx).getUpdateFlag()==0){
	    						//不更新
	    						if(initListener!=null){
									initListener.callback(CwErrorCode.CW_SUCCESS);
								}
	    					}else {
	    						Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(ctx, UpdateActivity.class);
								ctx.startActivity(intent);
	    					}
	    					if (ownLooper) {
	    						Looper.myLooper().quit();
	    					}
						}
						
						@Override
						public void onError(int errorCode, String msg) {
							final boolean ownLooper = Looper.myLooper() == null;
							if (ownLooper) Looper.prepare();
							if(initListener!=null){
								// AUTH_FAILED maps to CW_OAUTH_FAIL, and SERVER_BUSY or DATA_ERROR
								// map to CW_SERVER_BUSY. Every other code, listed or not, becomes
								// CW_NETWORK_ERROR.
								if(ErrorCodes.AUTH_FAILED==errorCode){
			    					initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
			    				}else if(ErrorCodes.SERVER_BUSY==errorCode||ErrorCodes.DATA_ERROR==errorCode){
			    					initListener.callback(CwErrorCode.CW_SERVER_BUSY);
			    				}else if(ErrorCodes.ERROR_SERVER==errorCode||ErrorCodes.NETWORK_UNAVAILABLE==errorCode){
			    					initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
			    				}else {
			    					initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
			    				}
							}
							if (ownLooper) {
								Looper.myLooper().quit();
							}
						}
					});
					
				}
				
				// Activation failed, so checkUpdate never runs and initSuccess stays false. The
				// error codes are mapped exactly as in the update-check failure above.
				@Override
				public void onError(int errorCode, String msg) {
					final boolean ownLooper = Looper.myLooper() == null;
					if (ownLooper) Looper.prepare();
					if(initListener!=null){
						if(ErrorCodes.AUTH_FAILED==errorCode){
	    					initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
	    				}else if(ErrorCodes.SERVER_BUSY==errorCode||ErrorCodes.DATA_ERROR==errorCode){
	    					initListener.callback(CwErrorCode.CW_SERVER_BUSY);
	    				}else if(ErrorCodes.ERROR_SERVER==errorCode||ErrorCodes.NETWORK_UNAVAILABLE==errorCode){
	    					initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
	    				}else {
	    					initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
	    				}
					}
					if (ownLooper) {
						Looper.myLooper().quit();
					}
				}
			});
            
        } catch (Exception e) {
        	// A failure while building the sign is only printed. No request is sent and the init
        	// listener is never called.
        	e.printStackTrace();
        }  
		
	}
	
	/**
	 * 登陆验证
	 * @param ctx
	 */
	public void cwLoginView(Context ctx) {
		
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as an application context,
		// start the activity.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, LoginActivity.class);
		ctx.startActivity(intent);
		
	}

	/**
	 * 打开用户注册界面
	 * @param mActivity
	 */
	@Deprecated
	protected void openRegisterView(Context mActivity) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mActivity, RegisterActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * 注销账号
	 * @param mActivity
	 */
	public void cwLogout(final Context mActivity) {
		final Context ctx = mActivity;
		// The server is only told about the session when a login is stored. The arguments are read
		// now, before SessionStore.logout below runs.
		if(SessionStore.getLogin(ctx)!=null){
			SdkApi.verifySession(ctx, SessionStore.getLogin(ctx).getUserId(), SessionStore.getLogin(ctx).getSessionId(), new Callback() {
				
				@Override
				public void onSuccess(BaseResponse response) {
					// CW_LOGOUT reaches the listener only after the server accepts the request,
					// and asynchronously. Errors are dropped, so a failed request produces no
					// callback at all.
					if (logoutListener != null) {
						logoutListener.callback(CwErrorCode.CW_LOGOUT);
					}
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					//无需处理
				}
			});
		}
		
		// This runs at once, without waiting for the server reply, and then every activity tracked
		// by ActivityStack is finished.
		SessionStore.logout(ctx);
		ActivityStack.finishAll();
		
	}

	/**
	 * 进入yyh用户平台
	 * @param mContext
	 */
	public void enterCwPlatformView(Context mContext) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, PlatformActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 进入充值中心界面
	 * @param context
	 * @param param 透传参数，携带游戏标示等
	 */
	public void enterPayCenterView(Context context,String param,int model) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The pass-through string travels to YyhPayActivity under this extra key.
		bundle.putString("enterPayCenterViewPara", param);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, YyhPayActivity.class);
		context.startActivity(intent);
	}

	public void setLoginListener(CwLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public CwLoginListener getLoginListener() {
		return loginListener;
	}

	public CwCallbackListener getCancelLogListener() {
		return cancelLogListener;
	}

	public void setCancelLogListener(CwCallbackListener cancelLogListener) {
		this.cancelLogListener = cancelLogListener;
	}

	public CwCallbackListener getLogoutListener() {
		return logoutListener;
	}

	public void setLogoutListener(CwCallbackListener logoutListener) {
		this.logoutListener = logoutListener;
	}
	
	/**
	 * This returns true only after an init whose update check succeeded, whether or not an update
	 * was then shown.
	 */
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

	/**
	 * 支付结果监听
	 */
	public CwCallbackListener getPayResultListener() {
		return payResultListener;
	}

	/**
	 * 设置支付结果监听
	 * @param payResultListener
	 */
	public void setPayResultListener(CwCallbackListener payResultListener) {
		this.payResultListener = payResultListener;
	}

	/**
	 * 进行角色数据收集上报
	 * @param ctx
	 * @param dataType
	 * @param serverid
	 * @param rolename
	 * @param extend
	 */
	public void collectGameData(Context ctx, int dataType, String serverid,
			String rolename, String extend) {
		//收集数据
		SdkApi.reportRole(ctx, SessionStore.getLogin(ctx).getUserId(), SessionStore.getLogin(ctx).getSessionId(), 
				dataType, serverid, rolename, extend, new Callback() {
			
			// The stored login is dereferenced directly above, so call this only after a login.
			// The result is only logged, and the caller gets no callback either way.
			@Override
			public void onSuccess(BaseResponse response) {
				Logger.info("platform", "collect game data suc.");
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				// ErrorCodes turns the numeric code into readable text for the log line.
				Logger.info("platform", "collect game data err."+ErrorCodes.getErrorMessage(errorCode));
			}
		});
		
	}


}
