/*
 * Checks UnionDuoKuSdk against the test server and the channel's login page. The page helpers find
 * that page by its title, "多酷登录". press() answers it with a dialog button, and page() returns it
 * for cancelling. A successful init sends request 120031, and a successful login sends the channel
 * user to the server as request 120032. pay, enterPlatform and logout are expected to produce
 * nothing at all.
 */
package cn.cw.unionsdk.open;

import static cn.cw.unionsdk.open.StandInPages.page;
import static cn.cw.unionsdk.open.StandInPages.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;

public class UnionDuoKuSdkTest extends ChannelTestBase {
	private UnionDuoKuSdk sdk;

	@Before
	public void newSdk() {
		sdk = UnionDuoKuSdk.getInstance();
		// The sdk is a shared instance, so its init flag is reset before each test.
		sdk.setInitSuc(false);
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
		// Init's 120031 request must carry cooperationid 1010.
		assertEquals("1010", server.last(120031).get("cooperationid"));
	}

	@Test
	public void initServerErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		// Code 1012 maps to 101 and 2002 to 102. Both inits share one Calls, so each next() reads
		// the newest result.
		server.errors.put(120031, 1012);
		sdk.init(act, info("k"), init);
		assertEquals("101 授权失败", init.next());
		server.errors.put(120031, 2002);
		sdk.init(act, info("k"), init);
		assertEquals("102 服务器繁忙", init.next());
	}

	@Test
	public void loginSignsTheDuoKuUserInThroughTheUnionServer() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		press("多酷登录", AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.next().startsWith("onSuccess"));
		Map<String, String> sent = server.last(120032);
		// The openid and user name sent are those DkPlatform reports for the signed-in user, and
		// the returned login keeps the same openid.
		assertEquals(DkPlatform.getInstance().dkGetLoginUid(), sent.get("openid"));
		assertEquals(DkPlatform.getInstance().dkGetLoginUserName(), sent.get("username"));
		assertEquals(sent.get("openid"), login.login.getOpenid());
	}

	@Test
	public void closingTheLoginPageGives105() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		page("多酷登录").cancel();
		assertEquals("onError 105 用户取消登录", login.next());
		// A cancelled login must send no sign-in request to the server.
		assertNull(server.last(120032));
	}

	@Test
	public void aRefusedLoginGives115() throws Exception {
		initOk();
		// Initialising DkPlatform again with fresh settings makes its login refuse, which the
		// union reports as 115.
		DkPlatform.getInstance().init(act, new DkPlatformSettings());
		Calls login = new Calls();
		sdk.login(act, login);
		assertEquals("onError 115 登陆失败", login.next());
	}

	@Test
	public void payPlatformAndLogoutDoNothing() throws Exception {
		initOk();
		Calls calls = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), calls);
		sdk.enterPlatform(act, calls);
		sdk.logout(act, calls);
		// Ten rounds of idling the main looper with 20 ms sleeps give any late callback or order
		// request time to show before the checks.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(calls.queue.isEmpty());
		assertNull(server.last(120033));
	}
}
