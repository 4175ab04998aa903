/*
 * Checks UnionGfanSdk through its titled pages, answered by dialog button. On the login page the
 * positive button signs in with an account, the neutral one as a guest, and the negative one
 * cancels. A successful init sends request 120031 with the channel's cooperationid. Login sends
 * request 120032 and pay sends the order request 120033, so server.errors on those numbers drives
 * the failure cases. Payment, logout and the guest profile page are checked against what login
 * left behind.
 */
package cn.cw.unionsdk.open;

import static cn.cw.unionsdk.open.StandInPages.message;
import static cn.cw.unionsdk.open.StandInPages.page;
import static cn.cw.unionsdk.open.StandInPages.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class UnionGfanSdkTest extends ChannelTestBase {
	private UnionGfanSdk sdk;

	@Before
	public void newSdk() {
		sdk = UnionGfanSdk.getInstance();
		// Resetting the shared instance's init flag keeps earlier tests from initialising this
		// one.
		sdk.setInitSuc(false);
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
		// Init's 120031 request must carry cooperationid 1003.
		assertEquals("1003", server.last(120031).get("cooperationid"));
	}

	/** Signs in with an account (BUTTON_POSITIVE) or as a one-key guest (BUTTON_NEUTRAL). */
	private UnionLogin loginOk(int button) throws Exception {
		Calls login = new Calls();
		sdk.login(act, login);
		press("机锋登录", button);
		assertTrue(login.next().startsWith("onSuccess"));
		return login.login;
	}

	@Test
	public void initServerErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		server.errors.put(120031, 1012);
		sdk.init(act, info("k"), init);
		// Code 1012 maps to 101 and 2002 to 102, read in that order from the same Calls.
		assertEquals("101 授权失败", init.next());
		server.errors.put(120031, 2002);
		sdk.init(act, info("k"), init);
		assertEquals("102 服务器繁忙", init.next());
	}

	@Test
	public void payOrderErrorGives113WithItsTip() throws Exception {
		initOk();
		loginOk(AlertDialog.BUTTON_POSITIVE);
		// Error 1008 on the order request is reported as 113 with the server's tip text.
		server.errors.put(120033, 1008);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("113 该支付通道当前不可用.", pay.next());
	}

	@Test
	public void loginSignsTheGfanUserInThroughTheUnionServer() throws Exception {
		initOk();
		UnionLogin login = loginOk(AlertDialog.BUTTON_POSITIVE);
		Map<String, String> sent = server.last(120032);
		assertTrue(sent.get("openid").matches("\\d+"));
		// The openid is all digits and the user name is "gfan" followed by it, e.g. openid 42
		// gives gfan42.
		assertEquals("gfan" + sent.get("openid"), sent.get("username"));
		assertEquals(login.getToken(), sent.get("token"));
		assertEquals(sent.get("openid"), login.getOpenid());
	}

	@Test
	public void cancellingTheLoginGives105() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		press("机锋登录", AlertDialog.BUTTON_NEGATIVE);
		// The negative button gives 105, here with a different text from other channels.
		assertEquals("onError 105 登录失败", login.next());
	}

	@Test
	public void payCreatesAnOrderThenTheUnpaidResult() throws Exception {
		initOk();
		loginOk(AlertDialog.BUTTON_POSITIVE);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		// After the order is created the payment reports 109. The order request carries the
		// PayInfo's last field, role-1, as custominfo.
		assertEquals("109 支付失败", pay.next());
		assertEquals("role-1", server.last(120033).get("custominfo"));
	}

	@Test
	public void afterLogoutPayGives110() throws Exception {
		initOk();
		loginOk(AlertDialog.BUTTON_POSITIVE);
		// Logout is called with a null callback.
		sdk.logout(act, null);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		// After logout an order is still created, but the payment then reports 110.
		assertEquals("110 账号未登录", pay.next());
	}

	@Test
	public void enterPlatformCompletesAGuestsProfile() throws Exception {
		initOk();
		UnionLogin login = loginOk(AlertDialog.BUTTON_NEUTRAL);
		// For a guest login, the first enterPlatform shows the profile page naming the guest
		// account.
		sdk.enterPlatform(act, new Calls());
		assertEquals("游客账号 " + login.getUsername(), message("完善资料"));
		press("完善资料", AlertDialog.BUTTON_POSITIVE);
		Calls platform = new Calls();
		// Once the profile is completed the account is no longer a guest, so a second visit
		// reports 110 with that reason.
		sdk.enterPlatform(act, platform);
		assertEquals("110 您的账号不是游客账号，不需要完善资料。", platform.next());
	}

	@Test
	public void enterPlatformBeforeInitGives104() throws Exception {
		Calls platform = new Calls();
		// Without init the platform call reports 104 straight away.
		sdk.enterPlatform(act, platform);
		assertEquals("104 平台还未初始化", platform.next());
	}
}
