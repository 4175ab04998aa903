/*
 * Parcelable holder of a token, remind and expiry values, a uid and a timestamp. It is built
 * either empty or from an &-separated key=value string whose keys match what toString emits, so
 * the two formats can round-trip. The parcel carries all five fields in one fixed order.
 */
package cn.cw.yyh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cw.platform.util.StringUtils;

public class Weibo implements Parcelable {
	private String token;
	private long remindIn;
	private long expiresIn;
	private long uid;
	private long timestamp;
	
	public Weibo() {
		
	}
	/**
	 * Pairs that do not split into exactly key=value are skipped, and so are unknown keys. uid
	 * goes through StringUtils.parseLong, while remind_in, expires_in and timestamp use
	 * Long.parseLong, which throws on non-numeric text. For example,
	 * "uid=42&token=t&expires_in=86400" sets uid 42, token t and expiresIn 86400, and leaves the
	 * rest 0.
	 */
	public Weibo(String str) {
		String[] arrs = str.split("&");
		for (String s : arrs) {
			String[] kv = s.split("=");
			if(kv.length==2){
				if("uid".equals(kv[0])){
					this.uid = StringUtils.parseLong(kv[1]);
				}else if("token".equals(kv[0])){
					this.token = kv[1];
				}else if("remind_in".equals(kv[0])){
					this.remindIn = Long.parseLong(kv[1]);
				}else if("expires_in".equals(kv[0])){
					this.expiresIn = Long.parseLong(kv[1]);
				}else if("timestamp".equals(kv[0])){
					this.timestamp= Long.parseLong(kv[1]);
				}
			}
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getRemindIn() {
		return remindIn;
	}

	public void setRemindIn(long remindIn) {
		this.remindIn = remindIn;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order string, then four longs (remindIn, expiresIn, uid, timestamp) must match the reads
	 * in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeLong(remindIn);
		dest.writeLong(expiresIn);
		dest.writeLong(uid);
		dest.writeLong(timestamp);
	}

	public static final Parcelable.Creator<Weibo> CREATOR = new Parcelable.Creator<Weibo>() {
		@Override
		public Weibo[] newArray(int size) {
			return new Weibo[size];
		}

		@Override
		public Weibo createFromParcel(Parcel source) {
			Weibo weibo = new Weibo();
			weibo.setToken(source.readString());
			weibo.setRemindIn(source.readLong());
			weibo.setExpiresIn(source.readLong());
			
			weibo.setUid(source.readLong());
			weibo.setTimestamp(source.readLong());
			return weibo;
		}

		
	};
	/**
	 * Uses the same keys the string constructor reads. A null token is written as "token=null",
	 * which parses back as the four-letter string "null".
	 */
	@Override
	public String toString() {
		return "uid="+uid+"&token=" + token + "&remind_in=" + remindIn
				+ "&expires_in=" + expiresIn+"&timestamp="+timestamp;
	}
}
