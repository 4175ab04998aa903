/*
 * Registration inside the platform tabs: going back opens PlLoginActivity, and a login only
 * notifies the main listener of a tab login change.
 */
package cn.cw.anzhi.activity;

import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.model.LoginInfo;

/**
 * 平台标签页里的注册: 注册后刷新平台的登录状态, 返回时回到标签页里的登录
 */
public class PlRegisterActivity extends RegisterActivity {
	@Override
	protected void back() {
		openActivity(this, PlLoginActivity.class);
	}

	@Override
	protected void onLoggedIn(LoginInfo login) {
		RefreshNotifier.notifyMainListener(RefreshNotifier.RefreshType.tab_log_change);
	}
}
