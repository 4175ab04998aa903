/*
 * Gives tab hosts the same lifecycle as BaseActivity. It registers with ActivityStack, loads
 * resource ids if not yet loaded, finishes when loading fails, and unregisters on destroy.
 */
package cn.cw.yyh.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import cn.cw.yyh.util.ResIds;

public abstract class BaseActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityStack.register(this);
		if (ResIds.LayoutRes.sentinelLayout == 0) {
        	ResIds.initRes(this);
        }
		if (ResIds.LayoutRes.sentinelLayout <= 0) {
        	finish();
        } 
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		ActivityStack.unregister(this);
	}
}
