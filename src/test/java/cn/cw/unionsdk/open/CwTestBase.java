package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.cw.platform.activity.LoginActivity;
import com.cw.platform.base.ActivityRegistry;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.LoginView;
import com.cw.platform.util.PrefsHelper;
import com.cw.platform.util.UrlRegistry;

/** The cw channel on a first start: the platform's singletons and stored state cleared. */
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Group.class, TabScreens.Screen.class })
public abstract class CwTestBase extends ChannelTestBase {
	protected UnionCwSdk sdk;

	@Before
	public void resetPlatform() throws Exception {
		clear(CwPlatform.class, "instance");
		clear(AccountCache.class, "loginInfo");
		clear(AccountCache.class, "channels");
		clear(AccountCache.class, "initInfo");
		clear(PrefsHelper.class, "INSTANCE");
		ActivityRegistry.clear();
		TabScreens.run();
		sdk = UnionCwSdk.getInstance();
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
		LoginActivity screen = open(LoginActivity.class);
		// the screen refuses a login while its server list loads
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(screen, "serverLoading"));
		return screen;
	}

	/** The screen's own view, as it passed it to setContentView. */
	@SuppressWarnings("unchecked")
	static <V extends View> V view(Activity screen) {
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for a showing alert whose text starts so, and gives its text. */
	static String awaitDialog(String start) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(start));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits for an alert that shows the text, then presses its button. */
	static void answerDialog(String text, int button) throws Exception {
		assertEquals(text, awaitDialog(text));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void answerDialog(String text) throws Exception {
		answerDialog(text, DialogInterface.BUTTON_POSITIVE);
	}

	/** Fills the login form and presses 登录. */
	static void login(LoginActivity screen, String username, String password) {
		LoginView view = view(screen);
		view.getAccountEt().setText(username);
		view.getPwdEt().setText(password);
		view.getLoginBtn().performClick();
	}

	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	static void deliverResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Registers an account on the platform server, as an earlier start of the game would have. */
	void registered(String username, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlRegistry.getUrl(100002)).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("protocol=100002&appid=10001&username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + password).getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
		conn.getInputStream().close();
	}

	/** Opens the next started screen, as the system would; it must be of the type. */
	static <T extends Activity> T open(Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * Plays the browser behind a WebView, which Robolectric lacks: loads the page that the WebView was
	 * asked for, follows the server's redirects and tells the WebViewClient as a WebView would, until
	 * the client takes over a URL, hides the view, or a page ends.
	 */
	public static void browse(WebView view) throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		String url = shadowOf(view).getLastLoadedUrl();
		boolean first = true;
		while (url != null && view.getVisibility() == View.VISIBLE) {
			if (!first && client.shouldOverrideUrlLoading(view, url)) {
				return;
			}
			first = false;
			client.onPageStarted(view, url, null);
			if (!url.startsWith("http") || view.getVisibility() != View.VISIBLE) {
				return;
			}
			int hash = url.indexOf('#');
			HttpURLConnection conn = (HttpURLConnection) new URL(hash < 0 ? url : url.substring(0, hash)).openConnection();
			conn.setInstanceFollowRedirects(false);
			if (conn.getResponseCode() / 100 != 3) {
				client.onPageFinished(view, url);
				return;
			}
			url = conn.getHeaderField("Location");
		}
	}
}
