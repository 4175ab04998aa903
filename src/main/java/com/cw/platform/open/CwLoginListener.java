/*
 * Callback through which the login result is handed back as a CwLogin object.
 */
package com.cw.platform.open;

/**
 * 登录结果回调
 */
public interface CwLoginListener {
	void callback(CwLogin cwLogin);
}
