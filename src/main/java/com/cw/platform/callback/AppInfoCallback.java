/*
 * Parses the app information response into an InitInfo2, saves it through AccountCache, and then
 * points UrlRegistry at the addresses it holds. setInitInfo is public and static, so any InitInfo2
 * can fill the registry in the same way.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.InitInfo2;
import com.cw.platform.session.AccountCache;
import com.cw.platform.util.Config;
import com.cw.platform.util.UrlRegistry;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 应用信息(120020): 保存并按应答的地址填写协议地址表
 */
public class AppInfoCallback extends JsonCallback {
	private final Context context;

	public AppInfoCallback(Context context, ApiCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		InitInfo2 init = new InitInfo2();
		init.setContent(JsonUtil.getString(json, "content"));
		init.setPayUrl(JsonUtil.getString(json, "payurl"));
		init.setLoginUrl(JsonUtil.getString(json, "loginurl"));
		init.setAccountUrl(JsonUtil.getString(json, "accounturl"));
		init.setDownloadUrl(JsonUtil.getString(json, "downloadurl"));
		// Any non-zero serverflag counts as true.
		init.setShowServer(JsonUtil.getInt(json, "serverflag") != 0);
		try {
			// Text that Float.parseFloat rejects, such as abc, gives a rate of 1.
			init.setRate(Float.parseFloat(JsonUtil.getString(json, "rate")));
		} catch (NumberFormatException e) {
			init.setRate(1f);
		}
		init.setCurrencyUnit(JsonUtil.getString(json, "currency"));
		init.setUpdateUrl(JsonUtil.getString(json, "updateurl"));
		init.setUpdateType(JsonUtil.getInt(json, "updateflag"));
		init.setTipInfo(JsonUtil.getString(json, "tipinfo"));
		AccountCache.saveInitInfo(context, init);
		setInitInfo(init);
		return init;
	}

	/** 各协议的地址 */
	public static void setInitInfo(InitInfo2 init) {
		// These two codes always use Config.serverUrl, whatever the response holds.
		UrlRegistry.putUrl(UrlRegistry.code100001, Config.serverUrl);
		UrlRegistry.putUrl(UrlRegistry.code100020, Config.serverUrl);
		// Every code in a group shares that group's address; for example, 100008 gets the login
		// address.
		int[] login = { 100002, 100003, 100004, 110005, 110006, 100008, 100013, 120029 };
		int[] download = { 100007, 100009 };
		int[] pay = { 100011, 100012, 100017, 110026 };
		int[] account = { 100014, 100015, 100016, 100018, 100019, 110023, 110025 };
		put(login, init.getLoginUrl());
		put(download, init.getDownloadUrl());
		put(pay, init.getPayUrl());
		put(account, init.getAccountUrl());
	}

	/**
	 * A null address is stored as an empty string, so each listed code still gets an entry.
	 */
	private static void put(int[] codes, String url) {
		for (int code : codes) {
			UrlRegistry.putUrl(code, url == null ? "" : url);
		}
	}
}
