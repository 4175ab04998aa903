/*
 * Common base of every parsed reply. JsonCallback sets status to 200 on success; failures go to
 * onFailure instead of filling errorCode.
 */
package cn.cw.anzhi.model;

/**
 * 平台服务器应答: 状态 200 为成功, 否则带错误码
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
