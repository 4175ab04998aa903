/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * Told how one API call ended.
 */
package com.galnovio.sdk.common.net;

public interface ApiRequestListener {
	void onSuccess(int apiId, Object result);

	void onError(int apiId, int code);
}
