/*
 * Turns the avatar upload reply into an Avatar with url, path and filename; JsonCallback adds the
 * status.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.model.BaseResponse;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 头像上传地址(110023)
 */
public class BindInfoCallback extends JsonCallback {
	public BindInfoCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		Avatar avatar = new Avatar();
		avatar.setUrl(JsonUtil.getString(json, "url"));
		avatar.setPath(JsonUtil.getString(json, "path"));
		avatar.setFileName(JsonUtil.getString(json, "filename"));
		// Avatar is itself a BaseResponse, so it is returned directly.
		return avatar;
	}
}
