/*
 * Adapts the UnionSdk entry points to PPSPlatform as one shared instance. init checks the version
 * with the server and saves the InitResponse. On a retry code from checkUpdate it calls initPps,
 * which reads the app id from that saved config and starts PPSPlatform. login and the account
 * centre both verify a PPS user: the MD5 of uid&timestamp&signKey, with signKey taken from the
 * saved init config, must equal user.sign before the login is saved and passed to performLogin.
 * pay creates a server order first, then opens PPS payment with the order number and a server name
 * built as ppsmobile_s plus the server id.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.SdkConfig;

import com.ixlero.sdk.listener.PPSPlatformListener;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.PPSUser;

public class UnionPpsSdk extends UnionSdk{

	private static final int MSG_LOGIN = 1;

	private static final String TAG = UnionPpsSdk.class.getSimpleName();

	
	private static UnionPpsSdk instance = new UnionPpsSdk();

	/**
	 * Passed to PPSPlatform.setDebug each time initPps runs.
	 */
	private Boolean debugMode = false;

	/**
	 * SdkConfig.channel is set to PPS on every call, not only when the instance is first created.
	 */
	public static synchronized UnionPpsSdk getInstance() {
		if (instance == null) {
			instance = new UnionPpsSdk();
			Logger.info(TAG, "getInstance");
		}
		SdkConfig.channel = Channel.PPS;
		return instance;
	}

	private UnionPpsSdk(){
		
	}
	
	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);

		ResultCallback handler = new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				// A response that is not an InitResponse is ignored, and the listener gets no
				// callback.
				if (response instanceof InitResponse) {
					InitResponse ir = (InitResponse)response;
					SessionStore.getInstance().saveInitConfig(act, ir);
					
					checkUpdate(act, new UnionInitListener(){

						@Override
						public void callback(int msgId, String msgInfo) {
							switch (msgId) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502:
								initPps(act, listener);
								break;
							default:
								break;
							}
						}
						
					});
				}
			}

			@Override
			public void onFail(int code, String message) {
				// map server error codes to UnionCode results
				int msgId = 0;
				// Any code other than 1000, 2001, 2002, 1012 or 2000 leaves msgId at 0, and that 0
				// is what the listener receives.
				switch (code) {
				case 1000:
				case 2001:
				case 2002:
					msgId = UnionCode.SERVER_ERR;
					break;
				case 1012:
					msgId = UnionCode.OAUTH_ERR;
					break;
				case 2000:
					msgId = UnionCode.NETWORK_ERR;
					break;
				default:
					break;
				}
				listener.callback(msgId, UnionCode.getReason(msgId));
			}
		};
		UnionApi.checkVersion(act, handler );
	}

	
	
	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		
		// Without a finished init, the call only logs and returns; the listener gets no callback.
		if(!isInitSuc()){
			Logger.info(TAG, "login (!isInitSuc())");
			return;
		}

		PPSPlatform.getInstance().setDelayLogin(true);
		
		PPSPlatform.getInstance().ppsLogin(act, new PPSPlatformListener() {
			@Override
	        public void leavePlatform() {
	            super.leavePlatform();
	  
	            Logger.info(TAG, "离开PPS游戏联运平台");
	            // Leaving the platform during login is reported as LOG_CANCEL.
	            listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));

	        }
			
			@Override
			public void loginResult(int resultCode, PPSUser user)
			{
				super.loginResult(resultCode, user);
				// resultCode 1 is handled as success and 0 as failure; any other code produces no
				// callback.
				if(resultCode == 1) {
					Logger.info(TAG, "用户登入成功");
					Logger.info(TAG, "uid => " + user.uid);
					Logger.info(TAG, "timestamp => " + user.timestamp);
					Logger.info(TAG, "sign => " + user.sign);
					
					// The sign key comes from the config saved during init. For uid 123, timestamp
					// 1400000000 and sign key K, the hashed text is 123&1400000000&K.
					String strSinKey = SessionStore.getInstance().getInitConfig(act).getSignKey();
					StringBuilder sb = new StringBuilder();
					sb.append(user.uid).append("&");  //open user id
					sb.append(user.timestamp).append("&");  //timestamp
					sb.append(strSinKey);            

					String strMd5 = Md5Util.toMD5(sb.toString());
					
					// On a mismatch the method stops with LOGIN_FAIL, so the user is neither saved
					// nor passed to performLogin.
					if (!strMd5.equals(user.sign)) {
						Logger.info(TAG, "用户登陆验签失败");
						listener.onError(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
						return;
					}

					// start is false and token is set to user.sign, so for PPS logins getToken
					// returns the same value as getSign.
					UnionLogin login = new UnionLogin(user.uid, user.name, user.timestamp, user.sign, false, user.nickName, user.sign);
					SessionStore.getInstance().saveLogin(act, login);
					performLogin(act, login, listener);
				}
				if(resultCode == 0)
				{	
					Logger.info(TAG, "用户登入失败");
					listener.onError(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
				}
			}
		});
	}
	
	@Override
	public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);

		ResultCallback handler = new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				// A response that is not an Order2 produces no callback.
				if (response instanceof Order2) {
					final Order2 order = (Order2)response;
					if (listener != null) {
						// PAY_ORDER_OK is sent before PPS payment opens; the final PAY_OK or
						// PAY_ERR follows later from paymentResult.
						listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
					}
					PPSPlatform.getInstance().ppsPayment(act,
							"changwan",
							"ppsmobile_s" + payInfo.getServerId(),
							order.getOrdernum(),
							new PPSPlatformListener(){
						@Override
				        public void leavePlatform() {
				            super.leavePlatform();
				            // Leaving payment only logs and sends nothing to the listener.
				            Logger.info(TAG, "取消充值,离开PPS游戏联运平台");
				        }
						
						@Override
						public void paymentResult(int result)
						{
							super.paymentResult(result);
							// Only result 2 counts as paid; every other value maps to PAY_ERR.
							if (result==2) {
								Logger.info(TAG, "充值成功");
								if (listener != null) {
									listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
								}
							}
							else{
								Logger.info(TAG, "充值失败");
								if (listener != null) {
									listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
								}
							}
						}
					});
				}
				
			}

			@Override
			public void onFail(int code, String message) {
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(code));
				}
			}
		};
		UnionApi.pay(act, payInfo, handler );
	}

	@Override
	public void enterPlatform(final Activity act, final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		PPSPlatform.getInstance().ppsAccountCenter(act, new PPSPlatformListener() {
			
			@Override
			public void leavePlatform() {
				super.leavePlatform();
				Logger.info(TAG, "离开PPS游戏联运平台,从账户中心返回");

				// On return from the account centre, the stored login is copied with start set to
				// false and handed to onSuccess. This depends on a login having been saved
				// earlier.
				UnionLogin login = SessionStore.getInstance().getLogin(act);
				UnionLogin destLogin = new UnionLogin(login.getOpenid(), login.getUsername(), login.getTimestamp(), login.getSign(), false, login.getNick(), login.getToken());
				listener.onSuccess(destLogin);
			}
			
			@Override
			public void logout() {  
				Logger.info(TAG, "==>logout start");
				super.logout();

		    	Logger.info(TAG, "==>logout end");
		    	PPSPlatform.getInstance().isLogin();
		    	Logger.info(TAG, "用户成功注销, 用户切换账号");
				// Unlike logout(), this path sends LOGOUT_OK without first checking whether
				// PPSPlatform still reports a logged-in user.
				if (listener != null) {
					listener.callback(UnionCode.LOGOUT_OK, UnionCode.getReason(UnionCode.LOGOUT_OK));
				}
		    } 

			@Override
			public void loginResult(int resultCode, PPSUser user){
				super.loginResult(resultCode, user);
				// Same sign check as login, but results go through listener.callback. On success,
				// performLogin is wrapped so that its onError becomes LOGIN_FAIL through callback.
				if(resultCode == 1) {
					Logger.info(TAG, "用户登入成功");
					Logger.info(TAG, "uid => " + user.uid);
					Logger.info(TAG, "timestamp => " + user.timestamp);
					Logger.info(TAG, "sign => " + user.sign);
					
					String strSinKey = SessionStore.getInstance().getInitConfig(act).getSignKey();
					StringBuilder sb = new StringBuilder();
					sb.append(user.uid).append("&");  //open user id
					sb.append(user.timestamp).append("&");  //timestamp
					sb.append(strSinKey);            

					String strMd5 = Md5Util.toMD5(sb.toString());
					
					if (!strMd5.equals(user.sign)) {
						Logger.info(TAG, "用户登陆验签失败");
						if (listener != null) {
							listener.callback(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
						}
						return;
					}

					UnionLogin login = new UnionLogin(user.uid, user.name, user.timestamp, user.sign, false, user.nickName, user.sign);
					SessionStore.getInstance().saveLogin(act, login);
					performLogin(act, login, new UnionLoginListener() {

						@Override
						public void onSuccess(UnionLogin login) {
							listener.onSuccess(login);
						}

						@Override
						public void onError(int code, String message) {
							listener.callback(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
						}
						
						
					});

				}
				if(resultCode == 0)
				{
					Logger.info(TAG, "用户登入失败");
					listener.callback(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
				}
			}
		});
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		// Logout goes through ppsChangeAccount. LOGOUT_OK is sent only when PPSPlatform reports
		// afterwards that no user is logged in.
		PPSPlatform.getInstance().ppsChangeAccount(act, new PPSPlatformListener() {
			@Override
			public void leavePlatform() {
				super.leavePlatform();
				Logger.info(TAG, "logout 离开PPS游戏联运平台");
			}

			@Override
			public void logout() {  
				super.logout();

		    	if(!PPSPlatform.getInstance().isLogin()) {
		    		Logger.info(TAG, "logout 用户成功注销");
					if (listener != null) {
						listener.callback(UnionCode.LOGOUT_OK, UnionCode.getReason(UnionCode.LOGOUT_OK));
					}
		    	}
		    }
		});
	}
	
	@Override
	public void collectData(Activity act, CollectInfo info){
		super.collectData(act, info);
		// Both calls use the same server name form as pay; for example, server id 3 gives
		// ppsmobile_s3.
		PPSPlatform.createRole(act, "ppsmobile_s" +  info.getServerid());
		PPSPlatform.enterGame(act, "ppsmobile_s" +  info.getServerid());
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}
	
	private void initPps(final Activity act, final UnionInitListener listener) {
		long lAppID;
		try {
			// A missing or non-numeric app id stops init with OAUTH_ERR. The parsed number is
			// turned back into a string, so an id of "007" reaches initPPSPlatform as "7".
			lAppID  = Long.parseLong(SessionStore.getInstance().getInitConfig(act).getAppId());
		} catch (NumberFormatException e) {
			Logger.error(TAG, "授权参数不正确。");
			if (listener != null) {
				listener.callback(UnionCode.OAUTH_ERR, UnionCode.getReason(UnionCode.OAUTH_ERR));
			}
			return;
		}
		PPSPlatform.setDebug(debugMode);
		int iInitResult = PPSPlatform.initPPSPlatform(act, Long.toString(lAppID));
		// startGame is called whatever initPPSPlatform returned.
		PPSPlatform.startGame(act);
		// Only result 10 marks init as successful. Any other value reports INIT_FAIL and leaves
		// login blocked by its isInitSuc check.
		if (iInitResult == 10)
		{
			setInitSuc(true);
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}
		else
		{
			listener.callback(UnionCode.INIT_FAIL, UnionCode.getReason(UnionCode.INIT_FAIL));
		}
	}
}
