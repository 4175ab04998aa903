/*
 * Stand-in for the AppChina pay SDK's pay request (a billing service that cannot be had here):
 * the parameters that the pay page gets, as k=v pairs joined by '&'.
 */
package com.selrovan.pay.api.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public PayRequest(Context context) {
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
