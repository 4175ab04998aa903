/*
 * Adapts the Baidu game SDK to the union SDK interface. init runs the same chain as the other
 * adapters, union server config saved in SessionStore, then checkUpdate, and on 500 or 502
 * initPlatform, which starts Baidu's SDK with the stored appId and signKey rather than those in
 * InitInfo. login recomputes an MD5 over the secret and Baidu's user fields and accepts the user
 * only if it equals Baidu's sign. pay creates a union order, then opens Baidu's pay view;
 * platform, logout and data collection add nothing to the base calls.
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

import com.baidu.game.LoginCallbackListener;
import com.baidu.game.OrderInfo;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.UserInfo;
import com.baidu.game.service.BaiduGameProxy;

/**
 * 百度SDK
 */
public class UnionBaiDuSdk extends UnionSdk {
	private static final String TAG = UnionBaiDuSdk.class.getSimpleName();

	/**
	 * Baidu result code 1 means success; pay's callback reuses it for payment success.
	 */
	private static final int loginSuccessCode = 1;// 百度登录成功
	private static UnionBaiDuSdk instance = new UnionBaiDuSdk();

	private UnionBaiDuSdk() {
	}

	/**
	 * The channel is set on every call, so SdkConfig holds whichever adapter was fetched last.
	 */
	public static synchronized UnionBaiDuSdk getInstance() {
		if (instance == null) {
			instance = new UnionBaiDuSdk();
			Logger.i(TAG, "getInstance");
		}
		// 记住全局渠道号
		SdkConfig.channel = Channel.BaiDu;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);
		
		// The config saved on success is the only source of appId and signKey for initPlatform and
		// login's sign check.
		UnionApi.checkVersion(act, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				InitResponse init;
				if (response instanceof InitResponse) {
					init = (InitResponse) response;
					SessionStore.getInstance().saveInitConfig(act, init);
					checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int type, String msg) {
							// Only 500 and 502 start the Baidu SDK; any other result, 501
							// included, ends the chain silently.
							switch (type) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502:
								initPlatform(act, listener);
								break;
							}
						}
					});
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				int ret = 0;
				// Same mapping as the other adapters, e.g. 1012 gives OAUTH_ERR (101); an unlisted
				// code stays 0 and gets the default reason text.
				switch (errorCode) {
				case 1000:
				case 2001:
				case 2002:
					ret = UnionCode.SERVER_ERR;
					break;
				case 1012:
					ret = UnionCode.OAUTH_ERR;
					break;
				case 2000:
					ret = UnionCode.NETWORK_ERR;
					break;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		});
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// Before init succeeds, login returns without calling the listener at all.
		if (!isInitSuc()) {
			Logger.i(TAG, "login (!isInitSuc())");
			return;// SDK未初始化
		}
		BaiduGameProxy.showLoginView(act, new LoginCallbackListener() {
			@Override
			public void callback(int code, UserInfo userInfo) {
				Logger.i(TAG, "==>login code = " + code);
				// 登录成功
				if (code == loginSuccessCode) {
					String strAppID = SessionStore.getInstance().getInitConfig(act).getAppId();
					String strSinKey = SessionStore.getInstance().getInitConfig(act).getSignKey();

					// The signed text is the secret followed by name-value pairs in a fixed order,
					// api_key, server_id, timestamp, user_id, server_url; changing any name or the
					// order changes the MD5, and every login then fails the check.
					StringBuilder sbBuilder = new StringBuilder();
					sbBuilder.append(strSinKey);// 百度游戏密钥
					sbBuilder.append("api_key").append(strAppID);// 百度游戏分配的appid
					sbBuilder.append("server_id").append(userInfo.getSid());// 游戏服务器ID
					sbBuilder.append("timestamp").append(userInfo.getTimestamp());// 服务器产生的时间戳
					sbBuilder.append("user_id").append(userInfo.getUid());// 用户的百度ID
					sbBuilder.append("server_url").append(userInfo.getServerUrl());// 用户服务地址

					// 日志中不输出开头的密钥
					Logger.i(TAG, "验签签名=" + sbBuilder.substring(String.valueOf(strSinKey).length()));
					// String.valueOf matches how append wrote the key, so the log cut stays
					// aligned even for a null key, which appends as the four characters null.
					String strMd5 = Md5Util.toMD5(sbBuilder.toString());

					// 这里是用百度服务器产生的验签来验证用户登录是否合法
					if (!strMd5.equals(userInfo.getSign())) {
						Logger.i(TAG, "用户登陆验签失败");
						listener.onError(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
					} else {
						// Long.parseLong throws NumberFormatException if Baidu's timestamp is not
						// numeric; Baidu's sign fills both the sign slot and the last slot.
						UnionLogin login = new UnionLogin(userInfo.getUid(), "",
								Long.parseLong(userInfo.getTimestamp()), userInfo.getSign(), false, "", userInfo.getSign());
						SessionStore.getInstance().saveLogin(act, login);
						performLogin(act, login, listener);
					}
				} else {
					listener.onError(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
				}
			}
		});
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// The union server order comes first; Baidu's pay view opens only when the response is an
		// Order2, and for any other response the listener hears nothing.
		UnionApi.pay(act, payInfo, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof Order2) {
					final Order2 order = (Order2) response;
					if (listener != null) {
						listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
					}
					BaiduGameProxy.showPayView(act, new PayCallbackListener() {
						public void callback(int code, OrderInfo orderInfo) {
							if (listener == null) {
								return;
							}
							// Payment code 1 is success; any other code is reported as PAY_ERR.
							if (code == loginSuccessCode) {
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
							} else {
								listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public void enterPlatform(final Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
	}

	@Override
	public void logout(final Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
	}

	@Override
	public boolean isHasPlatform() {
		// No platform center for this channel, and enterPlatform adds nothing to the base call.
		return false;
	}

	/**
	 * 初始化平台SDK
	 */
	private void initPlatform(Activity act, final UnionInitListener listener) {
		// 初始化SDK，传入当前Activity、APP ID和密钥
		int iInitSdkResult = BaiduGameProxy.initSDK(act, SessionStore.getInstance().getInitConfig(act).getAppId(),
				SessionStore.getInstance().getInitConfig(act).getSignKey());
		// initSDK returns 0 on success, and only then is the flag set; a nonzero result gives
		// INIT_FAIL but leaves the flag as it was.
		if (iInitSdkResult == 0) {
			setInitSuc(true);
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		} else {
			listener.callback(UnionCode.INIT_FAIL, UnionCode.getReason(UnionCode.INIT_FAIL));
		}

	}
}
