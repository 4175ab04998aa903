/*
 * Builds an App with only two fields filled: the id passed to the constructor, which does not come
 * from the response, and the resourceurl value as the download address.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.App;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 应用的下载地址(100010)
 */
public class SessionCheckCallback extends JsonCallback {
	private final int appId;

	public SessionCheckCallback(Context context, int appId, ApiCallback callback) {
		super(callback);
		this.appId = appId;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		App app = new App();
		app.setId(appId);
		app.setDownloadUrl(JsonUtil.getString(json, "resourceurl"));
		return app;
	}
}
