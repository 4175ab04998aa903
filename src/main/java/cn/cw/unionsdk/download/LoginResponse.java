/*
 * Carries the openid, timestamp and sign of a login reply on top of the inherited status and
 * error; every field stays null or 0 until a setter fills it.
 */
package cn.cw.unionsdk.download;

/**
 * 登陆(120032)应答
 */
public class LoginResponse extends BaseResponse {
	private String openid;
	private long timestamp;
	private String sign;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
