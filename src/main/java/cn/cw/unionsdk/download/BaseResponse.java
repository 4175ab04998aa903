/*
 * Holds the status and error integers shared by server replies; both stay 0 until a parser sets
 * them.
 */
package cn.cw.unionsdk.download;

/**
 * 联运服务器应答的公共部分：状态码和错误码
 */
public class BaseResponse {
	private int status;
	private int error;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
