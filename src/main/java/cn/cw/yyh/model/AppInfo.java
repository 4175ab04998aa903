/*
 * Response model that adds an integer app id and a URL string to the BaseResponse fields.
 */
package cn.cw.yyh.model;

public class AppInfo extends BaseResponse {
	private int appId;
	private String url;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
