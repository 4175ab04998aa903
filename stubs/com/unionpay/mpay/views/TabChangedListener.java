/*
 * Stand-in for the UnionPay plugin's bank tab listener: moves the active indicator from the last
 * tab to the new one (widget positions, not tags).
 */
package com.unionpay.mpay.views;

import android.widget.TabHost;

final class TabChangedListener implements TabHost.OnTabChangeListener {
	private final BankTabView owner;
	private int last = 0;

	TabChangedListener(BankTabView owner) {
		this.owner = owner;
	}

	@Override
	public void onTabChanged(String tabTag) {
		int current = owner.tabHost.getCurrentTab();
		owner.updateTabSelection(last, current);
		last = current;
	}
}
