/*
 * Handles a quick registration reply. On status 200 it fills a QuickRegisterInfo with the
 * generated account, session and signing fields, saves the account to Preferences and passes it to
 * the Callback. The body is URL-decoded first when non-empty. Other statuses report the server's
 * error field, and JSON failures report ErrorCodes.DATA_ERROR.
 */
package cn.cw.yyh.network;

import android.content.Context;

import cn.cw.yyh.model.QuickRegisterInfo;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegisterResponseHandler implements ResponseListener {
	private Context context;
	private Callback callback;

	public QuickRegisterResponseHandler(Context context, Callback callback) {
		this.context = context;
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
			QuickRegisterInfo quickRegister = new QuickRegisterInfo();
			quickRegister.setStatus(status);
			if(200 == status) {
				quickRegister.setUserId(JsonUtils.getLong(jsonObj, "userid"));
				quickRegister.setUsername(JsonUtils.getString(jsonObj, "username"));
				quickRegister.setPassword(JsonUtils.getString(jsonObj, "password"));
				quickRegister.setAppServer(JsonUtils.getString(jsonObj, "appserver"));
				quickRegister.setAppPort(JsonUtils.getInt(jsonObj, "appport"));
				quickRegister.setSessionId(JsonUtils.getString(jsonObj, "sessionid"));
				// Any non-zero flag counts as bound, so 2 gives true, whereas the login handlers
				// accept only 1.
				quickRegister.setBandPhoneFlag(JsonUtils.getInt(jsonObj, "bandphoneflag") == 0 ? false : true);
				quickRegister.setIconUrl(JsonUtils.getString(jsonObj, "iconurl"));
				quickRegister.setOpenid(JsonUtils.getString(jsonObj, "openid"));
				quickRegister.setTimestamp(JsonUtils.getLong(jsonObj, "timestamp"));
				quickRegister.setSign(JsonUtils.getString(jsonObj, "sign"));
				
				// Preferences are written before onSuccess so the callback already sees the new
				// account; without a context nothing is saved.
				if (context != null) {
					Preferences.getInstance(context).put("user_id", quickRegister.getUserId());
					Preferences.getInstance(context).putString("username", quickRegister.getUsername());
					// The password is kept only while isSave is true, which is the default when it
					// was never set.
					if(Preferences.getInstance(context).getBoolean("isSave", true)){
						Preferences.getInstance(context).putString("password", quickRegister.getPassword());
					}
					// A freshly registered account has tip_bind_phone stored as false.
					Preferences.getInstance(context).put("tip_bind_phone", false);
				}
				callback.onSuccess(quickRegister);
			} else {
				quickRegister.setErrorCode(jsonObj.getInt("error"));
				callback.onError(quickRegister.getErrorCode(), "");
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
