/*
 * Reads the latest service version on its own thread and compares it with mgr.version, where 0 or
 * less means nothing is installed. The outcome goes to mgr.handler as a message code.
 */
package com.priravan.pay.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 取支付服务的最新版本号(一行文字)与已安装的比较: 未安装时提示下载, 有新版时提示更新, 否则直接支付.
 * 取不到版本时, 已安装的照常支付, 未安装的提示连接失败.
 */
class VersionCheckThread extends Thread {
	private final AnzhiPayments mgr;

	VersionCheckThread(AnzhiPayments mgr) {
		this.mgr = mgr;
	}

	/**
	 * 支付服务的版本号(version)与安装包(plugin.apk)的地址: 在设置 unionsdk.server 所指服务器的 /priravan 下;
	 * 没有设置时不知道地址, 为 null(检查与下载都按失败处理).
	 */
	static String url(String name) {
		String root = System.getProperty("unionsdk.server");
		// For example, a root R gives R/priravan/version. An unset or empty property gives null.
		return root == null || root.length() == 0 ? null : root + "/priravan/" + name;
	}

	@Override
	public void run() {
		float latest;
		try {
			String url = url("version");
			// Element 1 of the array returned by fetchContentStream is used as the body stream. A
			// null url or stream is turned into an exception so that the catch below handles it.
			InputStream in = url == null ? null : (InputStream) mgr.fetchContentStream(mgr.context, url)[1];
			if (in == null) {
				throw new IllegalStateException("no version");
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				// An empty body makes readLine return null, and text that is not a number fails to
				// parse; both end in the catch.
				latest = Float.parseFloat(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			mgr.handler.sendEmptyMessage(mgr.version > 0 ? 9 : 6);
			return;
		}
		if (mgr.version <= 0) {
			mgr.handler.sendMessage(mgr.handler.obtainMessage(8, 1, 0));
		} else if (latest > mgr.version) {
			// Example: installed 1.2 with latest 1.3 posts message 4; latest 1.2 falls through to
			// message 10 and then message 5.
			mgr.handler.sendMessage(mgr.handler.obtainMessage(4, 0, 0));
		} else {
			mgr.handler.sendEmptyMessage(10);
			mgr.handler.sendEmptyMessage(5);
		}
	}
}
