/*
 * Base of the response parsers. onResponse URL-decodes the body as UTF-8 unless decodeBody returns
 * false, and keeps the raw text if decoding throws. It then reads the body as JSON and hands
 * status-200 bodies to the subclass's parse, whose result goes to onSuccess. Transport failures go
 * straight to onFailure with the exception's message.
 */
package com.cw.platform.callback;

import com.cw.platform.listener.ResponseListener;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 平台应答 {"status":200,...} 或 {"status":x,"error":code} 的解析:
 * 应答先按 UTF-8 解码, 成功时交 parse 取数据, 失败时回调错误码, 解析不了时为 DATA_ERROR.
 */
abstract class JsonCallback implements ResponseListener {
	protected final ApiCallback callback;

	JsonCallback(ApiCallback callback) {
		this.callback = callback;
	}

	/** 状态为 200 的应答 */
	protected abstract ApiResponse parse(JSONObject json) throws JSONException;

	/** 整个应答是否先解码; 支付应答只解码其中的地址与参数 */
	protected boolean decodeBody() {
		return true;
	}

	@Override
	public void onResponse(String content, Object state) {
		if (decodeBody() && !StringUtils.isEmpty(content)) {
			try {
				content = URLDecoder.decode(content, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ApiResponse response;
		try {
			JSONObject json = new JSONObject(content);
			// Any other status reports the body's error code with an empty message; if the error
			// key is missing, getInt throws and the result becomes DATA_ERROR.
			if (200 != json.getInt("status")) {
				callback.onFailure(json.getInt("error"), "");
				return;
			}
			response = parse(json);
		} catch (JSONException e) {
			callback.onFailure(ErrorCodes.DATA_ERROR, e.getMessage());
			return;
		}
		callback.onSuccess(response);
	}

	@Override
	public void onFailure(int errCode, Exception e) {
		callback.onFailure(errCode, e.getMessage());
	}
}
