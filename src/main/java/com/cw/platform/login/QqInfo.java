/*
 * Holds the nickname from a user-info reply; toString is the only way it is read.
 */
package com.cw.platform.login;

/**
 * QQ 用户信息
 */
public class QqInfo {
	private final String nickname;

	QqInfo(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		return "QqInfo [nickname=" + nickname + "]";
	}
}
