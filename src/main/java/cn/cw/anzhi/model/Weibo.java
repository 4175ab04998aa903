/*
 * Carries a Sina Weibo authorization: a numeric uid, a token, a lifetime and a grant time, both in
 * milliseconds. toString writes the four fields as key=value pairs joined by &, under the keys
 * uid, token, expires and timestamp, and the String constructor reads those same keys back, so the
 * authorization can be stored as text. writeToParcel and CREATOR carry the same four fields
 * between components in one fixed order.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新浪微博授权: 用户 uid、token 与有效期(毫秒). toString 与 Weibo(String) 互为往返, 用于保存授权.
 */
public class Weibo implements Parcelable {
	private long uid;
	private String accessToken;
	/** 有效期, 毫秒 */
	private long expiresIn;
	/** 授权时刻, 毫秒 */
	private long timestamp;

	public Weibo() {
	}

	/**
	 * Splits on & and then only on the first =; unknown keys and pieces with no = are skipped, and
	 * a missing key leaves 0 or null. A uid, expires or timestamp value that is not a number
	 * throws NumberFormatException.
	 */
	public Weibo(String saved) {
		for (String pair : saved.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length != 2) {
				continue;
			}
			if ("uid".equals(kv[0])) {
				uid = Long.parseLong(kv[1]);
			} else if ("token".equals(kv[0])) {
				accessToken = kv[1];
			} else if ("expires".equals(kv[0])) {
				expiresIn = Long.parseLong(kv[1]);
			} else if ("timestamp".equals(kv[0])) {
				timestamp = Long.parseLong(kv[1]);
			}
		}
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// The key is written as expires even though the field is named expiresIn; the constructor
		// reads that same key. Example: uid 42, token t, lifetime 7200000 and timestamp 9 give
		// "uid=42&token=t&expires=7200000&timestamp=9".
		return "uid=" + uid + "&token=" + accessToken + "&expires=" + expiresIn + "&timestamp=" + timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: a long uid, the token string, then two
		// longs.
		dest.writeLong(uid);
		dest.writeString(accessToken);
		dest.writeLong(expiresIn);
		dest.writeLong(timestamp);
	}

	public static final Parcelable.Creator<Weibo> CREATOR = new Parcelable.Creator<Weibo>() {
		@Override
		public Weibo createFromParcel(Parcel source) {
			Weibo weibo = new Weibo();
			weibo.uid = source.readLong();
			weibo.accessToken = source.readString();
			weibo.expiresIn = source.readLong();
			weibo.timestamp = source.readLong();
			return weibo;
		}

		@Override
		public Weibo[] newArray(int size) {
			return new Weibo[size];
		}
	};
}
