/*
 * Does the same registration and resource-id check as BaseActivity, for activities that host
 * tabbed child pages as an ActivityGroup.
 */
package com.cw.platform.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.cw.platform.util.ResourceIds;

/**
 * 带标签页的平台界面的基类: 登记界面并加载资源id
 */
public abstract class BaseActivity2 extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.add(this);
		if (ResourceIds.LayoutRes.probeLayout == 0) {
			ResourceIds.init(this);
		}
		if (ResourceIds.LayoutRes.probeLayout <= 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityRegistry.remove(this);
		super.onDestroy();
	}
}
