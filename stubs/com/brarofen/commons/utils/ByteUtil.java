/*
 * Plain stand-in for a Wandoujia commons helper that the first commit lacks
 * (FSReportAdapter writes each enciphered log line in hex).
 */
package com.brarofen.commons.utils;

public class ByteUtil {
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
