/*
 * Stand-in for the BaiDu game SDK (a sign-in and billing service that cannot be had here).
 * The signed-in user, with the fields that UnionBaiDuSdk reads.
 */
package com.baidu.game;

public class UserInfo {
	private final String uid;
	private final String sid;
	private final String timestamp;
	private final String serverUrl;
	private final String sign;

	public UserInfo(String uid, String sid, String timestamp, String serverUrl, String sign) {
		this.uid = uid;
		this.sid = sid;
		this.timestamp = timestamp;
		this.serverUrl = serverUrl;
		this.sign = sign;
	}

	public String getUid() {
		return uid;
	}

	public String getSid() {
		return sid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getSign() {
		return sign;
	}
}
