/*
 * Maps payment channels to integer codes, with none standing for code 0 and for any unmatched
 * code.
 */
package com.cw.platform.model;

/**
 * 支付类型
 */
public enum PayType {

	none(0),
	/** 支付宝 */
	alipay(1),
	/** 财付通 */
	tenpay(2),
	/** 神州付 */
	shenzhoufu(3),
	/** 易宝 */
	yeepay(4);

	// 支付类型
	int type = 0;

	private PayType(int typeNum) {
		type = typeNum;
	}

	/**
	 * 获取支付类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 从string 转换
	 */
	public static PayType fromTypeString(String name) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric string. Any
		// number outside 1 to 4, such as 0 or 9, yields none, and "3" yields shenzhoufu.
		int typeNum = Integer.parseInt(name);
		PayType result;
		switch (typeNum) {
		case 1:
			result = PayType.alipay;
			break;
		case 2:
			result = PayType.tenpay;
			break;
		case 3:
			result = PayType.shenzhoufu;
			break;
		case 4:
			result = PayType.yeepay;
			break;
		default:
			result = PayType.none;
			break;
		}
		return result;
	}

}
