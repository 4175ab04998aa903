/*
 * Holds one download's id, name, URL, total and current size, and its state. DownloadState pairs
 * each state with a display label, and parseState turns a stored name back into a state.
 */
package cn.cw.unionsdk.download;

public class DownloadTask {
	public enum DownloadState {
		/**
		 * none, finish and start have empty labels, so only stop, wait and failed show text.
		 */
		none(""), finish(""), start(""), stop("已停止"), wait("等待中"), failed("失败");

		private String show;

		private DownloadState(String show) {
			this.show = show;
		}

		public String getShow() {
			return show;
		}

		/**
		 * valueOf is case-sensitive and throws on null or an unknown name, so input such as "Stop"
		 * or null yields none.
		 */
		public static DownloadState parseState(String state) {
			DownloadState downloadState;
			try {
				downloadState = DownloadState.valueOf(state);
			} catch (Exception e) {
				downloadState = none;
			}
			return downloadState;
		}
	}

	private long id;
	private String name;
	private String downUrl;// 下载URL
	private long totalSize;// 大小
	private DownloadState downType;// 状态
	/**
	 * This is the progress counterpart of totalSize.
	 */
	private long curDown;// 当前下载的

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public DownloadState getDownType() {
		return downType;
	}

	public void setDownType(DownloadState downType) {
		this.downType = downType;
	}

	public long getCurDown() {
		return curDown;
	}

	public void setCurDown(long curDown) {
		this.curDown = curDown;
	}

}
