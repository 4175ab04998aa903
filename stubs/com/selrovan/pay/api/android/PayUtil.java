/*
 * Stand-in for the AppChina pay SDK's signature check (a billing service that cannot be had
 * here). The stand-in pay page never signs a payment, so no signature is legal.
 */
package com.selrovan.pay.api.android;

import android.content.Context;

public class PayUtil {
	public static boolean isLegalSign(String sign, String exOrderNo, Context context) {
		return false;
	}
}
