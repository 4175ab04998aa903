/*
 * Parses one page of recommended apps into a ProductList: totalpage sets the page count, and each
 * entry of the app array becomes an App, added in response order.
 */
package com.cw.platform.callback;

import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.App;
import com.cw.platform.model.ProductList;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用的一页(100009)
 */
public class PageCallback extends JsonCallback {
	public PageCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected ApiResponse parse(JSONObject json) throws JSONException {
		ProductList products = new ProductList();
		products.setPageCount(JsonUtil.getInt(json, "totalpage"));
		// A missing app array throws JSONException, which JsonCallback reports as DATA_ERROR; an
		// empty array gives an empty list.
		JSONArray appArr = json.getJSONArray("app");
		for (int i = 0; i < appArr.length(); i++) {
			JSONObject appObj = appArr.getJSONObject(i);
			App app = new App();
			app.setId(JsonUtil.getInt(appObj, "id"));
			app.setIconUrl(JsonUtil.getString(appObj, "iconurl"));
			app.setName(JsonUtil.getString(appObj, "name"));
			app.setDescription(JsonUtil.getString(appObj, "description"));
			app.setDownloadUrl(JsonUtil.getString(appObj, "downloadurl"));
			app.setVersion(JsonUtil.getString(appObj, "version"));
			products.getApps().add(app);
		}
		return products;
	}
}
