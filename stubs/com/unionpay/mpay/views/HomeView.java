/*
 * Stand-in for the UnionPay plugin's home screen (its own view, which cannot be had here): an
 * empty page that openView can show.
 */
package com.unionpay.mpay.views;

import android.content.Context;

import org.json.JSONObject;

final class HomeView extends UPViewBase {
	HomeView(Context context) {
		super(context);
	}

	@Override
	public void onPageData(JSONObject params) {
	}
}
