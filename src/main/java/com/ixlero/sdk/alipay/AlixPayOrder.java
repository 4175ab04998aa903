/*
 * Holds the order fields returned by the payment server and renders them as the quoted key=value
 * string that the Alipay client takes.
 */
package com.ixlero.sdk.alipay;

import com.google.gson.annotations.Expose;

/**
 * POJO,pay orderString
 */
public class AlixPayOrder {

	@Expose
	public String partner;
	@Expose
	public String seller;
	@Expose
	public String tradeNO;
	@Expose
	public String productName;
	@Expose
	public String productDescription;
	@Expose
	public String amount;
	@Expose
	public String notifyURL;
	@Expose
	public String sign;

	@Override
	public String toString() {
		// Each field is written as name="value" and joined by &, in a fixed order, ending with
		// sign_type="RSA". A null field appears as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("partner=\"");
		sb.append(partner);
		sb.append("\"&");
		sb.append("seller=\"");
		sb.append(seller);
		sb.append("\"&");
		sb.append("tradeNO=\"");
		sb.append(tradeNO);
		sb.append("\"&");
		sb.append("productName=\"");
		sb.append(productName);
		sb.append("\"&");
		sb.append("productDescription=\"");
		sb.append(productDescription);
		sb.append("\"&");
		sb.append("amount=\"");
		sb.append(amount);
		sb.append("\"&");
		sb.append("notifyURL=\"");
		sb.append(notifyURL);
		sb.append("\"&");
		sb.append("sign=\"");
		sb.append(sign);
		sb.append("\"&");
		sb.append("sign_type=\"RSA\"");
		return sb.toString();
	}

}
