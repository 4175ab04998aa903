/*
 * Stores what a login returns and turns it to and from one text line of the form
 * key=value&key=value. The no-argument constructor plus setters build an instance, and toString
 * writes every field, with text values URL-encoded. The String constructor reads such a line back
 * field by field. Null text fields are written as an empty value and come back as null, so a
 * string field survives the round trip except that an empty string returns as null.
 */
package com.cw.platform.model;

import com.cw.platform.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 登录返回的信息; toString 与 LoginInfo(String) 互为存取格式(偏好 account_info)
 */
public class LoginInfo extends ApiResponse {
	/** 登录方式 */
	public enum LoginType {
		/**
		 * Names must match the loginType value exactly, because parsing goes through Enum.valueOf.
		 */
		none, chuangwan, iaround, qq, weibo;

		/** 按名称取登录方式, 无法识别时为 none */
		public static LoginType fromName(String name) {
			// Any failure, including a null name (as decode gives for an empty value) or an
			// unknown name, yields none instead of an exception.
			try {
				return LoginType.valueOf(name);
			} catch (Exception e) {
				return none;
			}
		}
	}

	private int status;
	private LoginType loginType = LoginType.none;
	private long userId;
	private String username;
	private String openId;
	private String ip;
	private int port;
	private long timestamp;
	private String sign;
	private String nickname;
	private String phone;
	private String avatarUrl;
	/** 登录会话id */
	private String token;
	private boolean phoneBound;

	public LoginInfo() {
	}

	/**
	 * Parses the toString format; a null or empty input leaves every field at its default, with
	 * loginType none.
	 */
	public LoginInfo(String saved) {
		if (StringUtils.isEmpty(saved)) {
			return;
		}
		// Pairs can be split on '&' because encode escapes any '&' or '=' inside text values.
		// Unknown keys are skipped, and a repeated key keeps its last value.
		for (String pair : saved.split("&")) {
			// Only the first '=' separates key from value; a pair with no '=' is ignored.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			// An empty value decodes to null, so boolean and enum keys fall back to false and
			// none.
			String value = decode(pair.substring(eq + 1));
			if ("status".equals(key)) {
				status = Integer.parseInt(value);
			} else if ("loginType".equals(key)) {
				loginType = LoginType.fromName(value);
			} else if ("userId".equals(key)) {
				userId = StringUtils.parseLong(value);
			} else if ("username".equals(key)) {
				username = value;
			} else if ("openId".equals(key)) {
				openId = value;
			} else if ("ip".equals(key)) {
				ip = value;
			} else if ("port".equals(key)) {
				// The port is read as a long and narrowed to int, so values above the int range
				// wrap around.
				port = (int) StringUtils.parseLong(value);
			} else if ("timestamp".equals(key)) {
				timestamp = StringUtils.parseLong(value);
			} else if ("sign".equals(key)) {
				sign = value;
			} else if ("nickname".equals(key)) {
				nickname = value;
			} else if ("phone".equals(key)) {
				phone = value;
			} else if ("avatarUrl".equals(key)) {
				avatarUrl = value;
			} else if ("token".equals(key)) {
				token = value;
			} else if ("phoneBound".equals(key)) {
				phoneBound = Boolean.parseBoolean(value);
			}
		}
	}

	@Override
	public String toString() {
		// Every field is written in a fixed order; for example username "a b&c" is written as
		// username=a+b%26c, and the constructor decodes it back.
		return "status=" + status + "&loginType=" + loginType + "&userId=" + userId + "&username=" + encode(username)
				+ "&openId=" + encode(openId) + "&ip=" + encode(ip) + "&port=" + port + "&timestamp=" + timestamp
				+ "&sign=" + encode(sign) + "&nickname=" + encode(nickname) + "&phone=" + encode(phone)
				+ "&avatarUrl=" + encode(avatarUrl) + "&token=" + encode(token) + "&phoneBound=" + phoneBound;
	}

	/** null 存为空串 */
	static String encode(String value) {
		try {
			// Uses UTF-8 form encoding, so a space becomes '+' and '&' becomes %26.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on the Java platform, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	static String decode(String value) {
		try {
			// An empty value gives null, the reverse of encode's mapping of null to "".
			return value.length() == 0 ? null : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isPhoneBound() {
		return phoneBound;
	}

	public void setPhoneBound(boolean phoneBound) {
		this.phoneBound = phoneBound;
	}
}
