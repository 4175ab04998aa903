/*
 * Describes one download: its icon and file URLs, name, version, total and current download
 * amounts, state and finish time. DownloadState lists each stage a download can be in and carries
 * a display label. parseState turns a stored name back into a state. Two records are equal when
 * appId and name match, whatever their id, progress or state, so hashed collections keep one entry
 * per app and name.
 */
package cn.cw.anzhi.model;

/**
 * 下载信息
 *
 */
public class DownloadInfo {

	/**
	 * Only stop, wait and failed carry a visible label; none, finish and start have an empty
	 * label.
	 */
	public enum DownloadState{
		none(""),
		finish(""),
		start(""),
		stop("已停止"),
		wait("等待中"),
		failed("失败");
		private String label;
		private DownloadState(String show) {
			this.label = show;
		}
		
		public String getLabel() {
			return this.label;
		}
		
		/**
		 * Falls back to none whenever valueOf throws. It throws for a null name and for any name
		 * that is not an exact, case-sensitive constant name, so "Stop" gives none.
		 */
		public static DownloadState parseState(String name) {
			DownloadState type = DownloadState.none;
			try {
				type = DownloadState.valueOf(name);
			} catch (Exception e) {
			
			}
			
			return type;
		}
	}
	
	private long id;
	
	/**
	 * icon路径
	 */
	private String iconUrl;
	
	/**
	 * 名称
	 */
	private String name;
	
	/**
	 * 版本
	 */
	private String version;
	
	/**
	 * 下载路径
	 */
	private String downUrl;
	
	/**
	 * 总大小
	 */
	private long totalSize;
	
	/**
	 * 下载状态
	 */
	private DownloadState downType;
	
	/**
	 * 当前下载量
	 */
	private long curDown;
	
	private long appId;
	
	/**
	 * 完成时间
	 */
	private long finishTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}
	
	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit appId into 32 bits by XORing its high half into its low half before
		// mixing in the name's hash.
		result = prime * result + (int) (appId ^ (appId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Compares appId and name, the same fields hashCode uses, so equal objects always hash alike;
	 * a null name only equals another null name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadInfo other = (DownloadInfo) obj;
		if (appId != other.appId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DownLoad [id=" + id + ", iconUrl=" + iconUrl + ", name="
				+ name + ", version=" + version + ", downUrl=" + downUrl
				+ ", totalSize=" + totalSize + ", downType=" + downType
				+ ", curDown=" + curDown + ", appId=" + appId + ", finishTime="
				+ finishTime + "]";
	}
}
