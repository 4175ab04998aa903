/*
 * Adapts the DkPlatform library to UnionSdk. init runs the same server version check and config
 * save as the other channels. After checkUpdate yields RETRY_INIT_500 or RETRY_INIT_502, initDuoKu
 * configures DkPlatform from the stored config in landscape and marks init as done. login starts
 * dkLogin and also registers a page-destroyed listener and a session-invalid listener that logs in
 * again. pay, enterPlatform, logout and collectData only delegate to UnionSdk.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;

/**
 * 多酷Sdk
 */

public class UnionDuoKuSdk extends UnionSdk {

	/** 日志标签 */
	private final static String TAG = UnionDuoKuSdk.class.getSimpleName();

	/** 本类实例 */
	private static UnionDuoKuSdk instance = new UnionDuoKuSdk();
	
	// sdk标识
	private final static int sdkFlag = 1;


	/**
	 * 获取实例
	 */
	public static synchronized UnionDuoKuSdk getInstance() {
		// Every call sets SdkConfig.channel to DuoKu, so fetching this instance switches the
		// active channel.
		if (null == instance) {
			instance = new UnionDuoKuSdk();
		}
		SdkConfig.channel = Channel.DuoKu;
		return instance;
	}

	private UnionDuoKuSdk() {
	}

	@Override
	public void init(final Activity act, final InitInfo info,
			final UnionInitListener listener) {
		super.init(act, info, listener);
		UnionApi.checkVersion(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitResponse) {
					InitResponse resp = (InitResponse) response;

					// 保存初始化
					SessionStore.getInstance().saveInitConfig(act, resp);
					// 检测更新
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							// Only the two retry codes from checkUpdate lead on to initDuoKu. Any
							// other code ends init without a listener call.
							switch (code) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502: // 初始化SDK
								initDuoKu(act, info, listener);
								break;
							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String errMsg) {
				// The mapping matches the other channels: 1000, 2001 and 2002 become SERVER_ERR,
				// 1012 becomes OAUTH_ERR, 2000 becomes NETWORK_ERR, and anything else leaves 0.
				int code = 0;
				switch (errorCode) {
				case 1000:
				case 2001:
				case 2002:
					code = UnionCode.SERVER_ERR;
					break;
				case 1012:
					code = UnionCode.OAUTH_ERR;
					break;
				case 2000:
					code = UnionCode.NETWORK_ERR;
					break;
				default:
					break;
				}
				listener.callback(code, UnionCode.getReason(code));
			}
		});

	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// If init has not finished, no listener is called and no DkPlatform listeners are
		// registered.
		if (isInitSuc()) {
			DkPlatform.getInstance().dkLogin(act,  
					new DkProCallbackListener.OnLoginProcessListener() {

						@Override
						public void onLoginProcess(int paramInt) {
							switch (paramInt) {
							// 1021 is the only process code treated as success. Every other code
							// is reported as LOGIN_FAIL.
							case 1021:
								// 登录成功，保存返回信息

								// 同步个人信息
								DkPlatform.getInstance()
										.dkGetMyBaseInfo(act);

								// Only the uid and user name are filled. The nickname and token
								// are null, and the fifth field is true, where the other channels
								// pass false.
								UnionLogin login = new UnionLogin(
										DkPlatform.getInstance()
												.dkGetLoginUid(),
										DkPlatform.getInstance()
												.dkGetLoginUserName(), 0L, "",
										true, null, null);
								// 保存登录
								SessionStore.getInstance().saveLogin(act, login);
								// 执行登录回调
								performLogin(act, login, listener);
								break;
							default:
								// 登录失败
								if(listener!=null){
									listener.onError(
											UnionCode.LOGIN_FAIL,
											UnionCode.getReason(UnionCode.LOGIN_FAIL));
								}								
								break;
							}

						}
					});
			/**
			 * 当登录页面被用户手动销毁时回调
			 */
			DkPlatform.getInstance().dkSetOnLoginPageDestroyedListener(
					new DkProCallbackListener.OnLoginPageDestroyedListener() {

						@Override
						public void onLoginPageDestroyed() {
							Logger.i(TAG, "onLoginPageDestroyed()");
							if(listener!=null){
								// Closing the login page by hand is reported as 105, the same code
								// Dorrevik uses for its error 100.
								listener.onError(UnionCode.LOG_CANCEL,
									UnionCode.getReason(UnionCode.LOG_CANCEL));
							}
							
						}
					});

			/**
			 * 用户自动登录时token失效的回调，重新调用dkLogin登录用户
			 */
			DkPlatform.getInstance().dkSetSessionInvalideListener(
					new DkProCallbackListener.OnSessionInvalidListener() {

						@Override
						public void onSessionInvalid() {
							// The re-login reuses the original Activity and union listener. On
							// success it saves and reports the login as the first flow does, but a
							// failure here calls no listener.
							DkPlatform.getInstance().dkLogin(act,
									new DkProCallbackListener.OnLoginProcessListener() {
										@Override
										public void onLoginProcess(
												int paramInt) {
											switch (paramInt) {
											case 1021:
												// 登录成功，保存返回信息
												UnionLogin login = new UnionLogin(
														DkPlatform.getInstance()
																.dkGetLoginUid(),
														DkPlatform.getInstance()
																.dkGetLoginUserName(),
														0L, "", true, null,
														null);
												// 保存登录
												SessionStore.getInstance()
														.saveLogin(act, login);
												// 执行登录回调
												performLogin(act, login,
														listener);
												break;
											default:
												// 登录失败
												break;
											}
										}
									});
						}
					});
		}
	}

	@Override
	public void pay(final Activity act, PayInfo payInfo,
			UnionPayListener listener) {
		// Only the base behaviour runs: no order is created and no payment opens for this channel.
		super.pay(act, payInfo, listener);

	}

	@Override
	public void enterPlatform(final Activity act,
			final UnionPlatformListener listener) {
		// Only the base behaviour runs, even though isHasPlatform reports true.
		super.enterPlatform(act, listener);

	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		// Only the base logout runs. DkPlatform is not told about the logout.
		super.logout(act, listener);
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);

	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	/**
	 * 初始化多酷sdk
	 * 
	 * @param act
	 * @param info
	 * @param listener
	 */
	private void initDuoKu(Activity act, InitInfo info,UnionInitListener listener) {
		// 多酷初始化
		DkPlatformSettings DuoKuinfo = new DkPlatformSettings();
		// The stored config fills DkPlatformSettings: appId goes to mAppid, signKey to mAppkey and
		// merchantId to mApp_secret.
		DuoKuinfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		DuoKuinfo.setmAppid(SessionStore.getInstance().getInitConfig(act).getAppId());
		DuoKuinfo.setmAppkey(SessionStore.getInstance().getInitConfig(act).getSignKey());
		DuoKuinfo.setmApp_secret(SessionStore.getInstance().getInitConfig(act)
				.getMerchantId());

		// 初始化sdk
		DkPlatform.getInstance().init(act, DuoKuinfo);

		// 设置横屏
		int i = DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;
		// 设置横竖屏（DkPlatformSettings.SCREEN_ORIENTATION_XXX）
		DkPlatform.getInstance().dkSetScreenOrientation(
				i);

		// The flag is set only after DkPlatform.init and the orientation call, so login runs
		// against a configured platform.
		setInitSuc(true);

		// The init path always passes the caller's listener, so this check only guards against a
		// null listener from the caller.
		if (null != listener) {
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}

	}

}
