/*
 * Parses an order response into a PayResponse with whole-body decoding turned off. Only the
 * gateway url and the parameter string are URL-decoded here; every other field keeps its raw text.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.PayResponse;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 下单(100011): 网关地址与参数是编码过的
 */
public class PayCallback extends JsonCallback {
	public PayCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected boolean decodeBody() {
		return false;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		PayResponse pay = new PayResponse();
		pay.setUrl(decode(JsonUtil.getString(json, "url")));
		pay.setMethod(JsonUtil.getString(json, "method"));
		pay.setOrderNo(JsonUtil.getString(json, "ordernum"));
		pay.setSignKey(JsonUtil.getString(json, "signkey"));
		pay.setParam(decode(JsonUtil.getString(json, "parameter")));
		pay.setPayType(JsonUtil.getString(json, "typeid"));
		// callbackurl is set only when the key is present; otherwise PayResponse keeps its own
		// default.
		if (json.has("callbackurl")) {
			pay.setCallback(JsonUtil.getString(json, "callbackurl"));
		}
		return pay;
	}

	/**
	 * Returns the input unchanged when decoding throws, for example on a malformed % escape.
	 */
	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
