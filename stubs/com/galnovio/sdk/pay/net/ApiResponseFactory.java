/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * Reads an answer as UTF-8 text.
 */
package com.galnovio.sdk.pay.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ApiResponseFactory {
	public static Object getResponse(Context context, int apiId, HttpResponse response, String charset)
			throws IOException {
		return EntityUtils.toString(response.getEntity(), charset == null ? "UTF-8" : charset);
	}
}
