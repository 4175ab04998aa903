/*
 * Carries the result of an iAround authorization: either a user id, token, lifetime and grant
 * time, or an error code with its description. toString writes the four success fields as
 * key=value pairs joined by &, and the String constructor reads those keys back, so a saved
 * authorization can be rebuilt from text. The two error fields are not in that string, so they are
 * lost on the text round trip. writeToParcel and CREATOR carry all six fields between Android
 * components, in one fixed order.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 遇见授权: 授权页跳回时带的 openid、token 与有效期(毫秒), 或错误.
 * toString 与 IAround(String) 互为往返, 用于保存授权.
 */
public class IAround implements Parcelable {
	private String userId;
	private String accessToken;
	/** 有效期, 毫秒 */
	private long expires;
	/** 授权时刻, 毫秒 */
	private long timestamp;
	private String error;
	private String errorDescription;

	public IAround() {
	}

	/**
	 * Splits on & and then only on the first =, so "token=ab=c" gives the token "ab=c". Unknown
	 * keys and pieces with no = are skipped, and any key that is missing leaves null or 0. A null
	 * field written by toString comes back as the text "null".
	 */
	public IAround(String saved) {
		for (String pair : saved.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length != 2) {
				continue;
			}
			if ("userid".equals(kv[0])) {
				userId = kv[1];
			} else if ("token".equals(kv[0])) {
				accessToken = kv[1];
			} else if ("expires".equals(kv[0])) {
				// A value that is not a number throws NumberFormatException here and for
				// timestamp, which ends the whole parse.
				expires = Long.parseLong(kv[1]);
			} else if ("timestamp".equals(kv[0])) {
				timestamp = Long.parseLong(kv[1]);
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public String toString() {
		// Example: user id u1, token t, expires 3600000 and timestamp 5 give
		// "userid=u1&token=t&expires=3600000&timestamp=5".
		return "userid=" + userId + "&token=" + accessToken + "&expires=" + expires + "&timestamp=" + timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel field for field; if the two differ, every
		// later field is misread.
		dest.writeString(userId);
		dest.writeString(accessToken);
		dest.writeLong(expires);
		dest.writeLong(timestamp);
		dest.writeString(error);
		dest.writeString(errorDescription);
	}

	public static final Parcelable.Creator<IAround> CREATOR = new Parcelable.Creator<IAround>() {
		@Override
		public IAround createFromParcel(Parcel source) {
			// The fields are read back in the order writeToParcel wrote them: two strings, two
			// longs, then two strings.
			IAround iAround = new IAround();
			iAround.userId = source.readString();
			iAround.accessToken = source.readString();
			iAround.expires = source.readLong();
			iAround.timestamp = source.readLong();
			iAround.error = source.readString();
			iAround.errorDescription = source.readString();
			return iAround;
		}

		@Override
		public IAround[] newArray(int size) {
			return new IAround[size];
		}
	};
}
