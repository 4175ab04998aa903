/*
 * Plain stand-in for a part of the Wandoujia log reporter that the first commit lacks
 * (FSReportAdapter enciphers each log line with KEY): a key of this stand-in's own.
 */
package com.brarofen.log;

public class LogConstants {
	public static String KEY = "stand-in log key";
}
