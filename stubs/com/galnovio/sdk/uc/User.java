/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * The signed-in user; a one-key (guest) account until its profile is completed.
 */
package com.galnovio.sdk.uc;

public class User {
	private final long uid;
	private final String userName;
	private final String token;
	boolean oneKey;

	User(long uid, String userName, String token, boolean oneKey) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
		this.oneKey = oneKey;
	}

	public long getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
