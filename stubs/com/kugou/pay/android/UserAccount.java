/*
 * Stand-in for the KuGou pay SDK (a sign-in and billing service that cannot be had here).
 * The signed-in user.
 */
package com.kugou.pay.android;

public class UserAccount {
	private final String userName;
	private final String unixTime;
	private final String token;

	public UserAccount(String userName, String unixTime, String token) {
		this.userName = userName;
		this.unixTime = unixTime;
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	/** Seconds since 1970, as text. */
	public String getUnixTime() {
		return unixTime;
	}

	public String getToken() {
		return token;
	}
}
