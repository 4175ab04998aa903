/*
 * Immutable holder for the one field QQAuth keeps; it can only be built inside this package.
 */
package cn.cw.anzhi.auth;

/**
 * QQ 用户信息
 */
public class QQAuthResult {
	private final String nickname;

	QQAuthResult(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
