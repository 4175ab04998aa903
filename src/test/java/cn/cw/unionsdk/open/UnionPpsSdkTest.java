/*
 * Checks UnionPpsSdk, whose login, register, third-party login, account centre and charge flows
 * run as screens of the com.ixlero.sdk package. open() takes each started screen from the
 * application's queue of started activities, builds it with Robolectric and returns it. The test
 * then drives it by view names that PPSResourcesUtil turns into ids. The server keeps its own
 * account table and request log under server.pps. Statistics events arrive there as requests
 * carrying a data_type. Login and payment state sit in static fields of LoginService, PublicDefine
 * and MobileSecurePayer, so they are reset around each test.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.cw.unionsdk.api.SessionStore;
import com.ixlero.sdk.AccountCenterActivity;
import com.ixlero.sdk.AgreementActivity;
import com.ixlero.sdk.ChargeCenterActivity;
import com.ixlero.sdk.CustomerCareActivity;
import com.ixlero.sdk.FindPwdActivity;
import com.ixlero.sdk.LoginActivity;
import com.ixlero.sdk.PPSThirdLoginActivity;
import com.ixlero.sdk.RegisterActivity;
import com.ixlero.sdk.alipay.MobileSecurePayer;
import com.ixlero.sdk.listener.PPSPlatformListener;
import com.ixlero.sdk.platform.PPSPlatform;
import com.ixlero.sdk.services.LoginService;
import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;

public class UnionPpsSdkTest extends ChannelTestBase {
	/**
	 * The account the server accepts once loginScreen adds it to server.pps.accounts.
	 */
	private static final String ACCOUNT = "player@example.com";
	private static final String PASSWORD = "secret1";
	private UnionPpsSdk sdk;

	@Before
	public void newSdk() throws Exception {
		sdk = UnionPpsSdk.getInstance();
		// Login state lives in static fields. Clearing the user, login flag, cookie and purchase
		// flag keeps one test from starting logged in after another.
		sdk.setInitSuc(false);
		clear(LoginService.class, "user");
		LoginService.isLogin = false;
		PublicDefine.iQiyiAuthCookie = "";
		PublicDefine.isHiddenPruchase = false;
	}

	@After
	public void unpaid() {
		// setPaid is static, so a paid answer set by one test is turned off before the next.
		MobileSecurePayer.setPaid(false);
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	/** Starts the login and returns its screen; the account is known to the server. */
	private LoginActivity loginScreen(Calls login) throws Exception {
		// The account is added before init and login so the login screen's request can succeed.
		server.pps.accounts.put(ACCOUNT, PASSWORD);
		initOk();
		sdk.login(act, login);
		return open(LoginActivity.class);
	}

	/**
	 * Logs in with the known account and returns the Calls whose login holds the result.
	 */
	private Calls loginOk() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		type(screen, "login_username", ACCOUNT);
		type(screen, "login_password", PASSWORD);
		click(screen, "login_login");
		assertTrue(login.next().startsWith("onSuccess "));
		return login;
	}

	/** The next screen that was started, opened as the system would open it. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		// A one-slot array lets the lambda hand back the intent it found, since it can only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns. Each open() therefore consumes one
		// started screen, and screens are opened in the order they were started.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Fails if a different screen was started next.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// setup() takes the screen through create, start and resume so its views exist.
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static View view(Activity screen, String id) {
		// Views are found by resource name through PPSResourcesUtil, not by a generated id
		// constant.
		return screen.findViewById(PPSResourcesUtil.getViewID(screen, id));
	}

	private static void type(Activity screen, String id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	private static void click(Activity screen, String id) {
		view(screen, id).performClick();
		// Idling the main looper runs the work the click posted before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives the message of the latest alert dialog, or null when none has been shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	private static String toastAfter(String before) throws Exception {
		// Waits for a toast whose text differs from before; passing null accepts any toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
		return ShadowToast.getTextOfLatestToast();
	}

	private static String fetch(String url) throws Exception {
		// With the \A delimiter, next() returns the whole response body as one token.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	private static List<String> entries(Activity screen) {
		List<String> titles = new ArrayList<String>();
		// A centre's entries are split over two lists; titles come back list1 first, each in
		// adapter order.
		for (String id : new String[] { "list1", "list2" }) {
			ListView list = (ListView) view(screen, id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each adapter item is a map whose title key holds the entry's text.
				titles.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
			}
		}
		return titles;
	}

	private static void pick(Activity screen, String title) {
		for (String id : new String[] { "list1", "list2" }) {
			ListView list = (ListView) view(screen, id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
					// Clicks the matching entry with its own view, position and an id equal to the
					// position.
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					return;
				}
			}
		}
		// No entry with that title in either list fails the test with the title as message.
		throw new AssertionError(title);
	}

	private void installAlipay() {
		// Registering a package under that name with the shadow package manager makes the pay flow
		// find the payment app installed.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(act.getPackageManager()).installPackage(alipay);
	}

	@Test
	public void initGives100AndReportsTheStart() throws Exception {
		initOk();
		// The start event must name source pps_test and the init config's app id as game_id.
		Map<String, String> open = stats("open");
		assertEquals("pps_test", open.get("source"));
		assertEquals(SessionStore.getInstance().getInitConfig(act).getAppId(), open.get("game_id"));
	}

	@Test
	public void initWithANonNumericAppIdGives101() throws Exception {
		Calls init = new Calls();
		InitInfo info = info("k");
		// A non-numeric app id is refused at init with 101 and leaves the sdk not initialised.
		info.setAppId("abc");
		sdk.init(act, info, init);
		assertEquals("101 授权失败", init.next());
		assertFalse(sdk.isInitSuc());
	}

	@Test
	public void loginOnTheLoginScreenGivesTheUnionLoginAndSavesTheAccount() throws Exception {
		Calls login = loginOk();
		// The uid from the server's fytx_interface/index request becomes both the openid returned
		// and the one sent in 120032.
		String uid = server.pps.last("fytx_interface/index").get("uid");
		assertEquals(uid, login.login.getOpenid());
		assertEquals(uid, server.last(120032).get("openid"));
		// The account and its password are saved as the last login user.
		assertEquals(ACCOUNT, GeneraryUsing.getLastLoginUser(act));
		assertEquals(PASSWORD, GeneraryUsing.getPasswordByUsername(act, ACCOUNT));
		assertNotNull(stats("login"));
	}

	@Test
	public void loginWithAWrongPasswordShowsTheServersMessage() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		type(screen, "login_username", ACCOUNT);
		type(screen, "login_password", "wrong00");
		click(screen, "login_login");
		// A wrong password shows the server's message as a toast, gives no callback and leaves the
		// login screen open.
		assertEquals("密码错误", toastAfter(null));
		assertTrue(login.queue.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aSignThatDoesNotMatchTheKeyGives115() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		// Changing the sign key after init makes the login answer's sign fail to match, which is
		// reported as 115.
		SessionStore.getInstance().getInitConfig(act).setSignKey("another-key");
		type(screen, "login_username", ACCOUNT);
		type(screen, "login_password", PASSWORD);
		click(screen, "login_login");
		assertEquals("onError 115 登陆失败", login.next());
	}

	@Test
	public void theLoginScreenOffersTheSavedAccountsAndTheAutoLoginBox() throws Exception {
		GeneraryUsing.saveLoginUser(act, "first@example.com", "first11");
		GeneraryUsing.saveLoginUser(act, ACCOUNT, PASSWORD);
		GeneraryUsing.setIsAutoLogin(act, false);
		LoginActivity screen = loginScreen(new Calls());
		// The account saved last fills in both fields, and the auto-login box follows the stored
		// false.
		assertEquals(ACCOUNT, ((EditText) view(screen, "login_username")).getText().toString());
		assertEquals(PASSWORD, ((EditText) view(screen, "login_password")).getText().toString());
		CheckBox auto = (CheckBox) view(screen, "login_autologin");
		assertFalse(auto.isChecked());

		assertEquals(View.VISIBLE, view(screen, "login_down_arrow").getVisibility());
		// The arrow opens a picker of saved accounts.
		click(screen, "login_down_arrow");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker's order is not assumed: item 0 is checked to find which index holds the first
		// saved account.
		int first = picker.getListView().getAdapter().getItem(0).equals("first@example.com") ? 0 : 1;
		shadowOf(picker).clickOnItem(first);
		assertEquals("first@example.com", ((EditText) view(screen, "login_username")).getText().toString());
		assertEquals("first11", ((EditText) view(screen, "login_password")).getText().toString());

		auto.setChecked(true);
		// Ticking the box stores auto-login as on.
		assertTrue(GeneraryUsing.getIsAutoLogin(act));
	}

	@Test
	public void aSavedAccountLogsInByItselfAfterThreeSeconds() throws Exception {
		server.pps.accounts.put(ACCOUNT, PASSWORD);
		GeneraryUsing.saveLoginUser(act, ACCOUNT, PASSWORD);
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		// A saved account brings up a three-second countdown instead of the login screen.
		assertTrue(alert().contains("3秒后自动登录"));
		// Idling four seconds of looper time lets the countdown run out, so the saved account logs
		// in without any input.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(login.next().startsWith("onSuccess "));
		assertEquals(ACCOUNT, server.pps.last("login.action").get("account"));
	}

	@Test
	public void cancellingTheSavedThirdPartyLoginOpensTheLoginScreenAndLogsNobodyIn() throws Exception {
		// A saved third-party login of type 2, with auto-login on, brings up the countdown with
		// its account source.
		GeneraryUsing.saveThirdLoginUser(act, "2", "cookie-1", "weibo-player");
		GeneraryUsing.setIsAutoLogin(act, true);
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert().contains("账号来源：新浪微博"));
		// Here the positive button cancels the countdown.
		countdown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// No newer dialog appears in the four seconds, so the automatic login did not run.
		assertSame(countdown, ShadowDialog.getLatestDialog());
		open(LoginActivity.class);
		// The login screen opens instead; no third-party info request is sent and no callback
		// comes.
		assertNull(server.pps.last("info.action"));
		assertTrue(login.queue.isEmpty());
	}

	@Test
	public void registerChecksItsRulesShowsTheAgreementThenLogsIn() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		click(screen, "login_register");
		// The register button closes the login screen before the register screen opens.
		assertTrue(screen.isFinishing());
		RegisterActivity register = open(RegisterActivity.class);
		type(register, "register_username", "not-an-email");
		type(register, "register_password", PASSWORD);
		click(register, "pps_register_register");
		// Each rule is checked in turn with the agree box still unticked: first the address
		// format, then the password.
		assertEquals("亲，邮箱是不是写错啦?", alert());
		type(register, "register_username", "new@example.com");
		// abc12 is too short and secret_1 has an underscore, so both fail the password rule.
		for (String bad : new String[] { "abc12", "secret_1" }) {
			type(register, "register_password", bad);
			click(register, "pps_register_register");
			assertEquals("亲，密码必须为6-16位数字/字母哦", alert());
		}
		type(register, "register_password", PASSWORD);
		click(register, "pps_register_register");
		// Valid input still needs the agreement box ticked.
		assertEquals("请同意用户服务协议", alert());

		// The agreement link opens its own screen while the register screen stays in use.
		click(register, "register_agreement");
		AgreementActivity agreement = open(AgreementActivity.class);
		assertTrue(shadowOf((WebView) view(agreement, "agreement_webview")).getLastLoadedUrl()
				.endsWith("/pps/pay.vendor.example/ios/iospay/detail"));

		((CheckBox) view(register, "register_agree")).setChecked(true);
		// Once agreed, registering stores the account on the server and logs it in. It also sends
		// a register event and closes the screen.
		click(register, "pps_register_register");
		assertTrue(login.next().startsWith("onSuccess "));
		assertEquals(PASSWORD, server.pps.accounts.get("new@example.com"));
		assertNotNull(stats("register"));
		assertTrue(register.isFinishing());
	}

	@Test
	public void findPasswordOpensItsScreen() throws Exception {
		LoginActivity screen = loginScreen(new Calls());
		click(screen, "login_findPwd");
		FindPwdActivity find = open(FindPwdActivity.class);
		// Back on the find-password screen closes only that screen; the login screen stays open.
		click(find, "findpwd_back");
		assertTrue(find.isFinishing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aThirdPartyLoginEndsOnAPageWhoseAnswerTheBridgeLogsIn() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		click(screen, "login_weibo");
		PPSThirdLoginActivity third = open(PPSThirdLoginActivity.class);
		WebView web = (WebView) view(third, "thirdlogin_webview");
		String url = shadowOf(web).getLastLoadedUrl();
		// The weibo button opens the third-party page with type 2.
		assertEquals("2", Uri.parse(url).getQueryParameter("type"));
		String page = fetch(url);
		// The body of the page the server serves is the answer that page script would hand to the
		// web view's local_obj bridge.
		final String body = page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>"));
		final Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		final Method showSource = bridge.getClass().getMethod("showSource", String.class);
		// setAccessible lets the call through even if the bridge's class itself is not public.
		showSource.setAccessible(true);
		// Bridge methods run off the main thread, as web view script interface calls do; join
		// waits for the call before the callback is read.
		Thread javaBridge = new Thread(() -> {
			try {
				showSource.invoke(bridge, body);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		javaBridge.start();
		javaBridge.join();
		assertTrue(login.next().startsWith("onSuccess "));
		// The third-party login is stored with its type 2, and the third-party screen closes.
		assertTrue(GeneraryUsing.getIsThirdLogin(act));
		assertEquals("2", GeneraryUsing.getLoginType(act));
		assertTrue(third.isFinishing());
	}

	@Test
	public void backOnTheLoginScreenGives105() throws Exception {
		Calls login = new Calls();
		LoginActivity screen = loginScreen(login);
		// Back on the login screen reports 105 through onError.
		click(screen, "login_back");
		assertEquals("onError 105 用户取消登录", login.next());
	}

	/** Pays through the charge page's Alipay link; returns the pay callbacks after 112. */
	private Calls payThroughAlipay() throws Exception {
		loginOk();
		installAlipay();
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		ChargeCenterActivity charge = open(ChargeCenterActivity.class);
		WebView web = (WebView) view(charge, "chargecenter_webview");
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// The charge page is opened for the logged-in uid and for server 1 from the PayInfo.
		assertEquals(server.pps.last("fytx_interface/index").get("uid"), page.getQueryParameter("user_id"));
		assertEquals("1", page.getQueryParameter("dev_server_id"));
		// The page served must contain the payment link that the next line follows.
		assertTrue(fetch(page.toString()).contains("http://pay.game.example/alipay/6"));
		// Calling shouldOverrideUrlLoading directly plays the web view following that link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.game.example/alipay/6");
		return pay;
	}

	@Test
	public void payOpensTheChargePageAndTheUnpaidAlipayAnswerGives109() throws Exception {
		Calls pay = payThroughAlipay();
		assertEquals("109 支付失败", pay.next());
		// Without setPaid the payer answers unpaid, so the result is 109 and an alert with the
		// status code.
		assertEquals("支付失败。交易状态码:4000", alert());
		Map<String, String> order = server.pps.last("alipayclient");
		// The payment request carries the amount 6 and a fixed role_id, not the PayInfo's role.
		assertEquals("6", order.get("money"));
		assertEquals("changwan", order.get("role_id"));
	}

	@Test
	public void aPaidAlipayAnswerGives108() throws Exception {
		// setPaid(true) before paying makes the payer answer paid; @After turns it off again.
		MobileSecurePayer.setPaid(true);
		assertEquals("108 支付成功", payThroughAlipay().next());
	}

	@Test
	public void withoutTheAlipayAppThePayAsksForIt() throws Exception {
		loginOk();
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		ChargeCenterActivity charge = open(ChargeCenterActivity.class);
		WebView web = (WebView) view(charge, "chargecenter_webview");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.game.example/alipay/6");
		assertEquals("请安装支付宝快捷支付", ShadowToast.getTextOfLatestToast());
		assertNull(server.pps.last("alipayclient"));
	}

	@Test
	public void enterPlatformOpensTheAccountCentreWhoseChangeAccountGives107() throws Exception {
		loginOk();
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		AccountCenterActivity centre = open(AccountCenterActivity.class);
		// Opened through enterPlatform, the centre lists three entries and no recharge centre.
		assertEquals(Arrays.asList("切换账号", "客服中心", "关于"), entries(centre));
		pick(centre, "客服中心");
		CustomerCareActivity care = open(CustomerCareActivity.class);
		assertTrue(shadowOf((WebView) view(care, "agreement_webview")).getLastLoadedUrl()
				.endsWith("/pps/faq.vendor.example/tp/front/service.htm"));
		pick(centre, "关于");
		AgreementActivity about = open(AgreementActivity.class);
		assertTrue(shadowOf((WebView) view(about, "agreement_webview")).getLastLoadedUrl()
				.endsWith("/pps/pay.vendor.example/android/android/index"));

		// Changing account reports 107 on the platform callback. It then opens the login screen,
		// closes the centre and leaves the platform logged out.
		pick(centre, "切换账号");
		assertEquals("107 退出登录成功", platform.next());
		open(LoginActivity.class);
		assertTrue(centre.isFinishing());
		assertFalse(PPSPlatform.getInstance().isLogin());
	}

	@Test
	public void backInTheAccountCentreHandsBackTheLogin() throws Exception {
		Calls login = loginOk();
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		click(open(AccountCenterActivity.class), "accountcenter_back");
		// Leaving the centre by back hands the existing login's openid to the platform callback as
		// onSuccess.
		assertEquals("onSuccess " + login.login.getOpenid(), platform.next());
	}

	@Test
	public void theFullAccountCentreHasTheRechargeCentre() throws Exception {
		loginOk();
		// Calling ppsAccountCenter directly with a role and server gives a centre whose first
		// entry is the recharge centre.
		PPSPlatform.getInstance().ppsAccountCenter(act, "role-1", "ppsmobile_s2", new PPSPlatformListener());
		AccountCenterActivity centre = open(AccountCenterActivity.class);
		assertEquals("充值中心", entries(centre).get(0));
		pick(centre, "充值中心");
		ChargeCenterActivity charge = open(ChargeCenterActivity.class);
		// The charge screen opened from the centre has isLeavePlatform false, as is its default,
		// and loads a page.
		assertFalse(charge.getIntent().getBooleanExtra("isLeavePlatform", false));
		assertNotNull(shadowOf((WebView) view(charge, "chargecenter_webview")).getLastLoadedUrl());
	}

	@Test
	public void logoutGives107AndOpensTheLoginScreen() throws Exception {
		loginOk();
		Calls logout = new Calls();
		sdk.logout(act, logout);
		// Logout reports 107 and reopens the login screen. It also turns auto-login off and sends
		// the auth cookie to the server's logout.
		assertEquals("107 退出登录成功", logout.next());
		open(LoginActivity.class);
		assertFalse(GeneraryUsing.getIsAutoLogin(act));
		assertNotNull(server.pps.last("logout.action").get("authcookie"));
	}

	@Test
	public void collectDataReportsTheRoleAndEnteringTheGame() throws Exception {
		loginOk();
		sdk.collectData(act, new CollectInfo(1, "7", "hero", "level 1"));
		// A role report sends both an activate and a togame event, each with the server id 7 from
		// the CollectInfo.
		assertEquals("7", stats("activate").get("dev_server_id"));
		assertEquals("7", stats("togame").get("dev_server_id"));
	}

	/** The statistics request of the event, once it has come. */
	private Map<String, String> stats(final String event) throws Exception {
		// Each poll adds every request whose data_type matches. Earlier polls found none, so the
		// list holds only the last poll's matches, and get(0) is the earliest in request order.
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		waitFor(() -> {
			for (Map<String, String> r : server.pps.requests) {
				if (event.equals(r.get("data_type"))) {
					found.add(r);
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}
}
