/*
 * Receives a login outcome: a UnionLogin on success, otherwise a code and message.
 */
package cn.cw.unionsdk.open;

/**
 * 登陆结果回调，code 见 UnionCode
 */
public interface UnionLoginListener {
	void onSuccess(UnionLogin login);

	void onError(int code, String msg);
}
