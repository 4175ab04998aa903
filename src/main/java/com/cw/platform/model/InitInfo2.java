/*
 * Holds the app information from the response and converts it to and from a single stored text.
 * toString writes each field as key=value joined by &, passing strings through LoginInfo.encode
 * and writing the boolean and numbers as plain text. The String constructor splits the text back,
 * decodes each value with LoginInfo.decode and assigns it by key, so the key names in both methods
 * must match.
 */
package com.cw.platform.model;

import com.cw.platform.util.StringUtils;

/**
 * 应用信息(120020): 加密密钥、各类接口地址、汇率与更新信息;
 * toString 与 InitInfo2(String) 互为存取格式(偏好 init_info)
 */
public class InitInfo2 extends ApiResponse {
	private String content;
	private String payUrl;
	private String loginUrl;
	private String accountUrl;
	private String downloadUrl;
	private boolean showServer;
	/**
	 * Defaults to 1, so an object built without a rate, or read from text with no rate key, keeps
	 * 1.
	 */
	private float rate = 1f;
	private String currencyUnit;
	private String updateUrl;
	/** 0 不更新, 1 强制更新, 2 可稍后更新 */
	private int updateType;
	private String tipInfo;

	public InitInfo2() {
	}

	public InitInfo2(String saved) {
		// Null or empty saved text leaves every field at its default.
		if (StringUtils.isEmpty(saved)) {
			return;
		}
		for (String pair : saved.split("&")) {
			// The split is at the first =, so a value may itself contain =. Pairs with no = are
			// skipped, unknown keys are ignored, and a repeated key keeps its last value.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			String value = LoginInfo.decode(pair.substring(eq + 1));
			if ("content".equals(key)) {
				content = value;
			} else if ("payUrl".equals(key)) {
				payUrl = value;
			} else if ("loginUrl".equals(key)) {
				loginUrl = value;
			} else if ("accountUrl".equals(key)) {
				accountUrl = value;
			} else if ("downloadUrl".equals(key)) {
				downloadUrl = value;
			} else if ("showServer".equals(key)) {
				// Boolean.parseBoolean gives true only for true in any letter case; any other text
				// gives false.
				showServer = Boolean.parseBoolean(value);
			} else if ("rate".equals(key)) {
				// A rate or updateType that is not a number throws NumberFormatException out of
				// the constructor.
				rate = Float.parseFloat(value);
			} else if ("currencyUnit".equals(key)) {
				currencyUnit = value;
			} else if ("updateUrl".equals(key)) {
				updateUrl = value;
			} else if ("updateType".equals(key)) {
				updateType = Integer.parseInt(value);
			} else if ("tipInfo".equals(key)) {
				tipInfo = value;
			}
		}
	}

	@Override
	public String toString() {
		// The default rate is written as 1.0, which Float.parseFloat reads back as the same value.
		return "content=" + LoginInfo.encode(content) + "&payUrl=" + LoginInfo.encode(payUrl) + "&loginUrl="
				+ LoginInfo.encode(loginUrl) + "&accountUrl=" + LoginInfo.encode(accountUrl) + "&downloadUrl="
				+ LoginInfo.encode(downloadUrl) + "&showServer=" + showServer + "&rate=" + rate + "&currencyUnit="
				+ LoginInfo.encode(currencyUnit) + "&updateUrl=" + LoginInfo.encode(updateUrl) + "&updateType="
				+ updateType + "&tipInfo=" + LoginInfo.encode(tipInfo);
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

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public void setAccountUrl(String accountUrl) {
		this.accountUrl = accountUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isShowServer() {
		return showServer;
	}

	public void setShowServer(boolean showServer) {
		this.showServer = showServer;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getTipInfo() {
		return tipInfo;
	}

	public void setTipInfo(String tipInfo) {
		this.tipInfo = tipInfo;
	}
}
