/*
 * Process-wide store of the signed-in account, the area and server list, and the version info.
 * These are kept in static fields behind class-level locks. Only the login info is persisted: it
 * is read lazily from the account_info preference and written back on each save. The other two
 * live in memory and are refilled by their reply handlers. Instances hold only a context and read
 * through the same static state.
 */
package cn.cw.anzhi.download;

import android.content.Context;

import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.UpdateInfo;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.util.StringUtils;

/**
 * 当前账号、区服列表与应用版本信息. 登录信息同时存入偏好 account_info.
 */
public class AccountManager {
	private static LoginInfo loginInfo;
	private static ChannelInfo channelInfo;
	private static UpdateInfo updateInfo;
	/**
	 * The single shared instance. All its data is static, so replacing it loses nothing but the
	 * held context.
	 */
	private static AccountManager instance;
	/** 充值的游戏服务器: 宿主打开充值中心时给的 server_id */
	private static String serverId;

	/**
	 * Application context, or null when the instance was made by the no-argument getInstance.
	 */
	private final Context context;

	private AccountManager(Context context) {
		// The application context is kept, so the instance does not hold on to an activity.
		this.context = context == null ? null : context.getApplicationContext();
	}

	/** 当前账号与配置的视图 */
	public static synchronized AccountManager getInstance(Context context) {
		// An instance built without a context is replaced as soon as a context is offered.
		if (instance == null || instance.context == null) {
			instance = new AccountManager(context);
		}
		return instance;
	}

	/** 不用 Context 的部分(充值的游戏服务器) */
	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager(null);
		}
		return instance;
	}

	public void setServerId(String serverId) {
		// This writes a static field, so the value is shared by every instance.
		AccountManager.serverId = serverId;
	}

	public String getServerId() {
		return serverId;
	}

	/** 登录信息; 未登录时为空的 LoginInfo, 不为 null */
	public static synchronized LoginInfo getLoginInfo(Context context) {
		if (loginInfo == null) {
			// The info is loaded from preferences only on first use; later reads return the cached
			// object even if the preference changes elsewhere.
			loginInfo = new LoginInfo(Prefs.getInstance(context).getString("account_info", ""));
		}
		return loginInfo;
	}

	/** 保存登录信息; null 清除 */
	public static synchronized void saveLoginInfo(Context context, LoginInfo login) {
		// The preference is written first, then memory. After null the cache is empty, and the
		// next getLoginInfo rebuilds it from the cleared preference.
		Prefs.getInstance(context).putString("account_info", login == null ? "" : login.toString());
		loginInfo = login;
	}

	public static void clearLoginInfo(Context context) {
		saveLoginInfo(context, null);
	}

	/** 已登录即有会话id */
	public static boolean isLoggedIn(Context context) {
		// Reads through getLoginInfo, so the first call may load from preferences.
		return !StringUtils.isEmpty(getLoginInfo(context).getSessionId());
	}

	/** 区服列表; 未加载时为空的 ChannelInfo, 不为 null */
	public static synchronized ChannelInfo getChannelInfo() {
		if (channelInfo == null) {
			channelInfo = new ChannelInfo();
		}
		return channelInfo;
	}

	public static synchronized void saveChannelInfo(ChannelInfo channels) {
		// Kept in memory only, so it is lost when the process ends.
		channelInfo = channels;
	}

	/** 应用版本信息; 未取得时为空的 UpdateInfo, 不为 null */
	public static synchronized UpdateInfo getUpdateInfo(Context context) {
		if (updateInfo == null) {
			updateInfo = new UpdateInfo();
		}
		return updateInfo;
	}

	public static synchronized void saveUpdateInfo(UpdateInfo info) {
		updateInfo = info;
	}

	/** 清除登录信息与应用版本信息(初始化前) */
	public static void clearCache(Context context) {
		// Clears the persisted login and drops the version info; the area list is kept.
		clearLoginInfo(context);
		saveUpdateInfo(null);
	}

	public String getSessionId() {
		// The instance getters go through the static cache using the held context.
		return getLoginInfo(context).getSessionId();
	}

	public long getUserId() {
		return getLoginInfo(context).getUserId();
	}

	public String getUsername() {
		return getLoginInfo(context).getUsername();
	}

	public String getNickName() {
		return getLoginInfo(context).getNickName();
	}

	public LoginInfo.LoginType getLoginType() {
		return getLoginInfo(context).getLoginType();
	}

	public boolean isBandPhoneFlag() {
		return getLoginInfo(context).isBandPhoneFlag();
	}

	public String getIconUrl() {
		return getLoginInfo(context).getIconUrl();
	}

	/** 登录是否要选区服 */
	public boolean isSelectServer() {
		return getUpdateInfo(context).isSelectServer();
	}

	/** 通讯密钥 */
	public String getContent() {
		return getUpdateInfo(context).getContent();
	}
}
