/*
 * Parses one page of recommended apps into a ProductPage. The total page count and one App per
 * array entry are copied field by field from the reply.
 */
package cn.cw.anzhi.callback;

import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.ProductPage;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用的一页(100009); 每个应用的下载地址是它的会话验证地址
 */
public class NewsListCallback extends JsonCallback {
	public NewsListCallback(ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) throws JSONException {
		ProductPage page = new ProductPage();
		page.setTotalPage(JsonUtil.getInt(json, "totalpage"));
		// A missing app array throws, so the whole page fails as PARSE_ERROR rather than coming
		// back as an empty list.
		JSONArray appArr = json.getJSONArray("app");
		for (int i = 0; i < appArr.length(); i++) {
			JSONObject appObj = appArr.getJSONObject(i);
			App app = new App();
			app.setId(JsonUtil.getInt(appObj, "id"));
			app.setIconUrl(JsonUtil.getString(appObj, "iconurl"));
			app.setName(JsonUtil.getString(appObj, "name"));
			app.setDescription(JsonUtil.getString(appObj, "description"));
			// The reply's downloadurl field is stored in packageName.
			app.setPackageName(JsonUtil.getString(appObj, "downloadurl"));
			app.setVersion(JsonUtil.getString(appObj, "version"));
			// Apps keep the order of the reply.
			page.getApps().add(app);
		}
		return page;
	}
}
