/*
 * Stand-in for the AIR runtime's extension context (the AIR runtime is a host program that cannot be
 * had here). Only the members that the extension calls, plus what the runtime does for it: the host
 * gives the context its Activity and listens to the status events that the extension dispatches.
 */
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {
	/** Receives each status event, as the ActionScript side of the extension would. */
	public interface StatusListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusListener listener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	/** Delivers the event to the listener later, on the main thread, as the runtime does. */
	public void dispatchStatusEventAsync(final String code, final String level) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStatusEvent(code, level);
				}
			}
		});
	}
}
