/*
 * Tests the account login screen against the server's answers. A good login sends 100003, then
 * 120032 with an open id derived from the account, reports success and stores the session. Short
 * or non-ASCII input is refused before any request, and a server refusal clears the password. A
 * ticked remember box refills the next screen, a failed server list leaves the server id at 0, and
 * the back key reports error 105.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.util.Preferences;
import standin.StandInServer;

/** The login screen: account login, its refusals, remembered passwords, the server id and cancelling. */
public class YyhLoginTest extends YyhTestBase {
	@Test
	public void goodAccountLogsInThroughTheUnion() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		// The success callback carries the MD5 of cw|player01, which is the same value sent as
		// openid in 120032.
		assertEquals("onSuccess " + StandInServer.md5("cw|player01"), calls.next());
		Map<String, String> sent = server.last(100003);
		assertEquals("player01", sent.get("username"));
		assertEquals("secret01", sent.get("password"));
		assertEquals(StandInServer.md5("cw|player01"), server.last(120032).get("openid"));
		assertEquals("player01", calls.login.getUsername());
		// Only after success is an account stored and the screen closed.
		assertTrue(SessionStore.hasAccount(act));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shortOrNonAsciiInputIsRefusedOnScreen() throws Exception {
		LoginActivity screen = loginScreen(new Calls());
		// A password under 6 characters, a password of Chinese characters, and an account under 6
		// characters each get their own dialog.
		login(screen, "player01", "12345");
		answerDialog("密码不能小于6位.");
		login(screen, "player01", "密码密码密码");
		answerDialog("密码格式错误.");
		login(screen, "play", "secret01");
		answerDialog("账号不能小于6位.");
		// None of the refused inputs reached the server.
		assertNull(server.last(100003));
	}

	@Test
	public void serverErrorTextShowsAndTheWrongPasswordIsCleared() throws Exception {
		LoginActivity screen = loginScreen(new Calls());
		registered("player01", "secret01");
		login(screen, "player01", "secret99");
		answerDialog("账号或密码错误.");
		// The rejected password is emptied from its field and no account is stored.
		assertEquals("", ((LoginView) CwTestBase.view(screen)).getPwdEt().getText().toString());
		assertFalse(SessionStore.hasAccount(act));
	}

	@Test
	public void rememberedPasswordRefillsTheNextLoginScreen() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));

		// Another login call opens a new screen that restores both the account and the password.
		sdk.login(act, calls);
		LoginView next = CwTestBase.view(CwTestBase.open(LoginActivity.class));
		assertEquals("player01", next.getAccountEt().getText().toString());
		assertEquals("secret01", next.getPwdEt().getText().toString());

		// Unticking the account box keeps the account on the next screen but drops the password.
		next.getAccountCb().setChecked(false);
		sdk.login(act, calls);
		LoginView third = CwTestBase.view(CwTestBase.open(LoginActivity.class));
		assertEquals("player01", third.getAccountEt().getText().toString());
		assertEquals("", third.getPwdEt().getText().toString());
	}

	@Test
	public void withoutAServerListTheLoginGoesToServerZero() throws Exception {
		// Error 1000 on request 100007 makes the server list fail, which the screen reports in a
		// toast.
		server.errors.put(100007, 1000);
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		CwTestBase.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器列表加载失败"));
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		// The login then goes out with server id 0, and 0 is saved as appserver_id.
		assertEquals("0", server.last(100003).get("appserverid"));
		assertEquals("0", Preferences.getInstance(act).getString("appserver_id"));
	}

	@Test
	public void backCancelsTheLoginWith105() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		// Back is fed to onKeyDown directly; the caller hears onError 105 and the screen closes.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(calls.next().startsWith("onError 105"));
		assertTrue(screen.isFinishing());
	}
}
