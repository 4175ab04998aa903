/*
 * Used where only the status matters: success yields an empty ApiResponse, and failures go through
 * JsonCallback.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;

import org.json.JSONObject;

/**
 * 只有状态的应答
 */
public class CommonCallback extends JsonCallback {
	public CommonCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		return new ApiResponse();
	}
}
