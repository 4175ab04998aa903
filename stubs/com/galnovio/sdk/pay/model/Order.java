/*
 * Stand-in for the Gfan SDK (a sign-in and billing service that cannot be had here).
 * One payment: product name, description, amount in Gfan coins and the game's order number.
 */
package com.galnovio.sdk.pay.model;

public class Order {
	final String name;
	final String desc;
	final int money;
	final String orderNo;

	public Order(String name, String desc, int money, String orderNo) {
		this.name = name;
		this.desc = desc;
		this.money = money;
		this.orderNo = orderNo;
	}
}
