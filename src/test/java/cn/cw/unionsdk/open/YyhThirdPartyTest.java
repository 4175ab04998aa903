/*
 * Tests the login screen's third-party sign-ins through one helper. signIn presses the icon for
 * the given page, opens that page and lets its web view browse the sign-in flow. It then hands the
 * page's result back to the login screen and returns the server's last request of the given
 * protocol. Each test checks the openid and token that request carried.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Map;

import cn.cw.yyh.activity.IAroundActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.QQActivity;
import cn.cw.yyh.activity.WeiboActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.WebPageView;
import cn.cw.yyh.model.IAround;
import cn.cw.yyh.util.Preferences;

/** QQ, Weibo and iAround: the sign-in page's redirect carries a token that logs in to the platform. */
public class YyhThirdPartyTest extends YyhTestBase {
	private Map<String, String> signIn(Class<? extends Activity> page, int protocol) throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		LoginView view = CwTestBase.view(login);
		// Any class other than the QQ and Weibo pages selects the iAround icon.
		ImageView icon = page == QQActivity.class ? view.getQqIv() : page == WeiboActivity.class ? view.getWeiboIv()
				: view.getIaroundIv();
		icon.performClick();
		Activity auth = CwTestBase.open(page);
		CwTestBase.browse(((WebPageView) CwTestBase.view(auth)).getWebView());
		// The page's result is delivered to the login activity by hand, and that is what completes
		// the login.
		CwTestBase.deliverResult(login, auth);
		assertTrue(calls.next().startsWith("onSuccess"));
		// Protocol 120032 must carry the same openid that the game received.
		assertEquals(calls.login.getOpenid(), server.last(120032).get("openid"));
		return server.last(protocol);
	}

	@Test
	public void qqSignInLogsInWith110005() throws Exception {
		Map<String, String> sent = signIn(QQActivity.class, 110005);
		assertEquals(16, sent.get("openid").length());
		assertEquals(32, sent.get("token").length());
	}

	@Test
	public void weiboSignInLogsInWith110006() throws Exception {
		Map<String, String> sent = signIn(WeiboActivity.class, 110006);
		// The Weibo openid must parse as a positive number.
		assertTrue(Long.parseLong(sent.get("openid")) > 0);
		assertEquals(32, sent.get("token").length());
	}

	@Test
	public void iaroundSignInLogsInWith100004AndIsKept() throws Exception {
		Map<String, String> sent = signIn(IAroundActivity.class, 100004);
		assertEquals(32, sent.get("token").length());
		// The iAround login is kept in Preferences under login_iaround and parses back to the
		// openid that was sent.
		IAround kept = new IAround(Preferences.getInstance(act).getString("login_iaround", ""));
		assertEquals(sent.get("openid"), kept.getOpenid());
	}
}
