/*
 * Activation reply holding one key string alongside the inherited status.
 */
package cn.cw.anzhi.model;

/**
 * 激活(100001)的应答
 */
public class ActivationResult extends BaseResponse {
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
