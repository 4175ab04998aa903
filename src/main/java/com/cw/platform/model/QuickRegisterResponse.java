/*
 * Holds what quick registration returns: the generated username and password and the same login
 * details found in LoginInfo (user id, server address and port, session token, profile fields,
 * timestamp and sign). It has only getters and setters and does no checking.
 */
package com.cw.platform.model;

/**
 * 快速注册(100008)返回的账号与登录信息
 */
public class QuickRegisterResponse extends ApiResponse {
	private String username;
	private String password;
	/**
	 * The user id is named uid here and userId in LoginInfo, so code that copies between the two
	 * must map the names by hand.
	 */
	private long uid;
	private String ip;
	private int port;
	private String token;
	private String nickname;
	private String phone;
	private String openId;
	/**
	 * The timestamp and sign are stored as received and are not verified in this class.
	 */
	private long timestamp;
	private String sign;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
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
}
