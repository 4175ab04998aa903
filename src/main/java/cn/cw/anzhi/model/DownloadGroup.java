/*
 * Holds one group of the download list, a count and its download entries; getChildren returns the
 * same list that getDownloads returns.
 */
package cn.cw.anzhi.model;

import java.util.List;

/**
 * 下载列表的一组(下载中或已完成)
 */
public class DownloadGroup {
	private int count;
	private List<DownloadInfo> downloads;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<DownloadInfo> getDownloads() {
		return downloads;
	}

	public void setDownloads(List<DownloadInfo> downloads) {
		this.downloads = downloads;
	}

	public List<DownloadInfo> getChildren() {
		return downloads;
	}
}
