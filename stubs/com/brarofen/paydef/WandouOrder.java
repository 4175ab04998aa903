/*
 * Stand-in for the Wandoujia account and pay API (a sign-in and billing service that cannot be had here).
 * An order: name, description and money in fen, the game's order number, and the pay service's
 * message and status.
 */
package com.brarofen.paydef;

public class WandouOrder {
	private final String name;
	private final String desc;
	private final long money;
	private String outTradeNo;
	/** The pay service's message on an error. */
	public String message;
	long status;

	public WandouOrder(String name, String desc, long money) {
		this.name = name;
		this.desc = desc;
		this.money = money;
	}

	public void setOut_trade_no(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	/** Whether the order is in the given status. */
	public boolean status(long status) {
		return this.status == status;
	}

	@Override
	public String toString() {
		return outTradeNo + " " + name + " (" + desc + ") " + money + " fen, " + message;
	}
}
