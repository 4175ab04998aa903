/*
 * Low-level network outcome: the raw reply text with its state object, or a code with an
 * exception.
 */
package cn.cw.anzhi.callback;

/**
 * 网络请求的应答或失败
 */
public interface RequestListener {
	void onSuccess(String response, Object state);

	void onFailure(int errorCode, Exception e);
}
