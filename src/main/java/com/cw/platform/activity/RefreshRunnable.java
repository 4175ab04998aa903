/*
 * Carries one refresh event to PlatformActivity on the UI thread. A recommend or login-change
 * event rebuilds the tabs for the current login state and then sends a tip_bind notice; a
 * download-count event updates the badge.
 */
package com.cw.platform.activity;

import com.cw.platform.session.EventReporter;
import com.cw.platform.session.EventReporter.RefreshType;

/**
 * 界面刷新Runnable
 */
class RefreshRunnable implements Runnable {
    final PlatformActivity activity;
    private final RefreshType refreshType;

    RefreshRunnable(PlatformActivity activity, RefreshType refreshType) {
        this.activity = activity;
        this.refreshType = refreshType;
    }

    @Override
    public void run() {
        switch (refreshType) {
            case tab_recommend: // 刷新精品推荐
            case tab_log_change: // 切换账号刷新
                // The tabs are cleared first because updateLoginState re-adds all five.
                activity.tabHost.setCurrentTab(0);
                activity.tabHost.clearAllTabs();
                activity.updateLoginState();
                EventReporter.notifyTip(RefreshType.tip_bind);
                break;
            case tab_down_count: // 刷新下载量标识
                activity.refreshDownloadBadge();
                break;
            default:
                break;
        }
    }
}
