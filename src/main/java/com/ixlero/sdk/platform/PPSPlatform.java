package com.ixlero.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.ixlero.sdk.AccountCenterActivity;
import com.ixlero.sdk.ChargeCenterActivity;
import com.ixlero.sdk.LoginActivity;
import com.ixlero.sdk.exception.DataException;
import com.ixlero.sdk.exception.DataVerification;
import com.ixlero.sdk.exception.PaymentMoneyException;
import com.ixlero.sdk.exception.RoleIdException;
import com.ixlero.sdk.exception.ServerIdException;
import com.ixlero.sdk.listener.PPSPlatformListener;
import com.ixlero.sdk.listener.UpdateAppCallBackListener;
import com.ixlero.sdk.services.BaiduAdvertisingService;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.services.PPSMobileStatus;
import com.ixlero.sdk.services.PPSNewAppVersionInfo;
import com.ixlero.sdk.services.PPSUser;
import com.ixlero.sdk.services.UpdateAppService;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PublicDefine;

/**
 * 平台类
 * 
 */
public class PPSPlatform {
	private static final String TAG = PPSPlatform.class.getSimpleName();
	private static final String SDKVERSION = "v1.2.7";

	private PPSPlatformListener listener;

	private static PPSPlatform platform;

	private Context context;

	/**
	 * Set only by a successful initPPSPlatform and never cleared. Until then most public calls
	 * return 9.
	 */
	private static boolean isInitSDK = false;

	/**
	 * Starts true so that the manifest is consulted. Once it becomes false, the manifest is no
	 * longer read until setIsDevServerId(true).
	 */
	private static boolean isDev = true;

	private PPSPlatform() {
	}

	/**
	 * 获取单例模式的PPSPlatform对象
	 * 
	 * @return PPSPlatform
	 */
	public static PPSPlatform getInstance() {
		synchronized (new Object()) {
			if (platform == null) {
				platform = new PPSPlatform();
			}
		}
		return platform;
	}

	/**
	 * 设置是否开启 debug 状态
	 * 
	 * @param isDebug
	 *            true 开启 反之关闭
	 */
	public static void setDebug(boolean isDebug) {
		PublicDefine.isDebug = isDebug;
	}

	/**
	 * 初始化 SDK
	 * 
	 * @param gameId
	 *            平台的游戏 Id
	 * @param channelIdStr
	 *            渠道的唯一 id
	 * @return 10：设置成功 7:gameId 无效 8 channelIdStr 无效
	 */
	public static int initPPSPlatform(String gameId, String channelIdStr) {
		// The checks run in order, so when both ids are empty the result is 7.
		if (gameId == null || gameId.length() == 0) {
			Log.e(TAG, "传入的gameId为空！");
			return 7;
		} else {
			if (channelIdStr == null || channelIdStr.length() == 0) {
				Log.e(TAG, "传入的qudaoId为空！");
				return 8;
			} else {

				PublicDefine.gameId = gameId;
				// The channel id goes into PPSMobileStatus.SOURCE, which decides the ad postback
				// default just below.
				PPSMobileStatus.SOURCE = channelIdStr;

				// This must be set before setPostBaidu, which otherwise returns 9 and changes
				// nothing.
				isInitSDK = true;
				// 百度渠道默认开启百度广告回传
				if (PPSMobileStatus.SOURCE.contains("baidu")) {
					setPostBaidu(true);
				}
				if (PublicDefine.isDebug) {
					Log.i("pps-sdk", "initPPSPlatform");
				}

				return 10;
			}

		}

	}

	/**
	 * 初始化 SDK
	 * 
	 * @param context
	 *            activity 的上下文
	 * @param gameId
	 *            平台的游戏 Id
	 * @return 10：设置成功 7:gameId 无效 8 渠道 id 无效
	 */
	public static int initPPSPlatform(Context context, String gameId) {

		if (gameId == null || gameId.length() == 0) {
			Log.e(TAG, "传入的gameId为空！");
			return 7;
		} else {
			// gameId is stored even when the channel id cannot be read and 8 is returned.
			PublicDefine.gameId = gameId;

			// SOURCE is checked below only when readChannelId returns true.
			if (GeneraryUsing.readChannelId(context)) {
				isInitSDK = true;
				// 百度渠道默认开启百度广告回传
				if (PPSMobileStatus.SOURCE.contains("baidu")) {
					setPostBaidu(true);
				}
				if (PublicDefine.isDebug) {
					Log.i("pps-sdk", "initPPSPlatform");
				}

				return 10;
			} else {

				return 8;
			}
		}

	}

