/*
 * Mutable holder for one login verification result: a unique id, the login server's address and
 * port, a timestamp, the returned sign, an enabled flag and the user name. It has only plain
 * getters and setters, and nothing here checks or derives any field.
 */
package com.cw.platform.open;

/**
 * 登录验证信息
 * 
 */
public class CwLogin {
	/**
	 * 唯一标识
	 */
	private String openId;
	/**
	 * 登陆服务器ip
	 */
	private String ip;
	/**
	 * 登陆服务器端口
	 */
	private int port;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 返回sign验证
	 */
	private String sign;
	/**
	 * 是否开启
	 */
	private boolean start;
	/**
	 * 登录用户名
	 */
	private String username;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, and null strings print as the text null.
		return "CwLogin [openId=" + openId + ", ip=" + ip + ", port=" + port
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", start="
				+ start + ", username=" + username + "]";
	}

}
