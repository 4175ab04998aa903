/*
 * Checks UnionDorrevikSdk, whose login, member centre and payment each show a DjDialog holding a
 * web page. The test waits for that dialog and reads the URL its web view last loaded. It answers
 * the page through DorrevikPlayer.submit with a form body and reads the results from Calls in
 * order. The channel keeps dj_key, dj_token, dj_mid and orderNo in shared preferences. pref()
 * reads them back so they can be compared with what the URLs and server requests carry.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.dorrevik.net.DjDialog;
import com.dorrevik.util.Util;
import com.example.game.DorrevikPlayer;

import cn.cw.unionsdk.api.SessionStore;
import standin.StandInServer;

public class UnionDorrevikSdkTest extends ChannelTestBase {
	private UnionDorrevikSdk sdk;

	@Before
	public void newSdk() {
		sdk = UnionDorrevikSdk.getInstance();
		// getInstance returns one shared object, so the init flag is reset here to keep one test's
		// init from carrying into the next.
		sdk.setInitSuc(false);
	}

	/**
	 * Init must succeed before any test reads the init config or logs in.
	 */
	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	/**
	 * Logs in through the login page and returns the union login passed to onSuccess.
	 */
	private UnionLogin loginOk() throws Exception {
		Calls login = new Calls();
		sdk.login(act, login);
		assertTrue(DorrevikPlayer.submit(dialog("/login.html"), "username=player&password=secret"));
		assertTrue(login.next().startsWith("onSuccess"));
		return login.login;
	}

	/** The dialog that shows the page, once it shows. */
	private Dialog dialog(String page) throws Exception {
		// Waits until the newest dialog is a showing DjDialog whose loaded page path ends with the
		// given page. An earlier dialog, or one still on another page, does not end the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DjDialog && ShadowDialog.getLatestDialog().isShowing()
				&& url(ShadowDialog.getLatestDialog()).getPath().endsWith(page));
		return ShadowDialog.getLatestDialog();
	}

	private static Uri url(Dialog dialog) {
		// The URL comes from the Robolectric shadow of the dialog's web view, which records the
		// last URL loaded.
		return Uri.parse(shadowOf(DorrevikPlayer.webView(dialog)).getLastLoadedUrl());
	}

	private String pref(String key) {
		return Util.getFromSharedPreferences(key, act);
	}

	@Test
	public void loginDialogSignsInThroughTheUnionServer() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		Dialog dialog = dialog("/login.html");
		Uri url = url(dialog);
		// Only the part before the query is compared; the query parameters are checked one by one
		// below.
		assertEquals(server.url() + "/dorrevik/open/login.html", url.toString().substring(0, url.toString().indexOf('?')));
		assertEquals(SessionStore.getInstance().getInitConfig(act).getAppId(), url.getQueryParameter("app_id"));
		assertEquals("1", url.getQueryParameter("server_id"));
		assertEquals("djconnect://login", url.getQueryParameter("redirect_uri"));
		// The key the page gets is the one the channel stored as dj_key.
		assertEquals(pref("dj_key"), url.getQueryParameter("key"));
		assertTrue(DorrevikPlayer.submit(dialog, "username=player&password=secret"));
		assertTrue(login.next().startsWith("onSuccess"));
		// A successful answer closes the dialog. The openid is the member id stored as dj_mid, and
		// the 120032 request carries the page's user name and the stored token.
		assertFalse(dialog.isShowing());
		assertEquals(pref("dj_mid"), login.login.getOpenid());
		assertEquals("player", server.last(120032).get("username"));
		assertEquals(pref("dj_token"), server.last(120032).get("token"));
	}

	@Test
	public void closingTheLoginDialogGives105() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		// Pressing back on the login dialog reports 105 through onError.
		dialog("/login.html").onBackPressed();
		assertEquals("onError 105 用户取消登录", login.next());
	}

	@Test
	public void memberCentreBackGives106() throws Exception {
		initOk();
		loginOk();
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		Dialog dialog = dialog("/space.html");
		String appKey = SessionStore.getInstance().getInitConfig(act).getSignKey();
		// sig is the md5 of the stored token, a bar and the sign key, upper-cased: token T and key
		// K give md5("T|K") in upper case.
		assertEquals(StandInServer.md5(pref("dj_token") + "|" + appKey).toUpperCase(), url(dialog).getQueryParameter("sig"));
		// With a valid login the empty answer is not accepted, so the only way out is back, which
		// reports 106.
		assertFalse(DorrevikPlayer.submit(dialog, ""));
		dialog.onBackPressed();
		assertEquals("106 退出平台界面", platform.next());
	}

	@Test
	public void memberCentreErrorsGetTheSdksOwnText() throws Exception {
		initOk();
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		// Without a login the member page answers the empty form with an error, which the sdk
		// reports as 220 with its own text.
		assertTrue(DorrevikPlayer.submit(dialog("/space.html"), ""));
		assertEquals("220 账号未登录", platform.next());

		loginOk();
		// Overwriting the stored token makes it stop matching, so the next visit reports 221.
		Util.sharedPreferencesSave("dj_token", "stale", act);
		sdk.enterPlatform(act, platform);
		assertTrue(DorrevikPlayer.submit(dialog("/space.html"), ""));
		assertEquals("221 token错误", platform.next());
	}

	@Test
	public void logoutGives107AndClearsTheLoginThenTheServersError() throws Exception {
		initOk();
		loginOk();
		Calls logout = new Calls();
		sdk.logout(act, logout);
		assertEquals("107 退出登录成功", logout.next());
		// Logout empties both the stored token and member id.
		assertEquals("", pref("dj_token"));
		assertEquals("", pref("dj_mid"));

		// With nothing left to log out, the second call reports the server's 220.
		sdk.logout(act, logout);
		assertEquals("220 未登录", logout.next());
	}

	@Test
	public void payOpensThePaymentDialogThenItsResult() throws Exception {
		initOk();
		loginOk();
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "s1", "元宝", "60元宝", "role-1"), pay);
		// The order is created and reported with 112 before the payment dialog is checked.
		assertEquals("112 生成订单成功", pay.next());
		Dialog dialog = dialog("/go_pay.html");
		Uri url = url(dialog);
		String orderNo = url.getQueryParameter("order_no");
		// The order number starts with a fixed prefix and the stored member id, then an
		// underscore; the same number is saved under orderNo.
		assertTrue(orderNo, orderNo.startsWith("m1001_100110001_1_" + pref("dj_mid") + "_"));
		assertEquals(orderNo, pref("orderNo"));
		assertEquals("元宝", url.getQueryParameter("product_name"));
		assertEquals("6.0", url.getQueryParameter("money"));
		String appKey = SessionStore.getInstance().getInitConfig(act).getSignKey();
		// sig is the md5 of order_no, money, time and key joined as a query string in that order;
		// the amount 6f appears as 6.0.
		assertEquals(StandInServer.md5("order_no=" + orderNo + "&money=6.0&time=" + url.getQueryParameter("time")
				+ "&key=" + appKey), url.getQueryParameter("sig"));
		// The page's pay=1 answer comes back as code 1 with the page's text.
		assertTrue(DorrevikPlayer.submit(dialog, "pay=1"));
		assertEquals("1 未支付", pay.next());
	}

	@Test
	public void payWithoutAProductNameGivesMinus1() throws Exception {
		initOk();
		loginOk();
		Calls pay = new Calls();
		// A null product name still gets an order, but the payment then fails with -1.
		sdk.pay(act, new PayInfo(6f, "s1", null, "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		assertTrue(pay.next().startsWith("-1 "));
	}
}
