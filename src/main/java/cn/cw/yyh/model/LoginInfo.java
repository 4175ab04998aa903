/*
 * Holds the result of a login and parses it from an '&'-separated key=value string in the String
 * constructor, while toString writes the fields back with the same keys and separator. The nested
 * LoginType names the login source and falls back to none for unknown names. The parser reads no
 * loginType key, so loginType stays none unless setLoginType is called.
 */
package cn.cw.yyh.model;

import com.cw.platform.util.StringUtils;

/**
 * 登录返回的信息
 * 
 */
public class LoginInfo extends BaseResponse {
	public enum LoginType {

		none,	//未定义
		chuangwan,
		iaround,
		qq,
		weibo;

		/**
		 * 按名称获取登录类型，无法识别时返回none
		 */
		public static LoginType fromName(String s) {
			// Starts at none, so any exception from valueOf leaves this value in place.
			LoginType ltype = none;
			try {
				// valueOf matches the constant name exactly and case-sensitively: "qq" gives qq,
				// while "QQ" or null throws, and the catch turns that into none.
				ltype = LoginType.valueOf(s);
			} catch (Exception e) {

			}
			return ltype;
		}

	}

	private LoginType loginType = LoginType.none; // 登录类型
	private long userId; // 用户id
	private String username; // 帐号
	private String appServer; // 游戏服务器地址
	private int appPort; // 游戏服务器端口
	private String sessionId; // 登录会话id

	private boolean bandPhoneFlag; // 是否绑定手机

	// 三方登录返回的数据
	private String openid; // 三方登录帐号
	private String iconUrl; // 头像地址
	private String phone; // 手机号码
	private String nickName; // 昵称
	
	private long timestamp; //登录时间戳
	private String sign; //用户信息签名

	public LoginInfo() {

	}

	public LoginInfo(String login) {
		this();
		// Null or empty input leaves every field at its default: 0 for numbers, null for strings,
		// false for bandPhoneFlag.
		if (!StringUtils.isEmpty(login)) {
			String[] arrs = login.split("&");
			String[] kv;
			for (String str : arrs) {
				// The split is at every '=', with trailing empty parts dropped. So "sign=ab=="
				// gives two parts and sets sign to "ab", while "sign=a=b" gives three parts and
				// "a=" gives one, and both pieces are skipped.
				kv = str.split("=");
				if (kv.length == 2) {
					if ("userId".equals(kv[0])) {
						// Long.parseLong throws NumberFormatException on non-numeric text, which
						// propagates out of the constructor; appPort and timestamp behave the same
						// way.
						this.userId = Long.parseLong(kv[1]);
					} else if ("username".equals(kv[0])) {
						this.username = kv[1];
					} else if ("appServer".equals(kv[0])) {
						this.appServer = kv[1];
					} else if ("appPort".equals(kv[0])) {
						this.appPort = Integer.parseInt(kv[1]);
					} else if ("sessionId".equals(kv[0])) {
						this.sessionId = kv[1];
					} else if ("bandPhoneFlag".equals(kv[0])) {
						// Only "true", ignoring case, sets the flag; any other value leaves it
						// false.
						this.bandPhoneFlag = Boolean.parseBoolean(kv[1]);
					} else if ("openid".equals(kv[0])) {
						this.openid = kv[1];
					} else if ("iconUrl".equals(kv[0])) {
						this.iconUrl = kv[1];
					} else if ("phone".equals(kv[0])) {
						this.phone = kv[1];
					} else if("nickName".equals(kv[0])) {
						this.nickName = kv[1];
					} else if("timestamp".equals(kv[0])) {
						this.timestamp = Long.parseLong(kv[1]);
					} else if("sign".equals(kv[0])) {
						this.sign = kv[1];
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

	@Override
	public String toString() {
		// Values are joined without escaping, and null fields appear as the text null. The
		// loginType entry is written here but is not read back by the String constructor.
		return "userId=" + userId + "&username=" + username + "&appServer=" + appServer + "&appPort=" + appPort + "&sessionId="
				+ sessionId + "&bandPhoneFlag=" + bandPhoneFlag + "&openid=" + openid + "&loginType=" + loginType + "&iconUrl="
				+ iconUrl + "&phone=" + phone + "&nickName=" + nickName + "&timestamp=" + timestamp + "&sign=" + sign;
	}

}
