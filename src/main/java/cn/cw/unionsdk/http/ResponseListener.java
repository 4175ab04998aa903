/*
 * Receives either a request's reply text and state, or an error code.
 */
package cn.cw.unionsdk.http;

/**
 * 网络请求结果回调：onComplete 收到应答内容，onException 收到错误码和异常
 */
public interface ResponseListener {
	void onComplete(String response, Object state);

	void onException(int errorCode, Exception e);
}
