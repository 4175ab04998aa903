/*
 * Parses one page of the app list into an AppListResponse holding the total page count and one App
 * per entry of the app array. Unlike the other handlers, a non-200 status still goes to onSuccess
 * with the error code set. A JSON failure is reported with code 0.
 */
package cn.cw.yyh.network;

import com.cw.platform.model.App;
import cn.cw.yyh.model.AppListResponse;
import cn.cw.yyh.util.JsonUtils;
import com.cw.platform.util.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListResponseHandler implements ResponseListener {
	private Callback callback;

	public ProductListResponseHandler(Callback callback) {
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
			AppListResponse product = new AppListResponse();
			product.setStatus(status);
			if(200 == status) {
				product.setTotalPage(JsonUtils.getInt(jsonObj, "totalpage"));
				// A missing app array throws JSONException, so the whole page fails instead of
				// returning an empty list.
				JSONArray appArr = jsonObj.getJSONArray("app");
				List<App> apps = new ArrayList<App>();
				// Example: an app array of two objects gives a list of two App entries, in array
				// order.
				for (int i = 0; i < appArr.length(); i++) {
					JSONObject appObj = appArr.getJSONObject(i);
					App app = new App();
					app.setId(JsonUtils.getInt(appObj, "id"));
					app.setIconUrl(JsonUtils.getString(appObj, "iconurl"));
					app.setName(JsonUtils.getString(appObj, "name"));
					app.setDescription(JsonUtils.getString(appObj, "description"));
					app.setDownloadUrl(JsonUtils.getString(appObj, "downloadurl"));
					app.setVersion(JsonUtils.getString(appObj, "version"));
					apps.add(app);
				}
				product.setApps(apps);
			} else {
				product.setErrorCode(jsonObj.getInt("error"));
			}
			// Callers must check the status or error code, since success and server errors both
			// arrive here.
			callback.onSuccess(product);
		} catch(JSONException e) {
			e.printStackTrace();
			callback.onError(0, e.getMessage());
		}
	}

	@Override
	public void onError(int errorCode, Exception e) {
		callback.onError(errorCode, e.getMessage());
	}

}
