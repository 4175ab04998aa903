/*
 * Stand-in for the UnionPay plugin's page callback: a view gets the "params" of an answer.
 */
package com.unionpay.mpay.views;

import org.json.JSONObject;

interface PageListener {
	void onPageData(JSONObject params);
}
