/*
 * Payment response model holding string fields for a url, a method, an order number, a sign key, a
 * parameter string, a pay partner and a callback address. Each field is stored by its setter and
 * returned unchanged by its getter.
 */
package cn.cw.yyh.model;

public class PayResponse extends BaseResponse {

	private String url;
	private String method; // POST/GET
	private String ordernum; // 订单号
	private String signkey;
	private String parameter; // 参数
	private String payPartner;
	private String callback; // 回调地址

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

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getSignkey() {
		return signkey;
	}

	public void setSignkey(String signkey) {
		this.signkey = signkey;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getPayPartner() {
		return payPartner;
	}

	public void setPayPartner(String payPartner) {
		this.payPartner = payPartner;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	@Override
	public String toString() {
		// Labelled ResponsePay, the output lists every field except callback.
		return "ResponsePay [url=" + url + ", method=" + method + ", ordernum=" + ordernum + ", signkey=" + signkey
				+ ", parameter=" + parameter + ", payPartner=" + payPartner + "]";
	}

}
