/*
 * Drives each third-party sign-in from the union login screen: signIn presses the provider's icon,
 * lets the auth page's web view browse, and hands that page's result back to the login screen.
 * Only then does the login listener get onSuccess, and its openid must match what the server
 * recorded for 120032. Each test then checks the request the sign-in sent under its own protocol
 * number. The iAround tests also cover the login_iaround preference, where a kept token is stored
 * and read back.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Map;

import cn.cw.anzhi.activity.IAroundActivity;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.QQActivity;
import cn.cw.anzhi.activity.WeiboActivity;
import cn.cw.anzhi.model.IAround;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.view.WebPageView;

import com.cw.platform.ui.LoginView;

/** QQ, Weibo and iAround: the auth page's redirect carries a token that logs in to the platform. */
public class AnzhiThirdPartyTest extends AnzhiTestBase {
	private Map<String, String> signIn(Class<? extends Activity> page, int protocol) throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		LoginView view = CwTestBase.view(login);
		// Any page other than QQActivity or WeiboActivity is taken as iAround.
		ImageView icon = page == QQActivity.class ? view.getQqIv() : page == WeiboActivity.class ? view.getWeiboIv()
				: view.getIaroundIv();
		icon.performClick();
		Activity auth = CwTestBase.open(page);
		CwTestBase.browse(((WebPageView) CwTestBase.view(auth)).getWebView());
		// The login screen only learns of the sign-in through the auth page's delivered result, so
		// the callback checked next cannot come earlier.
		CwTestBase.deliverResult(login, auth);
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals(calls.login.getOpenid(), server.last(120032).get("openid"));
		// The token sent must be 32 characters long; the map returned is the last request recorded
		// under the given protocol.
		assertEquals(32, server.last(protocol).get("token").length());
		return server.last(protocol);
	}

	@Test
	public void qqSignInLogsInWith110005() throws Exception {
		assertEquals(16, signIn(QQActivity.class, 110005).get("openid").length());
	}

	@Test
	public void weiboSignInLogsInWith110006() throws Exception {
		assertTrue(Long.parseLong(signIn(WeiboActivity.class, 110006).get("openid")) > 0);
	}

	@Test
	public void iaroundSignInLogsInWith100004AndIsKept() throws Exception {
		Map<String, String> sent = signIn(IAroundActivity.class, 100004);
		// The iAround login is kept as a preference string, and its user id and access token must
		// equal the openid and token that were sent.
		IAround kept = new IAround(Prefs.getInstance(act).getString("login_iaround", ""));
		assertEquals(sent.get("openid"), kept.getUserId());
		assertEquals(sent.get("token"), kept.getAccessToken());
	}

	@Test
	public void expiredKeptIAroundTokenReopensTheAuthPage() throws Exception {
		LoginActivity login = loginScreen(new Calls());
		Prefs.getInstance(act).putString("login_iaround",
				"userid=o1&token=t1&expires=86400000&timestamp=" + System.currentTimeMillis());
		((LoginView) CwTestBase.view(login)).getIaroundIv().performClick();
		CwTestBase.answerDialog("选择登录方式.");
		CwTestBase.open(IAroundActivity.class);
	}
}
