/*
 * Maps each recharge method to the numeric paytype sent with an order request. fromType does a
 * reverse lookup, and getDisplayName gives a label for the web payment methods only.
 */
package com.cw.platform.model;

/**
 * 充值方式, 即请求 100011 的 paytype
 */
public enum PayType2 {
	/**
	 * No constant uses code 6, so fromType(6) returns none, as does any other unlisted code.
	 */
	none(0), alipay(1), tenpay(2), cmcc(3), ctcc(4), cucc(5), jcard(7), unionpay(8);

	private final int type;

	private PayType2(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** 按类型值取充值方式, 未知的为 none */
	public static PayType2 fromType(int type) {
		for (PayType2 payType : values()) {
			if (payType.type == type) {
				return payType;
			}
		}
		return none;
	}

	/** 网页支付的名称, 其他方式为空 */
	public static String getDisplayName(PayType2 payType) {
		// Only alipay, tenpay and unionpay have labels; every other method, including none and the
		// phone card methods, gets "".
		switch (payType) {
		case alipay:
			return "支付宝";
		case tenpay:
			return "财付通";
		case unionpay:
			return "银联卡";
		default:
			return "";
		}
	}
}
