/*
 * Base class for the channel adapters below. It checks arguments, sets the process-wide SdkConfig
 * values (sign key, app id, server URL) and runs the default union-server calls; each subclass
 * overrides an entry point, calls the super method first, then drives its own channel SDK. The
 * per-instance initSuc flag is the gate: only setInitSuc changes it, and the adapters test it
 * before any channel work. checkUpdate and performLogin are helpers the subclasses call from their
 * init and login flows. sInitListener is a static slot shared by all instances.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.LoginResponse;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtils;

/**
 * 所有SDK超类
 */
public abstract class UnionSdk {
	/** 第三方SDK初始化接口 */
	private static UnionInitListener sInitListener = null;
	/** 渠道SDK是否初始化成功 */
	private boolean initSuc = false;
	/**
	 * 初始化
	 * 
	 * @param act
	 *            Activity的实例
	 * @param info
	 *            初始化参数，包括appId、signKey(签名key)和debugMode
	 */
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		// Every argument is checked up front, so a null Activity, InitInfo or listener, or an
		// empty sign key, throws before any global config is touched.
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		if (info == null)
			throw new NullPointerException("InitInfo object can't be null.");
		if (listener == null)
			throw new NullPointerException("UnionInitListener parameter can't be null.");
		if (StringUtils.isEmpty(info.getSignKey()))
			throw new NullPointerException("signkey parameter can't be null.");
		// These are static assignments, so whichever init runs last in the process decides the
		// values every later request uses.
		SdkConfig.signkey = info.getSignKey();// 签名
		SdkConfig.setAppid(act, info.getAppId());
		// debugMode 0 picks the test server, 2 the development server, and any other value, such
		// as 1, the production server.
		switch (info.getDebugMode()) {
		case 0:
			SdkConfig.serverUrl = "https://test.sdk.gameplatform.example/Weplay-Interface/weplay";// 测试
			break;
		case 2:
			SdkConfig.serverUrl = "https://dev.sdk.gameplatform.example/Weplay-Interface/weplay";// 开发
			break;
		default:
			SdkConfig.serverUrl = "https://sdk.gameplatform.example/weplay";// 正式环境
			break;
		}
		// 本机联调：-Dunionsdk.server=http://127.0.0.1:端口 指向本地服务器
		String localServer = System.getProperty("unionsdk.server");
		// A non-empty unionsdk.server system property overrides whatever URL the switch chose,
		// with "/sdk" appended.
		if (!StringUtils.isEmpty(localServer))
			SdkConfig.serverUrl = localServer + "/sdk";
		// 联网认证
		ResultCallback myResultCallback = new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {

			}

