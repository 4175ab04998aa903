package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.open.AnzhiPlatform;
import cn.cw.anzhi.util.Prefs;

import com.cw.platform.ui.LoginView;
import com.cw.platform.util.UrlRegistry;

/** The anzhi channel on a first start: the platform's singletons and stored state cleared. */
public abstract class AnzhiTestBase extends ChannelTestBase {
	protected UnionAnzhiSdk sdk;

	@Before
	public void resetPlatform() throws Exception {
		clear(AnzhiPlatform.class, "instance");
		for (String field : new String[] { "instance", "loginInfo", "channelInfo", "updateInfo" }) {
			clear(AccountManager.class, field);
		}
		clear(Prefs.class, "instance");
		sdk = UnionAnzhiSdk.getInstance();
		sdk.setInitSuc(false);
	}

	void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	/** The login screen of a union login, after init. */
	LoginActivity loginScreen(Calls login) throws Exception {
		initOk();
		sdk.login(act, login);
		LoginActivity screen = CwTestBase.open(LoginActivity.class);
		// the screen refuses a login while its server list loads
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(screen, "loadingServers"));
		return screen;
	}

	/** A player who registered earlier and has logged in through the union login. */
	void loggedIn(Calls calls) throws Exception {
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
	}

	/** Fills the login form and presses 登录. */
	static void login(LoginActivity screen, String username, String password) {
		LoginView view = CwTestBase.view(screen);
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/** Registers an account on the platform server, as an earlier start of the game would have. */
	void registered(String username, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + URLEncoder.encode(username, "UTF-8")
				+ "&password=" + password).getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
		conn.getInputStream().close();
	}
}
