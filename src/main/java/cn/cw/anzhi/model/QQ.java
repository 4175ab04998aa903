/*
 * Carries a QQ authorization, its open id and access token, and moves both between Android
 * components as a Parcelable.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QQ 授权: openid 与 token
 */
public class QQ implements Parcelable {
	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Returns openId under a user-id name; getQqAccessToken below likewise returns the same
	 * accessToken as getAccessToken.
	 */
	public String getUserId() {
		return openId;
	}

	public String getQqAccessToken() {
		return accessToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: open id first, then token.
		dest.writeString(openId);
		dest.writeString(accessToken);
	}

	public static final Parcelable.Creator<QQ> CREATOR = new Parcelable.Creator<QQ>() {
		@Override
		public QQ createFromParcel(Parcel source) {
			// Fields are set directly, in the same order that writeToParcel wrote them.
			QQ qq = new QQ();
			qq.openId = source.readString();
			qq.accessToken = source.readString();
			return qq;
		}

		@Override
		public QQ[] newArray(int size) {
			return new QQ[size];
		}
	};
}
