/*
 * Adds one key string to the status and errorCode of BaseResponse.
 */
package cn.cw.yyh.model;

/**
 * 激活应答(100001), key 为服务器给的激活码
 */
public class ActivationResponse extends BaseResponse {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
