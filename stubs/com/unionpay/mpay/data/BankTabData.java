/*
 * Stand-in for the UnionPay plugin's bank tab table: the card type and its name for each tab index
 * (credit, debit, other).
 */
package com.unionpay.mpay.data;

public final class BankTabData {
	public static String[] cardTypes = { "credit", "debit", "other" };
	public static String[] cardTypeNames = { "信用卡", "储蓄卡", "其他" };
}
