/*
 * Builds a Product from the session check reply. The resource url comes from the reply, while the
 * app id comes from the constructor, since no id is read from the reply.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.Product;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 会话验证(100010): 应答带该应用的下载地址
 */
public class SessionCallback extends JsonCallback {
	private final int appId;

	public SessionCallback(Context context, int appId, ApiCallback callback) {
		super(callback);
		this.appId = appId;
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		Product product = new Product();
		product.setAppId(appId);
		product.setUrl(JsonUtil.getString(json, "resourceurl"));
		return product;
	}
}
