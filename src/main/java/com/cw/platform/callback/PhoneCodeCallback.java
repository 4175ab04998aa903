/*
 * Returns the validatecode value as a PhoneCodeResponse, so the client can compare the code the
 * user types against it.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.PhoneCodeResponse;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 手机验证码(100015): 客户端自己核对验证码, 所以应答带回验证码
 */
public class PhoneCodeCallback extends JsonCallback {
	public PhoneCodeCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) {
		PhoneCodeResponse response = new PhoneCodeResponse();
		response.setPhoneCode(JsonUtil.getString(json, "validatecode"));
		return response;
	}
}
