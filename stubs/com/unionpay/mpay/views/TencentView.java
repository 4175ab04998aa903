/*
 * Stand-in for the UnionPay plugin's Tencent screen (its own view, which cannot be had here): an
 * empty page that openView can show.
 */
package com.unionpay.mpay.views;

import android.content.Context;

import org.json.JSONObject;

final class TencentView extends UPViewBase {
	TencentView(Context context) {
		super(context);
	}

	@Override
	public void onPageData(JSONObject params) {
	}
}
