/*
 * Singleton adapter that plugs the AccountHelper and WandouPay SDK into UnionSdk. init runs the
 * same version-check and checkUpdate chain as the other adapter, then initWandou parses the
 * channel key id, configures PayConfig, builds wandouPay and sets initSuc. Login goes through
 * AccountHelper and then performLogin. For pay, the adapter first gets an order from the union
 * server, then passes it through a Handler to startPay, which creates and pays a WandouOrder.
 * There is no platform view, and collectData is inherited, so only the server-side collect is
 * sent.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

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

import com.brarofen.login.AccountHelper;
import com.brarofen.paydef.LoginCallBack;
import com.brarofen.paydef.MSG;
import com.brarofen.paydef.OrderCallBack;
import com.brarofen.paydef.PayCallBack;
import com.brarofen.paydef.User;
import com.brarofen.paydef.WandouAccount;
import com.brarofen.paydef.WandouOrder;
import com.brarofen.paydef.WandouPay;
import com.brarofen.paysdk.PayConfig;
import com.brarofen.paysdkimpl.WandouPayImpl;

/**
 * 豌豆荚渠道SDK，已进行单例处理
 */
public class UnionWdjSdk extends UnionSdk {
	private final static int WDJ_ID = 100;
	private static UnionWdjSdk instance = new UnionWdjSdk();
	private static final String TAG = UnionWdjSdk.class.getSimpleName();

	/**
	 * Built by initWandou; startPay re-runs initWandou while this is still null.
	 */
	private WandouPay wandouPay;
	private WandouOrder wandouOrder;
	/**
	 * Holds the User from the most recent successful login. Being static, it is shared across
	 * calls.
	 */
	static com.brarofen.paydef.User currentUser;

	/** 单例 */
	private UnionWdjSdk() {

	}

	public static synchronized UnionWdjSdk getInstance() {
		if (instance == null) {
			instance = new UnionWdjSdk();
			Logger.i(TAG, "getInstance");
		}
		// Every call resets the global channel, so the last adapter fetched decides
		// SdkConfig.channel.
		SdkConfig.channel = Channel.wandoujia;// 设置当前渠道
		return instance;
	}

