/*
 * Both integers start at 0, so an unparsed instance reads as status 0, not as the 200 of success.
 */
package cn.cw.yyh.model;

/**
 * 接口应答的公共部分: status 为 200 表示成功, 否则 errorCode 为服务器给的错误码
 */
public class BaseResponse {
	private int status;
	private int errorCode;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
