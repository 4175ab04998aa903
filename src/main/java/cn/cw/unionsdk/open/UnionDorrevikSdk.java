/*
 * Adapts the Dorrevik library to the UnionSdk interface. init asks UnionApi.checkVersion for a
 * server config and stores it in SessionStore; only when checkUpdate then reports RETRY_INIT_500
 * or RETRY_INIT_502 does it build the Dorrevik object and mark init as done. login, enterPlatform
 * and logout act only once isInitSuc() is true, and they turn Dorrevik callbacks into union
 * listener codes. pay creates an order through UnionApi.pay and hands the returned order number
 * through a Handler to openPayment, which opens the payment dialog. The shared state is the
 * singleton, the dorrevik field and the init flag kept by UnionSdk.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.CallbackListener;
import com.dorrevik.net.Dorrevik;

/**
 * Dorrevik Sdk
 */

public class UnionDorrevikSdk extends UnionSdk {

	/** 日志标签 */
	private final static String TAG = UnionDorrevikSdk.class.getSimpleName();

	/** 本类实例 */
	private static UnionDorrevikSdk instance = new UnionDorrevikSdk();

	// Dorrevik sdk核心类
	private Dorrevik dorrevik;

	/**
	 * 获取实例
	 */
	public static synchronized UnionDorrevikSdk getInstance() {
		// The instance is built eagerly, so this branch is only a guard. Every call, first or not,
		// also sets SdkConfig.channel to dorrevik, so fetching this instance selects this channel.
		if (null == instance) {
			instance = new UnionDorrevikSdk();
		}
		SdkConfig.channel = Channel.dorrevik;
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private UnionDorrevikSdk() {
	}

	@Override
	public void init(final Activity act, InitInfo initInfo,
			final UnionInitListener listener) {
		// The base init runs first. The version check below then decides whether the Dorrevik
		// object is created at all.
		super.init(act, initInfo, listener);
		UnionApi.checkVersion(act, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				// A success response of any other type is ignored, and the listener gets no call.
				if (response instanceof InitResponse) {
					InitResponse resp = (InitResponse) response;

					// 保存初始化
					SessionStore.getInstance().saveInitConfig(act, resp);
					// 检测更新
					checkUpdate(act, new UnionInitListener() {
						@Override
						public void callback(int code, String msg) {
							// Only 500 and 502 from checkUpdate lead to initDorrevik. Any other
							// code leaves init unfinished and never calls the listener from this
							// path.
							switch (code) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502: // 初始化SDK
								initDorrevik(act, listener);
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
				// Server error codes fold into three union codes: 1000, 2001 and 2002 become
				// SERVER_ERR, 1012 becomes OAUTH_ERR and 2000 becomes NETWORK_ERR. Any other code
				// leaves code at 0, which still goes to getReason and the listener.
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
		// If init has not finished, the call returns quietly and the listener hears nothing.
		if (isInitSuc()) {
			dorrevik.openLoginDialog(act, dorrevik.getServerSeqNum(),
					new CallbackListener() {

						@Override
						public void onLoginSuccess(Bundle b) {
							// 用户id
							String id = b.getString("dj_mid");
							// 用户名
							String name = b.getString("dj_username");
							// 用户昵称
							String nickName = b.getString("dj_nickname");
							// 返回令牌
							String token = b.getString("dj_token");

							// 生成用户信息
							UnionLogin login = new UnionLogin(id, name, 0L,
									"", false, nickName, token);
							// 保存登录
							SessionStore.getInstance().saveLogin(act, login);

							// 保存登录
							SessionStore.getInstance().saveLogin(act, login);

							// 执行登录回调
							performLogin(act, login, listener);


						}

						@Override
						public void onLoginError(DorrevikError err) {
							int code = err.getMErrorCode();
							String msg = err.getMErrorMessage();
							// Dorrevik code 100 is reported as union code 105. Every other code and
							// message passes through unchanged.
							if (100 == code) {
								listener.onError(UnionCode.LOG_CANCEL,
										UnionCode.getReason(UnionCode.LOG_CANCEL));
							} else {
								listener.onError(code, msg);
							}
						}

						@Override
						public void onError(Error err) {
							// Library-level Errors are reported as -1 with their message, which is
							// not replaced when null, unlike in logout and openPayment.
							String msg = err.getMessage();
							listener.onError(-1, msg);
						}

					});
		}
	}

	@Override
	public void pay(final Activity act,final PayInfo payInfo, final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// A Handler built with no arguments binds to the calling thread's looper. Routing the
		// order through it runs openPayment on that thread instead of inside the UnionApi
		// callback.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only onSuccess below posts to this handler, and it posts only Order2 objects, so
				// the cast holds for messages from this flow.
				Order2 order=(Order2)msg.obj;
				openPayment(act, payInfo, listener, order.getOrdernum());
			}
		};
		UnionApi.pay(act, payInfo, new ResultCallback() {					
					@Override
					public void onSuccess(BaseResponse response) {
						if(listener!=null){
							// 112 is sent once the order is created, before any dialog opens; a failed
							// order is reported as 113. A completed payment is reported later as 108.
							listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
						}
						// A success response that is not an Order2 still reports PAY_ORDER_OK
						// above but opens no payment dialog.
						if(response instanceof Order2){							
							Order2 order=(Order2)response;	
							Message msg=handler.obtainMessage();
							msg.what=0;
							msg.obj=order;
							handler.sendMessage(msg);
						}
					
					}
					
					@Override
					public void onFail(int errCode, String errMsg) {
						if(listener!=null){
							// The message comes from a tip looked up by the server error code, and
							// errMsg is not used.
							listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(errCode));
						}
					}
				});
		

	}

	@Override
	public void enterPlatform(final Activity act,
			final UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		// As in login, an unfinished init makes this a no-op.
		if (isInitSuc()) {
			dorrevik.openMemberCenterDialog(act, new CallbackListener() {

				@Override
				public void onMemberCenterBack() {
					if(listener!=null){
						listener.callback(UnionCode.PLATFORM_BACK, UnionCode.getReason(UnionCode.PLATFORM_BACK));
					}
				}

				@Override
				public void onMemberCenterError(DorrevikError err) {
					int code = err.getMErrorCode();
					String msg = err.getMErrorMessage();
					if(listener!=null){
						// Codes 220, 221 and 222 get fixed Chinese messages: not logged in, token
						// error, and login authorisation expired. Other codes keep the library's
						// message, and the code itself passes through unchanged.
						switch (code) {
						case 220:
							msg = "账号未登录";
							break;
						case 221:
							msg = "token错误";
							break;
						case 222:
							msg = "用户登录授权已超时，请重新登录";
							break;
						default:
							break;
						}
						listener.callback(code, msg);
					}

				}

				@Override
				public void onError(Error err) {
					String msg = err.getMessage();
					if(listener!=null){
						listener.callback(-1, msg);
					}					
				}

			});
		}
	}

	@Override
	public void logout(final Activity act, final UnionLogoutListener listener) {
		super.logout(act, listener);
		if (isInitSuc()) {
			dorrevik.logout(act, new CallbackListener() {

				@Override
				public void onLogoutSuccess() {
					if(listener!=null){
						listener.callback(UnionCode.LOGOUT_OK, UnionCode.getReason(UnionCode.LOGOUT_OK));
					}
					
				}

				@Override
				public void onLogoutError(DorrevikError err) {
					int code = err.getMErrorCode();
					String msg = err.getMErrorMessage();
					if(listener!=null){
						listener.callback(code, msg);
					}
					
				}

				@Override
				public void onError(Error err) {
					if(listener!=null){
						// A null message becomes an empty string, so this branch never hands the
						// listener a null text.
						listener.callback(-1, err.getMessage()==null? "" : err.getMessage());
					}			
				}
			});
		}

	}

	@Override
	public boolean isHasPlatform() {
		// Reports that this channel has a platform screen, which enterPlatform opens as the
		// member-center dialog.
		return true;
	}

	/**
	 * 初始化Downjoy sdk
	 * 
	 * @param ctx
	 *            上下文
	 * @param listener
	 *            初始化回调
	 */
	private void initDorrevik(Context ctx, UnionInitListener listener) {
		// The stored init config supplies the merchant id, app id and sign key, and the third
		// argument is the fixed string "1". The config is read three times from SessionStore, so
		// all three values come from what init saved.
		dorrevik = new Dorrevik(SessionStore.getInstance().getInitConfig(ctx)
				.getMerchantId(), SessionStore.getInstance().getInitConfig(ctx).getAppId(), "1",
				SessionStore.getInstance().getInitConfig(ctx).getSignKey());

		// The flag is set before the listener is told, so any call made from inside the callback
		// already sees init as done.
		setInitSuc(true);

		// openPayment passes null here, which skips this callback.
		if (null != listener) {
			listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
		}

	}

	/**
	 * 
	 * @param act
	 *            Activity
	 * @param payInfo
	 *            支付详情
	 * @param listener
	 *            回调
	 */
	private void openPayment(final Activity act, final PayInfo payInfo,
			final UnionPayListener listener,String orderNum) {
		// Rebuilds the Dorrevik object from the stored init config if init never finished. The null
		// listener keeps a second 100 from being sent.
		if (null == dorrevik || !isInitSuc()) {
			initDorrevik(act, null);
		}

		try {
			// The union order number created in pay goes to the dialog together with the price and
			// product name, linking this payment to the server order.
			String orderNo = dorrevik.openPaymentDialog(act,
					payInfo.getPrice(), payInfo.getProductName(),orderNum,
					new CallbackListener() {

						@Override
						public void onPaymentSuccess(String orderNo) {
							Logger.i(TAG, "orderNo=" + orderNo);

							if(listener!=null){
								listener.callback(UnionCode.PAY_OK, UnionCode.getReason(UnionCode.PAY_OK));
							}

						}

						@Override
						public void onPaymentError(DorrevikError err,
								String orderNo) {
							Logger.w(TAG, "code=" + err.getMErrorCode() + " msg="
									+ err.getMErrorMessage());
							int code = err.getMErrorCode();
							String msg = err.getMErrorMessage();
							
							if(listener!=null){
								// Payment errors pass the library's code and message straight
								// through, with no mapping to union codes.
								listener.callback(code, msg);
							}
						}

						@Override
						public void onError(Error err) {
							if(listener!=null){
								listener.callback(-1, err.getMessage()==null? "" : err.getMessage());
							}			
						}
					});

			// The returned order number is only logged. The outcome reaches the listener through
			// the callbacks.
			Logger.i(TAG, "orderNo=" + orderNo);

		} catch (Exception e) {
			// Any exception while opening the dialog is reported as -1 with its message, or an
			// empty string if it has none. This includes an exception from the rebuild above.
			e.printStackTrace();
			if(listener!=null){
				listener.callback(-1, e.getMessage()==null? "" : e.getMessage());
			}			
		}

	}

}
