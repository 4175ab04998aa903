/*
 * Tests registering from the login screen's register button. A manual registration is sent with
 * 100002, a mismatch is refused on the screen, and a one-step registration goes out with 100008.
 * Either registration ends in the same login callback as a plain login.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.RegisterActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.ui.LoginView;
import com.cw.platform.ui.RegisterView2;

/** Registering from the anzhi login screen, by hand (100002) and in one step (100008); either logs in. */
public class AnzhiRegisterTest extends AnzhiTestBase {
	/**
	 * Opens the login screen with the given callbacks and follows its register button to the
	 * register view.
	 */
	private RegisterView2 registerScreen(Calls calls) throws Exception {
		LoginActivity login = loginScreen(calls);
		((LoginView) CwTestBase.view(login)).getRegBtn().performClick();
		return CwTestBase.view(CwTestBase.open(RegisterActivity.class));
	}

	@Test
	public void manualRegisterLogsIn() throws Exception {
		Calls calls = new Calls();
		RegisterView2 view = registerScreen(calls);
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret02");
		view.getRegBtn().performClick();
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals("secret02", server.last(100002).get("password"));
		assertEquals("player02", calls.login.getUsername());
		assertEquals("player02", AccountManager.getLoginInfo(act).getUsername());
	}

	@Test
	public void mismatchedPasswordsAreRefusedOnScreen() throws Exception {
		RegisterView2 view = registerScreen(new Calls());
		view.getAccountEt().setText("player02");
		view.getPwdEt().setText("secret02");
		view.getRepwdEt().setText("secret03");
		view.getRegBtn().performClick();
		CwTestBase.answerDialog("重复密码不一致.");
		// The passwords are compared on the screen, so no registration request is sent.
		assertNull(server.last(100002));
	}

	@Test
	public void quickRegisterShowsTheNewAccountAndLogsIn() throws Exception {
		Calls calls = new Calls();
		registerScreen(calls).getAutoRegBtn().performClick();
		String shown = CwTestBase.awaitDialog("你的账号为：");
		// The generated username and password are saved to Prefs before the dialog shows, and the
		// dialog text starts with both.
		String username = Prefs.getInstance(act).getString("username");
		assertTrue(shown.startsWith("你的账号为：" + username + "\n你的密码为：" + Prefs.getInstance(act).getString("password")));
		// Answering the dialog leads to the login callback checked next.
		CwTestBase.answerDialog(shown);
		assertTrue(calls.next().startsWith("onSuccess"));
		assertEquals(username, calls.login.getUsername());
		assertTrue(AccountManager.isLoggedIn(act));
	}
}
