/*
 * Adapts the UnionSdk entry points to the KugouPayManager library as one shared instance. init
 * first asks the server for version and config through UnionApi.checkVersion and saves the
 * InitResponse. Only when checkUpdate then reports RETRY_INIT_500 or RETRY_INIT_502 does initKuGou
 * register the three listener objects with KugouPayManager and mark init as done. login stores the
 * activity and listener in the shared sdkSession, then posts MSG_LOGIN to a background
 * HandlerThread that calls KugouPayManager.onLogin. The result comes back later through
 * accountListener or backListener, which read the listener from sdkSession. pay creates a server
 * order first and only then starts the KuGou recharge.
 */
package cn.cw.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.api.UnionApi;
import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.download.Channel;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.download.Order2;
import cn.cw.unionsdk.download.SdkSession;
import cn.cw.unionsdk.handler.ResultCallback;
import cn.cw.unionsdk.util.ErrorMessages;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;

import com.kugou.pay.android.IAccountStateListener;
import com.kugou.pay.android.IClient;
import com.kugou.pay.android.IKugouBackListener;
import com.kugou.pay.android.StaticsParams;
import com.kugou.pay.android.UserAccount;
import com.kugou.pay.android.ui.KugouPayManager;
import com.kugou.pay.android.utils.KGConstants;

import java.util.HashMap;

public class UnionKuGouSdk extends UnionSdk {
	private static final int MSG_LOGIN = 1;

	private static final String TAG = UnionKuGouSdk.class.getSimpleName();

	private final int platformId = 1;

	/**
	 * Mutable state shared between the public calls and the KuGou callbacks: login writes the
	 * activity and listener, pay and collectData write the server id, and kugouClient and
	 * accountListener read them back when the library calls in.
	 */
	private SdkSession sdkSession = new SdkSession();
	/**
	 * Created lazily by login or initKuGou, whichever runs first. Both build the same named
	 * HandlerThread, so the null check keeps only one thread and one handler alive.
	 */
	private LoginHandler loginHandler;

	private static UnionKuGouSdk instance = new UnionKuGouSdk();

	/**
	 * SdkConfig.channel is set to KuGou on every call, not only when the instance is first
	 * created.
	 */
	public static synchronized UnionKuGouSdk getInstance() {
		if (instance == null) {
			instance = new UnionKuGouSdk();
		}
		SdkConfig.channel = Channel.KuGou;
		return instance;
	}

	private UnionKuGouSdk() {

	}

