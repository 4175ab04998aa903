/*
 * Enumerates payment channels, each bound to an integer type code. fromType maps a code back to
 * its constant, and getDisplayName returns a Chinese label for some channels.
 */
package cn.cw.yyh.model;

/**
 * 支付渠道
 * 
 */
public enum PayChannel {
	none(0),
	
	alipay(1), // 支付宝
	tenpay(2), // 财付通
	cmcc(3),
	ctcc(4),
	cucc(5),
	jcard(7),
	unionpay(8); // 银联卡支付

	/**
	 * Codes run 0 to 8 with 6 unused, and none holds 0.
	 */
	int type = 0;

	private PayChannel(int t) {
		this.type = t;
	}

	public int getType() {
		return this.type;
	}
	
	/**
	 * 根据类型值获取支付渠道，未知类型返回none
	 * @param type
	 */
	public static PayChannel fromType(int type) {
		// Any code without a case, such as 0, 6 or 9, keeps the starting value none.
		PayChannel channel = none;
		switch (type) {
            case 1: {
                channel = alipay;
            }
            break;
            case 2: {
                channel = tenpay;
            }
            break;
            case 3: {
                channel = cmcc;
            }
            break;
            case 4: {
                channel = ctcc;
            }
            break;
            case 5: {
                channel = cucc;
            }
            break;
            case 7: {
                channel = jcard;
            }
            break;
            case 8: {
                channel = unionpay;
            }
            break;
        }
		return channel;
	}


	public static String getDisplayName(PayChannel payChannel) {
		// Only alipay, tenpay and unionpay get a label, and every other channel returns this empty
		// string; a null argument makes the switch throw NullPointerException.
		String name = "";
		switch (payChannel) {
		case alipay: { // 支付宝
			name = "支付宝";
			break;
		}
		case tenpay: { // 财付通
			name = "财付通";
			break;
		}
		case unionpay: { // 银联支付
			name = "银联卡";
			break;
		}
		default:
			break;

		}

		return name;
	}

}
