/*
 * Outcome of a third-party user-info query: a result object, or an error code with its message.
 */
package cn.cw.anzhi.auth;

/**
 * 第三方授权用户信息的查询结果
 */
public interface AuthCallback {
	void onSuccess(Object result);

	void onFailure(int errorCode, String msg);
}
