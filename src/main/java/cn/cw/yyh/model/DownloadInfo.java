/*
 * Mutable record of one download: identity fields, the URLs, the size and progress counters, a
 * finish time, and a DownType state whose label is a display string (empty for none, finish and
 * start). Two records are equal when appId and name match, whatever their id, progress or state.
 * Hash-based collections therefore treat successive progress snapshots of the same app as one
 * entry.
 */
package cn.cw.yyh.model;

/**
 * <b>类名：DownloadInfo</b><br /> <b>描述：下载对象</b><br />
 * 
 */
public class DownloadInfo {

	public enum DownType {
		none(""), finish(""), start(""), stop("已停止"), wait("等待中"),failed("失败");

		private String label;

		DownType(String show) {
			this.label = show;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Maps a stored constant name back to a DownType. valueOf throws on a null or unknown
		 * name, and the catch turns that into none: "stop" gives stop, while "Stop" or null gives
		 * none.
		 */
		public static DownType parse(String name) {
			DownType result = none;
			try {
				result = DownType.valueOf(name);
			} catch (Exception ex) {
				// unknown or null name falls back to none
			}
			return result;
		}
	}
	
	private long id;
	
	private String iconUrl;
	private String name;
	private String version;
	private String downUrl;
	private long totalSize;
	/**
	 * This field is null until set; it does not default to none.
	 */
	private DownType downType;
	private long curDown;
	private long appId;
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

	

	public DownType getDownType() {
		return downType;
	}

	public void setDownType(DownType downType) {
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
		// Folds the 64-bit appId into an int by XORing its high and low halves. A null name adds
		// 0, which matches equals treating two null names as equal.
		result = prime * result + (int) (appId ^ (appId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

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
		return "DownLoad [id=" + id + ", iconUrl=" + iconUrl + ", name=" + name
				+ ", version=" + version + ", downUrl=" + downUrl
				+ ", totalSize=" + totalSize + ", downType=" + downType
				+ ", curDown=" + curDown + ", appId=" + appId + ", finishTime=" + finishTime +"]";
	}

	
}
