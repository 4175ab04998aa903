/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * Hands out one HTTP client.
 */
package com.galnovio.sdk.common.net;

public class HttpClientFactory {
	private static final HttpClientFactory instance = new HttpClientFactory();
	private AndroidHttpClient client;

	public static HttpClientFactory get() {
		return instance;
	}

	/** @param userAgent the User-Agent header, or null for the client's own */
	public synchronized AndroidHttpClient getSDKHttpClient(String userAgent) {
		if (client == null) {
			client = new AndroidHttpClient(userAgent);
		}
		return client;
	}
}
