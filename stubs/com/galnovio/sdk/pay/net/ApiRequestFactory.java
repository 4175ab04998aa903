/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * Builds a request: the request data as a UTF-8 text body (POST), or a GET without data.
 */
package com.galnovio.sdk.pay.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class ApiRequestFactory {
	public static HttpEntity getRequestEntity(Context context, int apiId, Object data)
			throws UnsupportedEncodingException {
		return data == null ? null : new StringEntity(data.toString(), "UTF-8");
	}

	public static HttpUriRequest getRequest(String url, int apiId, HttpEntity entity, Context context) {
		if (entity == null) {
			return new HttpGet(url);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return post;
	}
}
