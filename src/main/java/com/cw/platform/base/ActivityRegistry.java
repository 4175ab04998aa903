/*
 * Keeps a static list of open platform activities. The base classes add to it in onCreate and
 * remove from it in onDestroy, so finishAll can close them together.
 */
package com.cw.platform.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的平台界面
 */
public class ActivityRegistry {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有平台界面 */
	public static synchronized void finishAll() {
		// Iterates over a copy so the list can change during the loop. Activities already
		// finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static synchronized void clear() {
		activities.clear();
	}
}
