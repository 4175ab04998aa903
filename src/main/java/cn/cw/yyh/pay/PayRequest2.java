package cn.cw.yyh.pay;

import android.content.Context;

import cn.cw.yyh.model.PayResponse;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.pay.Utf8PaySender;

/**
 * 神州付充值卡 (typeid 3): 以 UTF-8 把订单交给充值方, 其应答为状态码 (Integer); 发送由 com.cw.platform 的
 * Utf8PaySender 完成
 */
public class PayRequest2 {

	public static void send(Context context, PayResponse pay, ResultCallback callback) {
		Utf8PaySender.send(context, toOrder(pay), callback);
	}

	/** 100011 应答的同一订单, 以 com.cw.platform 的形式 */
	static com.cw.platform.model.PayResponse toOrder(PayResponse pay) {
		com.cw.platform.model.PayResponse order = new com.cw.platform.model.PayResponse();
		order.setUrl(pay.getUrl());
		order.setMethod(pay.getMethod());
		order.setOrderNo(pay.getOrdernum());
		order.setParam(pay.getParameter());
		return order;
	}
}
