/*
 * Holds one game server's id, display name and running status, all of them kept as strings.
 */
package cn.cw.anzhi.model;

/**
 * 游戏服务器
 */
public class Server {
	private String id;
	private String name;
	/** 运行状态 */
	private String status;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
