/*
 * Sends a card payment for an order: toGateway copies the order's gateway url, method and
 * parameters into a PayResponse, and Utf8PaySender sends that response and reports the result to
 * the callback.
 */
package cn.cw.anzhi.pay;

import android.content.Context;

import cn.cw.anzhi.model.PayOrder;

import com.cw.platform.model.PayResponse;
import com.cw.platform.pay.ResultCallback;
import com.cw.platform.pay.Utf8PaySender;

/**
 * 神州付(充值卡)的支付请求: 参数发往订单的网关, UTF-8 的应答是结果码(200 成功). 收发同 cw 平台的 Utf8PaySender.
 */
public class CardPayRequest {
	public static void send(Context context, PayOrder pay, ResultCallback callback) {
		Utf8PaySender.send(context, toGateway(pay), callback);
	}

	/** 订单的网关地址、请求方法与参数 */
	static PayResponse toGateway(PayOrder pay) {
		// Only these three fields are copied; the order number, callback and provider stay behind
		// in the PayOrder.
		PayResponse gateway = new PayResponse();
		gateway.setUrl(pay.getUrl());
		gateway.setMethod(pay.getMethod());
		gateway.setParam(pay.getParam());
		return gateway;
	}
}
