/*
 * A single generic callback that passes a request code and a typed result.
 */
package com.ixlero.sdk.listener;

/**
 * 版本检查与更新的回调
 */
public interface UpdateAppCallBackListener<T> {
	void asynCallBack(int requestCode, T result);
}
