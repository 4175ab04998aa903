/*
 * Holds the parsed areas with their servers, the default server's id and names, and the current
 * selection. ServerInfoCallback fills it and AccountManager keeps it, while ServerManager reads
 * the selection or the default id.
 */
package cn.cw.anzhi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 区服列表(100007)与当前选定的区服. 当前区服与选定区服是同一份状态.
 */
public class ChannelInfo extends BaseResponse {
	/**
	 * Starts empty and is returned as the live list, so getAreas never gives null and callers
	 * append to it directly.
	 */
	private List<Area> areas = new ArrayList<Area>();
	/** 默认区名 */
	private String title;
	/** 默认服务器名 */
	private String subTitle;
	private String defaultServerId;
	private String serverId;
	private String areaName;
	private String serverName;
	private Area selectedArea;
	private Server selectedServer;

	public List<Area> getAreas() {
		return areas;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDefaultServerId() {
		return defaultServerId;
	}

	public void setDefaultServerId(String defaultServerId) {
		this.defaultServerId = defaultServerId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public Area getSelectedArea() {
		return selectedArea;
	}

	public void setSelectedArea(Area selectedArea) {
		this.selectedArea = selectedArea;
	}

	public Server getSelectedServer() {
		return selectedServer;
	}

	public void setSelectedServer(Server selectedServer) {
		this.selectedServer = selectedServer;
	}

	/**
	 * getCurArea and getCurServer return the same fields as the selected getters, so setting the
	 * selection changes both pairs.
	 */
	public Area getCurArea() {
		return selectedArea;
	}

	public Server getCurServer() {
		return selectedServer;
	}
}
