/*
 * Decides which game server id is current and stores it in preferences under appserver_id each
 * time it is asked. The singleton holds no state of its own and reads the channel data from
 * AccountCache.
 */
package com.cw.platform.session;

import android.content.Context;

import com.cw.platform.model.ChannelInfo;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.StringUtils;

/**
 * 当前选定的游戏服务器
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
	public String getAppServerId(Context context) {
		// The order of preference is the selected server, then the channel's server id, then "0".
		ChannelInfo channels = AccountCache.getChannels();
		String serverId = "0";
		if (channels.getSelectedServer() != null) {
			serverId = channels.getSelectedServer().getId();
		} else if (!StringUtils.isEmpty(channels.getServerId())) {
			serverId = channels.getServerId();
		}
		// The value is written on every call, even when unchanged.
		PrefsHelper.getInstance(context).putString3("appserver_id", serverId);
		return serverId;
	}
}
