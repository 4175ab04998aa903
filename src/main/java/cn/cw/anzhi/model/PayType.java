/*
 * Maps each payment method to an integer code and back. No constant uses code 6.
 */
package cn.cw.anzhi.model;

/**
 * 支付类型枚举
 *
 */
public enum PayType {
	none(0),		//无
	alipay(1),		//支付宝
	tenpay(2),		//财付通
	cmcc(3),		//移动通信
	ctcc(4),		//电信
	cucc(5),		//联通
	jcard(7),
	unionpay(8),	//银联卡
	;
	
	int type = 0;
	private PayType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	/**
	 * Any code without a matching case, such as 0, 6 or 9, returns none.
	 */
	public static PayType fromType(int type){
		switch (type) {
		case 1:return PayType.alipay;
		case 2:return PayType.tenpay;
		case 3:return PayType.cmcc;
		case 4:return PayType.ctcc;
		case 5:return PayType.cucc;
		case 7:return PayType.jcard;
		case 8:return PayType.unionpay;
		}
		return none;
	}
	
	/**
	 * Only alipay, tenpay and unionpay get a name. Every other value, none included, gives an
	 * empty string. A null argument makes the switch throw NullPointerException.
	 */
	public static String getDisplayName(PayType payType){
		String result="";
		switch (payType) {
		case alipay:
			result = "支付宝";
			break;
		case tenpay:
			result = "财付通";
			break;
		case unionpay:
			result = "银联卡";
			break;
		}
		return result;
	}
	
}
