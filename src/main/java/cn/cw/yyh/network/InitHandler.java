/*
 * Parses the startup configuration reply into a ConfigInfo and puts it to use before reporting
 * success. On status 200 it fills the service URLs, flags, rate, currency and update fields, and
 * saves content in Preferences as encryption_code. It then stores the config in SessionStore and
 * registers the base URL for each protocol with UrlRegistry. Because the registry is filled before
 * onSuccess, requests made from the callback already resolve to the new addresses.
 */
package cn.cw.yyh.network;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.ConfigInfo;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.UrlRegistry;
import com.cw.platform.util.StringUtils;
import cn.cw.yyh.download.SessionStore;

public class InitHandler implements ResponseListener {

	private Context context;
	private Callback callback;

	public InitHandler(Context cx, Callback callback) {
		context = cx;
		this.callback = callback;
	}

	@Override
	public void onResult(String ret,Object obj) {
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
			ConfigInfo init = new ConfigInfo();
			init.setStatus(status);
			if (200 == status) {
				init.setContent(JsonUtils.getString(jsonObj, "content"));
				init.setPayUrl(JsonUtils.getString(jsonObj, "payurl"));
				init.setLoginUrl(JsonUtils.getString(jsonObj, "loginurl"));
				init.setAccountUrl(JsonUtils.getString(jsonObj, "accounturl"));
                init.setDownloadUrl(JsonUtils.getString(jsonObj, "downloadurl"));
                // Any non-zero serverflag means true, and 0 means false.
                init.setServerFlag(JsonUtils.getInt(jsonObj, "serverflag") != 0);
                float rate;
                // rate arrives as a string: "0.5" gives 0.5f, while a missing or non-numeric value
                // falls back to 1f instead of failing the reply.
                try {
                    rate = Float.parseFloat(JsonUtils.getString(jsonObj, "rate"));
                } catch (Exception e) {
                    e.printStackTrace();
                    rate = 1f;
                }
                init.setRate(rate);
                init.setCurrency(JsonUtils.getString(jsonObj, "currency"));
				// Without a context the value still lives on the ConfigInfo but is not saved to
				// Preferences.
				if (context!=null) {
                    Preferences.getInstance(context).putString("encryption_code",
                            init.getContent());
                }
                init.setUpdateUrl(JsonUtils.getString(jsonObj, "updateurl"));
                init.setUpdateFlag(JsonUtils.getInt(jsonObj, "updateflag"));
                init.setTipinfo(JsonUtils.getString(jsonObj, "tipinfo"));
                SessionStore.setInit(context,init);
                applyInitConfig(init);

				callback.onSuccess(init);

			} else {
                // A non-200 reply with no error field throws here and is reported as DATA_ERROR.
                init.setErrorCode(jsonObj.getInt("error"));
                callback.onError(init.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR, e.getMessage());
		}
	}

    // Maps protocol ids to the base URLs they are sent to
    public static void applyInitConfig(ConfigInfo init) {
        // These two ids always use the built-in server URL, even when init is null. Every other id
        // is registered only from a non-null init.
        UrlRegistry.putUrl(100001, AppConfig.serverUrl);
        UrlRegistry.putUrl(100020, AppConfig.serverUrl);
        if (init != null) {
            // Eight ids go to the login URL, two to the download URL, four to the pay URL and
            // seven to the account URL. Each getter's result is passed to putUrl as it is, even
            // when it is null.
            UrlRegistry.putUrl(100002, init.getLoginUrl());
            UrlRegistry.putUrl(100003, init.getLoginUrl());
            UrlRegistry.putUrl(100004, init.getLoginUrl());
            UrlRegistry.putUrl(110005, init.getLoginUrl());
            UrlRegistry.putUrl(110006, init.getLoginUrl());
            UrlRegistry.putUrl(100008, init.getLoginUrl());
            UrlRegistry.putUrl(100013, init.getLoginUrl());
            UrlRegistry.putUrl(120029, init.getLoginUrl());

            UrlRegistry.putUrl(100007, init.getDownloadUrl());
            UrlRegistry.putUrl(100009, init.getDownloadUrl());

            UrlRegistry.putUrl(100011, init.getPayUrl());
            UrlRegistry.putUrl(100012, init.getPayUrl());
            UrlRegistry.putUrl(100017, init.getPayUrl());
            UrlRegistry.putUrl(110026, init.getPayUrl());

            UrlRegistry.putUrl(100014, init.getAccountUrl());
            UrlRegistry.putUrl(100015, init.getAccountUrl());
            UrlRegistry.putUrl(100016, init.getAccountUrl());
            UrlRegistry.putUrl(100018, init.getAccountUrl());
            UrlRegistry.putUrl(100019, init.getAccountUrl());
            UrlRegistry.putUrl(110023, init.getAccountUrl());
            UrlRegistry.putUrl(110025, init.getAccountUrl());
        }
    }

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}
}
