/*
 * Adapts the union SDK's init, login, pay, platform-center, logout and data-collection calls to
 * YyhPlatform, and reports outcomes to the caller's listeners as UnionCode values. Init first runs
 * a server version check through UnionApi and stores the returned config in SessionStore. It then
 * runs checkUpdate, and only the two retry codes lead into initPlatform, which initializes
 * YyhPlatform and PayConnect and sets the init flag. Login, pay, enterPlatform, logout and
 * collectData act only once isInitSuc() is true. Pay first asks the server for an order, then
 * hands the order number and the stored config fields to the platform pay center as one
 * comma-separated string.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import cn.cw.yyh.open.CwCallbackListener;
import com.cw.platform.open.CwLogin;
import cn.cw.yyh.open.CwLoginListener;
import cn.cw.yyh.open.YyhPlatform;

import com.selrovan.pay.api.android.PayConnect;

public class UnionYyhSdk extends UnionSdk {
	
	private static final String TAG = UnionYyhSdk.class.getSimpleName();
	
	/**
	 * Eagerly created singleton; getInstance recreates it only if the field has become null.
	 */
	private static UnionYyhSdk instance = new UnionYyhSdk();
	
	private String payAppId = "YOUR_PAY_APP_ID";
	
	private UnionYyhSdk() {}
	
	/**
	 * Every call also sets SdkConfig.channel to Yyh, so code reading the channel after obtaining
	 * the instance sees this channel.
	 */
	public synchronized static UnionYyhSdk getInstance() {
		if (instance == null) {
			instance = new UnionYyhSdk();
		}
		SdkConfig.channel = Channel.Yyh;
		return instance;
	}

	@Override
	public void init(Activity act, InitInfo info, UnionInitListener listener) {
		super.init(act, info, listener);
		
		// The channel SDK is initialized only if the version check succeeds with an InitResponse;
		// any other response type ends here without calling the listener.
		UnionApi.checkVersion(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse resp) {
				if (resp instanceof InitResponse) {
					InitResponse initResp = (InitResponse) resp;
					// Saved before checkUpdate because UpdateActivity reads the update flag, tip
					// text and download URL from this stored config.
					SessionStore.getInstance().saveInitConfig(act, initResp);
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							// Only RETRY_INIT_500 and RETRY_INIT_502 continue to initPlatform;
							// UpdateActivity sends RETRY_INIT_502 when the player picks a later
							// update, and any other code stops init here.
							switch (code) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502: // 用户选择稍后更新.
								initPlatform(act, info, listener);
								break;
							default:
								break;
							}
						}
					});
				}
			}
			
			@Override
			public void onFail(int errorCode, String tip) {
				// Unlisted server codes leave ret at 0, so errorCode 3000 reaches the listener as
				// callback(0, getReason(0)).
				int ret = 0;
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
	public void login(final Activity act, UnionLoginListener listener) {
		super.login(act, listener);
		// Without a successful init, no view is shown and the listener is never called.
		if (isInitSuc()) {
			YyhPlatform.getInstance().cwLoginView(act);
			final UnionLoginListener ll = listener;
			// enterPlatform registers its own login listener through the same setter, and that one
			// builds a UnionLogin with timestamp and sign and does not save it to SessionStore.
			YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
				@Override
				public void callback(CwLogin cwLogin) {
					Logger.i(TAG, cwLogin.toString());
					if (ll != null) {
						// The third and fourth arguments are 0 and the empty string here, where
						// enterPlatform passes the platform timestamp and sign.
						UnionLogin login = new UnionLogin(cwLogin.getOpenId(), 
								cwLogin.getUsername(), 
								0, 
								"", 
								cwLogin.isStart(), 
								null, 
								null);
						// The login is stored before performLogin so the session already holds it
						// when the base login flow runs.
						SessionStore.getInstance().saveLogin(act, login);
						performLogin(act, login, ll);
					}
				}
			});
			YyhPlatform.getInstance().setCancelLogListener(new CwCallbackListener() {
				@Override
				public void callback(int code) {
					Logger.i(TAG, "取消登录");
					if (ll != null) {
						ll.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
					}
				}
			});
		}
	}
	
	/**
	 * Holds the order number of the most recent server order; each pay call overwrites it.
	 */
	private String currentOrderNum = "";
	
	@Override
	public void pay(Activity act, PayInfo payInfo, UnionPayListener listener) {
		// 调用基类方法.
		super.pay(act, payInfo, listener);
		
		// Returns before any server request, so an uninitialized SDK yields only NOT_INIT_ERR.
		if (!isInitSuc()) {
			SessionStore.getInstance().getLogin(act);
			if (listener != null)
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
			return;
		}
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Order2 comOrder = (Order2) msg.obj;
				UnionYyhSdk.this.currentOrderNum = comOrder.getOrdernum();
				StringBuilder paramsBuilder = new StringBuilder();
				paramsBuilder.append(UnionYyhSdk.this.currentOrderNum)
							 .append(",")
							 .append(SessionStore.getInstance().getInitConfig(act).getChannelCode())
							 .append(",")
							 .append("YOUR_PAY_KEY")
							 .append(",")
							 .append(SessionStore.getInstance().getInitConfig(act).getChannelGameCode())
							 .append(",")
							 .append(UnionYyhSdk.this.payAppId) // 应用ID.
							 .append(",")
							 .append((int) payInfo.getPrice() * 100);
				// 支付结果回调
				YyhPlatform.getInstance().setPayResultListener(new CwCallbackListener() {
					@Override
					public void callback(int payResultCode) {
						if (payResultCode == 0) {
							listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
						}
						else {
							listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
						}
					}
				});
				// 进入支付中心.
				YyhPlatform.getInstance().enterPayCenterView(act, paramsBuilder.toString(), (int) payInfo.getPrice() * 100);
			}
		};
		
		//访问服务器，获取订单信息.
		UnionApi.pay(act, payInfo, new ResultCallback() {
			
			@Override
			public void onSuccess(BaseResponse resp) {
				// PAY_ORDER_OK is reported as soon as the server creates the order, so a listener
				// later receives a second call with PAY_OK or PAY_ERR from the pay center.
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				// 把生成的订单信息，提供给渠道SDK.
				if (resp instanceof Order2) {
					Order2 comOrder = (Order2) resp;
					UnionYyhSdk.this.currentOrderNum = comOrder.getOrdernum();
					StringBuilder paramsBuilder = new StringBuilder();
					// Fields are order number, channel code, pay key, channel game code and
					// payAppId, then the price cast to int and multiplied by 100, so a price of 6
					// gives 600.
					paramsBuilder.append(UnionYyhSdk.this.currentOrderNum)
								 .append(",")
								 .append(SessionStore.getInstance().getInitConfig(act).getChannelCode())
								 .append(",")
								 .append("YOUR_PAY_KEY")
								 .append(",")
								 .append(SessionStore.getInstance().getInitConfig(act).getChannelGameCode())
								 .append(",")
								 .append(UnionYyhSdk.this.payAppId) // 应用ID.
								 .append(",")
								 .append((int) payInfo.getPrice() * 100);
					// 支付结果回调
					YyhPlatform.getInstance().setPayResultListener(new CwCallbackListener() {
						@Override
						public void callback(int payResultCode) {
							if (listener == null) {
								return;
							}
							// Result code 0 maps to PAY_OK and every other value to PAY_ERR.
							if (payResultCode == 0) {
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
							}
							else {
								listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
							}
						}
					});
					// 进入支付中心.
					YyhPlatform.getInstance().enterPayCenterView(act, paramsBuilder.toString(), (int) payInfo.getPrice() * 100);
				}
			}
			
			@Override
			public void onFail(int errorCode, String tip) {
				// The server error code is turned into display text by ErrorMessages instead of
				// being passed through.
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errorCode));
				}
			}
		});
	}

	@Override
	public boolean isHasPlatform() {
		// Tells callers that this channel offers a platform center, so enterPlatform is
		// meaningful.
		return true;
	}
	
	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (isInitSuc()) {
			YyhPlatform.getInstance().enterCwPlatformView(act);
			// The login listener is replaced only when the caller supplied a listener, so without
			// one the listener registered by login stays active.
			if (listener != null) {
				YyhPlatform.getInstance().setLoginListener(new CwLoginListener() {
					@Override
					public void callback(CwLogin cwLogin) {
						Log.i(TAG, cwLogin.toString());
						if (listener != null) {
							UnionLogin login = new UnionLogin(cwLogin.getOpenId(), 
									null, 
									cwLogin.getTimestamp(), 
									cwLogin.getSign(), 
									cwLogin.isStart(), 
									null, 
									null);
							listener.onSuccess(login);
						}
					}
				});
			}
		}
	}
	
	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
		if (isInitSuc()) {
			// Logout is forwarded to the platform only after init has succeeded.
			YyhPlatform.getInstance().cwLogout(act);
		}
	}
	
	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		if (isInitSuc()) {
			// Data is forwarded only after a successful init; info must be non-null because its
			// getters are called directly.
			YyhPlatform.getInstance().collectGameData(act, info.getDataType(), info.getServerid(), info.getRolename(), info.getExtend());
		}
	}
	
	/**
	 * Code 200 sets the init flag and initializes PayConnect with payAppId; 101, 102 and 100 map
	 * to SERVER_ERR, OAUTH_ERR and NETWORK_ERR, and any other code reports ret 0 with the flag
	 * false.
	 */
	private void initPlatform(final Activity act, InitInfo info, final UnionInitListener listener) {
		// 调用SDK初始化接口.
		YyhPlatform.getInstance().initSDK(act, 
				info.getAppId(), 
				info.getSignKey(), 
				info.getDebugMode(), 
				info.getPacketid(), 
				new CwCallbackListener() {
					@Override
					public void callback(int code) {
						Logger.i(TAG, "initYyh 初始化返回=" + code);
						if (200 == code) {
							setInitSuc(true);
							PayConnect.getInstance(act).init(payAppId);
						} else {
							setInitSuc(false);
						}
						// 执行监听回调
						if (listener != null) {
							int ret = 0;
							switch (code) {
							case 200:
								// 初始化成功.
								ret = UnionCode.INIT_OK;
								break;
							case 101:
								ret = UnionCode.SERVER_ERR;
								break;
							case 102:
								ret = UnionCode.OAUTH_ERR;
								break;
							case 100:
								ret = UnionCode.NETWORK_ERR;
								break;
							}
							listener.callback(ret, UnionCode.getReason(ret));
						}
					}
		});
	}
}
