/*
 * Holds the reply to order creation: the payment gateway url with its request method and
 * parameters, plus the callback, order number and provider, on top of the BaseResponse fields.
 * CardPayRequest.toGateway copies only the url, method and param into the request it sends.
 */
package cn.cw.anzhi.model;

/**
 * 下单(100011)的应答: 支付网关与参数
 */
public class PayOrder extends BaseResponse {
	private String url;
	private String param;
	private String callback;
	private String orderNo;
	private String method;
	private String provider;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
