/*
 * Response model for channel and server data. It holds the default server's id, area and name as
 * strings, the current Area and Server objects, and the list of areas. It also holds a separate
 * serverId string that its comment ties to recharge. Every field is stored by its setter and
 * returned unchanged by its getter, and toString gives a readable dump.
 */
package cn.cw.yyh.model;

import java.util.List;

/**
 * 渠道及服务器信息
 */
public class ChannelResponse extends BaseResponse {

	private String defaultServerId; // 默认进入的服务器id
	private String defaultServerArea; // 默认进入的服务器区
	private String defaultServerName; // 默认进入的服务器名称

	private Area curArea; // 当前所处的区
	private Server curServer; // 当前所处的服务器
	private List<Area> areas; // 区列表
	private String serverId; // 充值的服务器id (充值中心的 server_id)

	public String getDefaultServerId() {
		return defaultServerId;
	}

	public void setDefaultServerId(String defaultServerId) {
		this.defaultServerId = defaultServerId;
	}

	public String getDefaultServerArea() {
		return defaultServerArea;
	}

	public void setDefaultServerArea(String defaultServerArea) {
		this.defaultServerArea = defaultServerArea;
	}

	public String getDefaultServerName() {
		return defaultServerName;
	}

	public void setDefaultServerName(String defaultServerName) {
		this.defaultServerName = defaultServerName;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public Area getCurArea() {
		return curArea;
	}

	public void setCurArea(Area curArea) {
		this.curArea = curArea;
	}

	public Server getCurServer() {
		return curServer;
	}

	public void setCurServer(Server curServer) {
		this.curServer = curServer;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public String toString() {
		// The output is labelled ResponseChannels, and serverId does not appear in it. Status and
		// error code come from the inherited getStatus and getErrorCode.
		return "ResponseChannels [defaultServerId=" + defaultServerId + ", defaultServerArea=" + defaultServerArea + ", defaultServerName=" + defaultServerName + ", curArea=" + curArea + ", curServer=" + curServer + ", areas=" + areas + ", getStatus()=" + getStatus() + ", getError()=" + getErrorCode() + "]";
	}


}
