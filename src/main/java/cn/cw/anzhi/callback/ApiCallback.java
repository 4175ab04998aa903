/*
 * Final outcome of a platform request: a parsed response, or an error code with its message.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;

/**
 * 平台请求的结果
 */
public interface ApiCallback {
	void onSuccess(BaseResponse response);

	void onFailure(int errorCode, String msg);
}
