package com.cw.platform.listener;

/**
 * 网络请求结果: onResponse 收到应答内容, onFailure 收到错误码和异常
 */
public interface ResponseListener {
	void onResponse(String content, Object state);

	void onFailure(int errCode, Exception e);
}
