/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogReporter appends its events here): one cache file of lines, a header line first, that
 * consumeCache hands over for sending.
 */
package com.brarofen.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class LogCache {
	private final File cache;

	public LogCache(Context context) {
		cache = new File(context.getCacheDir(), "log.cache");
	}

	public void appendEvent(String id, HashMap<String, String> infos, long time, int level) {
		append(time + "," + level + "," + id + "," + LogUtil.buildJson(infos));
	}

	public void appendHeader(String header) {
		append(header);
	}

	/** The one cache file outlives a process as it is, so nothing is left to merge. */
	public void mergeInterruptedCache() {
	}

	public boolean isCacheFileExist() {
		return cache.exists();
	}

	/** Hands the cache over as a file of its own, or null if there is none. */
	public String consumeCache() {
		File consumed = new File(cache.getPath() + "." + System.currentTimeMillis());
		return cache.renameTo(consumed) ? consumed.getPath() : null;
	}

	private void append(String line) {
		try {
			FileWriter writer = new FileWriter(cache, true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
