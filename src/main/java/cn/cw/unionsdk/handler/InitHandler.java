/*
 * Turns the reply to an initialization request into an InitResponse. After URL-decoding and JSON
 * parsing, a status of 200 copies the update, callback, merchant, union app and channel settings
 * into the response, registers its url in UrlRegistry, and passes it to onSuccess. Other statuses
 * report the error field with an empty message, and malformed JSON reports 2002. Request failures
 * arrive through onException with the request code as the error.
 */
package cn.cw.unionsdk.handler;

import android.content.Context;

import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.http.ResponseListener;
import cn.cw.unionsdk.util.JsonUtil;
import cn.cw.unionsdk.util.StringUtils;

import com.cw.platform.util.UrlRegistry;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler implements ResponseListener {
    Context context;
    private ResultCallback callback;

    public InitHandler(Context context, ResultCallback callback) {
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

            InitResponse response = new InitResponse();
            response.setStatus(status);
            if (200 == status) {
                String content = JsonUtil.getString(jo, "content");
                response.setContent(content);
                response.setUrl(JsonUtil.getString(jo, "url"));
                response.setDownloadUrl(JsonUtil.getString(jo, "updateurl"));
                // updateflag and rate are read as integers; every other field is read as a string.
                response.setUpdateFlag(JsonUtil.getInt(jo, "updateflag"));
                response.setTipinfo(JsonUtil.getString(jo, "tipinfo"));
                response.setCallbackUrl(JsonUtil.getString(jo, "callbackurl"));
                response.setMerchantId(JsonUtil.getString(jo, "merid"));
                response.setAppId(JsonUtil.getString(jo, "unionappid"));
                response.setSignKey(JsonUtil.getString(jo, "unionappkey"));
                response.setExchangeRate(JsonUtil.getInt(jo,"rate"));
                response.setChannelAppId(JsonUtil.getString(jo, "channelappid"));
                response.setChannelKeyId(JsonUtil.getString(jo, "channelkeyid"));
                response.setChannelSecret(JsonUtil.getString(jo, "channelsecret"));
                response.setChannelExtra(JsonUtil.getString(jo, "channelextra"));
                response.setChannelCode(JsonUtil.getString(jo, "channelcode"));
                response.setChannelGameCode(JsonUtil.getString(jo, "channelgamecode"));
                
                // URLs are registered before onSuccess, so code run from the callback already sees
                // them.
                applyProtocolUrls(response);
                callback.onSuccess(response);
            } else {
                response.setError(jo.getInt("error"));
                callback.onFail(response.getError(), "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 2002 covers any JSON failure, including an empty body or a missing status or error
            // field.
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int requestCode, Exception ex) {
        callback.onFail(requestCode, ex.getMessage());
    }
    
    /**
     * Static and null-tolerant, so it can also be called outside onComplete. The same url value is
     * stored under all three registry keys.
     */
    public static void applyProtocolUrls(InitResponse response) {
        if (response != null) {
            UrlRegistry.putUrl(120032, response.getUrl());
            UrlRegistry.putUrl(120033, response.getUrl());
            UrlRegistry.putUrl(120034, response.getUrl());
        }
    }
}
