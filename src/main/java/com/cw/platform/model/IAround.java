/*
 * Holds an openid, a token, an expiry, a timestamp and three status strings. It is built either
 * from an ampersand-separated key=value string or from a Parcel. toString emits the same four keys
 * that the string constructor reads. state, error and errorDesc travel only through the Parcel and
 * the setters.
 */
package com.cw.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IAround implements Parcelable {

	/** openid */
	private String openid;
	/** token */
	private String token;
	/** 有效时间 */
	private long expires;
	/** 时戳 */
	private long timestamp;
	private String state;
	private String error;
	private String errorDesc;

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
		return "openid=" + openid + "&token=" + token+"&expires="+expires+"&timestamp="+timestamp;
	}

	/**
	 * Splits on & and then on =, and ignores unknown keys. A pair that does not yield exactly two
	 * parts is skipped, such as "token=" with an empty value or a value that itself contains =.
	 * For "openid=a&expires=3600", openid becomes "a", expires becomes 3600 and the rest keep
	 * their defaults. A non-numeric expires or timestamp throws NumberFormatException.
	 */
	public IAround(String result) {
		String[] arrs = result.split("&");
		for (String str : arrs) {
			String[] temp = str.split("=");
			if (temp.length == 2) {
				if ("openid".equals(temp[0])) {
					openid = temp[1];
				} else if ("token".equals(temp[0])) {
					token = temp[1];
				} else if ("expires".equals(temp[0])) {
					expires = Long.parseLong(temp[1]);
				} else if ("timestamp".equals(temp[0])) {
					timestamp = Long.parseLong(temp[1]);
				}

			}
		}
	}

	public IAround() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reads in createFromParcel.
		dest.writeString(openid);
		dest.writeString(token);
		dest.writeLong(expires);
		dest.writeLong(timestamp);
		dest.writeString(state);
		dest.writeString(error);
		dest.writeString(errorDesc);

	}

	public static final Parcelable.Creator<IAround> CREATOR = new Parcelable.Creator<IAround>() {

		@Override
		public IAround createFromParcel(Parcel source) {
			IAround around = new IAround();
			around.openid = source.readString();
			around.token = source.readString();
			around.expires = source.readLong();
			around.timestamp = source.readLong();
			around.state = source.readString();
			around.error = source.readString();
			around.errorDesc=source.readString();
			return around;
		}

		@Override
		public IAround[] newArray(int size) {
			return new IAround[size];
		}
	};

}