	/**
	 * 开始游戏
	 * 
	 * @param context
	 *            activity 的上下文
	 * @return 10：成功 9：SDK 没有执行初始化
	 */
	public static int startGame(Context context) {
		if (isInitSDK) {

			new PPSMobileStatus(context).openWithAppId("");
			// 百度广告回传
			postBaiduAdvertising(context, "start");
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "startGame");
			}
			return 10;
		} else {

			return 9;
		}

	}

	/**
	 * 创建角色的时候调用此接口，用于统计角色信息
	 * 
	 * @param context
	 *            activity的上下文
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @return 10：成功 4：serverId 有误 9：SDK 没有执行初始化
	 */
	public static int createRole(Context context, String serverId) {
		try {
			if (isInitSDK) {

			// Exactly one of serverId and dev_serverId holds the verified id; the other is cleared
			// to an empty string.
			if (verifyServerIdIsDev(context)) {
				PublicDefine.serverId = "";
				// A DataException from verification leaves the other field cleared and returns 4,
				// and no event or postback is sent.
				PublicDefine.dev_serverId = DataVerification
						.verifyServerId(serverId);
			} else {
				PublicDefine.dev_serverId = "";
				PublicDefine.serverId = DataVerification.verifyServerId(serverId);
			}
			PPSMobileStatus pmStatus = new PPSMobileStatus(context);

			pmStatus.activateEvent();

			// 百度广告回传
			postBaiduAdvertising(context, "activate");
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "createRole");
			}
			return 10;
		} else {

			return 9;
		}
		} catch (DataException e) {
			e.printStackTrace();
			return 4;
		}

	}

	/**
	 * 用户进入游戏时必须调用此函数，传入当前角色所在的服务器ID。
	 * @param context
	 *            activity的上下文
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @return 10：成功 4：serverId 有误 9：SDK 没有执行初始化
	 */
	public static int enterGame(Context context, String serverId) {
		try {
			if (isInitSDK) {

				if (verifyServerIdIsDev(context)) {
					PublicDefine.serverId = "";
					PublicDefine.dev_serverId = DataVerification
							.verifyServerId(serverId);
				} else {
					PublicDefine.dev_serverId = "";
					PublicDefine.serverId = DataVerification
							.verifyServerId(serverId);
				}

				PPSMobileStatus pmStatus = new PPSMobileStatus(context);
				// Unlike createRole, entering the game sends no ad postback.
				pmStatus.toGameEvent();

				if (PublicDefine.isDebug) {
					Log.i("pps-sdk", "enterGame");
				}

				return 10;
			} else {
				return 9;
			}
		} catch (DataException e) {
			e.printStackTrace();
			return 4;
		}
	}

	// 是否回传百度广告
	private static boolean ISPOSTBAIDU = false;

	/**
	 * 是否设置百度广告回传，这项需要在清单文件中的application标签中设置，也可以同下方法来设置。 <meta-data
	 * android:name="POSTBAIDU" android:value="true" />
	 * 
	 * @param context
	 *            activity 的上下文
	 * @return boolean true 回传 false 不走回传
	 */
	public static boolean isPostBaiduAdvert(Context context) {
		// A true value is returned without reading the manifest. A false value triggers a manifest
		// read on every call, so POSTBAIDU set to true in the manifest overrides an earlier
		// setPostBaidu(false).
		if (ISPOSTBAIDU) {
			return ISPOSTBAIDU;
		} else {
			try {
				Log.i("pps-sdk", "read androidmanifest");

				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				if (appInfo.metaData != null) {
					if (appInfo.metaData.containsKey("POSTBAIDU")) {
						if (PublicDefine.isDebug) {
							Log.i("pps-sdk", "read POSTBAIDU");
						}
						ISPOSTBAIDU = appInfo.metaData.getBoolean("POSTBAIDU");
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "isPostBaiduAdvert " + ISPOSTBAIDU);
			}
			return ISPOSTBAIDU;
		}
	}

	/**
	 * 设置百度广告回传
	 * 
	 * @param isPostBaidu
	 *            true 回传 false 不走回传
	 * @return 10：成功 9：SDK 没有执行初始化
	 */
	public static int setPostBaidu(boolean isPostBaidu) {
		// Ignored before init. The channel default in initPPSPlatform is therefore the earliest
		// point where it takes effect.
		if (isInitSDK) {
			ISPOSTBAIDU = isPostBaidu;
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "set isPostBaiduAdvert " + ISPOSTBAIDU);
			}

			return 10;
		} else {
			return 9;
		}

	}

	/**
	 * opertaion names the event being reported: start, activate, register or login.
	 */
	public static void postBaiduAdvertising(Context context, String opertaion) {
		// 开启回传时才向百度广告服务上报
		if (isPostBaiduAdvert(context)) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "postBaiduAdvertising");
			}
			BaiduAdvertisingService baiduAdvertisingService = new BaiduAdvertisingService(
					context);
			baiduAdvertisingService.postBaiduAdvertising(opertaion);

		}
	}

	/**
	 * 获取 SDK 版本号。可在初始化之前开启调用。 示例：v1.0.9
	 * 
	 * @return sdk版本号 形如：v1.0.9
	 */
	public static String getSDKVersion() {
		return SDKVERSION;
	}

	/**
	 * 检查版本更新
	 * 
	 * @param context
	 *            activity 的上下文
	 * @param callBackListener
	 *            传入实现 UpdateAppCallBackListener 接口对象 new UpdateAppCallBackListener()
	 *            {}里重写 updateCallBack()方法，检测完成会在此方法中返回一个 {@link PPSNewAppVersionInfo}
	 *            对象
	 */
	public static void updateAppVersionCheck(Context context,
			UpdateAppCallBackListener<PPSNewAppVersionInfo> callBackListener) {
		if (PublicDefine.isDebug) {
			Log.i("pps-sdk", "updateAppVersionCheck");
		}
		UpdateAppService updateAppService = new UpdateAppService();
		updateAppService.updateAppVersionCheck(context, callBackListener);
	}

	/**
	 * 下载更新
	 * 
	 * @param context
	 *            activity 的上下文
	 * @param callBackListener
	 *            传入实现 UpdateAppCallBackListener 接口对象 new UpdateAppCallBackListener()
	 *            {}里重写 updateCallBack()方法，会在此方法中返回一个Integer对象
	 */
	public static void updateAppVersion(Context context,
			UpdateAppCallBackListener<Integer> callBackListener) {
		if (PublicDefine.isDebug) {
			Log.i("pps-sdk", "updateAppVersion");
		}
		UpdateAppService updateAppService = new UpdateAppService();
		updateAppService.updateAppVersion(context, callBackListener);
	}

	/**
	 * Kept on the singleton instance and true by default, so the delay screen is shown unless the
	 * game turns it off.
	 */
	private boolean isShowDelayLogin = true;

	/**
	 * 设置在登陆的时候是否需要显示“延时登陆” 启动SDK是否显示延迟登录界面默认是要显示
	 * @param isShowDelay
	 *            true 是 false 否
	 * @return 10：成功 9：SDK 没有执行初始化
	 */
	public int setDelayLogin(boolean isShowDelay) {

		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "setDelayLogin " + isShowDelay);
			}
			isShowDelayLogin = isShowDelay;
			return 10;
		} else {
			return 9;
		}
	}

	/**
	 * 用户登录
	 * @param context
	 *            activity 的上下文
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            loginResult(int result,{@link PPSUser} userInfo)方法，登录完成会在次方法中返回结果。
	 * @return 10：成功 9：SDK 没有执行初始化
	 */
	public int ppsLogin(Context context, PPSPlatformListener plsListener) {
		// A saved third-party login takes precedence and returns before the last account user is
		// checked. Auto login needs the auto flag and non-empty saved values; otherwise
		// LoginActivity opens.
		int result = 0;

		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsLogin");
			}

			setListener(plsListener);

			boolean autoLogin = GeneraryUsing.getIsAutoLogin(context);
			boolean isThird = GeneraryUsing.getIsThirdLogin(context);
			if (isThird) {
				String type = GeneraryUsing.getLoginType(context);
				String cookie = GeneraryUsing.getCookie(context);
				String nickName = GeneraryUsing.getNickName(context);
				if (autoLogin && type != null && !"".equals(type)
						&& cookie != null && !"".equals(cookie)) {

					// The singleton's context is assigned only on the auto login paths.
					// setRoleIdAndServerId uses it for the manifest lookup.
					this.context = context;
					LoginService loginService = new LoginService();
					loginService.autoLogin(context, type, cookie, nickName,
							isShowDelayLogin);

					// 读取上次登录信息验证用户进行自动登录
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}

				return 10;
			}

			String user = GeneraryUsing.getLastLoginUser(context);

			if (autoLogin && user != null && !"".equals(user)) {

				this.context = context;
				LoginService loginService = new LoginService();
				loginService.autoLogin(context, user, isShowDelayLogin);

				// 读取上次登录信息验证用户进行自动登录
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
			result = 10;
		} else {
			result = 9;
		}

		return result;
	}

	/**
	 * 用户登出
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            logOutResult(int result)方法，登出完成会在次方法中返回结果。
	 * @return 10：成功 0 SDK 之前没有登录 ，9：SDK 没有执行初始化
	 */
	public int ppsLogout(PPSPlatformListener plsListener) {

		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsLogout");
			}
			// When nobody is logged in this returns 0, and the previous listener is kept.
			if (this.isLogin()) {
				setListener(plsListener);

				LoginService loginSerive = new LoginService();
				loginSerive.logout(null);
				return 10;
			} else {
				return 0;
			}

		} else {
			return 9;
		}
	}

	// 判断是否为开发者的服务器id
	private static boolean verifyServerIdIsDev(Context context) {
		if (PublicDefine.isDebug) {
			Log.i("pps-sdk", "verifyServerIdIsDev " + isDev);
		}
		// Decides which field receives the server id. The isDevServerId meta-data can override
		// isDev only while isDev is still true, so a false from the manifest or from
		// setIsDevServerId stays in effect.
		if (isDev) {
			try {

				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				if (appInfo.metaData != null) {
					if (appInfo.metaData.containsKey("isDevServerId")) {
						isDev = appInfo.metaData.getBoolean("isDevServerId");
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return isDev;
	}

	/**
	 * 用户中心
	 * @param context
	 *            activity 的上下文
	 * @param roleId
	 *            该账号所在游戏服务器上的角色ID
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            accountCenterCallBack(int result)方法，在方法中返回结果。
	 * @return 10：成功 9 SDK 没有执行初始化,  5：roleId 有误 4：serverId 有误
	 */
	public int ppsAccountCenter(Context context, String roleId,
			String serverId, PPSPlatformListener plsListener) {
		int result = 0;
		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsAccountCenter");
			}
			setListener(plsListener);
			Intent intent = null;
			try {
				DataVerification.verifyRoleId(roleId);
				PublicDefine.roleId = roleId;
				if (verifyServerIdIsDev(context)) {
					PublicDefine.serverId = "";
					PublicDefine.dev_serverId = DataVerification
							.verifyServerId(serverId);
				} else {
					PublicDefine.dev_serverId = "";
					PublicDefine.serverId = DataVerification
							.verifyServerId(serverId);
				}
				// The full account center always shows purchase and resets any earlier hidden
				// setting; the two-argument overload hides it.
				PublicDefine.isHiddenPruchase = false;
				intent = new Intent(context, AccountCenterActivity.class);

				context.startActivity(intent);
				result = 10;
			} catch (RoleIdException e) {
				e.printStackTrace();
				result = 5;
			}  catch (ServerIdException e) {
				e.printStackTrace();
				result = 4;
			}
		} else {
			result = 9;
		}

		return result;
	}

	/**
	 * 用户中心，隐藏购买
	 * @param context
	 *            activity 的上下文
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象
	 * @return 10：成功 9 SDK 没有执行初始化
	 */
	public int ppsAccountCenter(Context context, PPSPlatformListener plsListener) {
		int result = 0;
		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsAccountCenter");
			}
			setListener(plsListener);
			// The hidden flag is placed in PublicDefine before the activity is started.
			setPruchaseIsHiddenInAccountCenter(true);
			Intent intent = new Intent(context, AccountCenterActivity.class);
			context.startActivity(intent);
			result = 10;
		} else {
			result = 9;
		}

		return result;
	}

	/**
	 * 设置是否从个人中心隐藏购买，这个设置需要在调用{@link #ppsAccountCenter(Context, String, String, PPSPlatformListener)}
	 * 	或着 {@link #ppsAccountCenter(Context, PPSPlatformListener)}方法之前设置生效
	 * 	@param isHidePruchase
	 *            true:表示隐藏 false:表示不隐藏
	 * @return 10：成功 9 SDK 没有执行初始化
	 */
	public int setPruchaseIsHiddenInAccountCenter(boolean isHidePruchase) {
		int result = 0;
		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "setPruchaseIsHiddenInAccountCenter "
						+ isHidePruchase);
			}
			PublicDefine.isHiddenPruchase = isHidePruchase;
			result = 10;
		} else {
			result = 9;
		}
		return result;
	}

	/**
	 * 更新位于求助界面的角色信息。
	 * @param roleId
	 *            该账号所在游戏服务器上的角色ID
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @return 10：成功 9 SDK 没有执行初始化,  5：roleId 有误 4：serverId 有误
	 */
	public int setRoleIdAndServerId(String roleId, String serverId) {

		int result = 0;
		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "setRoleIdAndServerId");
			}
			try {
				DataVerification.verifyRoleId(roleId);
				PublicDefine.roleId = roleId;
				// This uses the context saved during auto login, not a caller-supplied one.
				if (context != null ? verifyServerIdIsDev(context) : isDev) {
					PublicDefine.serverId = "";
					PublicDefine.dev_serverId = DataVerification
							.verifyServerId(serverId);
				} else {
					PublicDefine.dev_serverId = "";
					PublicDefine.serverId = DataVerification
							.verifyServerId(serverId);
				}
				result = 10;
			} catch (RoleIdException e) {
				e.printStackTrace();
				result = 5;
			} catch (ServerIdException e) {
				e.printStackTrace();
				result = 4;
			}

		} else {
			return 9;
		}
		return result;
	}

	/**
	 * 充值
	 * @param context
	 *            activity 的上下文
	 * @param roleId
	 *            该账号所在游戏服务器上的角色ID
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            onComplete(int result)方法，在方法中返回结果。
	 * @return 10：成功 9 SDK 没有执行初始化, 5：roleId 有误 4：serverId 有误
	 */
	public int ppsPayment(Context context, String roleId, String serverId,
			PPSPlatformListener plsListener) {

		// An empty userData is passed when the game has no extra data.
		return ppsPayment(context, roleId, serverId, "", plsListener);
	}

	/**
	 * 充值
	 * @param context
	 *            activity 的上下文
	 * @param roleId
	 *            该账号所在游戏服务器上的角色ID
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @param userData
	 *            需要额外传递的参数信息（非必需参数）
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            onComplete(int result)方法，在方法中返回结果。
	 * @return 10：成功 9 SDK 没有执行初始化, 5：roleId 有误 4：serverId 有误
	 */
	public int ppsPayment(Context context, String roleId, String serverId, String userData,
			PPSPlatformListener plsListener) {
		int result = 0;

		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsPayment");
			}
			setListener(plsListener);
			Intent intent = null;

			try {
				DataVerification.verifyRoleId(roleId);
				PublicDefine.roleId = roleId;

				if (verifyServerIdIsDev(context)) {
					PublicDefine.serverId = "";
					PublicDefine.dev_serverId = DataVerification
							.verifyServerId(serverId);
				} else {
					PublicDefine.dev_serverId = "";
					PublicDefine.serverId = DataVerification
							.verifyServerId(serverId);
				}

				if (this.isLogin()) {

					intent = new Intent(context, ChargeCenterActivity.class);
					intent.putExtra("isLeavePlatform", true);// 充值后直接回调给游戏
					intent.putExtra("customParameter", userData);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "充值前请先登录", Toast.LENGTH_SHORT)
							.show();
				}

				// Returns 10 even when nobody is logged in; in that case only a toast is shown and
				// no charge screen opens.
				result = 10;
			}  catch (RoleIdException e) {
				result = 5;
				e.printStackTrace();
			} catch (ServerIdException e) {
				result = 4;
				e.printStackTrace();
			}
		} else {
			result = 9;
		}

		return result;
	}

	/**
	 * 充值接口，自定义充值金额，此充值界面面额只能传入的大于0的金额，
	 * @param context
	 *            activity 的上下文
	 * @param money
	 *            指定的金额
	 * @param roleId
	 *            该账号所在游戏服务器上的角色ID
	 * @param serverId
	 *            该角色所在游戏的服务器ID
	 * @param userData
	 *            需要额外传递的参数信息（非必需参数）
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            onComplete(int result)方法，在方法中返回结果。
	 * @return 10：成功 9 SDK 没有执行初始化, 5：roleId 有误 5：serverId 有误, 6：money 有误
	 */
	public int ppsPayment(Context context, int money, String roleId,
			String serverId, String userData,PPSPlatformListener plsListener) {
		int result = 0;

		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsPayment money");
			}

			try {
				// The amount is checked before the listener is replaced, so an invalid amount
				// returns 6 and keeps the previous listener.
				DataVerification.verifyPayment(money);

				setListener(plsListener);
				Intent intent = null;

				DataVerification.verifyRoleId(roleId);
				PublicDefine.roleId = roleId;

				if (verifyServerIdIsDev(context)) {
					PublicDefine.serverId = "";
					PublicDefine.dev_serverId = DataVerification
							.verifyServerId(serverId);
				} else {
					PublicDefine.dev_serverId = "";
					PublicDefine.serverId = DataVerification
							.verifyServerId(serverId);
				}

				if (this.isLogin()) {

					intent = new Intent(context, ChargeCenterActivity.class);
					intent.putExtra("isLeavePlatform", true);// 充值后直接回调给游戏
					intent.putExtra("money", money);
					intent.putExtra("customParameter", userData);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "充值前请先登录", Toast.LENGTH_SHORT)
							.show();
				}

				result = 10;
			} catch (PaymentMoneyException e) {
				e.printStackTrace();
				result = 6;
			} catch (RoleIdException e) {
				e.printStackTrace();
				result = 5;
			}  catch (ServerIdException e) {
				e.printStackTrace();
				// A server id error here returns 5, the same value as a role id error.
				result = 5;
			}

		} else {
			result = 9;
		}

		return result;
	}

	// 设置是否服务器ID是开发者的
	/**
	 * 设置 roleId 、serverId 是否由游戏服务提供
	 * 
	 * @param isDevServerId
	 */
	public static void setIsDevServerId(boolean isDevServerId) {
		// Setting true lets the next server id check read the manifest again.
		isDev = isDevServerId;
		if (PublicDefine.isDebug) {
			Log.i("pps-sdk", "setIsDevServerId " + isDev);
		}

	}

	/**
	 * 用户注销
	 * @param context
	 *            activity 的上下文
	 * @param plsListener
	 *            传入实现 PPSPlatformListener 接口对象 new PPSPlatformListener() {}里重写
	 *            changeAccountResult(int result)方法，注销完成会在次方法中返回结果。
	 * @return 10：成功 0 SDK 之前没有登录 ，9：SDK 没有执行初始化
	 */
	public int ppsChangeAccount(Context context, PPSPlatformListener plsListener) {
		int result = 0;
		if (isInitSDK) {
			if (PublicDefine.isDebug) {
				Log.i("pps-sdk", "ppsChangeAccount");
			}

			if (this.isLogin()) {
				// Switching also requires an auth cookie. Without one it returns 0 and nothing is
				// logged out.
				if (!"".equals(PublicDefine.iQiyiAuthCookie)) {

					setListener(plsListener);
					GeneraryUsing
							.setIsAutoLogin(context, false);// 当游戏主动调用切换账号后，需要将自动登录标识改为不自动登录
					LoginService loginService = new LoginService();
					// Here logout receives the caller's context, while ppsLogout passes null.
					loginService.logout(context);
					result = 10;
				} else {
					result = 0;
				}

			} else {
				result = 0;
			}

		} else {
			result = 9;
		}

		return result;

	}

	/**
	 * 获取登录用户
	 */
	public PPSUser getLoginUser() {
		return LoginService.getUser();
	}

	/**
	 * 当前登录状态
	 * @return 是否已登录
	 */
	public boolean isLogin() {
		return LoginService.isLogin();
	}

	public PPSPlatformListener getListener() {
		return listener;
	}

	public void setListener(PPSPlatformListener listener) {
		this.listener = listener;
	}

}
