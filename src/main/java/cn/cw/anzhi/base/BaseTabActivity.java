/*
 * Base for tab-hosting screens: an ActivityGroup that registers itself in ActivityStack on
 * creation and unregisters on destroy, like BaseActivity but without dialog helpers.
 */
package cn.cw.anzhi.base;

import android.app.ActivityGroup;
import android.os.Bundle;

import cn.cw.yyh.base.ActivityStack;

/**
 * 带标签页的平台界面的基类: 登记界面
 */
public abstract class BaseTabActivity extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.register(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.unregister(this);
		super.onDestroy();
	}
}
