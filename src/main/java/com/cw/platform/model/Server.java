/*
 * Describes one game server by id, display name and a status label, all as plain text.
 */
package com.cw.platform.model;

/**
 * 游戏服务器
 */
public class Server {
	private String id;
	private String name;
	/** 运行状态 */
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
