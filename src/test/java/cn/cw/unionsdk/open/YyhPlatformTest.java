/*
 * Drives the platform's tab screen through the base helpers. platform(calls, loggedIn) either logs
 * player01 in or only inits, then opens PlatformActivity. tab() presses a bar item and returns the
 * screen that it shows. calls.next() gives the next callback line the game got, such as onSuccess
 * with the openid. The first test checks the tabs and the logo. The others finish a logged-in
 * platform and log out, so that the next enterPlatform must log in again from Preferences. They
 * then vary the stored password to cover a success, a refusal shown on the login tab, and a
 * refusal that arrives after the platform is gone.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cw.yyh.activity.AccountSettingActivity;
import cn.cw.yyh.activity.DownloadActivity;
import cn.cw.yyh.activity.PlLoginActivity;
import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.activity.RecommendActivity;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.LoginLayout;
import cn.cw.yyh.login.TabItemView;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.R;

/** The platform's tab screen: its tabs, the logo, the exit, and the auto-login with the saved account. */
public class YyhPlatformTest extends YyhTabsTestBase {
	@Test
	public void opensOnTheAccountTabAndTheLogoEntersTheGame() throws Exception {
		Calls calls = new Calls();
		PlatformActivity platform = platform(calls, true);
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		// The bar holds five tab items, indexed by the base's LOGO to EXIT constants, 0 to 4.
		assertEquals(5, bar.getChildCount());
		assertEquals("账号管理", ((TabItemView) bar.getChildAt(ACCOUNT)).getTabNameTv().getText().toString());
		// Before any tab is pressed, the account tab is the one shown.
		assertTrue(shown(platform) instanceof AccountSettingActivity);
		assertTrue(tab(platform, RECOMMEND) instanceof RecommendActivity);
		assertTrue(tab(platform, DOWNLOAD) instanceof DownloadActivity);

		// Pressing the logo ends the platform and reports onSuccess with the stored login's
		// openid, with isStart true.
		tab(platform, LOGO);
		assertEquals("onSuccess " + SessionStore.getLogin(act).getOpenid(), calls.next());
		assertTrue(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginUsesTheSavedAccountAndExitTellsTheGame() throws Exception {
		Calls calls = new Calls();
		// Finishing the platform and logging out leaves no account in the session, so the next
		// enterPlatform has to log in again.
		platform(calls, true).finish();
		sdk.logout(act, calls);
		assertFalse(SessionStore.hasAccount(act));

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = CwTestBase.open(PlatformActivity.class);
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		// The auto-login request, protocol 100003, carries the remembered password secret01 and
		// userpoint 0.
		assertEquals("secret01", server.last(100003).get("password"));
		assertEquals("0", server.last(100003).get("userpoint"));

		// The exit tab reports the same onSuccess line as the logo but leaves isStart false.
		tab(platform, EXIT);
		assertEquals("onSuccess " + SessionStore.getLogin(act).getOpenid(), calls.next());
		assertFalse(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginWithAChangedPasswordOpensTheLoginTab() throws Exception {
		Calls calls = new Calls();
		platform(calls, true).finish();
		sdk.logout(act, calls);
		// The stored password no longer matches the one the server registered, so the auto-login
		// is refused.
		Preferences.getInstance(act).putString2("password", "secret99");

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = CwTestBase.open(PlatformActivity.class);
		// The refusal comes as a toast. After it, the stored password is emptied and the login tab
		// shows the remembered account.
		waitFor(() -> "账号或密码错误.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Preferences.getInstance(act).getString("password", ""));
		LoginLayout login = view((PlLoginActivity) shown(platform));
		assertEquals("player01", login.getAccountEt().getText().toString());
		// The password field is waited for rather than asserted, because it may be emptied after
		// the toast.
		waitFor(() -> login.getPwdEt().getText().length() == 0);
	}

	@Test
	public void anAutoLoginAnsweredAfterThePlatformClosedStillClearsThePassword() throws Exception {
		Calls calls = new Calls();
		platform(calls, true).finish();
		sdk.logout(act, calls);
		Preferences.getInstance(act).putString2("password", "secret99");

		sdk.enterPlatform(act, calls);
		// The platform's intent is taken from the application's started activities, and the
		// activity is created and destroyed at once. The server's refusal therefore arrives with
		// no platform screen alive.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Robolectric.buildActivity(PlatformActivity.class, next[0]).create().destroy();
		// Even with the platform gone, the stored password must still become empty.
		waitFor(() -> "".equals(Preferences.getInstance(act).getString("password", "")));
	}
}
