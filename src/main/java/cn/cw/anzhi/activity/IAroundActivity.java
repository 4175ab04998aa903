/*
 * Sign-in page whose authorization is an IAround built from the redirect's openid, access_token,
 * error and error_description pairs, with result code 256.
 */
package cn.cw.anzhi.activity;

import android.os.Parcelable;

import cn.cw.anzhi.auth.IAroundLogin;
import cn.cw.anzhi.model.IAround;

import java.util.Map;

/**
 * 遇见授权页
 */
public class IAroundActivity extends AuthPageActivity {
	@Override
	protected String loginUrl() {
		return IAroundLogin.getLoginUrl();
	}

	@Override
	protected String redirectUrl() {
		return IAroundLogin.REDIRECT_URL;
	}

	@Override
	protected Parcelable authorization(Map<String, String> params) {
		IAround iAround = new IAround();
		iAround.setUserId(params.get("openid"));
		iAround.setAccessToken(params.get("access_token"));
		iAround.setError(params.get("error"));
		iAround.setErrorDescription(params.get("error_description"));
		try {
			// expires_in is multiplied by 1000, so 3600 becomes 3600000; a missing value
			// (parseLong(null) also throws NumberFormatException) or a non-numeric one gives 0.
			iAround.setExpires(Long.parseLong(params.get("expires_in")) * 1000);
		} catch (NumberFormatException e) {
			iAround.setExpires(0);
		}
		iAround.setTimestamp(System.currentTimeMillis());
		return iAround;
	}

	@Override
	protected String extraKey() {
		return "iaround";
	}

	@Override
	protected int resultCode() {
		return 256;
	}
}
