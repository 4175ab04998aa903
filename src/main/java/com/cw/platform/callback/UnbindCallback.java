/*
 * Copies the url, path and filename of the avatar upload response into an AvatarInfo unchanged; no
 * cache is touched.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.AvatarInfo;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 头像上传地址(110023)
 */
public class UnbindCallback extends JsonCallback {
	public UnbindCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		AvatarInfo avatar = new AvatarInfo();
		avatar.setUrl(JsonUtil.getString(json, "url"));
		avatar.setPath(JsonUtil.getString(json, "path"));
		avatar.setFileName(JsonUtil.getString(json, "filename"));
		return avatar;
	}
}
