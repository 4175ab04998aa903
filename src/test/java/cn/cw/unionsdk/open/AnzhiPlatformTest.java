/*
 * Tests the platform's tab screen, opened through the tab test base. It covers the four tabs, the
 * logo tab that returns to the game, the exit tab, and the login that enterPlatform makes by
 * itself with the saved username and password. LOGO and EXIT both report success with the openid,
 * but only LOGO sets the login's start flag.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.AccountSettingActivity;
import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.activity.PlLoginActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.RecommendActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.ui.LoginView2;
import com.cw.platform.ui.TabItemView;

/** The anzhi platform's tab screen: its tabs, the logo, the exit, and the auto-login with the saved account. */
public class AnzhiPlatformTest extends AnzhiTabsTestBase {
	@Test
	public void opensOnTheAccountTabAndTheLogoEntersTheGame() throws Exception {
		Calls calls = new Calls();
		PlatformActivity platform = platform(calls, true);
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		assertEquals(4, bar.getChildCount());
		assertEquals("账号管理", ((TabItemView) bar.getChildAt(ACCOUNT)).getTabNameTv().getText().toString());
		// The account tab is shown on opening; tab returns the activity of the tab it selects.
		assertTrue(shown(platform) instanceof AccountSettingActivity);
		assertTrue(tab(platform, DOWNLOAD) instanceof DownloadActivity);
		assertTrue(tab(platform, ACCOUNT) instanceof AccountSettingActivity);
		assertTrue(recommend(platform) instanceof RecommendActivity);

		tab(platform, LOGO);
		assertEquals("onSuccess " + AccountManager.getLoginInfo(act).getOpenid(), calls.next());
		// Leaving by the logo marks the login as a start of the game, unlike leaving by EXIT.
		assertTrue(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginUsesTheSavedAccountAndExitTellsTheGame() throws Exception {
		Calls calls = new Calls();
		platform(calls, true).finish();
		sdk.logout(act, calls);
		// After logout the account is not logged in, so the platform has to log in again by
		// itself.
		assertFalse(AccountManager.isLoggedIn(act));

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = CwTestBase.open(PlatformActivity.class);
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		// The automatic login sends the saved username and password (100003) before the account
		// tab shows.
		assertEquals("secret01", server.last(100003).get("password"));
		assertEquals("player01", server.last(100003).get("username"));

		tab(platform, EXIT);
		assertEquals("onSuccess " + AccountManager.getLoginInfo(act).getOpenid(), calls.next());
		assertFalse(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginWithAChangedPasswordOpensTheLoginTab() throws Exception {
		Calls calls = new Calls();
		platform(calls, true).finish();
		sdk.logout(act, calls);
		// A saved password that no longer matches makes the automatic login fail.
		Prefs.getInstance(act).putString("password", "secret99");

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = CwTestBase.open(PlatformActivity.class);
		waitFor(() -> "账号或密码错误.".equals(ShadowToast.getTextOfLatestToast()));
		// The refused password is removed from Prefs, and the login tab opens with the username
		// kept and the password box emptied.
		assertEquals("", Prefs.getInstance(act).getString("password", ""));
		LoginView2 login = CwTestBase.view((PlLoginActivity) shown(platform));
		assertEquals("player01", login.getAccountEt().getText().toString());
		waitFor(() -> login.getPwdEt().getText().length() == 0);
	}
}
