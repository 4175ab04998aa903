package cn.cw.anzhi.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局刷新通知类
 * 用来通知各个组件进行刷新
 */
public class RefreshNotifier {

	public interface RefreshListener {
		public void onRefresh(RefreshType id);
	}

	protected static List<RefreshListener> listeners = new ArrayList<RefreshListener>();

	/**
	 * The specific id which you pass to onRefresh()
	 */
	public enum RefreshType {
		/** 首页刷新 **/
		tab_recommend,
		/** log日志 **/
		tab_log_change, tab_log_err,
		/** 下载个数 **/
		tab_down_count,
		/** 静默绑定 **/
		tip_bind
	}

	private static RefreshListener mainListener = null;
	private static RefreshListener secondaryListener = null;

	// 自动捕捉的事件
	private static RefreshListener autoLogListener = null;

	/**
	 * set log state change listener. It needs to be removed manually.
	 **/
	public static void setAutoLogListener(RefreshListener l) {
		autoLogListener = l;
	}

	/** 清理log日志监听事件 **/
	public static void clearAutoLogListener() {
		autoLogListener = null;
	}

	/**
	 * set main refresh listener. It needs to be removed manually.
	 **/
	public static void setMainListener(RefreshListener l) {
		mainListener = l;
	}

	/** clear main listener **/
	public static void clearMainListener() {
		mainListener = null;
	}

	/**
	 * set secondary refresh listener. It needs to be removed manually.
	 **/
	public static void setSecondaryListener(RefreshListener l) {
		secondaryListener = l;
	}

	/** clear secondary listener **/
	public static void clearSecondaryListener() {
		secondaryListener = null;
	}

	/** notify main listener of id **/
	public static void notifyMainListener(final RefreshType id) {
		final RefreshListener l = mainListener;
		if (l != null) {
			new Thread() {
				public void run() {
					l.onRefresh(id);
				};
			}.start();
		}
	}

	/** notify secondary listener of id **/
	public static void notifySecondaryListener(final RefreshType id) {
		final RefreshListener l = secondaryListener;
		if (l != null) {
			new Thread() {
				public void run() {
					l.onRefresh(id);
				};
			}.start();
		}
	}

	/** notify auto log listener of id **/
	public static void notifyAutoLogListener(final RefreshType id) {
		final RefreshListener l = autoLogListener;
		if (l != null) {
			new Thread() {
				public void run() {
					l.onRefresh(id);
				};
			}.start();
		}
	}
}
