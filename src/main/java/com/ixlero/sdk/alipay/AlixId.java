/*
 * Message.what codes that tag results handed back to a Handler.
 */
package com.ixlero.sdk.alipay;

/**
 * 支付宝wap支付通用ID
 *
 */
public final class AlixId {
	/**
	 * 当没有返回规定的msg.what时,初始值
	 */
	public static final int BASE_ID = 0;
	public static final int RQF_PAY = 1;
	public static final int RQF_INSTALL_CHECK = 2;
}
