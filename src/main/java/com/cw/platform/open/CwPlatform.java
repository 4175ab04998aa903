/*
 * Singleton entry point that games call to initialise the SDK, open its login, platform,
 * registration and payment screens, log out and report role data. initSDK writes the app id, key,
 * packet id and server address into shared Config fields. It then chains two server calls,
 * activation followed by app-info submission, and reports the outcome to the init listener on the
 * main thread. The listeners and the init flag are stored on the one instance and exposed through
 * getters. Each screen launch uses a new-task Intent, so a non-activity Context can start it.
 */
package com.cw.platform.open;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.PayCenterActivity;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.activity.RegisterActivity;
import com.cw.platform.activity.UpdateActivity;
import com.cw.platform.base.ActivityRegistry;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.util.Config;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.Logger;
import com.cw.platform.util.StringUtils;
import com.cw.platform.model.ApiResponse;

import cn.cw.yyh.open.CwCallbackListener;
import cn.cw.yyh.open.CwListener;

import java.security.MessageDigest;

/**
 * 平台对外操作类
 * 
 */
public class CwPlatform {
	
	/**
	 * Created lazily by getInstance; every listener and the init flag live on this one object.
	 */
	private static CwPlatform instance;
	/*
	 * 登录回调
	 */
	private CwLoginListener loginListener;
	/*
	 * 取消登录回调
	 */
	private CwCallbackListener cancelLogListener;
	/*
	 * 注销登录回调
	 */
	private CwCallbackListener logoutListener;
	/*
	 * 初始化回调
	 */
	private CwCallbackListener initListener;
	/*
	 * 支付回调
	 */
	private CwListener payListener;
	/*
	 * 初始化是否成功
	 */
	private boolean initSuc = false;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private CwPlatform() {
		
	}

	/**
	 * 获取实例
	 * @return
	 */
	public static synchronized CwPlatform getInstance() {
		// Because the method is synchronized, the null check and the creation happen together, so
		// concurrent first calls still produce a single instance.
		if (instance == null) {
			instance = new CwPlatform();
		}
		return instance;
	}

