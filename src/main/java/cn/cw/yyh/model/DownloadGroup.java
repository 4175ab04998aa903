/*
 * Pairs a stored count with a list of DownloadInfo; count is set on its own and is not kept equal
 * to the list size.
 */
package cn.cw.yyh.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表的一组(下载中/已完成)
 */
public class DownloadGroup {
	private int count;
	/**
	 * Starts empty, so getItems never returns null unless setItems passes null.
	 */
	private List<DownloadInfo> items = new ArrayList<DownloadInfo>();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<DownloadInfo> getItems() {
		return items;
	}

	public void setItems(List<DownloadInfo> items) {
		this.items = items;
	}
}
