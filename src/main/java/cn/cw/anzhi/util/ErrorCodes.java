/*
 * Maps the platform's error codes onto the union SDK's ErrorMessages constants and gets the tip
 * text for a code through ErrorMessages.getTip. Several names share one value, so a switch over
 * these constants cannot list two names with equal values as separate cases.
 */
package cn.cw.anzhi.util;

import cn.cw.unionsdk.util.ErrorMessages;

/**
 * 平台服务器与网络的错误码, 以及它们的提示
 */
public class ErrorCodes {
	/** 应用授权失败 */
	public static final int ERROR_CHANNEL = ErrorMessages.ERROR_APPID_OAUTH;
	/** 服务器繁忙 */
	public static final int ERROR_VERIFY = ErrorMessages.ERROR_SERVER_BUSY;
	/** 应答有误 */
	public static final int ERROR_SIGN = ErrorMessages.ERROR_JSON_PARSE;
	/**
	 * Same value as ERROR_SIGN.
	 */
	public static final int PARSE_ERROR = ErrorMessages.ERROR_JSON_PARSE;
	/** 请求失败 */
	public static final int ERROR_SERVER = ErrorMessages.ERROR_SERVER;
	/**
	 * Same value as ERROR_SERVER.
	 */
	public static final int ERROR_EMPTY_RESPONSE = ErrorMessages.ERROR_SERVER;
	/** 网络不可用 */
	public static final int ERROR_NETWORK = ErrorMessages.ERROR_NETWORD_DISCONNECT;
	/** 账号或密码错误 */
	public static final int ACCOUNT_PASSWORD_ERROR = ErrorMessages.ERROR_INPUT;
	/**
	 * This and the next constant share ACCOUNT_PASSWORD_ERROR's value.
	 */
	public static final int PASSWORD_ERROR = ErrorMessages.ERROR_INPUT;
	public static final int WRONG_ACCOUNT_OR_PASSWORD = ErrorMessages.ERROR_INPUT;
	/** 支付方式请求失败; 提示里填支付方式的名称 */
	public static final int PAY_TYPE_ERROR = ErrorMessages.ERROR_REQUEST_ALIPAY;
	/** 不提示的错误: 没有哪个应答或网络错误用它 */
	public static final int SILENT_ERROR = -1;

	public static String getErrorMessage(int code) {
		return ErrorMessages.getTip(code);
	}

	/**
	 * Alias of getErrorMessage.
	 */
	public static String getMessage(int code) {
		return getErrorMessage(code);
	}
}
