/*
 * Parses the avatar reply into an AvatarInfo carrying url, path and filename, and hands it to the
 * Callback on status 200. Other statuses report the server's error field. A body that is empty or
 * not valid JSON is reported as ErrorCodes.DATA_ERROR.
 */
package cn.cw.yyh.network;

import cn.cw.yyh.model.AvatarInfo;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarResponseHandler implements ResponseListener {
	private Callback callback;

	public AvatarResponseHandler(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String ret, Object obj) {
		if(!StringUtils.isEmpty(ret)) {
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			AvatarInfo queryAvatar = new AvatarInfo();
			queryAvatar.setStatus(status);
			if(200 == status) {
				queryAvatar.setUrl(JsonUtils.getString(jsonObj, "url"));
				queryAvatar.setPath(JsonUtils.getString(jsonObj, "path"));
				queryAvatar.setFilename(JsonUtils.getString(jsonObj, "filename"));
				callback.onSuccess(queryAvatar);
			} else {
				queryAvatar.setErrorCode(jsonObj.getInt("error"));
				// The message is empty; callers get only the numeric code.
				callback.onError(queryAvatar.getErrorCode(), "");
			}
		} catch(JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		// Transport errors forward the exception's message.
		callback.onError(errorCode, e.getMessage());
	}

}
