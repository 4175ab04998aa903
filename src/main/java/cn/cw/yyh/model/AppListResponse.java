/*
 * Response model that adds a list of App entries and an integer totalPage to the BaseResponse
 * fields, each set and read through plain accessors.
 */
package cn.cw.yyh.model;

import com.cw.platform.model.App;

import java.util.List;

public class AppListResponse extends BaseResponse {

	private List<App> apps; // 列表
	private int totalPage;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<App> getApps() {
		return apps;
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
	}

}
