/*
 * Stand-in for the UnionPay plugin's UI texts (Chinese).
 */
package com.unionpay.mpay.languages;

public class LanguageStrings {
	public static LanguageStrings current = new LanguageStrings();

	public String errorTitle = "错误";
	public String okButton = "确定";
	public String msgFormatError = "报文格式错误";
	public String communicationError = "网络通信失败";
	public String mobileError = "手机端错误";
	public String serverError = "服务器错误";
	public String securityError = "安全校验失败";
	public String sessionTimeoutError = "会话超时";
	public String systemError = "系统错误";
	public String payFailTimeoutError = "支付超时";
	public String defaultError = "未知错误";
	public String bankTabTitle = "选择银行";
	public String creditTab = "信用卡";
	public String debitTab = "储蓄卡";
	public String otherTab = "其他";
	public String loading = "正在加载...";
	public String moreBanks = "更多银行";
}
