/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * An HTTP client: hands each request on to Apache HttpClient.
 */
package com.galnovio.sdk.common.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class AndroidHttpClient {
	private final CloseableHttpClient client;

	AndroidHttpClient(String userAgent) {
		client = HttpClientBuilder.create().setUserAgent(userAgent).build();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
