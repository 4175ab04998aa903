/*
 * Covers registration reached from the union login screen. registerScreen inits, opens the login,
 * presses its register button and returns the register form once the login activity is finishing.
 * Manual registration sends the typed account to protocol 100002 and logs in. A mismatched repeat
 * is refused before any request. Quick registration shows server-made credentials in a dialog, and
 * the next login screen comes filled with them.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.RegisterActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.RegisterView2;

/** Registering from the login screen: by hand, or quickly with an account that the server makes. */
public class YyhRegisterTest extends YyhTestBase {
	private RegisterView2 registerScreen(Calls calls) throws Exception {
		LoginActivity login = loginScreen(calls);
		((LoginView) CwTestBase.view(login)).getRegBtn().performClick();
		// The register button finishes the login screen instead of leaving it under the form.
		assertTrue(login.isFinishing());
		return CwTestBase.view(CwTestBase.open(RegisterActivity.class));
	}

	@Test
	public void manualRegisterRegistersAndLogsIn() throws Exception {
		Calls calls = new Calls();
		RegisterView2 view = registerScreen(calls);
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret02");
		view.getRegBtn().performClick();
		// A successful registration also logs in, so the game gets onSuccess for the new username.
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals("player02", server.last(100002).get("username"));
		assertEquals("secret02", server.last(100002).get("password"));
		assertEquals("player02", calls.login.getUsername());
	}

	@Test
	public void mismatchedRepeatIsRefused() throws Exception {
		RegisterView2 view = registerScreen(new Calls());
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret03");
		view.getRegBtn().performClick();
		// answerDialog waits for the alert with this text and presses its button. The null then
		// shows the form stopped before sending 100002.
		answerDialog("重复密码不一致.");
		assertNull(server.last(100002));
	}

	@Test
	public void quickRegisterShowsTheAccountAndLogsInAndIsRemembered() throws Exception {
		Calls calls = new Calls();
		RegisterView2 view = registerScreen(calls);
		view.getAutoRegBtn().performClick();
		String text = CwTestBase.awaitDialog("你的账号为：");
		// The text reads label：username, newline, label：password, blank line, note. The username
		// therefore sits between the first full-width colon and the first newline, and the
		// password between the last colon and the blank line. The next assert checks the whole
		// text against that form.
		String username = text.substring(text.indexOf('：') + 1, text.indexOf('\n'));
		String password = text.substring(text.lastIndexOf('：') + 1, text.indexOf("\n\n"));
		assertEquals("你的账号为：" + username + "\n你的密码为：" + password + "\n\n请保存好您的账号和密码", text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals(username, calls.login.getUsername());

		// A second login opens a form filled with the generated account and password, showing they
		// were remembered, and logging in with them succeeds.
		sdk.login(act, calls);
		LoginView again = CwTestBase.view(CwTestBase.open(LoginActivity.class));
		assertEquals(username, again.getAccountEt().getText().toString());
		assertEquals(password, again.getPwdEt().getText().toString());
		again.getLoginBtn().performClick();
		assertTrue(calls.next().startsWith("onSuccess"));
	}
}
