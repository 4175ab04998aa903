/*
 * Carries a login result: user id, names, session, contact details, login type and a timestamp
 * with its signature. It can be rebuilt from a string of "&"-joined key=value pairs, the same
 * shape toString produces. LoginType lists the login sources, and parseLoginType maps a name onto
 * one, using none when the name is unknown.
 */
package cn.cw.anzhi.model;

import com.cw.platform.util.StringUtils;

/**
 * 登录信息
 *
 */
public class LoginInfo extends BaseResponse{

	/**
	 * 登录类型
	 */
	public enum LoginType{
		none,
		chuangwan,
		iaround,
		qq,
		weibo;
		
		/**
		 * valueOf throws for null or any name that is not an exact constant name, and the catch
		 * leaves the result as none.
		 */
		public static LoginType parseLoginType(String name) {
			LoginType type = none;
			try {
				type = LoginType.valueOf(name);
			} catch (Exception e) {
			
			}
			
			return type;
		}
	}
	
	private long userId;
	private String username;
	private String appServer;
	private int appPort;
	private String sessionId;
	private boolean bandPhoneFlag;
	private String openid;
	private String iconUrl;
	private String phone;
	private LoginType loginType = LoginType.none;
	private String nickName;
	private long timestamp;
	private String sign;
	
	public LoginInfo() {
		super();
	}

	/**
	 * Parses text such as "userId=42&username=tom&appPort=8080", which sets userId to 42, username
	 * to tom and appPort to 8080. Keys it does not know are ignored, and fields not present keep
	 * their defaults.
	 */
	public LoginInfo(String login) {
		this();
		if (!StringUtils.isEmpty(login)) {
			String[] arrs = login.split("&");
			for (String str : arrs) {
				// Pairs that do not split into exactly two parts are skipped. "a=b=c" gives three
				// parts, and "sign=" gives one because split drops trailing empty strings, so that
				// field stays unset.
				String[] keys = str.split("=");
				if (keys.length == 2) {
					if ("userId".equals(keys[0])) {
						// A non-numeric userId, appPort or timestamp makes parseLong or parseInt
						// throw NumberFormatException, which leaves the constructor unhandled.
						this.userId = Long.parseLong(keys[1]);
					} else if ("username".equals(keys[0])) {
						this.username = keys[1];
					} else if ("appServer".equals(keys[0])) {
						this.appServer = keys[1];
					} else if ("appPort".equals(keys[0])) {
						this.appPort = Integer.parseInt(keys[1]);
					} else if ("sessionId".equals(keys[0])) {
						this.sessionId = keys[1];
					} else if ("bandPhoneFlag".equals(keys[0])) {
						// parseBoolean gives true only for "true" in any case; every other value
						// gives false.
						this.bandPhoneFlag = Boolean.parseBoolean(keys[1]);
					}  else if ("openid".equals(keys[0])) {
						this.openid = keys[1];
					} else if ("iconUrl".equals(keys[0])) {
						this.iconUrl = keys[1];
					} else if ("phone".equals(keys[0])) {
						this.phone = keys[1];
					} else if ("nickName".equals(keys[0])) {
						this.nickName = keys[1];
					} else if ("timestamp".equals(keys[0])){
						this.timestamp = Long.parseLong(keys[1]);
					} else if ("sign".equals(keys[0])) {
						this.sign = keys[1];
					} 
				}
			}
		}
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

	public String getAppServer() {
		return appServer;
	}

	public void setAppServer(String appServer) {
		this.appServer = appServer;
	}

	public int getAppPort() {
		return appPort;
	}

	public void setAppPort(int appPort) {
		this.appPort = appPort;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isBandPhoneFlag() {
		return bandPhoneFlag;
	}

	public void setBandPhoneFlag(boolean bandPhoneFlag) {
		this.bandPhoneFlag = bandPhoneFlag;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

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

	/**
	 * Uses the same key=value&... layout the string constructor reads. Null fields print as
	 * "null", which parsing would store as the text "null". loginType is written here but the
	 * constructor does not read it, so it comes back as none.
	 */
	@Override
	public String toString() {
		return "userId=" + userId + "&username=" + username + "&appServer=" + appServer + "&appPort=" + appPort + "&sessionId=" + sessionId 
				+ "&bandPhoneFlag=" + bandPhoneFlag + "&openid=" + openid + "&loginType=" + loginType + "&iconUrl=" + iconUrl + "&phone=" + phone
				+ "&nickName=" + nickName + "&timestamp=" + timestamp + "&sign=" + sign;
	}

}
