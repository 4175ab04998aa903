/*
 * Holds client configuration and converts it to and from a '~'-separated key=value string. The
 * String constructor parses that text field by field. toString writes every field out under the
 * same keys and separator, and isReady reports whether a non-empty loginUrl is present. The
 * no-argument constructor plus setters give a second way to fill the object.
 */
package cn.cw.yyh.model;

import com.cw.platform.util.StringUtils;

/**
 * 配置信息
 * 
 */
public class ConfigInfo extends BaseResponse {
	private String content;
	private String payUrl; // 支付地址
	private String loginUrl; // 登录地址
	private String accountUrl; // 帐号管理地址
	private String downloadUrl;
	private float rate;
	private String currency;
	private boolean serverFlag;
	private String updateUrl; // APP更新地址
	private int updateFlag; // 是否需要更新APP的标识
	private String tipinfo; // 提示消息

	/**
	 * 从以~分隔的key=value字符串解析
	 * 
	 * @param initStr
	 */
	public ConfigInfo(String initStr) {
		// Delegates to the no-argument constructor, so every field not named in initStr keeps its
		// default: null strings, rate 0.0, serverFlag false and updateFlag 0.
		this();
		// Null or empty input returns an object with all defaults, for which isReady is false.
		if (!StringUtils.isEmpty(initStr)) {
			// Pieces are handled left to right, so a key given twice keeps its last value.
			String[] arrs = initStr.split("~");
			String[] kv;
			for (String str : arrs) {
				// A piece is split at its first '=' only, so a value may contain '='; "a=b=c"
				// gives key a and value "b=c". "a=" and a bare "a" are skipped. For example,
				// "rate=1.5~currency=CNY" sets rate 1.5 and currency CNY.
				kv = str.split("=", 2);
				if (kv.length == 2 && kv[1].length() > 0) {
					// Keys are compared case-sensitively exactly as spelled here: lower case for
					// the URL keys, camel case for serverFlag, updateUrl and updateFlag.
					// Unrecognised keys are ignored.
					if ("content".equals(kv[0])) {
						this.content = kv[1];
					} else if ("loginurl".equals(kv[0])) {
						this.loginUrl = kv[1];
					} else if ("payurl".equals(kv[0])) {
						this.payUrl = kv[1];
					} else if ("accounturl".equals(kv[0])) {
						this.accountUrl = kv[1];
					} else if ("downloadurl".equals(kv[0])) {
						this.downloadUrl = kv[1];
					} else if ("rate".equals(kv[0])) {
						// A value that is not a number makes parseFloat throw
						// NumberFormatException, which propagates out of the constructor;
						// updateFlag behaves the same way with parseInt.
						this.rate = Float.parseFloat(kv[1]);
					} else if ("currency".equals(kv[0])) {
						this.currency = kv[1];
					} else if ("serverFlag".equals(kv[0])) {
						// parseBoolean gives true only for "true" in any letter case, so "yes" or
						// "1" gives false.
						this.serverFlag = Boolean.parseBoolean(kv[1]);
					} else if ("updateUrl".equals(kv[0])) {
						this.updateUrl = kv[1];
					} else if ("updateFlag".equals(kv[0])) {
						this.updateFlag = Integer.parseInt(kv[1]);
					} else if ("tipinfo".equals(kv[0])) {
						this.tipinfo = kv[1];
					}
				}
			}
		}
	}

	public ConfigInfo() {

	}

	/**
	 * 初始化已完成(120020 应答已取得或已从本地恢复)时为 true
	 */
	public boolean isReady() {
		// Only loginUrl decides readiness; payUrl and the other fields may still be null when this
		// returns true.
		return !StringUtils.isEmpty(loginUrl);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payurl) {
		this.payUrl = payurl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginurl) {
		this.loginUrl = loginurl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accounturl) {
		this.accountUrl = accounturl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadurl) {
		this.downloadUrl = downloadurl;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public boolean isServerFlag() {
		return serverFlag;
	}

	public void setServerFlag(boolean serverFlag) {
		this.serverFlag = serverFlag;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getTipinfo() {
		return tipinfo;
	}

	public void setTipinfo(String tipinfo) {
		this.tipinfo = tipinfo;
	}

	@Override
	public String toString() {
		return "content=" + content + "~payurl=" + payUrl + "~loginurl=" + loginUrl + "~accounturl=" + accountUrl + "~downloadurl=" + downloadUrl + "~rate=" + rate + "~currency=" + currency + "~serverFlag=" + serverFlag + "~updateUrl="
				+ updateUrl + "~updateFlag=" + updateFlag + "~tipinfo=" + tipinfo;
	}

}
