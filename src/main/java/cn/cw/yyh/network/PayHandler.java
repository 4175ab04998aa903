/*
 * Parses the reply that starts a payment into a PayResponse. Unlike the other handlers, it parses
 * the raw body without URL-decoding it and then decodes only the url and parameter fields. Non-200
 * statuses report the error field, and JSON failures report DATA_ERROR.
 */
package cn.cw.yyh.network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.PayResponse;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class PayHandler implements ResponseListener {

	private Callback callback;

	public PayHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			PayResponse responsePay = new PayResponse();
			responsePay.setStatus(status);
			if (200 == status) {
                String url = JsonUtils.getString(jsonObj, "url");
                // A malformed encoding in url is caught, and the undecoded value is kept.
                if (!StringUtils.isEmpty(url)) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                responsePay.setUrl(url);
                responsePay.setMethod(JsonUtils.getString(jsonObj, "method"));
                responsePay.setOrdernum(JsonUtils.getString(jsonObj, "ordernum"));
                responsePay.setSignkey(JsonUtils.getString(jsonObj, "signkey"));
                try {
                    // parameter is URL-decoded only after JSON parsing, so its own escapes pass
                    // through parsing untouched and are undone here.
                    responsePay.setParameter(URLDecoder.decode(JsonUtils.getString(jsonObj, "parameter"), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The partner id comes from the typeid field.
                responsePay.setPayPartner(JsonUtils.getString(jsonObj, "typeid"));
                // callbackurl is optional, so the callback field is left unset when the key is
                // absent.
                if (jsonObj.has("callbackurl")) {
                    responsePay.setCallback(JsonUtils.getString(jsonObj, "callbackurl"));
                }
				callback.onSuccess(responsePay);
			} else {
                responsePay.setErrorCode(jsonObj.getInt("error"));
				callback.onError(responsePay.getErrorCode(),"");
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
