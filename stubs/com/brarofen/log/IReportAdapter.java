/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogReporter and FSReportAdapter use it).
 */
package com.brarofen.log;

import android.content.Context;

public interface IReportAdapter {
	/** Reports the cache file; false if it could not. */
	boolean onReportFile(Context context, String cacheFile);

	void onConfigChanged(Context context);
}
