/*
 * Sign-in page whose authorization is a QQ object holding only the redirect's openid and
 * access_token, returned under "qq" with result code 768; a missing pair leaves its field null.
 */
package cn.cw.anzhi.activity;

import android.os.Parcelable;

import cn.cw.anzhi.auth.QQAuth;
import cn.cw.anzhi.model.QQ;

import java.util.Map;

/**
 * QQ 授权页
 */
public class QQActivity extends AuthPageActivity {
	@Override
	protected String loginUrl() {
		return QQAuth.getLoginUrl();
	}

	@Override
	protected String redirectUrl() {
		return QQAuth.REDIRECT_URL;
	}

	@Override
	protected Parcelable authorization(Map<String, String> params) {
		QQ qq = new QQ();
		qq.setOpenId(params.get("openid"));
		qq.setAccessToken(params.get("access_token"));
		return qq;
	}

	@Override
	protected String extraKey() {
		return "qq";
	}

	@Override
	protected int resultCode() {
		return 768;
	}
}
