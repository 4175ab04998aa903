/*
 * Holder for the parts of the upload address, filled by BindInfoCallback and carrying the
 * inherited status.
 */
package cn.cw.anzhi.model;

/**
 * 头像上传地址(110023)
 */
public class Avatar extends BaseResponse {
	private String url;
	private String path;
	/**
	 * Taken from the reply's filename field.
	 */
	private String fileName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
