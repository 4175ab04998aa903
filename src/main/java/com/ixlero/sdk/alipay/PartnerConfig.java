/*
 * Groups the Alipay merchant settings: partner and seller account, the RSA keys, and the plugin
 * package file name.
 */
package com.ixlero.sdk.alipay;

public class PartnerConfig {

	public static final String PARTNER = "";

	// 收款支付宝账号
	public static final String SELLER = "";

	public static final String RSA_PRIVATE = "";

	public static final String RSA_ALIPAY_PUBLIC = "";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

}
