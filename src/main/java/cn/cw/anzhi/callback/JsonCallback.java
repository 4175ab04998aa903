/*
 * Base for the platform reply handlers: a RequestListener that turns raw reply text into one
 * ApiCallback call. Subclasses supply parse for the success body and may switch off decoding of
 * the whole body. Network failures pass straight through to onFailure.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.util.ErrorCodes;

import com.cw.platform.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 平台应答 {"status":200,...} 或 {"status":x,"error":code} 的解析:
 * 应答先按 UTF-8 解码, 成功时交 parse 取数据, 失败时回调错误码, 解析不了时为 PARSE_ERROR.
 */
abstract class JsonCallback implements RequestListener {
	protected final ApiCallback callback;

	JsonCallback(ApiCallback callback) {
		this.callback = callback;
	}

	/** 状态为 200 的应答 */
	protected abstract BaseResponse parse(JSONObject json) throws JSONException;

	/** 整个应答是否先解码; 支付应答只解码其中的地址与参数 */
	protected boolean decodeBody() {
		return true;
	}

	@Override
	public void onSuccess(String content, Object state) {
		// If decoding throws, the raw text is parsed as it is.
		if (decodeBody() && !StringUtils.isEmpty(content)) {
			try {
				content = URLDecoder.decode(content, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		BaseResponse response;
		try {
			JSONObject json = new JSONObject(content);
			int status = json.getInt("status");
			// For example, {"status":500,"error":7} gives onFailure(7, ""). A non-200 reply
			// without error throws and ends as PARSE_ERROR.
			if (200 != status) {
				callback.onFailure(json.getInt("error"), "");
				return;
			}
			response = parse(json);
			// parse never sets the status itself; it is stamped here, so every success carries
			// 200.
			response.setStatus(status);
		} catch (JSONException e) {
			// A missing key or malformed text ends here, with the exception text as the message.
			callback.onFailure(ErrorCodes.PARSE_ERROR, e.getMessage());
			return;
		}
		callback.onSuccess(response);
	}

	@Override
	public void onFailure(int errorCode, Exception e) {
		callback.onFailure(errorCode, e.getMessage());
	}
}
