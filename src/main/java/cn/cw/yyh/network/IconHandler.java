/*
 * Handles the reply that carries the user's icon address. On status 200 it writes iconurl into the
 * login object held by SessionStore and reports a response that holds only the status. Other
 * statuses report the error field, and unreadable JSON reports DATA_ERROR.
 */
package cn.cw.yyh.network;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class IconHandler implements ResponseListener {

	private Callback callback;
	private Context context;

	public IconHandler(Context cx, Callback callback) {
		this.callback = callback;
        context = cx;
	}

	@Override
	public void onResult(String ret, Object obj) {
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
				String iconurl = JsonUtils.getString(jsonObj, "iconurl");
				// The callback's response does not hold this URL, so readers must take it from
				// SessionStore's login object.
				SessionStore.getLogin(context).setIconUrl(iconurl);

				callback.onSuccess(response);

			} else {
			    response.setErrorCode(jsonObj.getInt("error"));
				callback.onError(response.getErrorCode(),"");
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
