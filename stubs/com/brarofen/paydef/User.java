/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * The signed-in user, with the fields that UnionWdjSdk reads.
 */
package com.brarofen.paydef;

public class User {
	private final Long uid;
	private final String username;
	private final String nick;
	private final String token;

	public User(Long uid, String username, String nick, String token) {
		this.uid = uid;
		this.username = username;
		this.nick = nick;
		this.token = token;
	}

	public Long getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}
}
