/*
 * Holds the verification code returned for a phone code request, plus the enum that picks the
 * request type code for binding, unbinding or password recovery.
 */
package com.cw.platform.model;

/**
 * 手机验证码(100015)
 */
public class PhoneCodeResponse extends ApiResponse {
	/** 验证码用途, 即请求的 type */
	public enum BindType {
		/**
		 * The codes are strings as sent: bind "1", unbind "0", forget "2".
		 */
		bind("1"), unbind("0"), forget("2");

		private final String type;

		private BindType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private String phoneCode;

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}
}
