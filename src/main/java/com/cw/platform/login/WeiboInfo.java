package com.cw.platform.login;

/**
 * 微博用户信息; 查询失败时 id 为 0, error 为服务给的原因
 */
public class WeiboInfo {
	private final long id;
	private final String error;

	public WeiboInfo(long id, String error) {
		this.id = id;
		this.error = error;
	}

	public long getId() {
		return id;
	}

	public String getError() {
		return error;
	}
}
