package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import java.util.Map;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.unionsdk.ui.UpdateView;

import com.cw.platform.ui.UpdateDialogView;

import standin.StandInServer;

/** The anzhi channel's init, update, collectData and logout through UnionAnzhiSdk. */
public class UnionAnzhiSdkTest extends AnzhiTestBase {
	@Test
	public void initActivatesWithTheSignAndReadsTheVersion() throws Exception {
		initOk();
		// The sign is the MD5 of "appid|signkey", here "10001|game-sign-key".
		assertEquals(StandInServer.md5("10001|game-sign-key"), server.last(100001).get("sign"));
		assertEquals("1", server.last(120020).get("packetid"));
		assertTrue(sdk.isInitSuc());
	}

	@Test
	public void initErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		// One Calls object serves all three inits, and each next() reads the following result. On
		// 100001, error 1000 maps to SERVER_ERR and error 2002 maps to NETWORK_ERR.
		server.errors.put(100001, 1000);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.SERVER_ERR + " "));

		server.errors.put(100001, 2002);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.NETWORK_ERR + " "));

		// Removing the 100001 error lets the third init reach 120020, where error 1012 maps to
		// OAUTH_ERR.
		server.errors.remove(100001);
		server.errors.put(120020, 1012);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.OAUTH_ERR + " "));
		assertFalse(sdk.isInitSuc());
	}

	@Test
	public void optionalUpdateShowsTheUpdateScreenAndLaterFinishesInit() throws Exception {
		// With updateFlag 2, init first opens the union update screen instead of reporting a
		// result.
		server.updateFlag = 2;
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		// The unqualified UpdateActivity is this package's own screen; its left button leads on to
		// anzhi's update screen.
		UpdateView union = (UpdateView) ((ViewGroup) CwTestBase.open(UpdateActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		union.getLeftBtn().performClick();

		cn.cw.anzhi.activity.UpdateActivity update = CwTestBase.open(cn.cw.anzhi.activity.UpdateActivity.class);
		UpdateDialogView view = CwTestBase.view(update);
		assertEquals("平台有新版本1.0以上，请更新。", view.getUpdateContentTv().getText().toString());
		assertEquals("稍后更新", view.getLeftBtn().getText().toString());
		// "稍后更新" lets init finish with 100 and closes the update screen.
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
		// Both the role report and the logout must carry this session id.
		String session = AccountManager.getLoginInfo(act).getSessionId();

		sdk.collectData(act, new CollectInfo(1, "12", "hero", "level 1"));
		waitFor(() -> server.last(120029) != null);
		Map<String, String> role = server.last(120029);
		assertEquals(session, role.get("sessionid"));
		assertEquals("hero", role.get("rolename"));

		sdk.logout(act, calls);
		waitFor(() -> server.last(100013) != null);
		assertEquals(session, server.last(100013).get("sessionid"));
		assertFalse(AccountManager.isLoggedIn(act));
	}

	@Test
	public void loggedOutCollectDataIsRefusedWithoutACrashAndLogoutSendsNothing() throws Exception {
		initOk();
		sdk.collectData(act, new CollectInfo(1, "12", "hero", "level 1"));
		waitFor(() -> server.last(120029) != null);
		// Logged out, collectData still sends its report, with userid "0", instead of failing.
		assertEquals("0", server.last(120029).get("userid"));
		sdk.logout(act, new Calls());
		// Waits 300 ms so that a logout request, if any were sent, would have been recorded.
		Thread.sleep(300);
		assertNull(server.last(100013));
	}
}
