/*
 * Stand-in for the AppChina pay plugin's consume record bean: the getters that ConsumeRecordAdapter
 * reads. time is yyyyMMddHHmmss, amount is in fen.
 */
package com.selrovan.pay.mobile.core.bean;

public class ConsumeRecord {
	public String time;
	public String content;
	public int amount;
	public String transId;
	public String wareName;
	public String wareInfo;
	public String cpName;

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getAmount() {
		return amount;
	}

	public String getTransId() {
		return transId;
	}

	public String getWareName() {
		return wareName;
	}

	public String getWareInfo() {
		return wareInfo;
	}

	public String getCpName() {
		return cpName;
	}
}
