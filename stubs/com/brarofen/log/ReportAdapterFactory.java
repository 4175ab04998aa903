/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (LogReporter picks its report target with it): target 2 writes to the file system.
 */
package com.brarofen.log;

public class ReportAdapterFactory {
	public static IReportAdapter getReportAdapter(int target) {
		return target == 2 ? new FSReportAdapter() : null;
	}
}
