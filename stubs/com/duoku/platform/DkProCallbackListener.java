/*
 * Stand-in for the DuoKu platform SDK (a sign-in service that cannot be had here).
 * The listeners that DkPlatform calls.
 */
package com.duoku.platform;

public interface DkProCallbackListener {
	interface OnLoginProcessListener {
		/** @param code 1021 = signed in */
		void onLoginProcess(int code);
	}

	interface OnLoginPageDestroyedListener {
		void onLoginPageDestroyed();
	}

	interface OnSessionInvalidListener {
		void onSessionInvalid();
	}
}
