/*
 * Singleton adapter that plugs the YyhPlatform channel SDK into UnionSdk. init runs these steps in
 * order: super.init, then a server version check, then storing the returned init config, then
 * checkUpdate, and finally initSouHu, whose callback sets initSuc. After that, login, pay,
 * enterPlatform, logout and collectData act only when initSuc is true. Channel results come back
 * through YyhPlatform listeners and are translated into UnionCode values for the caller's
 * listener.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.util.Log;

import cn.cw.yyh.open.CwCallbackListener;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.CwLoginListener;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 搜狐渠道SDK，已进行单例处理
 */
public class UnionSouHuSdk extends UnionSdk {
	private static UnionSouHuSdk instance = new UnionSouHuSdk();
	private static final String TAG = UnionSouHuSdk.class.getSimpleName();
	/** 充值接口使用 */
	private String orderNum = "";// 充值号
	private static final int SDK_ID = 1;
	private UnionPayListener payListener = null;

	/** 单例 */
	private UnionSouHuSdk() {

	}

	public static synchronized UnionSouHuSdk getInstance() {
		if (instance == null) {
			instance = new UnionSouHuSdk();
		}
		// Every call resets the global channel, so whichever adapter's getInstance ran last
		// decides SdkConfig.channel.
		SdkConfig.channel = Channel.SouHu;// 设置当前渠道
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		// super.init validates and sets SdkConfig first, so the version check below already uses
		// the new sign key, app id and server URL.
		super.init(act, info, listener);// 验证参数
		/*** 联网用的 ** */
		ResultCallback myResultCallback = new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// Only an InitResponse continues the chain. Any other success type stops here
				// without calling the listener.
				if (response instanceof InitResponse) {
					InitResponse init = (InitResponse) response;
					// checkUpdate reads updateFlag from this stored config, so it must be saved
					// first; pay later reads the channel app id, key id and secret from it too.
					SessionStore.getInstance().saveInitConfig(act, init);
					// 检查，并更新
					UnionSouHuSdk.this.checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							switch (code) {
							// RETRY_INIT_502 is handled like the no-update code. Any other code
							// leaves init unfinished and the caller's listener uncalled.
							case UnionCode.RETRY_INIT_500:// 版本最新不需要更新
							case UnionCode.RETRY_INIT_502:
								UnionSouHuSdk.this.initSouHu(act, info, listener);
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Server codes 1000, 2001 and 2002 become SERVER_ERR, 1012 becomes OAUTH_ERR and
				// 2000 becomes NETWORK_ERR. Any other code leaves ret at 0, and the listener is
				// still called with 0 and its reason.
				int ret=0;
				switch (errorCode) {
				case 1000:
				case 2001:
				case 2002:
					ret=UnionCode.SERVER_ERR;
					break;
				case 1012:
					ret=UnionCode.OAUTH_ERR;
					break;
				case 2000:
					ret=UnionCode.NETWORK_ERR;
					break;
				default:;
				}
				listener.callback(ret, UnionCode.getReason(ret));
			}
		};
		UnionApi.checkVersion(act, myResultCallback);
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		if (this.isInitSuc()) {
			// 调用搜狐渠道SDK登陆
			YyhPlatform.getInstance().cwLoginView(act);// 显示登陆界面
			// 登陆成功回调
			YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
				public void callback(CwLogin cwLogin) {
					Logger.i(TAG, cwLogin.toString());
					// 加入平台的登陆对象设置到我们的UnionLogin
					if (listener != null) {
						// The channel login is stored first as a partial UnionLogin, with
						// timestamp 0, an empty sign and no nick or token. performLogin then fills
						// in openid, timestamp and sign from the union server.
						UnionLogin login = 
								new UnionLogin(cwLogin.getOpenId()
										, cwLogin.getUsername()
										, 0L, "", cwLogin.isStart(), null, null);
						SessionStore.getInstance().saveLogin(act, login);// 保存登陆信息
						UnionSouHuSdk.this.performLogin(act, login, listener);
					}
				}
			});
			// 取消登陆
			YyhPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {

				@Override
				public void callback(int code) {
					// The channel's code is ignored; every cancel is reported as LOG_CANCEL.
					Logger.i(TAG, "取消登录");
					if (listener != null)
						listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
				}
			});

		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Unlike the base class, this returns early without init, so no server order is requested.
		if (!this.isInitSuc()) {
			SessionStore.getInstance().getLogin(act);
			if (listener != null)
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
			return;
		}

		/*** 联网用的 ** */
		ResultCallback myResultCallback = new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (listener != null) {
					// PAY_ORDER_OK is sent for any successful response, before the type check, so
					// the listener hears it even when no payment screen follows.
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				if (response instanceof Order2) {
					Order2 order = (Order2) response;
					// Kept on the singleton, so each pay overwrites the previous order number.
					UnionSouHuSdk.this.orderNum = order.getOrdernum();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String strCurDateTime = formatter.format(curDate);
					Logger.i(TAG, "===>strCurDateTime = " + strCurDateTime);
					StringBuilder sb = new StringBuilder();
					// The channel gets a comma-joined string of the order number, the current
					// local time as yyyy-MM-dd HH:mm:ss, the price, and the channel app id, key id
					// and secret. The int cast binds before the multiply, so a price of 6.99
					// becomes 6 here and in the amount passed below.
					sb.append(UnionSouHuSdk.this.orderNum).append(",").append(strCurDateTime).append(",")
							.append((int) payInfo.getPrice() * 1).append(",")
							.append(SessionStore.getInstance().getInitConfig(act).getChannelAppId()).append(",")
							.append(SessionStore.getInstance().getInitConfig(act).getChannelKeyId()).append(",")
							.append(SessionStore.getInstance().getInitConfig(act).getChannelSecret());
					// The result listener is registered before enterPayCenterView opens the pay
					// view, so it is in place for that payment.
					YyhPlatform.getInstance().setPayResultListener(new CwCallbackListener() {

						@Override
						public void callback(int code) {
							if (listener == null) {
								return;
							}
							// Channel result 0 is reported as PAY_OK; every other code is reported
							// as PAY_ERR.
							if (code == 0) {
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
							} else
								listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
						}
					});
					YyhPlatform.getInstance().enterPayCenterView(act, sb.toString(), (int) payInfo.getPrice() * 1);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Failures are reported as 113, with the tip text for the error code.
				if (listener != null)
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errorCode));
			}
		};
		UnionApi.pay(act, payInfo, myResultCallback);
	}

	@Override
	public void enterPlatform(final Activity act, final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (this.isInitSuc()) {
			// Opens the platform view and registers a login listener for logins made inside it,
			// but only when a listener was given.
			YyhPlatform.getInstance().enterCwPlatformView(act);
			if (listener != null)
				YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
					public void callback(CwLogin cwLogin) {
						Log.i(TAG, cwLogin.toString());
						// 加入平台的登陆对象设置到我们的UnionLogin
						if (listener != null) {
							// Unlike login, this carries the channel's own timestamp and sign with
							// a null username. It is not saved to SessionStore and does not go
							// through performLogin.
							UnionLogin login = new UnionLogin(cwLogin.getOpenId()
									, null, cwLogin.getTimestamp(), cwLogin.getSign()
									, cwLogin.isStart(), null, null);
							listener.onSuccess(login);
						}
					}
				});
		}
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (this.isInitSuc()) {
			// Nothing is reported back; the logout listener is never called.
			YyhPlatform.getInstance().cwLogout(act);
		}
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	@Override
	public void collectData(final Activity act, final CollectInfo collectInfo) {
		// The base class has already sent the data to the union server regardless of init; the
		// channel copy is sent only once initSuc is true.
		super.collectData(act, collectInfo);
		if (this.isInitSuc()) {
			YyhPlatform.getInstance().collectGameData(act, collectInfo.getDataType(), collectInfo.getServerid(),
					collectInfo.getRolename(), collectInfo.getExtend());
		}
	}

	/**
	 * 执行调用SDK的初始化操作
	 * 
	 * @param act
	 * @param info
	 */
	public void initSouHu(final Activity act, InitInfo info, final UnionInitListener listener) {
		// Passes appId, signKey, debugMode and packetid straight to YyhPlatform.initSDK; this
		// callback is the one place this adapter sets initSuc.
		YyhPlatform.getInstance().initSDK(act, info.getAppId(), info.getSignKey(), info.getDebugMode(),
				info.getPacketid(), new CwCallbackListener() {
					public void callback(int code) {
						Logger.i(TAG, "initSouHu 初始化返回=" + code);
						// Only code 200 counts as success. The flag is set before the listener
						// runs, so a listener that calls login straight away already sees the new
						// state.
						if (200 == code) {
							UnionSouHuSdk.this.setInitSuc(true);
						} else {
							UnionSouHuSdk.this.setInitSuc(false);
						}
						if (listener != null) {
							int ret=0;
							// 100 maps to NETWORK_ERR, 101 to SERVER_ERR, 102 to OAUTH_ERR and 200
							// to INIT_OK. Any other code leaves ret at 0 while initSuc stays
							// false.
							switch (code) {
							case 100:
								 ret=UnionCode.NETWORK_ERR;
								break;
							case 101:
								ret=UnionCode.SERVER_ERR;
								break;
							case 102:
								 ret=UnionCode.OAUTH_ERR;
								break;
							case 200://成功
								ret=UnionCode.INIT_OK;
								break;
							}
							listener.callback(ret, UnionCode.getReason(ret));
						}
					}
				});
	}

}
