/*
 * Reads one app's download address from the server reply and hands it back as an AppInfo. The app
 * id comes from the constructor, not from the reply, so the callback can tell which request the
 * URL belongs to.
 */
package cn.cw.yyh.network;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import cn.cw.yyh.model.AppInfo;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

public class DownloadUrlHandler implements ResponseListener {

	protected Context context;
	private Callback callback;
	private int appId;

	public DownloadUrlHandler(Context cx,int appId, Callback callback) {
		this.context = cx;
		this.callback = callback;
        this.appId = appId;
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
			AppInfo response = new AppInfo();
			response.setStatus(status);
			if (200 == status) {
				// The whole body was URL-decoded before parsing, so resourceurl is not decoded
				// again here.
				String downloadUrl = JsonUtils.getString(jsonObj, "resourceurl");
                response.setUrl(downloadUrl);
                response.setAppId(appId);
				callback.onSuccess(response);

			} else {
                response.setErrorCode(jsonObj.getInt("error"));
				callback.onError(response.getErrorCode(),"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError(ErrorCodes.DATA_ERROR,e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode,Exception e) {
		callback.onError(errorCode,e.getMessage());
	}
}
