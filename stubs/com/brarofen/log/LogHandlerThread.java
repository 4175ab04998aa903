/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogReporter posts its work to two of these): a HandlerThread that takes posts.
 */
package com.brarofen.log;

import android.os.Handler;
import android.os.HandlerThread;

public class LogHandlerThread extends HandlerThread {
	private Handler handler;

	public LogHandlerThread(String name) {
		super(name);
	}

	public synchronized void post(Runnable task) {
		if (handler == null) {
			handler = new Handler(getLooper());
		}
		handler.post(task);
	}
}
