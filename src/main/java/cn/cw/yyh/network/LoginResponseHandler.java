/*
 * Applies a login reply to the LoginInfo returned by SessionStore.getLogin and passes it to the
 * Callback. It follows the same decode-then-parse steps as the other handlers. Status 200 updates
 * the session fields and the nickname, other statuses report the error field, and parse failures
 * report ErrorCodes.DATA_ERROR.
 */
package cn.cw.yyh.network;

import android.content.Context;

import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements ResponseListener {
	private Context context;
	private Callback callback;
	
	public LoginResponseHandler(Context context, Callback callback) {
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
			if(200 == status) {
				// Fields this reply does not carry, such as the icon URL and phone, keep whatever
				// the returned LoginInfo already held.
				LoginInfo login = SessionStore.getLogin(context);
				login.setStatus(status);
				login.setUserId(JsonUtils.getLong(jsonObj, "userid"));
				login.setAppServer(JsonUtils.getString(jsonObj, "appserver"));
				login.setAppPort(JsonUtils.getInt(jsonObj, "appport"));
				login.setSessionId(JsonUtils.getString(jsonObj, "sessionid"));
				login.setBandPhoneFlag(JsonUtils.getInt(jsonObj, "bandphoneflag") == 1);
				login.setOpenid(JsonUtils.getString(jsonObj, "openid"));
				login.setTimestamp(JsonUtils.getLong(jsonObj, "timestamp"));
				login.setSign(JsonUtils.getString(jsonObj, "sign"));
				login.setNickName(JsonUtils.getString(jsonObj, "nickname"));
				// Without a context, neither user_id nor the login type is updated.
				if(context != null) {
					Preferences.getInstance(context).put("user_id", login.getUserId());
					// 登录类型: SdkApi 发送前记下的 login_type
					login.setLoginType(LoginInfo.LoginType.fromName(Preferences.getInstance(context).getString("login_type")));
				}
				callback.onSuccess(login);
			} else {
				// No LoginInfo is touched on failure; only the code reaches the callback.
				callback.onError(jsonObj.getInt("error"), "");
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
