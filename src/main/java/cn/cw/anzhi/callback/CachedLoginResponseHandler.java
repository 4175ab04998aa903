/*
 * Handles the reply for a login that reuses stored account data, completing the LoginInfo that
 * AccountManager returns instead of building a new one. After URL-decoding and JSON parsing,
 * status 200 copies session, server, identity and signature fields onto that record. It takes the
 * login type from the login_type value saved in Prefs, stores the user id and reports success.
 * Other statuses report the reply's error code, and JSON failures report PARSE_ERROR.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;

public class CachedLoginResponseHandler implements RequestListener{
	private Context context;
	private ApiCallback callback;

	public CachedLoginResponseHandler(Context context, ApiCallback callback) {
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
            if (200 == status) {
            	// The stored record is updated in place, so fields this reply does not carry, such
            	// as icon URL and phone, keep the values getLoginInfo returned.
            	LoginInfo login = AccountManager.getLoginInfo(context);
            	login.setStatus(status);
            	login.setUserId(JsonUtil.getLong(jsonObj, "userid"));
            	login.setAppServer(JsonUtil.getString(jsonObj, "appserver"));
            	login.setAppPort(JsonUtil.getInt(jsonObj, "appport"));
            	login.setSessionId(JsonUtil.getString(jsonObj, "sessionid"));
            	// Only a flag of exactly 1 counts as bound, so 0 and 2 both give false.
            	login.setBandPhoneFlag(JsonUtil.getInt(jsonObj, "bandphoneflag")==1);
            	login.setOpenid(JsonUtil.getString(jsonObj, "openid"));
            	login.setTimestamp(JsonUtil.getLong(jsonObj, "timestamp"));
            	login.setSign(JsonUtil.getString(jsonObj, "sign"));
            	login.setNickName(JsonUtil.getString(jsonObj, "nickname"));
            	// 登录方式: 请求前存下的 login_type (qq, weibo, iaround)
            	login.setLoginType(LoginInfo.LoginType.parseLoginType(Prefs.getInstance(context).getString("login_type", "")));
            	
            	if(context!=null){
					Prefs.getInstance(context).putLong("user_id", login.getUserId());
				}
            	
            	callback.onSuccess(login);
            } else {
				// A reply without an error field throws here and is reported as PARSE_ERROR.
				callback.onFailure(jsonObj.getInt("error"), "");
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
