/*
 * Gives the platform's error codes local names, each set to an ErrorMessages constant, so both
 * servers share one set of codes and messages.
 */
package cn.cw.yyh.util;

import cn.cw.unionsdk.util.ErrorMessages;

/**
 * 平台服务器的错误码; 与联运服务器同一套, 提示语取自 ErrorMessages
 */
public class ErrorCodes {
	public static final int SERVER_BUSY = ErrorMessages.ERROR_SERVER_BUSY;
	public static final int WRONG_PASSWORD = ErrorMessages.ERROR_INPUT;
	/**
	 * Local names do not always match their source: REQUEST_FAILED is ERROR_REQUEST_ALIPAY and
	 * WRONG_PASSWORD is ERROR_INPUT, so check the source constant before reusing one.
	 */
	public static final int REQUEST_FAILED = ErrorMessages.ERROR_REQUEST_ALIPAY;
	public static final int UNBIND_PHONE_MISMATCH = ErrorMessages.ERROR_PHONE_CORRECT_UNBIND;
	public static final int AUTH_FAILED = ErrorMessages.ERROR_APPID_OAUTH;
	public static final int NETWORK_UNAVAILABLE = ErrorMessages.ERROR_NETWORD_DISCONNECT;
	public static final int ERROR_SERVER = ErrorMessages.ERROR_SERVER;
	public static final int DATA_ERROR = ErrorMessages.ERROR_JSON_PARSE;

	public static String getErrorMessage(int code) {
		return ErrorMessages.getTip(code);
	}
}
