package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Before;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.util.UrlRegistry;

/** The yyh channel on a first start: the platform's singletons and stored state cleared. */
public abstract class YyhTestBase extends ChannelTestBase {
	protected UnionYyhSdk sdk;

	@Before
	public void resetPlatform() throws Exception {
		clear(YyhPlatform.class, "instance");
		clear(cn.cw.yyh.download.SessionStore.class, "login");
		clear(cn.cw.yyh.download.SessionStore.class, "channels");
		clear(cn.cw.yyh.download.SessionStore.class, "init");
		clear(Preferences.class, "instance");
		sdk = UnionYyhSdk.getInstance();
		sdk.setInitSuc(false);
	}

	void initOk(UnionSdk channel) throws Exception {
		Calls init = new Calls();
		channel.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	/** The login screen of a union login, after init. */
	LoginActivity loginScreen(Calls login) throws Exception {
		initOk(sdk);
		sdk.login(act, login);
		return CwTestBase.open(LoginActivity.class);
	}

	/** Fills the login form and presses 登录, once the screen's server list has loaded (it refuses a login before). */
	static void login(LoginActivity screen, String username, String password) throws Exception {
		Field loading = LoginActivity.class.getDeclaredField("serverListLoading");
		loading.setAccessible(true);
		waitFor(() -> !loading.getBoolean(screen));
		LoginView view = CwTestBase.view(screen);
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/** Waits for an alert of the platform's screens that shows the text, then presses its 确定. */
	static void answerDialog(String text) throws Exception {
		CwTestBase.answerDialog(text, DialogInterface.BUTTON_NEGATIVE);
	}

	/** Registers an account on the platform server, as an earlier start of the game would have. */
	static void registered(String username, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + username + "&password=" + password).getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
		conn.getInputStream().close();
	}
}
