/*
 * Stand-in for the AppChina pay plugin's pay request (a billing service that cannot be had here).
 * execute answers unpaid.
 */
package com.selrovan.pay.mobile.core.request;

public class Request {
	/** @return true when paid; the stand-in billing always answers unpaid */
	public boolean execute() {
		return false;
	}
}
