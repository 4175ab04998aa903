/*
 * Immutable holder for the nickname read from a QQ user-info reply.
 */
package cn.cw.yyh.oauth;

/**
 * QQ 用户信息
 */
public class QQInfo {
	private final String nickname;

	QQInfo(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
