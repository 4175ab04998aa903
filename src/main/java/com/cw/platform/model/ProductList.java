/*
 * Holds one page of recommended apps plus the total page count. The app list starts empty and
 * callers fill it through the getter.
 */
package com.cw.platform.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用的一页(100009)
 */
public class ProductList extends ApiResponse {
	private List<App> apps = new ArrayList<App>();
	private int pageCount;

	public List<App> getApps() {
		return apps;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
