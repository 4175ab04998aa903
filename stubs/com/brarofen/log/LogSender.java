/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogReporter posts one per consumed cache file): reports the file through the report adapter,
 * then deletes it and notes the report.
 */
package com.brarofen.log;

import android.content.Context;

import java.io.File;

public class LogSender implements Runnable {
	private final Context context;
	private final String cacheFile;

	public LogSender(Context context, String cacheFile, int level) {
		this.context = context;
		this.cacheFile = cacheFile;
	}

	@Override
	public void run() {
		if (LogReporter.reportAdapter != null && LogReporter.reportAdapter.onReportFile(context, cacheFile)) {
			new File(cacheFile).delete();
			LogReporter.setLastReportTime(System.currentTimeMillis());
			LogReporter.setFirstLaunch(false);
		}
	}
}
