/*
 * Checks PlatformActivity through the platform, tab and shown helpers. The screen opens on the
 * account tab. The logo tab and the exit tab both report onSuccess with the current openid and
 * finish, and they differ only in the login's isStart flag. The auto-login tests log out and enter
 * the platform again, so only the saved account and password can produce the 100003 request that
 * follows.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.cw.platform.R;
import com.cw.platform.activity.AccountSettingActivity;
import com.cw.platform.activity.DownloadActivity;
import com.cw.platform.activity.PlLoginActivity;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.activity.RecommendActivity;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.LoginView2;
import com.cw.platform.ui.TabItemView;
import com.cw.platform.util.PrefsHelper;

/** The platform's tab screen: its tabs, the logo, the exit, and the auto-login with the saved account. */
public class CwPlatformTest extends CwTabsTestBase {
	@Test
	public void opensOnTheAccountTabAndTheLogoEntersTheGame() throws Exception {
		Calls calls = new Calls();
		PlatformActivity platform = platform(calls, true);
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		// The bar holds five tab items, and the account tab is the one shown first.
		assertEquals(5, bar.getChildCount());
		assertEquals("账号管理", ((TabItemView) bar.getChildAt(ACCOUNT)).getTabNameTv().getText().toString());
		assertTrue(shown(platform) instanceof AccountSettingActivity);
		assertTrue(tab(platform, RECOMMEND) instanceof RecommendActivity);
		assertTrue(tab(platform, DOWNLOAD) instanceof DownloadActivity);

		tab(platform, LOGO);
		assertEquals("onSuccess " + AccountCache.getLoginInfo(act).getOpenId(), calls.next());
		// The logo tab sets isStart, which the exit tab in the next test leaves false.
		assertTrue(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginUsesTheSavedAccountAndExitTellsTheGame() throws Exception {
		Calls calls = new Calls();
		// Finishing the first platform and logging out leave only the saved preferences for the
		// next entry.
		platform(calls, true).finish();
		sdk.logout(act, calls);
		assertFalse(AccountCache.isLoggedIn(act));

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = open(PlatformActivity.class);
		waitFor(() -> shown(platform) instanceof AccountSettingActivity);
		// The 100003 request carries the saved password, so the entry logged in on its own.
		assertEquals("secret01", server.last(100003).get("password"));
		assertEquals("player01", server.last(100003).get("username"));

		tab(platform, EXIT);
		assertEquals("onSuccess " + AccountCache.getLoginInfo(act).getOpenId(), calls.next());
		assertFalse(calls.login.isStart());
		assertTrue(platform.isFinishing());
	}

	@Test
	public void autoLoginWithAChangedPasswordOpensTheLoginTab() throws Exception {
		Calls calls = new Calls();
		platform(calls, true).finish();
		sdk.logout(act, calls);
		// putString3 replaces the saved password with one the server refuses.
		PrefsHelper.getInstance(act).putString3("password", "secret99");

		sdk.enterPlatform(act, calls);
		PlatformActivity platform = open(PlatformActivity.class);
		waitFor(() -> "账号或密码错误.".equals(ShadowToast.getTextOfLatestToast()));
		// The refused password is removed from preferences, so the next entry cannot send it
		// again.
		assertEquals("", PrefsHelper.getInstance(act).getString("password", ""));
		// The login tab is shown instead, with only the account kept; emptying the password field
		// is awaited because it can land after the toast.
		LoginView2 login = view((PlLoginActivity) shown(platform));
		assertEquals("player01", login.getAccountEt().getText().toString());
		waitFor(() -> login.getPwdEt().getText().length() == 0);
	}
}
