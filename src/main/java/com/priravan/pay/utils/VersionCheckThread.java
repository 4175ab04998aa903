package com.priravan.pay.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 取支付服务的最新版本号(一行文字)与已安装的比较: 未安装时提示下载, 有新版时提示更新, 否则直接支付.
 * 取不到版本时, 已安装的照常支付, 未安装的提示连接失败.
 */
class VersionCheckThread extends Thread {
	/** 支付服务的版本号与安装包 */
	static final String VERSION_URL = "http://pay.plugin.example/version";
	static final String PLUGIN_URL = "http://pay.plugin.example/plugin.apk";

	private final AnzhiPayments mgr;

	VersionCheckThread(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	@Override
	public void run() {
		float latest;
		try {
			InputStream in = (InputStream) mgr.fetchContentStream(mgr.context, VERSION_URL)[1];
			if (in == null) {
				throw new IllegalStateException("no version");
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			latest = Float.parseFloat(reader.readLine().trim());
			reader.close();
		} catch (Exception e) {
			mgr.handler.sendEmptyMessage(mgr.version > 0 ? 9 : 6);
			return;
		}
		if (mgr.version <= 0) {
			mgr.handler.sendMessage(mgr.handler.obtainMessage(8, 1, 0));
		} else if (latest > mgr.version) {
			mgr.handler.sendMessage(mgr.handler.obtainMessage(4, 0, 0));
		} else {
			mgr.handler.sendEmptyMessage(10);
			mgr.handler.sendEmptyMessage(5);
		}
	}
}
