/*
 * Payment channels with codes 0 to 4. fromCode maps "1" to "4" to their constants and any other
 * integer to none, so "7" gives none. Non-numeric or null text throws NumberFormatException.
 */
package cn.cw.yyh.model;

public enum PayType {
	none(0), alipay(1), tenpay(2),shenzhoufu(3),yeepay(4);
	int type = 0;
	PayType(int type){
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public static PayType fromCode(String value) {
		int type = Integer.parseInt(value);
		PayType result = null;
		switch (type) {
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
