/*
 * Holds a url, path and filename on top of the common reply status; each field is null until a
 * parser sets it.
 */
package cn.cw.yyh.model;

/**
 * 头像上传地址(110023)
 */
public class AvatarInfo extends BaseResponse {
	private String url;
	private String path;
	private String filename;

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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
