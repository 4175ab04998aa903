/*
 * Drives the login screen that loginScreen opens, against an account the test base registers. A
 * good login reaches the game's callback and closes the screen. Input the screen refuses sends no
 * login request (100003). A wrong password from the server empties the password box. The remember
 * box decides whether the next screen is filled in, and Back cancels with code 105.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.download.AccountManager;

import com.cw.platform.ui.LoginView;

import standin.StandInServer;

/** The anzhi login screen: account login, its refusals, remembered passwords and cancelling. */
public class AnzhiLoginTest extends AnzhiTestBase {
	@Test
	public void goodAccountLogsInThroughTheUnionWithItsName() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		// The game gets an id computed as the MD5 of "cw|" plus the username, here of
		// "cw|player01", so the test can predict it without reading the response.
		assertEquals("onSuccess " + StandInServer.md5("cw|player01"), calls.next());
		assertEquals("secret01", server.last(100003).get("password"));
		assertEquals("player01", calls.login.getUsername());
		assertTrue(AccountManager.isLoggedIn(act));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void badInputIsRefusedOnScreen() throws Exception {
		LoginActivity screen = loginScreen(new Calls());
		login(screen, "player01", "12345");
		CwTestBase.answerDialog("密码不能小于6位.");
		// Six characters pass the length rule, so this refusal comes from the characters
		// themselves, not from their count.
		login(screen, "player01", "密码密码密码");
		CwTestBase.answerDialog("密码格式错误.");
		login(screen, "play", "secret01");
		CwTestBase.answerDialog("账号不能小于6位.");
		// All three refusals happen on the screen, and not one login request was sent.
		assertNull(server.last(100003));
	}

	@Test
	public void serverErrorTextShowsAndTheWrongPasswordIsCleared() throws Exception {
		LoginActivity screen = loginScreen(new Calls());
		registered("player01", "secret01");
		login(screen, "player01", "secret99");
		CwTestBase.answerDialog("账号或密码错误.");
		assertEquals("", ((LoginView) CwTestBase.view(screen)).getPwdEt().getText().toString());
		assertFalse(AccountManager.isLoggedIn(act));
	}

	@Test
	public void savedCredentialsFillTheNextLoginScreen() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));

		sdk.login(act, calls);
		LoginView next = CwTestBase.view(CwTestBase.open(LoginActivity.class));
		assertEquals("player01", next.getAccountEt().getText().toString());
		assertEquals("secret01", next.getPwdEt().getText().toString());

		// The box is only unchecked here, with no second login, yet the next screen leaves the
		// password out, so the change takes effect without a login.
		next.getAccountCb().setChecked(false);
		sdk.login(act, calls);
		LoginView third = CwTestBase.view(CwTestBase.open(LoginActivity.class));
		assertEquals("player01", third.getAccountEt().getText().toString());
		assertEquals("", third.getPwdEt().getText().toString());
	}

	@Test
	public void backCancelsTheLoginWith105() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(calls.next().startsWith("onError 105"));
		assertTrue(screen.isFinishing());
	}
}
