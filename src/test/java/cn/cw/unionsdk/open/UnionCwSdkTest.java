/*
 * Checks the cw channel's calls through UnionCwSdk against the test server. Each call's result is
 * checked in two ways: the parameters the server received, and the text its callback reported.
 * server.last(number) gives the parameters of the latest request under that number, or null if
 * none came. server.errors makes the server answer a number with the given error code. Calls keeps
 * callback results in order for next() to read. The login tests reach a session through the login
 * screen with a registered account, not through initOk.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import java.util.Map;

import com.cw.platform.activity.LoginActivity;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.UpdateDialogView;
import com.cw.platform.util.PrefsHelper;

import cn.cw.unionsdk.ui.UpdateView;

/** The cw channel's init, update, collectData and logout through UnionCwSdk. */
public class UnionCwSdkTest extends CwTestBase {
	@Test
	public void initActivatesAndReadsTheAppInfo() throws Exception {
		initOk();
		// Both requests made during init must carry the app id 10001.
		assertEquals("10001", server.last(100001).get("appid"));
		assertEquals("10001", server.last(120020).get("appid"));
		assertTrue(sdk.isInitSuc());
	}

	@Test
	public void initErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		// The error is set on the first init request. Code 2002 comes back as SERVER_ERR and 1012
		// as OAUTH_ERR, each followed by a space and its text.
		server.errors.put(100001, 2002);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.SERVER_ERR + " "));

		server.errors.put(100001, 1012);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.OAUTH_ERR + " "));

		// Removing the 100001 error lets init get past that request, so the failure reported is
		// the one set on 120020; its 1000 also maps to SERVER_ERR.
		server.errors.remove(100001);
		server.errors.put(120020, 1000);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.SERVER_ERR + " "));
		// The same sdk object is reused across the three inits, and the last failure leaves it not
		// initialised.
		assertFalse(sdk.isInitSuc());
	}

	@Test
	public void optionalUpdateShowsTheUpdateScreenAndLaterFinishesInit() throws Exception {
		// updateFlag 2 makes the server offer an update during init. The test then steps through
		// both update screens before reading the init result.
		server.updateFlag = 2;
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		// The union UpdateActivity's view is the first child of its content root; its left button
		// leads on to the platform's own UpdateActivity.
		UpdateView union = (UpdateView) ((ViewGroup) open(UpdateActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		union.getLeftBtn().performClick();

		com.cw.platform.activity.UpdateActivity update = open(com.cw.platform.activity.UpdateActivity.class);
		UpdateDialogView view = view(update);
		assertEquals("平台有新版本1.0以上，请更新。", view.getUpdateContentTv().getText().toString());
		assertEquals("稍后更新", view.getLeftBtn().getText().toString());
		// Declining the update here lets init finish with 100 and closes the platform's update
		// screen.
		view.getLeftBtn().performClick();
		assertEquals("100 平台初始化成功", init.next());
		assertTrue(update.isFinishing());
	}

	@Test
	public void collectDataAndLogoutGoWithTheSession() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		// The login's token is the session id that both the role report and the logout must send.
		String session = AccountCache.getLoginInfo(act).getToken();

		sdk.collectData(act, new CollectInfo(1, "12", "hero", "level 1"));
		// The role report may arrive after collectData returns, so the test waits for the request
		// before reading it.
		waitFor(() -> server.last(120029) != null);
		Map<String, String> role = server.last(120029);
		assertEquals(session, role.get("sessionid"));
		assertEquals("hero", role.get("rolename"));
		assertEquals("12", role.get("serverid"));

		sdk.logout(act, calls);
		waitFor(() -> server.last(100013) != null);
		assertEquals(session, server.last(100013).get("sessionid"));
		// Logout also drops the cached login, not only the server's session.
		assertFalse(AccountCache.isLoggedIn(act));
	}

	@Test
	public void logoutWithoutALoginSendsNothing() throws Exception {
		initOk();
		sdk.logout(act, new Calls());
		// There is no request to wait for, so a short sleep gives a stray logout request time to
		// arrive before checking that none did.
		Thread.sleep(300);
		assertNull(server.last(100013));
	}

	@Test
	public void loginIsKeptAcrossARestart() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		// An ampersand in the name checks that it survives being stored and read back.
		registered("player&01", "secret01");
		login(screen, "player&01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		LoginInfo before = AccountCache.getLoginInfo(act);

		// Clearing the cached login and the prefs helper's instance makes the next read come from
		// stored preferences, as after a restart; token, user id, name and login type must all
		// match.
		clear(AccountCache.class, "loginInfo");
		clear(PrefsHelper.class, "INSTANCE");
		LoginInfo after = AccountCache.getLoginInfo(act);
		assertNotNull(after.getToken());
		assertEquals(before.getToken(), after.getToken());
		assertEquals(before.getUserId(), after.getUserId());
		assertEquals("player&01", after.getUsername());
		assertEquals(LoginInfo.LoginType.chuangwan, after.getLoginType());
	}
}
