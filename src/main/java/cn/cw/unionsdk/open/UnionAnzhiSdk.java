/*
 * Adapts the Anzhi platform SDK to the union SDK interface. init first fetches version and config
 * from the union server, stores that config in SessionStore, then lets checkUpdate decide whether
 * to start the Anzhi SDK, and only Anzhi's 200 result marks it initialized. login, logout,
 * enterPlatform, pay and collectData touch the Anzhi SDK only after that flag is set. pay first
 * creates an order through the union server, then opens Anzhi's pay center with that order number
 * and the stored appId and signKey.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.yyh.open.CwCallbackListener;
import com.cw.platform.open.CwLogin;
import com.cw.platform.open.CwLoginListener;
import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

/**
 * 安智SDK
 */
public class UnionAnzhiSdk extends UnionSdk {
	private static final String TAG = UnionAnzhiSdk.class.getSimpleName();

	// 声明自身一个实例
	private static UnionAnzhiSdk instance = new UnionAnzhiSdk();

	private UnionAnzhiSdk() {
	}

	/**
	 * 获取单例，并记录当前渠道
	 */
	public static synchronized UnionAnzhiSdk getInstance() {
		// Set on every call, not just the first, so SdkConfig holds the channel of whichever
		// adapter's getInstance ran last.
		SdkConfig.channel = Channel.anzhi;
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);

		// The platform SDK starts only at the end of this chain: server config, then checkUpdate,
		// then initPlatform; the config saved below is what pay later reads appId and signKey
		// from.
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
							// Only 500 and 502 go on to start the platform; any other result, 501
							// included, ends the chain here without calling the game's listener.
							switch (type) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502:
								initPlatform(act, info, listener);
								break;
							}
						}
					});
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				int ret = 0;
				// Maps union-server errors to UnionCode values, e.g. 2001 gives SERVER_ERR (102)
				// and the text 服务器繁忙; an unlisted code leaves ret at 0, which has no entry, so
				// getReason returns its default text.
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

		if (isInitSuc()) {
			AnzhiPlatform.getInstance().cwLoginView(act);// 调用渠道SDK登录接口
			AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {

				@Override
				public void callback(CwLogin cwLogin) {
					Logger.i(TAG, cwLogin.toString());
					if (listener != null) {
						// This login carries openId, username and the start flag only, with
						// timestamp 0 and an empty sign; it is saved to SessionStore before
						// performLogin receives it.
						UnionLogin login = new UnionLogin(cwLogin.getOpenId(), cwLogin.getUsername(), 0L, "",
								cwLogin.isStart(), null, null);
						SessionStore.getInstance().saveLogin(act, login);
						performLogin(act, login, listener);
					}
				}
			});

			// A cancel is reported as LOG_CANCEL whatever type the callback passes.
			AnzhiPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {

				@Override
				public void callback(int type) {
					Logger.i(TAG, "取消登录");
					if (listener != null) {
						listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
					}
				}
			});
		}
	}

	@Override
	public void logout(final Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		if (isInitSuc()) {
			if (isInitSuc()) {
				AnzhiPlatform.getInstance().cwLogout(act);// 调用渠道SDK注销接口
			}
		}
	}

	@Override
	public void enterPlatform(final Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (isInitSuc()) {
			AnzhiPlatform.getInstance().enterCwPlatformView(act);
			if (listener != null) {
				// The listener registered here builds a login with the platform's timestamp and
				// sign and hands it straight to the platform listener, without saving it or
				// calling performLogin.
				AnzhiPlatform.getInstance().setLoginListener(new CwLoginListener() {
					@Override
					public void callback(CwLogin cwLogin) {
						Log.i(TAG, cwLogin.toString());
						if (listener != null) {
							UnionLogin login = new UnionLogin(cwLogin.getOpenId(), null, cwLogin.getTimestamp(),
									cwLogin.getSign(), cwLogin.isStart(), null, null);
							listener.onSuccess(login);
						}
					}
				});
			}
		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo, UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Without a finished init no order is created and the listener gets NOT_INIT_ERR.
		if (!isInitSuc()) {
			SessionStore.getInstance().getLogin(act);
			if (listener != null)
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
			return;
		}

		// The no-argument Handler binds to the Looper of the thread calling pay, so the pay center
		// opens on that thread whichever thread delivers the order result.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Order2 order = (Order2) msg.obj;
				// Price is truncated to int, so 6.9 becomes 6; appId and signKey come from the
				// config saved during init's server step.
				AnzhiPlatform.getInstance().enterPayCenterView(act, SessionStore.getInstance().getInitConfig(act).getAppId(),
						SessionStore.getInstance().getInitConfig(act).getSignKey(), order.getOrdernum(),
						(int) payInfo.getPrice());
			}
		};

		UnionApi.pay(act, payInfo, new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null) {
					// PAY_ORDER_OK is sent before the response type is checked and before the pay
					// center opens, so it reports only the order request, not payment.
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				if (response instanceof Order2) {
					Order2 order = (Order2) response;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);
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
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		if (isInitSuc()) {
			AnzhiPlatform.getInstance().collectGameData(act, info.getDataType(), info.getServerid(), info.getRolename(),
					info.getExtend());
		}
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	private void initPlatform(final Activity act, final InitInfo info, final UnionInitListener listener) {
		AnzhiPlatform.getInstance().initSDK(act, info.getAppId(), info.getSignKey(), info.getDebugMode(),
				info.getPacketid(), new CwCallbackListener() {
					@Override
					public void callback(int type) {
						Logger.i(TAG, "初始化返回=" + type);
						// Only 200 marks the SDK initialized; any other result clears the flag, so
						// a later failed init also undoes an earlier success.
						if (200 == type) {
							setInitSuc(true);
						} else {
							setInitSuc(false);
						}
						if (listener != null) {
							int ret = 0;
							// Result mapping: 100 gives NETWORK_ERR, 101 SERVER_ERR, 102
							// OAUTH_ERR, 200 INIT_OK; any other value leaves ret at 0 and the
							// default reason text.
							switch (type) {
							case 100:
								ret = UnionCode.NETWORK_ERR;
								break;
							case 101:
								ret = UnionCode.SERVER_ERR;
								break;
							case 102:
								ret = UnionCode.OAUTH_ERR;
								break;
							case 200:
								ret = UnionCode.INIT_OK;
								break;
							}
							listener.callback(ret, UnionCode.getReason(ret));
						}
					}
				});
	}
}
