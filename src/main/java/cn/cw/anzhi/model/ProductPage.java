/*
 * Holds one page of recommended apps and the total page count; the app list is final, starts empty
 * and is filled in place.
 */
package cn.cw.anzhi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用的一页(100009)
 */
public class ProductPage extends BaseResponse {
	private final List<App> apps = new ArrayList<App>();
	private int totalPage;

	public List<App> getApps() {
		return apps;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
