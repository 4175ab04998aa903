/*
 * Reports whether the package named by MSP_PACKAGE is installed, by asking the package manager of
 * the activity given at construction.
 */
package com.ixlero.sdk.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 检查支付宝安全支付服务是否已安装
 */
public class MobileSecurePayHelper {
	/** 支付宝安全支付服务的包名 */
	static final String MSP_PACKAGE = "com.alipay.android.app";

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	/**
	 * Any installed version counts. A missing package raises NameNotFoundException, which maps to
	 * false.
	 */
	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
