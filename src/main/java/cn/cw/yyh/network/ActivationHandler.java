/*
 * Turns the server's activation reply into an ActivationResponse for a Callback. The body is
 * URL-decoded and parsed as JSON. Status 200 takes the key from content and saves it in
 * Preferences under activation before onSuccess, while any other status passes the numeric error
 * field to onError. Parse failures, including a non-200 reply with no error field, become
 * ErrorCodes.DATA_ERROR.
 */
package cn.cw.yyh.network;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.ActivationResponse;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.StringUtils;

public class ActivationHandler implements ResponseListener {

    private Context context;
    private Callback callback;

    public ActivationHandler(Context cx,Callback callback) {
        this.context = cx;
        this.callback = callback;
    }

    @Override
    public void onResult(String ret,Object obj) {
        if (!StringUtils.isEmpty(ret)) {
            try {
                // A malformed percent sequence throws here; the exception is caught and the
                // undecoded text is parsed instead.
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            ActivationResponse activation = new ActivationResponse();
            activation.setStatus(status);
            if (200 == status) {
                activation.setKey(JsonUtils
                        .getString(jsonObj, "content"));
                // Without a context the key still reaches the callback but is not persisted.
                if (context != null) {
                    Preferences.getInstance(context).putString("activation",
                            activation.getKey());
                }
                callback.onSuccess(activation);

            } else {
                activation.setErrorCode(jsonObj.getInt("error"));
                callback.onError(activation.getErrorCode(),"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
        }
    }

    /**
     * Transport failures pass the code through unchanged, together with the exception's message.
     */
    @Override
    public void onError(int errorCode, Exception e) {
        callback.onError(errorCode,e.getMessage());
    }
}
