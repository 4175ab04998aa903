/*
 * Wraps the send-code reply's validatecode in a ValidateCodeInfo; JsonCallback adds the status.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ValidateCodeInfo;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 发送验证码(100015): 应答带发出的验证码
 */
public class PhoneCodeCallback extends JsonCallback {
	public PhoneCodeCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		ValidateCodeInfo info = new ValidateCodeInfo();
		info.setValidateCode(JsonUtil.getString(json, "validatecode"));
		return info;
	}
}
