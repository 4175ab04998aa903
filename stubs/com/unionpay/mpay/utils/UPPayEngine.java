/*
 * Stand-in for the UnionPay plugin's pay engine (a billing service that cannot be had here). No
 * UnionPay server answers: each request reports a communication error (4) to the listener, so
 * nothing is paid.
 */
package com.unionpay.mpay.utils;

public class UPPayEngine {
	private static final int COMMUNICATION_ERROR = 4;
	private ResponseListener listener;

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public void requestRules(String cardType, String bankId) {
		answer();
	}

	public void requestMoreBanks(String cardType, String nextStart) {
		answer();
	}

	private void answer() {
		if (listener != null) {
			listener.onResponse(COMMUNICATION_ERROR, null);
		}
	}
}
