/*
 * Stand-in for the DuoKu platform SDK (a sign-in service that cannot be had here).
 * The settings that the game hands to DkPlatform.init.
 */
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	GameCategory category;
	String appId;
	String appKey;
	String appSecret;

	public void setGameCategory(GameCategory category) {
		this.category = category;
	}

	public void setmAppid(String appId) {
		this.appId = appId;
	}

	public void setmAppkey(String appKey) {
		this.appKey = appKey;
	}

	public void setmApp_secret(String appSecret) {
		this.appSecret = appSecret;
	}
}
