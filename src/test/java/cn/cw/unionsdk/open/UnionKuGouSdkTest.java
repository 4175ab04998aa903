/*
 * Checks UnionKuGouSdk through its titled pages, whose messages are read with message() and
 * answered with press(). A successful init sends request 120031. After a login, pay creates an
 * order through request 120033 and then shows a recharge page for it. The server id that
 * collectData gives is kept and later shown on that page. It is also sent to the server in request
 * 120034.
 */
package cn.cw.unionsdk.open;

import static cn.cw.unionsdk.open.StandInPages.message;
import static cn.cw.unionsdk.open.StandInPages.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class UnionKuGouSdkTest extends ChannelTestBase {
	private UnionKuGouSdk sdk;

	@Before
	public void newSdk() {
		sdk = UnionKuGouSdk.getInstance();
		// The sdk is shared between tests, so its init flag starts false each time.
		sdk.setInitSuc(false);
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
		// Init's 120031 request must carry cooperationid 1008.
		assertEquals("1008", server.last(120031).get("cooperationid"));
	}

	private UnionLogin loginOk() throws Exception {
		Calls login = new Calls();
		sdk.login(act, login);
		press("酷狗登录", AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.next().startsWith("onSuccess"));
		return login.login;
	}

	@Test
	public void initServerErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		server.errors.put(120031, 1012);
		sdk.init(act, info("k"), init);
		assertEquals("101 授权失败", init.next());
		server.errors.put(120031, 2002);
		sdk.init(act, info("k"), init);
		assertEquals("102 服务器繁忙", init.next());
	}

	@Test
	public void payOrderErrorGives113WithItsTip() throws Exception {
		initOk();
		loginOk();
		// Error 1008 on the order request is reported as 113 with the server's tip text.
		server.errors.put(120033, 1008);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "7", "元宝", "60元宝", "role-1"), pay);
		assertEquals("113 该支付通道当前不可用.", pay.next());
	}

	@Test
	public void loginSignsTheKuGouUserInThroughTheUnionServer() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		Map<String, String> sent = server.last(120032);
		// The openid starts with kg and is sent as the user name too; the token sent matches the
		// returned login's.
		assertTrue(sent.get("openid").startsWith("kg"));
		assertEquals(sent.get("openid"), sent.get("username"));
		assertEquals(sent.get("openid"), login.getOpenid());
		assertEquals(login.getToken(), sent.get("token"));
	}

	@Test
	public void backOnTheLoginPageGives105() throws Exception {
		initOk();
		Calls login = new Calls();
		sdk.login(act, login);
		// The negative button on the login page reports 105 through onError.
		press("酷狗登录", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("onError 105 用户取消登录", login.next());
	}

	@Test
	public void payCreatesAnOrderThenOpensRechargeForIt() throws Exception {
		initOk();
		loginOk();
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "7", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		String recharge = message("酷狗充值");
		// The recharge page names an order number starting 1008 and then digits, the server id 7
		// from the PayInfo, and game 10058.
		assertTrue(recharge, recharge.matches("订单 1008\\d+，区服 7，.*游戏 10058"));
		// The same server id reaches the order request as appserverid.
		assertEquals("7", server.last(120033).get("appserverid"));
	}

	@Test
	public void enterPlatformOpensTheUserCentre() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		sdk.enterPlatform(act, new Calls());
		// The user centre's message names the logged-in account.
		assertEquals("账号 " + login.getUsername(), message("酷狗用户中心"));
	}

	@Test
	public void collectDataKeepsTheServerForKuGou() throws Exception {
		initOk();
		loginOk();
		// Server id 9 given here replaces the 7 used elsewhere.
		sdk.collectData(act, new CollectInfo(1, "9", "hero", "level 1"));
		sdk.enterPlatform(act, new Calls());
		// The user centre's positive button leads to the recharge page, which must show server 9.
		press("酷狗用户中心", AlertDialog.BUTTON_POSITIVE);
		assertTrue(message("酷狗充值").contains("区服 9"));
		waitFor(() -> server.last(120034) != null);
		// The role report may arrive late, so the test waits for 120034 before checking its
		// serverid.
		assertEquals("9", server.last(120034).get("serverid"));
	}
}
