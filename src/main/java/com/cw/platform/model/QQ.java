/*
 * Holds the openid, access token, key and expiry of a QQ login and carries them across an Android
 * Parcel. The empty constructor leaves every field at its default, so the setters or the Parcel
 * fill it.
 */
package com.cw.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QQ implements Parcelable {

	private String openid;// 登陆用户的openid
	private String accessToken;// 用户授权后下发的调用凭证
	private String key;
	private long expiresIn;// 过期时间

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String access_token) {
		this.accessToken = access_token;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expires_in) {
		this.expiresIn = expires_in;
	}

	@Override
	public String toString() {
		// Labels two fields with the underscore names access_token and expires_in rather than the
		// field names.
		return "QQ [openid=" + openid + ", access_token=" + accessToken
				+ ", key=" + key + ", expires_in=" + expiresIn + "]";
	}

	public QQ() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openid);
		dest.writeString(accessToken);
		dest.writeString(key);
		dest.writeLong(expiresIn);
	}

	public static final Parcelable.Creator<QQ> CREATOR = new Parcelable.Creator<QQ>() {

		@Override
		public QQ createFromParcel(Parcel source) {
			QQ qq = new QQ();
			qq.openid = source.readString();
			qq.accessToken = source.readString();
			qq.key = source.readString();
			qq.expiresIn = source.readLong();
			return qq;
		}

		@Override
		public QQ[] newArray(int size) {
			return new QQ[size];
		}
	};
}