	/**
	 * 初始化SDK
	 * @param ctx 上下文
	 * @param appId 应用id
	 * @param signkey 签名密钥
	 * @param debugModel 环境模式
	 * @param packetid 包id
	 * @param callback
	 */
	public void initSDK(final Context ctx, String appId, String signkey,
			int debugModel, String packetid, CwCallbackListener callback) {
		this.initListener = callback;
		// Reset first so that a repeated initialisation reports false until its own activation and
		// submission both succeed.
		this.initSuc = false;
		Config.channelId = appId;
		Config.gameId = signkey;
		Config.platformId = packetid;
		// debugModel picks the base server: 0 test, 1 production, 2 development, 3 local; any
		// other value falls back to production.
		switch (debugModel) {
			case 0:
				// 测试环境
				Config.serverUrl = "http://test.sdk.platform.example/interface/sdk";
				break;
			case 1:
				// 生产环境
				Config.serverUrl = "http://sdk.platform.example/sdk";
				break;
			case 2:
				// 开发环境
				Config.serverUrl = "http://dev.sdk.platform.example/interface/sdk";
				break;
			case 3:
				// 本地环境
				Config.serverUrl = "http://192.168.10.122:8080/interface/sdk?";
				break;
			default:
				Config.serverUrl = "http://sdk.platform.example/sdk";
				break;
		}
		// 本机联调：-Dunionsdk.server=http://127.0.0.1:端口 指向本地服务器
		String localServer = System.getProperty("unionsdk.server");
		// Checked after the switch so the system property overrides whichever environment was
		// chosen; it also replaces the OAuth address, which the switch leaves untouched.
		if (!StringUtils.isEmpty(localServer)) {
			Config.serverUrl = localServer + "/cw/sdk";
			Config.oauthUrl = localServer + "/cw/oauth";
		}
		// The request sign is the MD5 of channel id and game id joined by a pipe, which here are
		// the appId and signkey arguments.
		StringBuilder signSb = new StringBuilder();
		signSb.append(Config.channelId).append("|").append(Config.gameId);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(signSb.toString().getBytes("UTF-8"));
			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masks the byte to 0–255 and ORs in high bits so that toHexString always gives
				// eight characters, and substring(6) keeps the last two. For example, byte 0x0A
				// becomes ffffff0a and then 0a, so the leading zero is kept.
				sb.append(Integer.toHexString((0x000000FF & digest[i]) | 0xFFFFFF00).substring(6));
			}
			final String sign = sb.toString();
			// App-info submission runs only after activation succeeds, and both calls send the
			// same sign.
			AccountApi.activate(ctx,sign,new ApiCallback() {
				@Override
				public void onSuccess(final ApiResponse response) {
					// 激活成功后提交应用信息
					AccountApi.submitAppInfo(ctx, sign, new ApiCallback() {

						@Override
						public void onSuccess(ApiResponse response) {
							// Posted to the main looper so the flag, the listener and the activity
							// start run on the UI thread, whatever thread delivered the response.
							new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
							CwPlatform.this.initSuc = true;
							// updateType 0 means no forced upgrade, and the listener gets
							// CW_SUCCESS. Any other value opens UpdateActivity instead and the
							// init listener is not called, although initSuc is already true.
							if (AccountCache.getInitInfo(ctx).getUpdateType() == 0) {
								// 不强制升级
								if (CwPlatform.this.initListener != null) {
									CwPlatform.this.initListener.callback(CwErrorCode.CW_SUCCESS);
								}
							} else {
								// 强制升级
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(ctx, UpdateActivity.class);
								ctx.startActivity(intent);
							}
							}});
						}

						@Override
						public void onFailure(final int resultCode, String errMsg) {
							new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
							if (CwPlatform.this.initListener != null) {
								// Maps platform errors: AUTH_FAILED to CW_OAUTH_FAIL, SERVER_BUSY
								// or DATA_ERROR to CW_SERVER_BUSY, and every other code to
								// CW_NETWORK_ERROR.
								if (ErrorCodes.AUTH_FAILED == resultCode) {
									CwPlatform.this.initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
								} else if (ErrorCodes.SERVER_BUSY == resultCode
										|| ErrorCodes.DATA_ERROR == resultCode) {
									CwPlatform.this.initListener.callback(CwErrorCode.CW_SERVER_BUSY);
								} else if (ErrorCodes.ERROR_SERVER == resultCode
										|| ErrorCodes.NETWORK_UNAVAILABLE == resultCode) {
									CwPlatform.this.initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
								} else {
									// 其他错误
									CwPlatform.this.initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
								}
							}
							}});
						}
					});
				}

				@Override
				public void onFailure(final int resultCode, String errMsg) {
					// Activation failure uses the same mapping, and submission is never attempted,
					// so initSuc stays false.
					new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
					if (CwPlatform.this.initListener != null) {
						if (ErrorCodes.AUTH_FAILED == resultCode) {
							CwPlatform.this.initListener.callback(CwErrorCode.CW_OAUTH_FAIL);
						} else if (ErrorCodes.SERVER_BUSY == resultCode
								|| ErrorCodes.DATA_ERROR == resultCode) {
							CwPlatform.this.initListener.callback(CwErrorCode.CW_SERVER_BUSY);
						} else {
							CwPlatform.this.initListener.callback(CwErrorCode.CW_NETWORK_ERROR);
						}
					}
					}});
				}
			});
		} catch (Exception e) {
			// Exceptions raised here are only printed, and the init listener gets no callback for
			// them.
			e.printStackTrace();
		}
	}

	/**
	 * 进入登录界面
	 * 
	 * @param ctx 上下文
	 */
	public void cwLoginView(Context ctx) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * 注册
	 * @param ctx 上下文
	 */
	@Deprecated
	protected void enterRegisterView(Context ctx) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, RegisterActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * 退出登录账户
	 */
	public void cwLogout(Context ctx) {
		// The server logout is sent only when a session exists, and both of its callbacks are
		// empty, so its result is ignored.
		if (AccountCache.isLoggedIn(ctx)) {
			AccountApi.logout(ctx, AccountCache.getLoginInfo(ctx).getUserId(),AccountCache.getLoginInfo(ctx).getToken(),
					new ApiCallback() {
				@Override
				public void onSuccess(ApiResponse response) {
				}
				@Override
				public void onFailure(int resultCode, String errMsg) {
				}
			});
		}
		// Local session data and the activity registry are cleared on every call without waiting
		// for the server, so the logged-out state takes effect at once.
		AccountCache.clearCache(ctx);
		ActivityRegistry.clear();
	}
	
	/**
	 * <p>进入平台界面</p>
	 * @param ctx 上下文
	 */
	public void enterCwPlatformView(Context ctx){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, PlatformActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * 充值界面
	 * @param ctx 上下文
	 * @param serverId 服务器id
	 * @param costomStr 自定义信息
	 * @param charge 充值参数
	 */
	public void enterPayCenterView(Context ctx,String serverId, String costomStr,int charge){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(ctx, PayCenterActivity.class);
		// The extra keys server_id, custom_info and charge are how these values reach
		// PayCenterActivity, which has to read the same names.
		intent.putExtra("server_id", serverId);
		intent.putExtra("custom_info", costomStr);
		intent.putExtra("charge", charge);
		ctx.startActivity(intent);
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
	 * 是否初始化成功
	 * @return
	 */
	public boolean isInitSuc() {
		return initSuc;
	}

	/**
	 * 获取初始化回调
	 * @return
	 */
	public CwCallbackListener getInitListener() {
		return initListener;
	}

	/**
	 * 获取支付回调
	 * @return
	 */
	public CwListener getPayListener() {
		return payListener;
	}

	/**
	 * 设置支付回调
	 * @param payListener
	 */
	public void setPayListener(CwListener payListener) {
		this.payListener = payListener;
	}
	
	
	/**
	 * 提交用户数据
	 * @param ctx 上下文
	 * @param dataType 数据类型
	 * @param serverid 服务器id
	 * @param rolename 角色名稱
	 * @param extend 扩展信息
	 */
	public void collectGameData(Context ctx, int dataType,
			String serverid, String rolename, String extend) {
		
		// Reads the user id and token from the cached login, so it relies on an earlier login. The
		// outcome is only logged and never reported back to the caller.
		AccountApi.submitRoleInfo(ctx, AccountCache.getLoginInfo(ctx).getUserId(),
				AccountCache.getLoginInfo(ctx).getToken(), dataType, serverid, rolename, extend, new ApiCallback() {
					
					@Override
					public void onSuccess(ApiResponse response) {
						Logger.logInfo("platform", "collect game data suc.");
					}
					
					@Override
					public void onFailure(int resultCode, String errMsg) {
						Logger.logInfo("platform", "collect game data err."+ErrorCodes.getErrorMessage(resultCode));
					}
				});
	}
	

}
