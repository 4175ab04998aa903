/*
 * Parses the order reply into a PayOrder. Decoding of the whole body is switched off, and only the
 * gateway url and the parameter string are URL-decoded here; the other fields are copied as they
 * are.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.PayOrder;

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
		// Switching off whole-body decoding means url and parameter are decoded only once, below.
		return false;
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		PayOrder order = new PayOrder();
		order.setUrl(decode(JsonUtil.getString(json, "url")));
		order.setMethod(JsonUtil.getString(json, "method"));
		order.setOrderNo(JsonUtil.getString(json, "ordernum"));
		order.setParam(decode(JsonUtil.getString(json, "parameter")));
		order.setProvider(JsonUtil.getString(json, "typeid"));
		// callbackurl is optional; when it is absent, the order's callback stays unset.
		if (json.has("callbackurl")) {
			order.setCallback(JsonUtil.getString(json, "callbackurl"));
		}
		return order;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
