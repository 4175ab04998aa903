/*
 * Runs copyLocalPluginToCache on its own thread, so copying the bundled package does not block the
 * screen that started it.
 */
package com.priravan.pay.utils;

/**
 * 没有安装支付服务时: 取出随应用打包的支付服务去安装, 没有打包时检查版本后下载
 */
class ServiceCheckThread extends Thread {
	private final AnzhiPayments mgr;

	ServiceCheckThread(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void run() {
		mgr.copyLocalPluginToCache();
	}
}
