/*
 * Holds the reply to session verification: the id of the app that can be downloaded and its url.
 */
package cn.cw.anzhi.model;

/**
 * 会话验证(100010)后可下载的应用
 */
public class Product extends BaseResponse {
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
