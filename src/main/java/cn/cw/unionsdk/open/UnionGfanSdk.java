/*
 * Adapts the GfanUCenter user library and the GfanPay payment library to UnionSdk. init does the
 * version check, config save and checkUpdate gate, and initGfan then initialises GfanPay on the
 * application context and sets the init flag. login and enterPlatform go through GfanUCenter. pay
 * creates a server order with UnionApi.pay and passes its order number to payGfan, which converts
 * the price by the stored exchange rate and starts GfanPay. logout ends the user session and
 * destroys the GfanPay instance.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.SdkConfig;

import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.GfanPayCallback;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;

/**
 * 机锋Sdk
 */

public class UnionGfanSdk extends UnionSdk {

	/** 日志标签 */
	final static String TAG = UnionGfanSdk.class.getSimpleName();

	/** 本类实例 */
	private static UnionGfanSdk instance = new UnionGfanSdk();

	/**
	 * 获取实例
	 */
	public static synchronized UnionGfanSdk getInstance() {
		if (null == instance) {
			instance = new UnionGfanSdk();
		}
		// Every call sets SdkConfig.channel to gfan, so fetching this instance selects this
		// channel.
		SdkConfig.channel = Channel.gfan;
		return instance;
	}

	@Override
	public void init(final Activity act, InitInfo initInfo,
			final UnionInitListener listener) {
		super.init(act, initInfo, listener);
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
							// Only RETRY_INIT_500 and RETRY_INIT_502 lead on to initGfan. Other
							// codes end init without a listener call.
							switch (code) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502: // 初始化SDK
								initGfan(act, listener);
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
		// Without a finished init, nothing happens and the listener is not called.
		if (isInitSuc()) {
			GfanUCenter.login(act, new GfanUCCallback() {
				private static final long serialVersionUID = 8082863654145655537L;

				@Override
				public void onSuccess(User user, int loginType) {
					// 生成用户信息
					UnionLogin login = new UnionLogin(
							String.valueOf(user.getUid()), user.getUserName(),
							0L, "", false, null, user.getToken());
					// 保存登录
					SessionStore.getInstance().saveLogin(act, login);
					// 执行登录回调
					performLogin(act, login, listener);
				}

				@Override
				public void onError(int loginType) {
					// Every login error, whatever the loginType, reports the literal 105 with a
					// fixed failure message.
					listener.onError(105, "登录失败");
				}
			});
		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener) {
		super.pay(act,payInfo, listener);
		UnionApi.pay(act, payInfo, new ResultCallback() {					
					@Override
					public void onSuccess(BaseResponse response) {
						if(listener!=null){
							// PAY_ORDER_OK is sent before payGfan runs. Unlike the Dorrevik
							// channel, payGfan is called directly on the UnionApi callback with no
							// Handler step.
							listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
						}
						if(response instanceof Order2){							
							Order2 order=(Order2)response;	
							payGfan(act, payInfo, order.getOrdernum(), listener);
						}					
					}
					
					@Override
					public void onFail(int errCode, String errMsg) {
						if(listener!=null){
							listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errCode));
						}
					}
				});
	}

	@Override
	public void enterPlatform(final Activity act,
			final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		if (isInitSuc()) {
			// Only accounts for which isOneKey is true open the modify screen. Others get code 110
			// and a message saying the account is not a guest account and needs no profile
			// completion.
			boolean b = GfanUCenter.isOneKey(act);
			if (!b) {
				listener.callback(110,
						"您的账号不是游客账号，不需要完善资料。");
			} else {
				// Both modify callbacks are empty, so once the screen opens the platform listener
				// hears nothing.
				GfanUCenter.modfiy(act, new GfanUCCallback() {

					private static final long serialVersionUID = 1L;

					@Override
					public void onSuccess(User user, int returnType) {
					}

					@Override
					public void onError(int returnType) {
					}

				});
			}
		}
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (isInitSuc()) {
			// Logout calls no listener. It ends the user session, then destroys the GfanPay
			// instance.
			GfanUCenter.logout(act);
			// The application context is preferred, with the Activity as fallback when it is null,
			// the same context choice that initGfan and payGfan make.
			Context c = act.getApplicationContext();
			if (null == c)
				c = act;
			GfanPay.getInstance(c).onDestroy();
		}

	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	/**
	 * 初始化机锋sdk
	 * 
	 * @param act
	 *            Activity
	 * @param listener
	 *            初始化回调
	 */
	private void initGfan(Activity act, UnionInitListener listener) {
		// GfanPay is initialised on the application context, or on the Activity if that is null.
		Context c = act.getApplicationContext();
		if (null == c)
			c = act;
		GfanPay.getInstance(c).init();

		// The flag is set before the listener is told, so calls made from the callback already see
		// init as done.
		setInitSuc(true);

		if (null != listener) {
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}

	}

	/**
	 * 机锋支付
	 * @param act
	 *            Activity
	 * @param payInfo
	 *            支付详情
	 * @param listener
	 *            回调
	 */
	private void payGfan(final Activity act, final PayInfo payInfo,String ordernum,
			final UnionPayListener listener) {
		// 转换金额：获取厂商分配的大-小 的价钱换算比率
		try {
			// If init never finished, GfanPay is initialised here first, with a null listener so
			// that no extra INIT_OK is sent.
			if (!isInitSuc()) {
				initGfan(act, null);
			}

			// The exchange rate is applied before rounding. For example,
			// price 6.5 with rate 10 gives 65.
			Float price = payInfo.getPrice();

			// 比率 * 充值金额
			Order order = new Order(payInfo.getProductName(),
					payInfo.getProductDesc(), Math.round(price
							* SessionStore.getInstance().getInitConfig(act).getExchangeRate()),
					ordernum);

			Context c = act.getApplicationContext();
			if (null == c)
				c = act;

			// 下单支付，并回调
			GfanPay.getInstance(c).pay(order, new GfanPayCallback() {
				@Override
				public void onSuccess(User user, Order order) {
					if(listener!=null){
						listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
					}
					
				}

				@Override
				public void onError(User user) {
					// A null user on error is taken as not logged in and reported as UNLOGIN. A
					// non-null user gives PAY_ERR.
					if (user != null) {
						if(listener!=null){
							listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
						}
						
					} else {
						if(listener!=null){
							listener.callback(UnionCode.UNLOGIN, UnionCode.getReason(UnionCode.UNLOGIN));
						}
						
					}
				}
			});
		} catch (Exception e) {
			// Exceptions here are printed and reported to the pay listener as 109.
			e.printStackTrace();
			if (listener != null) {
				listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
			}
		}

	}

}
