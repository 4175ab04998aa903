/*
 * Stand-in for the AppChina pay plugin's "activity detail" link listener: shows the item's detail
 * in a message dialog.
 */
package com.selrovan.pay.mobile.appchinasecservice.adapter;

import android.view.View;

import com.selrovan.pay.mobile.appchinasecservice.ui.MessageDialog;
import com.selrovan.pay.mobile.core.bean.ActivityItem;

final class ActivityDetailClickListener implements View.OnClickListener {
	private final ActivityItemAdapter adapter;
	private final ActivityItem item;

	ActivityDetailClickListener(ActivityItemAdapter adapter, ActivityItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		MessageDialog.show(adapter.context, item.activityDetail);
	}
}
