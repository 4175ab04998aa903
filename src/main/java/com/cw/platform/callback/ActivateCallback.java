/*
 * Handles the activation response. parse stores the response's content field under the key
 * activation through PrefsHelper and returns a new ActivationResult. The constructor passes the
 * caller's callback on to JsonCallback.
 */
package com.cw.platform.callback;

import android.content.Context;

import com.cw.platform.model.ActivationResult;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.util.PrefsHelper;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 激活(100001): 保存激活码, 以后的初始化不再激活
 */
public class ActivateCallback extends JsonCallback {
	private final Context context;

	public ActivateCallback(Context context, ApiCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		PrefsHelper.getInstance(context).putString3("activation", JsonUtil.getString(json, "content"));
		return new ActivationResult();
	}
}
