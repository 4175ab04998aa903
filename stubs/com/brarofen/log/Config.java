/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogUtil caches the channel here).
 */
package com.brarofen.log;

import android.content.Context;

public class Config {
	private static String channel;

	public static String getChannel(Context context) {
		return channel;
	}

	public static void setChannel(String channel) {
		Config.channel = channel;
	}
}
