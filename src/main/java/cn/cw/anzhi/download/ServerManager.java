/*
 * Lazy singleton that resolves the server id used for login from AccountManager's area list.
 */
package cn.cw.anzhi.download;

import android.content.Context;

import cn.cw.anzhi.model.ChannelInfo;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.util.StringUtils;

/**
 * 登录用的游戏服务器
 */
public class ServerManager {
	private static ServerManager instance;

	private ServerManager() {
	}

	public static synchronized ServerManager getInstance() {
		if (instance == null) {
			instance = new ServerManager();
		}
		return instance;
	}

	/**
	 * 选定的服务器id, 没有选定时为默认服务器, 区服列表未加载时为 "0"; 结果存入偏好 appserver_id
	 */
	public String getServerId(Context context) {
		ChannelInfo channels = AccountManager.getChannelInfo();
		// An explicit selection wins over the default id.
		String serverId = channels.getSelectedServer() != null ? channels.getSelectedServer().getId()
				: channels.getDefaultServerId();
		if (StringUtils.isEmpty(serverId)) {
			serverId = "0";
		}
		// Written on every call, so the preference always holds the last id handed out.
		Prefs.getInstance(context).putString("appserver_id", serverId);
		return serverId;
	}
}
