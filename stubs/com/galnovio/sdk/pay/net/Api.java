/*
 * Stand-in for the Gfan SDK internals that the first-commit pay/net/ApiAsyncTask needs in order
 * to compile (nothing in the project starts that task).
 * The addresses of the Gfan pay API, by API id. They are not known here, so the list is empty.
 */
package com.galnovio.sdk.pay.net;

public class Api {
	public static final String[] API_URLS = {};
}
