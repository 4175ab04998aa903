/*
 * Turns the server's reply to an activation request into an ActivationResult for the ApiCallback.
 * The reply is URL-decoded, parsed as JSON and branched on its status field. On 200 the content
 * value becomes the key and is also stored in Prefs under "activation". Any other status passes
 * the reply's error field on as the failure code.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.anzhi.model.ActivationResult;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;

public class ActivationResponseHandler implements RequestListener{
	private Context context;
	private ApiCallback callback;

	public ActivationResponseHandler(Context context, ApiCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String ret, Object obj) {
        if(!StringUtils.isEmpty(ret)){
            try {
                // If decoding throws, the raw text is parsed unchanged.
                ret = URLDecoder.decode(ret, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        JSONObject jsonObj;
        try {
            // An empty reply makes this throw JSONException, as does a missing status field here
            // or a missing error field below; each case ends in PARSE_ERROR instead of a server
            // code.
            jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            ActivationResult activation = new ActivationResult();
            activation.setStatus(status);
            if (200 == status) {
            	activation.setKey(JsonUtil.getString(jsonObj, "content"));
            	if(context!=null){
					Prefs.getInstance(context).putString("activation", activation.getKey());
				}
                callback.onSuccess(activation);
            } else {
				activation.setErrorCode(jsonObj.getInt("error"));
				callback.onFailure(activation.getErrorCode(), "");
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
