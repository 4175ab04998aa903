/*
 * Tests that each third-party sign-in ends in a union login. signIn presses the chosen icon on the
 * login screen, opens the sign-in screen that it starts, and drives that screen's WebView with
 * browse until the redirect is handled. It then hands the sign-in screen's result back to the
 * login screen and reads the platform request recorded for the given protocol. The last test
 * covers an iAround token kept in preferences: its age decides between a choice dialog and a fresh
 * sign-in page.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Map;

import com.cw.platform.activity.IAroundActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.QQActivity;
import com.cw.platform.activity.WeiboActivity;
import com.cw.platform.model.IAround;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.WebPageView;
import com.cw.platform.util.PrefsHelper;

/** QQ, Weibo and iAround: the sign-in page's redirect carries a token that logs in to the platform. */
public class CwThirdPartyTest extends CwTestBase {
	private Map<String, String> signIn(Class<? extends Activity> page, int protocol) throws Exception {
		Calls calls = new Calls();
		LoginActivity login = loginScreen(calls);
		LoginView view = view(login);
		ImageView icon = page == QQActivity.class ? view.getQqIv() : page == WeiboActivity.class ? view.getWeiboIv()
				: view.getIaroundIv();
		icon.performClick();
		Activity auth = open(page);
		browse(((WebPageView) view(auth)).getWebView());
		// deliverResult asserts that the sign-in screen is finishing, so browsing must already
		// have ended that screen.
		deliverResult(login, auth);
		assertTrue(calls.next().startsWith("onSuccess"));
		Map<String, String> sent = server.last(protocol);
		// calls.login is the union login passed to onSuccess; its openid must equal the one sent
		// in the union login request 120032.
		assertEquals(calls.login.getOpenid(), server.last(120032).get("openid"));
		return sent;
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
		assertTrue(Long.parseLong(sent.get("openid")) > 0);
		assertEquals(32, sent.get("token").length());
	}

	@Test
	public void iaroundSignInLogsInWith100004AndIsKept() throws Exception {
		Map<String, String> sent = signIn(IAroundActivity.class, 100004);
		assertEquals(32, sent.get("token").length());
		// The kept value is the string stored under "login_iaround", parsed back by IAround.
		IAround kept = new IAround(PrefsHelper.getInstance(act).getString("login_iaround", ""));
		assertEquals(sent.get("openid"), kept.getOpenid());
	}

	@Test
	public void keptIAroundTokenOffersDirectLoginUntilTwelveHoursBeforeItExpires() throws Exception {
		LoginActivity login = loginScreen(new Calls());
		long now = System.currentTimeMillis();
		// With expires=86400 against a timestamp of now, the token is far from the twelve-hour
		// margin, so the click offers the choice dialog instead of starting a page.
		PrefsHelper.getInstance(act).putString3("login_iaround", "openid=o1&token=t1&expires=86400&timestamp=" + now);
		((LoginView) view(login)).getIaroundIv().performClick();
		awaitDialog("选择登录方式.");

		// With expires=3600 the token is inside that margin, so the same click starts the iAround
		// sign-in screen, which open asserts.
		PrefsHelper.getInstance(act).putString3("login_iaround", "openid=o1&token=t1&expires=3600&timestamp=" + now);
		((LoginView) view(login)).getIaroundIv().performClick();
		open(IAroundActivity.class);
	}
}
