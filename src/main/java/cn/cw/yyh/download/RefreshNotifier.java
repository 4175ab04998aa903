/*
 * Keeps three static single-slot listeners, for tabs, errors and auto log, each set and cleared
 * independently. Each notify method calls its listener on a newly started thread, so listeners
 * must move UI work to the main thread themselves.
 */
package cn.cw.yyh.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面刷新界面的观察者
 *
 *
 */
public class RefreshNotifier {

	public enum RefreshType {
		tab_recommend, tab_log_change, tab_log_err, tab_down_count,
		tip_bind
	}

	public interface RefreshListener {
		public void onRefresh(RefreshType refreshType);
	}

	protected static List<RefreshListener> listeners = new ArrayList<RefreshListener>();
	/**
	 * Setting a listener replaces the previous one; only the latest in each slot is notified.
	 */
	private static RefreshListener tabListener = null;
	private static RefreshListener errorListener = null;
	private static RefreshListener autoLogListener = null;

	public static void setAutoLogListener(RefreshListener listener) {
		autoLogListener = listener;
	}
	public static void clearAutoLogListener() {
		autoLogListener = null;
	}

	public static void setTabListener(RefreshListener listener) {
		tabListener = listener;
	}

	public static void clearTabListener() {
		tabListener = null;
	}

	public static void setErrorListener(RefreshListener listener) {
		errorListener = listener;
	}

	public static void clearErrorListener() {
		errorListener = null;
	}

	public static void notifyTabRefresh(final RefreshType refreshType) {
		// The field is read once into a local, so clearing it during notification cannot cause a
		// null call.
		final RefreshListener listener = tabListener;
		if (listener != null) {
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();
		}
	}

	public static void notifyErrorRefresh(final RefreshType refreshType) {
		final RefreshListener listener = errorListener;
		if (listener != null) {
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();
		}
	}
	public static void notifyAutoLogRefresh(final RefreshType refreshType) {
		final RefreshListener listener = autoLogListener;
		if (listener != null) {
			new Thread() {
				@Override
				public void run() {
					listener.onRefresh(refreshType);
				}
			}.start();
		}
	}

}