	@Override
	public void init(final Activity act, final InitInfo info,
					 final UnionInitListener listener) {
		super.init(act, info, listener);

		// Result of the server version check. A response that is not an InitResponse is ignored,
		// and the listener gets no callback in that case.
		ResultCallback handler = new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof InitResponse) {
					InitResponse ir = (InitResponse) response;
					SessionStore.getInstance().saveInitConfig(act, ir);

					checkUpdate(act, new UnionInitListener() {

						@Override
						public void callback(int msgId, String msgInfo) {
							// Only the two retry codes go on to initKuGou; this callback ignores
							// every other msgId.
							switch (msgId) {
							case UnionCode.RETRY_INIT_500:
							case UnionCode.RETRY_INIT_502:
								initKuGou(act, info, listener);
								break;
							default:
								break;
							}
						}
					});
				}
			}

			@Override
			public void onFail(int code, String message) {
				// map server error codes to UnionCode results
				int msgId = 0;
				// Codes not listed leave msgId at 0, so the listener receives 0 with
				// UnionCode.getReason(0). For example, server code 1012 becomes OAUTH_ERR and 2000
				// becomes NETWORK_ERR.
				switch (code) {
				case 1000:
				case 2001:
				case 2002:
					msgId = UnionCode.SERVER_ERR;
					break;
				case 1012:
					msgId = UnionCode.OAUTH_ERR;
					break;
				case 2000:
					msgId = UnionCode.NETWORK_ERR;
					break;
				default:
					break;
				}
				listener.callback(msgId, UnionCode.getReason(msgId));
			}
		};
		UnionApi.checkVersion(act, handler);
	}

	@Override
	public void login(final Activity act, final UnionLoginListener listener) {
		super.login(act, listener);
		// Before init has succeeded, the call returns without any listener callback.
		if (!isInitSuc()) {
			return;
		}
		sdkSession.setActivity(act);
		sdkSession.setListener(listener);
		if (loginHandler == null) {
			HandlerThread handlerThread = new HandlerThread("changwan_KuGou");
			handlerThread.start();
			loginHandler = new LoginHandler(handlerThread.getLooper());
		}
		// A pending MSG_LOGIN is removed first, so two quick login calls queue only one onLogin on
		// the handler thread. The activity and listener from the later call are the ones left in
		// sdkSession.
		loginHandler.removeMessages(MSG_LOGIN);
		loginHandler.sendEmptyMessage(MSG_LOGIN);
	}

	@Override
	public void pay(Activity act, PayInfo payInfo,
					final UnionPayListener listener) {
		super.pay(act, payInfo, listener);
		// Without a finished init, the listener gets NOT_INIT_ERR and no order is created.
		if (!isInitSuc()) {
			SessionStore.getInstance().getLogin(act);
			if (listener != null)
				listener.callback(UnionCode.NOT_INIT_ERR, UnionCode.getReason(UnionCode.NOT_INIT_ERR));
			return;
		}
		// Stored so that kugouClient.getServerId can return it when the library asks during
		// recharge.
		sdkSession.setServerId(payInfo.getServerId());

		ResultCallback handler = new ResultCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				// PAY_ORDER_OK is reported as soon as the server accepts the order, before the
				// KuGou recharge runs. Nothing in this class sends a final pay result, because
				// onRechargeBack is empty.
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_OK, UnionCode.getReason(UnionCode.PAY_ORDER_OK));
				}
				if (response instanceof Order2) {
					Order2 order = (Order2) response;
					// The order number is placed in sdkSession before recharge() starts.
					sdkSession.setOrderNum(order.getOrdernum());
					KugouPayManager.getInstance().recharge();
				}
			}

			@Override
			public void onFail(int code, String message) {
				if (listener != null) {
					listener.callback(UnionCode.PAY_ORDER_ERR, ErrorMessages.getTip(code));
				}
			}
		};
		UnionApi.pay(act, payInfo, handler);
	}

	@Override
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
		super.enterPlatform(act, listener);
		KugouPayManager.getInstance().userCenter();
	}

	@Override
	public void logout(Activity act, UnionLogoutListener listener) {
		super.logout(act, listener);
	}

	@Override
	public void collectData(Activity act, CollectInfo info) {
		super.collectData(act, info);
		sdkSession.setServerId(info.getServerid());
	}

	@Override
	public boolean isHasPlatform() {
		return true;
	}

	/**
	 * Reached only from the checkUpdate retry branch. It wires kugouClient, accountListener and
	 * backListener into KugouPayManager, then sets the init flag that login and pay check.
	 */
	private void initKuGou(Activity act, InitInfo info,
			UnionInitListener listener) {
		KugouPayManager.getInstance().init(act, kugouClient, accountListener,
				backListener);
		if (loginHandler == null) {
			HandlerThread handlerThread = new HandlerThread("changwan_KuGou");
			handlerThread.start();
			loginHandler = new LoginHandler(handlerThread.getLooper());
		}

		setInitSuc(true);
		listener.callback(UnionCode.INIT_OK, UnionCode.getReason(UnionCode.INIT_OK));
	}

	/**
	 * Answers the library's questions about the current game session from sdkSession.
	 */
	private IClient kugouClient = new IClient() {
		public int getServerId() {
			// Integer.parseInt throws NumberFormatException if pay or collectData has not stored a
			// numeric server id, for example when the id is null.
			return Integer.parseInt(sdkSession.getServerId());
		}

		public String getRole() {
			return sdkSession.getRole();
		}

		public int getGameId() {
			return 10058;
		}

		public String createNewOutOrderId() {
			return sdkSession.createOrderId();
		}

		public HashMap<String, Object> getExtendParams() {
			HashMap<String, Object> extendMap = new HashMap<String, Object>();
			// Calls createOrderId a second time instead of reusing the value handed out by
			// createNewOutOrderId.
			extendMap.put("Extension1", sdkSession.createOrderId());
			extendMap.put("Extension2", "");
			return extendMap;
		}

		@Override
		public boolean getIsRebootGameAfterAccountChange() {
			return true;
		}

		@Override
		public boolean getGameCloseMethod() {
			return false;
		}
	};

	private IAccountStateListener accountListener = new IAccountStateListener() {

		@Override
		public void onLoginSuccess(UserAccount account) {
			// The activity and listener come from the last login call. If either is null, the
			// union login step is skipped, but the welcome message and statistics still run.
			Activity act = sdkSession.getActivity();
			UnionLoginListener listener = sdkSession.getListener();
			Logger.info(TAG, "==>onLoginSuccess");
			if (act != null && listener != null) {
				// The KuGou user name fills both openid and username, and the timestamp is parsed
				// from the account's unix time string. sign is empty, start is true and nick is
				// null.
				UnionLogin login = new UnionLogin(account.getUserName(),
						account.getUserName(), Long.parseLong(account
								.getUnixTime()), "", true, null,
						account.getToken());
				SessionStore.getInstance().saveLogin(act, login);
				performLogin(act, login, listener);
			}
			KugouPayManager.getInstance().showWelcomMessage(act);
			
			// sendStatics, with statics type 1, runs on a new thread rather than on the callback's
			// thread.
			new Thread() {
				public void run() {
					StaticsParams statics = new StaticsParams();
					statics.setStaticsTypeId(1);
					KugouPayManager.getInstance().sendStatics(statics);
				}
			}.start();
		}

		@Override
		public void onLoginFaile(UserAccount error_account, String errorMsg) {
			// Every failure maps to LOGIN_FAIL; the account and errorMsg passed in are not used.
			UnionLoginListener listener = sdkSession.getListener();
			if (listener != null) {
				listener.onError(UnionCode.LOGIN_FAIL, UnionCode.getReason(UnionCode.LOGIN_FAIL));
			}
		}

		@Override
		public void onAccountChanged(UserAccount newAccount) {
			// 切换账号
		}

	};

	private IKugouBackListener backListener = new IKugouBackListener() {

		@Override
		public void onLoginBack() {
			// 登录框点返回
			UnionLoginListener listener = sdkSession.getListener();
			// Closing the login box is reported to the game as LOG_CANCEL through onError.
			if (listener != null) {
				listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
			}
		}

		@Override
		public void onUserCenterBack() {
			// 用户中心点返回时通知

		}

		@Override
		public void onChangeUserBack() {

		}

		@Override
		public void onRechargeBack() {

		}

		@Override
		public void onRegisterBack() {
			// 注冊帐号返回到登录界面
			String registerBeReturnToType = KGConstants.getInstance()
					.getRegisterBack();
			// Only the KGSECOND value leads to LOG_CANCEL; any other value, including KGFIRST,
			// does nothing.
			if (!registerBeReturnToType.equals("KGFIRST")
					&& registerBeReturnToType.equals("KGSECOND")) {
				Logger.info(TAG, "==>onRegisterBack");
				UnionLoginListener listener = sdkSession.getListener();
				if (listener != null) {
					listener.onError(UnionCode.LOG_CANCEL, UnionCode.getReason(UnionCode.LOG_CANCEL));
				}
			}
		}
	};

	/**
	 * Runs on the changwan_KuGou HandlerThread, so onLogin is called off the caller's thread.
	 * MSG_LOGIN is the only message acted on.
	 */
	private class LoginHandler extends Handler {
		public LoginHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN:
				KugouPayManager.getInstance().onLogin();
				break;
			default:
				break;
			}
		}
	}
}
