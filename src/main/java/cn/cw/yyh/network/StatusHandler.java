/*
 * Handles replies that only signal success or failure. Status 200 sends a BaseResponse holding
 * just the status to onSuccess, anything else reports the error field, and unreadable JSON reports
 * DATA_ERROR.
 */
package cn.cw.yyh.network;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.util.ErrorCodes;
import com.cw.platform.util.StringUtils;

public class StatusHandler implements ResponseListener {

	private Callback callback;

	public StatusHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
		if (!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			BaseResponse response = new BaseResponse();
			response.setStatus(status);
			if (200 == status) {
				callback.onSuccess(response);
			} else {
				// If the error field is absent, this throws and the reply is reported as
				// DATA_ERROR.
				response.setErrorCode(jsonObj.getInt("error"));
				callback.onError(response.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
		}
	}

	/**
	 * Transport errors pass through with the exception's message, which may be null.
	 */
	@Override
	public void onError(int errorCode,Exception e) {
		callback.onError(errorCode,e.getMessage());
	}
}
