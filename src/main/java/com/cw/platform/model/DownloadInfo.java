/*
 * Describes one downloadable app entry with its URLs, sizes, progress counter and a DownType
 * state. The DownType enum names each state and gives it a display label. Identity is the pair of
 * appId and name: equals and hashCode use only those two fields, so records that differ in id, URL
 * or progress still match. DownType.fromName turns a stored state name back into a constant and
 * falls back to none for anything it does not recognise.
 */
package com.cw.platform.model;

public class DownloadInfo {
	public DownloadInfo() {
	}

	/**
	 * 主键
	 */
	private long id;

	/**
	 * 图标路径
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
	 * 文件大小
	 */
	private long totalSize;

	/**
	 * 当前下载状态
	 */
	private DownType downType;

	/**
	 * 当前已下大小
	 */
	private long curDown;

	/**
	 * 应用id
	 */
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

	/**
	 * 生成hash码
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the upper 32 bits of the long appId into the lower ones. With appId 5 and a null
		// name the hash is 31 * (31 * 1 + 5) + 0 = 1116.
		result = prime * result + (int) (appId ^ (appId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * 判断是否相同对象
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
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
		// A null name matches only another null name, which keeps equals consistent with the 0
		// that hashCode uses for a null name.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * 输出信息
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DownLoad [id=" + id + ", iconUrl=" + iconUrl + ", name="
				+ name + ", version=" + version + ", downUrl=" + downUrl
				+ ", totalSize=" + totalSize + ", downType=" + downType
				+ ", curDown=" + curDown + ", appId=" + appId + ", finishTime="
				+ finishTime + "]";
	}

	/**
	 * 下载状态类型
	 */
	public static enum DownType {
		/** 新添加 */
		none(""),
		/** 正常结束状态 */
		finish(""),
		/** 开始对应下载状态 */
		start(""),
		/** 停止状态 */
		stop("已停止"),
		/** 等待状态 */
		wait("等待中"),
		/** 错误 */
		failed("失败");

		/**
		 * none, finish and start carry an empty label, while stop, wait and failed carry display
		 * text.
		 */
		private DownType(String show) {
			this.label = show;
		}

		private String label;

		public String getLabel() {
			return label;
		}

		public static DownType fromName(String name) {
			DownType result;
			// valueOf is case-sensitive and throws for an unknown name or a null argument. Both
			// cases end in none, so fromName never throws and never returns null.
			try {
				result = valueOf(name);
			} catch (Exception e) {
				result = none;
			}
			return result;
		}
	}

}
