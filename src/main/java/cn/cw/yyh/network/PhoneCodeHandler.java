/*
 * Parses the reply to a phone verification request. Status 200 hands the validatecode field back
 * in a ValidateCodeResponse, any other status reports the numeric error field, and JSON failures
 * report DATA_ERROR.
 */
package cn.cw.yyh.network;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.ValidateCodeResponse;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class PhoneCodeHandler implements ResponseListener {

	private Callback callback;

	public PhoneCodeHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
		// Empty input skips decoding and then fails JSON parsing, which ends in DATA_ERROR.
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
			ValidateCodeResponse phoneCode = new ValidateCodeResponse();
			phoneCode.setStatus(status);
			if (200 == status) {
				phoneCode.setValidateCode(JsonUtils.getString(jsonObj, "validatecode"));
				callback.onSuccess(phoneCode);
			} else {
                phoneCode.setErrorCode(jsonObj.getInt("error"));
				callback.onError(phoneCode.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode,Exception e) {
		callback.onError(errorCode,e.getMessage());
	}
}
