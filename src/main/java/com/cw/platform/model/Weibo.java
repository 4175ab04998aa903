/*
 * Holds a Weibo authorization result: token, remind_in, expires_in, uid and a timestamp. It is
 * filled from an ampersand-separated key=value string, from the setters or from a Parcel. toString
 * writes the same five keys in the key=value form that the string constructor reads.
 */
package com.cw.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cw.platform.util.StringUtils;

public class Weibo implements Parcelable {
	/** token 码 */
	private String token;
	/** remind_in */
	private long remindIn;
	/** expires_in */
	private long expiresIn;
	/** uid */
	private long uid;
	/** 时戳 */
	private long timestamp;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getRemindIn() {
		return remindIn;
	}

	public void setRemindIn(long remind_in) {
		this.remindIn = remind_in;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expires_in) {
		this.expiresIn = expires_in;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Weibo() {

	}

	/**
	 * Parses "uid=...&token=...&remind_in=...&expires_in=...&timestamp=...". Pairs that do not
	 * split into exactly two parts are skipped. uid goes through StringUtils.parseLong. A
	 * non-numeric remind_in, expires_in or timestamp throws NumberFormatException from
	 * Long.parseLong.
	 */
	public Weibo(String result) {
		// A pair with an empty value, such as "token=", splits into one part and is skipped. For
		// "token=abc&expires_in=3600", token becomes "abc", expiresIn becomes 3600, and remindIn,
		// uid and timestamp stay 0.
		String[] arrs = result.split("&");
		for (String str : arrs) {
			String[] temp = str.split("=");
			if (temp.length == 2) {
				if ("uid".equals(temp[0])) {
					uid = StringUtils.parseLong(temp[1]);
				} else if ("token".equals(temp[0])) {
					token = temp[1];
				} else if ("remind_in".equals(temp[0])) {
					remindIn = Long.parseLong(temp[1]);
				} else if ("expires_in".equals(temp[0])) {
					expiresIn = Long.parseLong(temp[1]);
				} else if ("timestamp".equals(temp[0])) {
					timestamp = Long.parseLong(temp[1]);
				}

			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order token, remindIn, expiresIn, uid, timestamp must match the reads in
		// createFromParcel.
		dest.writeString(token);
		dest.writeLong(remindIn);
		dest.writeLong(expiresIn);
		dest.writeLong(uid);
		dest.writeLong(timestamp);
	}

	public static final Parcelable.Creator<Weibo> CREATOR = new Parcelable.Creator<Weibo>() {

		@Override
		public Weibo createFromParcel(Parcel source) {
			Weibo weibo = new Weibo();
			weibo.token = source.readString();
			weibo.remindIn = source.readLong();
			weibo.expiresIn = source.readLong();
			weibo.uid = source.readLong();
			weibo.timestamp = source.readLong();
			return weibo;
		}

		@Override
		public Weibo[] newArray(int size) {
			return new Weibo[size];
		}
	};

	@Override
	public String toString() {
		return "uid=" + uid + "&token=" + token + "&remind_in=" + remindIn
				+ "&expires_in=" + expiresIn + "&timestamp=" + timestamp;
	}

}
