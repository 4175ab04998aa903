/*
 * Stand-in for the AppChina pay plugin's charge record bean: the getters that ChargeRecordAdapter
 * reads. time is yyyyMMddHHmmss, amount is in fen, status is "S", "F" or "W".
 */
package com.selrovan.pay.mobile.core.bean;

public class ChargeRecord {
	public String name;
	public String time;
	public int amount;
	public String status;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public int getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}
}
