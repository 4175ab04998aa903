/*
 * Stand-in for the UnionPay plugin's engine callback: an error code (0 = none) and the answer.
 */
package com.unionpay.mpay.utils;

public interface ResponseListener {
	void onResponse(int errorCode, String response);
}
