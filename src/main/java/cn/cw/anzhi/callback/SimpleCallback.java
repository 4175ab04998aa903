/*
 * For replies where only the status matters: parse returns an empty BaseResponse, which
 * JsonCallback stamps with 200.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;

import org.json.JSONObject;

/**
 * 只有状态的应答
 */
public class SimpleCallback extends JsonCallback {
	public SimpleCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		return new BaseResponse();
	}
}
