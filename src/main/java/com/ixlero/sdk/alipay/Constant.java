/*
 * Holds the Alipay secure-pay server address as a single constant.
 */
package com.ixlero.sdk.alipay;

public class Constant {

	// 线上URL
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
