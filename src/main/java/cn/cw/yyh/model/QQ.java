/*
 * Parcelable holder of an openid, an access token, a key and an expiry value. CREATOR rebuilds it
 * by reading the fields in exactly the order writeToParcel writes them.
 */
package cn.cw.yyh.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>类名：QQ</b><br/>
 * <b>描述：记录QQ对象 </b> <br/>
 */
public class QQ implements Parcelable {
	private String openid;
	private String accessToken;
	private String key;
	private long expiresIn;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * Prints the labels access_token and expires_in rather than the field names. Nothing in this
	 * class parses this text back.
	 */
	@Override
	public String toString() {
		return "QQ [openid=" + openid + ", access_token=" + accessToken
				+ ", key=" + key + ", expires_in=" + expiresIn + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order string, string, string, long must match createFromParcel below; reordering one
	 * side alone mixes up the values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openid);
		dest.writeString(accessToken);
		dest.writeString(key);
		dest.writeLong(expiresIn);
	}

	public static final Parcelable.Creator<QQ> CREATOR = new Parcelable.Creator<QQ>() {
		@Override
		public QQ[] newArray(int size) {
			return new QQ[size];
		}

		@Override
		public QQ createFromParcel(Parcel source) {
			QQ qq = new QQ();
			qq.setOpenid(source.readString());
			qq.setAccessToken(source.readString());
			qq.setKey(source.readString());
			qq.setExpiresIn(source.readLong());
			return qq;
		}
	};
}
