/*
 * Receives the result of one call: either the parsed response, or a result code with a message.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;

/**
 * 接口调用结果
 */
public interface ApiCallback {
	void onSuccess(ApiResponse response);

	void onFailure(int resultCode, String errMsg);
}