			@Override
			public void onFail(int errorCode, String msg) {

			}
		};
		// The activation callback ignores both outcomes, so its result never reaches the caller's
		// listener.
		UnionApi.activate(act, myResultCallback);
	}

	/**
	 * 登陆前检查参数和初始化状态
	 * 
	 * @param act
	 * @param listener
	 */
	public void login(final Activity act, final UnionLoginListener listener) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		if (listener == null)
			throw new NullPointerException("UnionLoginListener parameter can't be null.");

		// This only reports the error and does not return; the subclasses test isInitSuc again
		// before starting a channel login.
		if (!isInitSuc()) {
			listener.onError(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
		}
	}

	/**
	 * 支付
	 * 
	 * @param act
	 * @param payInfo
	 *            -支付参数
	 * @param listener
	 */
	public void pay(final Activity act, final PayInfo payInfo
			, final UnionPayListener listener) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		if (payInfo == null)
			throw new NullPointerException("PayInfo parameter can't be null.");

		// The base pay only logs the flag. It does not check the listener for null or call it, so
		// subclasses handle all result reporting.
		Logger.i("UNionSDK", "isInitSuc()=" + this.isInitSuc());
	}

	/**
	 * 进入渠道游戏平台
	 */
	public void enterPlatform(final Activity act, final UnionPlatformListener listener) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		// Unlike login, a null listener is allowed here, and the error then goes unreported.
		if (!isInitSuc()) {
			if (listener != null)
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
		}
	}

	public void logout(final Activity act, final UnionLogoutListener listener) {
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
	}

	/**
	 * 收集数据
	 * 
	 * @param act
	 * @param collectInfo
	 */
	public void collectData(final Activity act,
			final CollectInfo collectInfo) {
		// The collect request is sent whether or not initSuc is set, and its result is ignored.
		if (act == null)
			throw new NullPointerException("Activity parameter can't be null.");
		if (collectInfo == null)
			throw new NullPointerException("CollectInfo parameter can't be null.");
		// 联网认证
		ResultCallback myResultCallback = new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {

			}

			@Override
			public void onFail(int errorCode, String msg) {

			}
		};
		UnionApi.collect(act, collectInfo, myResultCallback);
	}

	/**
	 * 返回该SDK是否有进入渠道平台功能
	 * 
	 * @return
	 */
	public abstract boolean isHasPlatform();

	/**
	 * @return the initSuc
	 */
	public boolean isInitSuc() {
		return initSuc;
	}

	/**
	 * @param initSuc
	 *            the initSuc to set
	 */
	void setInitSuc(boolean initSuc) {
		// Package-private, so only classes in this package can change the flag that gates login,
		// pay, platform and logout.
		this.initSuc = initSuc;
	}

	/**
	 * @return the sInitListener
	 */
	public static UnionInitListener getInitListener() {
		return sInitListener;
	}

	/**
	 * 初始化的时候调用，检查更新
	 * 
	 * @param ctx
	 * @param initListener
	 */
	protected void checkUpdate(final Context ctx,
			final UnionInitListener initListener) {
		// The listener is stored statically so getInitListener can still return it after control
		// has passed elsewhere.
		sInitListener = initListener;
		// Looper.prepare throws if the calling thread already has a Looper, so this must run on a
		// thread without one. Looper.loop below then keeps that thread processing messages until
		// the looper quits.
		Looper.prepare();
		// With updateFlag 0 the listener is called at once with RETRY_INIT_500 and a null message.
		// Any other value starts UpdateActivity instead, and the listener is not called here.
		if (SessionStore.getInstance().getInitConfig(ctx).getUpdateFlag() == 0) {
			if (initListener != null) {
				initListener.callback(UnionCode.RETRY_INIT_500, null);// 不用更新
			}
		} else {
			Intent updateIntent = new Intent();
			updateIntent.setClass(ctx, UpdateActivity.class);
			ctx.startActivity(updateIntent);
		}
		Looper.loop();
	}

	/**
	 * 登陆完成后，进行的动作，当第三方渠道SDK登陆成功后，应该调用该方法
	 * 
	 * @param ctx
	 * @param login 处理后的登陆对象
	 * @param listener
	 */
	protected void performLogin(final Context ctx,
			UnionLogin login, final UnionLoginListener listener) {
		// The server result is merged into the stored login, not into the parameter: the
		// callback's local login shadows it, is reloaded from SessionStore, gets openid, timestamp
		// and sign from the response, and is saved back before the listener sees it.
		UnionApi.login(ctx, login, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// A success that is not a LoginResponse is dropped, so the listener is never
				// called for it.
				if (response instanceof LoginResponse) {
					LoginResponse responseLogin = (LoginResponse) response;
					UnionLogin login = SessionStore.getInstance().getLogin(ctx);
					login.setOpenid(responseLogin.getOpenid());
					login.setTimestamp(responseLogin.getTimestamp());
					login.setSign(responseLogin.getSign());
					SessionStore.getInstance().saveLogin(ctx, login);
					listener.onSuccess(login);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// The listener gets ErrorMessages' tip text for the code, not the server's msg.
				listener.onError(errorCode, ErrorMessages.getTip(errorCode));
			}
		});
	}
}
