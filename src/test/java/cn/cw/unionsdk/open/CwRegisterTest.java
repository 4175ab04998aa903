/*
 * Checks the register screen reached from the login screen's register button, which finishes the
 * login screen. Manual registration sends 100002 and logs in with the new account, while a
 * mismatched repeat is refused by toast with no request. Quick registration asks the server for an
 * account through 100008 and shows it in a dialog, whose text the test parses. Confirming the
 * dialog logs in, and a second login with the parsed password shows the dialog held the real
 * credentials.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.RegisterActivity;
import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RegisterView2;

/** Registering from the login screen: by hand, or quickly with an account that the server makes. */
public class CwRegisterTest extends CwTestBase {
	/**
	 * Returns the register view opened from a fresh login screen, after checking that the login
	 * screen is finishing.
	 */
	private RegisterView2 registerScreen(Calls calls) throws Exception {
		LoginActivity login = loginScreen(calls);
		((LoginView) view(login)).getRegBtn().performClick();
		assertTrue(login.isFinishing());
		return view(open(RegisterActivity.class));
	}

	@Test
	public void manualRegisterRegistersAndLogsIn() throws Exception {
		Calls calls = new Calls();
		RegisterView2 view = registerScreen(calls);
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret02");
		view.getRegBtn().performClick();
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
		// Idling the main looper lets the toast posted by the click show before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("重复密码不一致.", ShadowToast.getTextOfLatestToast());
		assertNull(server.last(100002));
	}

	@Test
	public void quickRegisterShowsTheAccountAndLogsIn() throws Exception {
		Calls calls = new Calls();
		RegisterView2 view = registerScreen(calls);
		view.getAutoRegBtn().performClick();
		String text = awaitDialog("你的账号为：");
		// The account lies between the first full-width colon and the first newline, and the
		// password between the last such colon and the blank line.
		String username = text.substring(text.indexOf('：') + 1, text.indexOf('\n'));
		String password = text.substring(text.lastIndexOf('：') + 1, text.indexOf("\n\n"));
		// Rebuilding the whole text from the two parts checks the dialog's exact layout.
		assertEquals("你的账号为：" + username + "\n你的密码为：" + password + "\n\n请保存好您的账号和密码", text);
		assertTrue(server.last(100008) != null);
		// Confirming the dialog completes the login with the new account.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals(username, calls.login.getUsername());

		// A fresh login with the parsed password succeeds only if the dialog showed the real
		// credentials.
		sdk.login(act, calls);
		LoginActivity again = open(LoginActivity.class);
		login(again, username, password);
		assertTrue(calls.next().startsWith("onSuccess"));
	}
}
