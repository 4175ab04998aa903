/*
 * Carries the reply to an order request: the gateway address and HTTP method, the order number,
 * and the parameters and signing key used to call that gateway. It also holds the payment channel
 * code and a callback value, all kept as text with plain getters and setters.
 */
package com.cw.platform.model;

/**
 * 下单(100011)的应答: 支付网关的地址、方式与参数
 */
public class PayResponse extends ApiResponse {
	private String url;
	private String method;
	private String orderNo;
	/**
	 * The key is kept only as the text from the response and is not checked here.
	 */
	private String signKey;
	private String param;
	/** 1 支付宝, 2 财付通, 3 神州付, 4 易宝 */
	private String payType;
	private String callback;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
