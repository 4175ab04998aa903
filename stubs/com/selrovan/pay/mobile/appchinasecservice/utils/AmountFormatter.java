/*
 * Stand-in for the AppChina pay plugin's amount helper: an amount in fen as yuan with two decimals,
 * followed by the unit.
 */
package com.selrovan.pay.mobile.appchinasecservice.utils;

public final class AmountFormatter {
	public static String format(int fen, String unit) {
		return String.format("%.2f", fen / 100D) + unit;
	}
}
