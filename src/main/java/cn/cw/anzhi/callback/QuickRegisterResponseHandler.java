/*
 * Handles the reply to a quick registration, which carries a username and password alongside
 * session, server and signature fields. After URL-decoding and JSON parsing, status 200 fills a
 * QuickRegisterResult and writes the user id and username to Prefs. It writes the password only
 * when the isSave preference allows it, sets tip_bind_phone to false and reports success. Other
 * statuses report the reply's error code, and JSON failures report PARSE_ERROR.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.QuickRegisterResult;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;

public class QuickRegisterResponseHandler implements RequestListener {

	private Context context;
	private ApiCallback callback;

	public QuickRegisterResponseHandler(Context context, ApiCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String ret, Object obj) {
		if(!StringUtils.isEmpty(ret)){
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			QuickRegisterResult quickRegister = new QuickRegisterResult();
			quickRegister.setStatus(status);
			if (200 == status) {
				quickRegister.setUserId(JsonUtil.getLong(jsonObj, "userid"));
				quickRegister.setUsername(JsonUtil.getString(jsonObj, "username"));
				quickRegister.setPassword(JsonUtil.getString(jsonObj, "password"));
				quickRegister.setAppServer(JsonUtil.getString(jsonObj, "appserver"));
				quickRegister.setAppPort(JsonUtil.getInt(jsonObj, "appport"));
				quickRegister.setSessionId(JsonUtil.getString(jsonObj, "sessionid"));
				// Any nonzero flag counts as bound, so 2 gives true here while the login handlers
				// give false.
				quickRegister.setBandPhoneFlag(JsonUtil.getInt(jsonObj, "bandphoneflag")!=0);
				quickRegister.setIconUrl(JsonUtil.getString(jsonObj, "iconurl"));

				quickRegister.setOpenid(JsonUtil.getString(jsonObj, "openid"));
				quickRegister.setTimestamp(JsonUtil.getLong(jsonObj, "timestamp"));
				quickRegister.setSign(JsonUtil.getString(jsonObj, "sign"));

				// Nothing is written to Prefs when context is null, yet the callback below still
				// fires.
				if(context!=null){
					Prefs.getInstance(context).putLong("user_id", quickRegister.getUserId());
					Prefs.getInstance(context).putString("username", quickRegister.getUsername());
					// true is passed as the fallback value for isSave when reading it.
					boolean isSave = Prefs.getInstance(context).getBoolean(
							"isSave", new Boolean[] { true });
					if (isSave) {
						Prefs.getInstance(context).putString("password", quickRegister.getPassword());
					}
					Prefs.getInstance(context).putBoolean("tip_bind_phone", false);
				}
				callback.onSuccess(quickRegister);
			} else {
				quickRegister.setErrorCode(jsonObj.getInt("error"));
				callback.onFailure(quickRegister.getErrorCode(), "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailure(ErrorCodes.PARSE_ERROR, e.getMessage());
		}

	}

	@Override
	public void onFailure(int errorCode, Exception e) {
		callback.onFailure(errorCode, e.getMessage());
	}
}
