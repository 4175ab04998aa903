/*
 * Generic reply parser for requests whose success carries no data. It URL-decodes a non-empty
 * body, reads status, and on 200 reports a BaseResponse that holds only that status. Other
 * statuses forward the error field, and JSON failures, including an empty body, report 2002.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.download.BaseResponse;
import cn.cw.unionsdk.http.ResponseListener;
import cn.cw.unionsdk.util.StringUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler implements ResponseListener {
    Context context;
    private ResultCallback callback;

    public ResponseHandler(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String data, Object param) {
        if (!StringUtils.isEmpty(data)) {
            try {
                // If decoding fails, the undecoded text is parsed as it is.
                data = URLDecoder.decode(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject jo = new JSONObject(data);
            int status = jo.getInt("status");

            BaseResponse response = new BaseResponse();
            response.setStatus(status);
            if (200 == status) {
                callback.onSuccess(response);
            } else {
                response.setError(jo.getInt("error"));
                callback.onFail(response.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int requestCode, Exception ex) {
        // An exception from the request becomes onFail with the request code and the exception
        // message.
        callback.onFail(requestCode, ex.getMessage());
    }
}
