/*
 * Holds the area list together with the default server named by the response. PacketCallback fills
 * the list and, when a server id matches serverId, sets the selected area and server. Callers read
 * the current choice through getSelectedArea and getSelectedServer.
 */
package com.cw.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 区服列表(100007)与当前选定的区服
 */
public class ChannelInfo extends ApiResponse {
	/**
	 * Starts as an empty list, so the parser adds areas to it directly; setAreas replaces the
	 * whole list.
	 */
	private List<Area> areas = new ArrayList<Area>();
	/** 默认区名 */
	private String channelId;
	/** 默认服务器名 */
	private String subChannelId;
	/**
	 * Default server id; PacketCallback compares each server's id against it to pick the
	 * selection.
	 */
	private String serverId;
	private String areaName;
	private String serverName;
	/**
	 * Both selections stay null until a server id matches serverId.
	 */
	private Area selectedArea;
	private Server selectedServer;

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getSubChannelId() {
		return subChannelId;
	}

	public void setSubChannelId(String subChannelId) {
		this.subChannelId = subChannelId;
	}

	public String getServerId() {
		return serverId;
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
}
