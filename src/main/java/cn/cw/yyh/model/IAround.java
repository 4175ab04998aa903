/*
 * Parcelable holder of an openid, a token, expiry and timestamp values, and state and error
 * strings. It can be built from an &-separated key=value string. toString writes the first four
 * fields back in that same format, so its output parses back to the same values as long as no
 * value is null or contains & or =. The state and error fields travel only through the parcel.
 */
package cn.cw.yyh.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>类名：IAround</b><br/>
 */
public class IAround implements Parcelable {

	private String openid;
	private String token;
	private long expires;
	private long timestamp;

	
	private String state;
	private String error;
	private String errorDesc;

	public IAround() {

	}

	/**
	 * Splits on & and then on =. A pair that does not split into exactly two parts (an empty
	 * value, or an = inside the value) is skipped, and so is an unknown key. A non-numeric expires
	 * or timestamp makes Long.parseLong throw, and a null argument throws on split. For example,
	 * "openid=a&token=b&expires=3600" sets openid a, token b, expires 3600 and leaves timestamp 0.
	 */
	public IAround(String iaroundStr) {
		String[] arrs = iaroundStr.split("&");
		for (String str : arrs) {
			String[] kv = str.split("=");
			if (kv.length == 2) {
				if ("openid".equals(kv[0])) {
					this.openid = kv[1];
				} else if ("token".equals(kv[0])) {
					this.token = kv[1];
				} else if ("expires".equals(kv[0])) {
					this.expires = Long.parseLong(kv[1]);
				} else if ("timestamp".equals(kv[0])) {
					this.timestamp = Long.parseLong(kv[1]);
				}
			}
		}
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "openid=" + openid + "&token=" + token + "&expires=" + expires+"&timestamp="+timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (two strings, two longs, three strings) must match the reads in
	 * createFromParcel one for one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.openid);
		dest.writeString(this.token);
		dest.writeLong(this.expires);
		dest.writeLong(this.timestamp);

		dest.writeString(state);
		dest.writeString(error);
		dest.writeString(errorDesc);
	}

	public static final Parcelable.Creator<IAround> CREATOR = new Parcelable.Creator<IAround>() {

		@Override
		public IAround createFromParcel(Parcel source) {
			IAround iaround = new IAround();
			iaround.setOpenid(source.readString());
			iaround.setToken(source.readString());
			iaround.setExpires(source.readLong());
			iaround.setTimestamp(source.readLong());
			iaround.setState(source.readString());
			iaround.setError(source.readString());
			iaround.setErrorDesc(source.readString());
			return iaround;
		}

		@Override
		public IAround[] newArray(int size) {
			return new IAround[size];
		}
	};
}
