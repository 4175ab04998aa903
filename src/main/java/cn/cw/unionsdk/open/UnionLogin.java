/*
 * Holds one logged-in user and converts it to and from a saved text form. toSave joins uid,
 * username, timestamp and nick as key=value pairs separated by ~~ and passes the result through
 * Codec.encode. The String constructor runs Codec.decode and reads the same four keys back. sign,
 * start and token are not in the saved form, so after a round trip they are null, false and null.
 * The setters are package-private, so only code in cn.cw.unionsdk.open can change a built
 * instance.
 */
package cn.cw.unionsdk.open;

import cn.cw.unionsdk.util.Codec;
import cn.cw.unionsdk.util.Logger;

public class UnionLogin {
	private String openid;
	private String username;
	private long timestamp;
	private String sign;
	private boolean start;
	private String nick;
	private String token;

	public UnionLogin() {
	}

	public UnionLogin(String loginStr) {
		this();
		String str = Codec.decode(loginStr);
		Logger.info("login", "str=" + str);
		String[] strs = str.split("~~");
		for (String s : strs) {
			String[] keys = s.split("=");
			// A pair that does not split into exactly two parts is skipped. For example, "nick="
			// splits into one element, so an empty nick written by toSave stays null, and a value
			// that itself contains = is dropped. Unknown keys are ignored.
			if (keys.length == 2) {
				if ("uid".equals(keys[0])) {
					this.openid = keys[1];
				} else if ("username".equals(keys[0])) {
					this.username = keys[1];
				} else if ("nick".equals(keys[0])) {
					this.nick = keys[1];
				} else if ("timestamp".equals(keys[0])) {
					// A non-numeric timestamp makes Long.parseLong throw NumberFormatException out
					// of this constructor.
					this.timestamp = Long.parseLong(keys[1]);
				}
			}
		}
		Logger.info("login", "login=" + toString());
	}

	public UnionLogin(String openid, String username, long timestamp,
					  String sign, boolean start, String nickName, String token) {
		this.openid = openid;
		this.username = username;
		this.timestamp = timestamp;
		this.sign = sign;
		this.start = start;
		this.nick = nickName;
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUsername() {
		return username;
	}

	void setUsername(String username) {
		this.username = username;
	}

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isStart() {
		return start;
	}

	void setStart(boolean start) {
		this.start = start;
	}

	public String getNick() {
		return nick;
	}

	void setNick(String nickName) {
		this.nick = nickName;
	}

	public String getToken() {
		return token;
	}

	void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "UnionLogin [uid=" + openid + ", username=" + username + ""
				+ ", timestamp=" + timestamp + ", sign=" + sign + ", start="
				+ start + ", nick=" + nick + ", token=" + token + "]";
	}

	/**
	 * A null username or nick is written as an empty string, but a null openid is written as the
	 * text "null" and is read back as that text.
	 */
	public String toSave() {
		String data = "uid=" + openid + "~~" + "username="
				+ (username == null ? "" : username) + "~~" + "timestamp="
				+ timestamp + "~~" + "nick=" + (nick == null ? "" : nick);
		Logger.info("login", "data=" + data);
		return Codec.encode(data);
	}
}
