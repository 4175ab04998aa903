/*
 * Stand-in for the AppChina pay plugin's date helper: splits a yyyyMMddHHmmss time into
 * yyyy-MM-dd and HH:mm:ss.
 */
package com.selrovan.pay.mobile.appchinasecservice.utils;

public final class DateFormatter {
	public static String formatDate(String time) {
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
	}

	public static String formatTime(String time) {
		return time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
	}
}
