/*
 * Sign-in page whose authorization is a Weibo object built from access_token, uid and expires_in
 * and stamped with the current time, returned under "weibo" with result code 512.
 */
package cn.cw.anzhi.activity;

import android.os.Parcelable;

import cn.cw.anzhi.auth.WeiboAuth;
import cn.cw.anzhi.model.Weibo;

import java.util.Map;

/**
 * 新浪微博授权页
 */
public class WeiboActivity extends AuthPageActivity {
	@Override
	protected String loginUrl() {
		return WeiboAuth.getLoginUrl();
	}

	@Override
	protected String redirectUrl() {
		return WeiboAuth.getRedirectUrl();
	}

	@Override
	protected Parcelable authorization(Map<String, String> params) {
		Weibo weibo = new Weibo();
		weibo.setAccessToken(params.get("access_token"));
		weibo.setUid(parseLong(params.get("uid")));
		weibo.setExpiresIn(parseLong(params.get("expires_in")) * 1000);
		weibo.setTimestamp(System.currentTimeMillis());
		return weibo;
	}

	/**
	 * Missing or non-numeric values become 0, so a lost expires_in gives an expiry of 0 rather
	 * than an error.
	 */
	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected String extraKey() {
		return "weibo";
	}

	@Override
	protected int resultCode() {
		return 512;
	}
}
