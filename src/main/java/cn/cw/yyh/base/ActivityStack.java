/*
 * Keeps a static list of live activities. BaseActivity and BaseActivityGroup register in onCreate
 * and unregister in onDestroy. finishAll finishes each top-level entry that is not already
 * finishing.
 */
package cn.cw.yyh.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void register(Activity activity) {
		
		activities.add(activity);
	}

	public static void unregister(Activity activity) {
		
		activities.remove(activity);
	}

	
	public static void finishAll() {
		
		for (Activity activity : activities) {
			
			if (!activity.isChild() && !activity.isFinishing()) {
				
				activity.finish();
			}
		}
	}
	
}