	@Override
	public void init(final Activity act, final InitInfo info, final UnionInitListener listener) {
		super.init(act, info, listener);// 验证参数
		/*** 联网用的 ** */
		ResultCallback myResultCallback = new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitResponse) {
					InitResponse init = (InitResponse) response;
					// initWandou reads the channel key id, secret and extra from this stored
					// config, so it is saved before checkUpdate starts that chain.
					SessionStore.getInstance().saveInitConfig(act, init);
					// 检查，并更新
					UnionWdjSdk.this.checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							switch (code) {
							// RETRY_INIT_502 is handled like the no-update code. Any other code
							// leaves init unfinished and the listener uncalled.
							case UnionCode.RETRY_INIT_500:// 版本最新不需要更新
							case UnionCode.RETRY_INIT_502:
								UnionWdjSdk.this.initWandou(act, listener);
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				// Codes 1000, 2001 and 2002 become SERVER_ERR, 1012 becomes OAUTH_ERR and 2000
				// becomes NETWORK_ERR. Unlisted codes leave ret at 0, and the listener is still
				// called with it.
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
		// The listener is non-null here because super.login throws on null, so the callbacks below
		// call it without checks.
		if (this.isInitSuc()) {
			// 调用wdj细分渠道SDK登陆
			WandouAccount helper = new AccountHelper();
			helper.doLogin(act, new LoginCallBack() {

				@Override
				public void onError(int code, String info) {
					Logger.e(TAG, "Demo中登陆失败:" + code + MSG.trans(info));
					// A cancel is recognised only by matching the translated message against the
					// fixed text. Any other error passes on the SDK's own code and translated
					// message.
					if ("用户放弃登录".equals(MSG.trans(info))) {
						listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
					} else {
						listener.onError(code, MSG.trans(info));
					}
				}

				@Override
				public void onSuccess(User user, int type) {
					Logger.i(TAG, "碗豆荚登录成功:+" + user);
					currentUser = user;
					// 加入平台的登陆对象设置到我们的UnionLogin
					UnionLogin login = 
							new UnionLogin(user.getUid().toString()
									, user.getUsername(), 0L, "", false, user.getNick()
									, user.getToken());
					// Saved before performLogin because its success callback reads the login back
					// from SessionStore to fill in openid, timestamp and sign.
					SessionStore.getInstance().saveLogin(act, login);// 保存登陆信息
					UnionWdjSdk.this.performLogin(act, login, listener);
				}
			});

		}
	}

	@Override
	public void pay(final Activity act, final PayInfo payInfo, final UnionPayListener listener) {
		// This pay does not check initSuc; the order is requested regardless, and startPay re-runs
		// initWandou if wandouPay is missing.
		super.pay(act, payInfo, listener);
		// new Handler() binds to the Looper of the thread calling pay, so that thread must have
		// one. startPay then runs on that thread whichever thread delivers the server callback.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the callback below sends to this handler, and it always puts an Order2 in
				// obj.
				Order2 order = (Order2) msg.obj;
				UnionWdjSdk.this.startPay(act, payInfo, listener, order.getOrdernum());
			}
		};
		/*** 联网用的 ** */
		ResultCallback myResultCallback = new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// A success that is not an Order2 is ignored, so neither PAY_ORDER_OK nor a
				// payment follows.
				if (response instanceof Order2) {
					Order2 order = (Order2) response;
					if (listener != null) {// 开始支付
						listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
					}
					Message msg = handler.obtainMessage();
					// handleMessage never reads what; only obj carries the order.
					msg.what = 0;
					msg.obj = order;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null)
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errorCode));
			}
		};
		UnionApi.pay(act, payInfo, myResultCallback);
	}

	/**
	 * This override does not call super, so before init nothing is reported. After init, a given
	 * listener is told the platform does not exist.
	 */
	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		// wdj渠道没有渠道平台，只有登陆平台
		if (this.isInitSuc()) {
			if (listener != null)
				listener.callback(UnionCode.PLATFORM_NON_EXIST, UnionCode.getReason(UnionCode.PLATFORM_NON_EXIST));
		}

	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (this.isInitSuc()) {
			AccountHelper helper = new AccountHelper();
			// Logout passes no callback, and the caller's listener is never called.
			helper.doLogout(act, null);
		}
	}

	@Override
	public boolean isHasPlatform() {
		return false;
	}

	/**
	 * 初始化豌豆荚支付环境
	 * 
	 * @param act
	 */
	private void initWandou(final Activity act, UnionInitListener listener) {
		// A null or non-numeric key id makes Long.parseLong throw NumberFormatException. That is
		// reported as OAUTH_ERR, and initSuc and wandouPay stay unchanged. A key id of "12345"
		// gives 12345L for PayConfig.init.
		long oauth = 0;
		try {
			oauth = Long.parseLong(SessionStore.getInstance().getInitConfig(act).getChannelKeyId());
		} catch (NumberFormatException e) {
			Logger.e(TAG, "授权参数不正确。");
			if (listener != null)
				listener.callback(UnionCode.OAUTH_ERR, UnionCode.getReason(UnionCode.OAUTH_ERR));
			return;
		}
		PayConfig.init(act, oauth);// 授权码
		// The same key id is passed again as a string, along with the secret and extra from the
		// stored init config.
		wandouPay = new WandouPayImpl(SessionStore.getInstance().getInitConfig(act).getChannelKeyId()
				, SessionStore.getInstance().getInitConfig(act).getChannelSecret()
				, SessionStore.getInstance().getInitConfig(act).getChannelExtra());
		// initSuc is set only after wandouPay exists, and before the listener is told INIT_OK.
		setInitSuc(true);
		if (listener != null)
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));

	}

	/**
	 * 创建并使用创建的豌豆荚订单号调用支付
	 * 
	 * @param act
	 * @param payInfo
	 * @param listener
	 * @param ordernum
	 */
	private void startPay(final Activity act, final PayInfo payInfo, final UnionPayListener listener, String ordernum) {
		try {
			// The price is in yuan and is rounded to the nearest fen, so 6.99 becomes 699.
			Float price = payInfo.getPrice();// 单位为元
			wandouOrder = new WandouOrder(payInfo.getProductName()
					, payInfo.getProductDesc(), Math.round(price.doubleValue() * 100d));
			// The union server's order number becomes out_trade_no, linking the channel order to
			// the union order.
			wandouOrder.setOut_trade_no(ordernum);
			// If this lazy init fails, wandouPay is still null. The exception raised below is
			// reported to the listener as 109.
			if (wandouPay == null)
				this.initWandou(act, null);
			// Payment takes two steps: createOrder registers the order, and only its onSuccess
			// calls wandouPay.pay with the order it returns.
			wandouPay.createOrder(act, wandouOrder, new OrderCallBack() {

				@Override
				public void onError(WandouOrder order) {
					Logger.i(TAG, "支付结果=" + order.toString());
					// Failures carry the order's own message text rather than the generic PAY_ERR
					// reason.
					if (listener != null)
						listener.callback(UnionCode.PAY_ERR, order.message);
				}

				@Override
				public void onSuccess(WandouOrder order) {
					wandouPay.pay(act, order, new PayCallBack() {

						@Override
						public void onSuccess(User user, WandouOrder order) {
							Logger.i(TAG, "onSuccess:" + order + " status:" + order.status(4L));
							if (listener != null)
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
						}

						@Override
						public void onError(User user, WandouOrder order) {
							Logger.i(TAG, "onError:" + order);/* 支付失败 */
							if (listener != null)
								listener.callback(UnionCode.PAY_ERR, order.message);
						}
					});
				}
			});
		} catch (Exception e) {
			// Any exception thrown inside the try block, for example from wandouPay or from
			// payInfo, ends here and is reported as PAY_ERR with the generic reason.
			e.printStackTrace();
			if (listener != null)
				listener.callback(UnionCode.PAY_ERR, UnionCode.getReason(UnionCode.PAY_ERR));
		}
	}
}
