/*
 * Holds three static listener slots (tab, tip and login error) and routes refresh notices to them.
 * Each setter replaces its slot. notifyRefresh, report and post all go to the tab slot, and
 * notifyTip and notifyLoginError go to the other two. A notice sent to an empty slot is dropped.
 */
package com.cw.platform.session;

/**
 * 平台界面之间的刷新通知. 三个接收者各占一位, 设置新的即替换旧的:
 * 标签页(PlatformActivity: notifyRefresh/report/post)、提示(RecommendActivity: notifyTip)、
 * 登录失败(PlLoginActivity: notifyLoginError).
 */
public class EventReporter {
	public enum RefreshType {
		tab_recommend, tab_log_change, tab_log_err, tab_down_count, tip_bind
	}

	public interface RefreshListener {
		void onRefresh(RefreshType refreshType);
	}

	/**
	 * Only register and unregister change this slot.
	 */
	private static RefreshListener tabListener;
	private static RefreshListener tipListener;
	private static RefreshListener loginErrorListener;

	public static synchronized void register(RefreshListener listener) {
		tabListener = listener;
	}

	public static synchronized void unregister() {
		tabListener = null;
	}

	public static synchronized void setRefreshListener(RefreshListener listener) {
		tipListener = listener;
	}

	public static synchronized void setLoginErrorListener(RefreshListener listener) {
		loginErrorListener = listener;
	}

	/**
	 * Has the same effect as report and post.
	 */
	public static void notifyRefresh(RefreshType type) {
		notify(tabListener, type);
	}

	public static void report(RefreshType type) {
		notify(tabListener, type);
	}

	public static void post(RefreshType type) {
		notify(tabListener, type);
	}

	public static void notifyTip(RefreshType type) {
		notify(tipListener, type);
	}

	public static void notifyLoginError(RefreshType type) {
		notify(loginErrorListener, type);
	}

	/**
	 * Calls the listener on the caller's thread; a null listener means the notice is lost, not
	 * queued.
	 */
	private static void notify(RefreshListener listener, RefreshType type) {
		if (listener != null) {
			listener.onRefresh(type);
		}
	}
}
