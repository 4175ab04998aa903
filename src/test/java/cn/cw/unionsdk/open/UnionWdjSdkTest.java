package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import com.brarofen.login.AccountHelper;
import com.brarofen.paydef.MSG;

public class UnionWdjSdkTest extends ChannelTestBase {
	private UnionWdjSdk sdk;

	@Before
	public void newSdk() throws Exception {
		sdk = UnionWdjSdk.getInstance();
		sdk.setInitSuc(false);
		clear(AccountHelper.class, "signedIn");
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	/** Calls login and presses the button of the sign-in dialog. */
	private Calls login(int button) {
		Calls login = new Calls();
		sdk.login(act, login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		return login;
	}

	@Test
	public void initGives100() throws Exception {
		initOk();
		assertEquals("1002", server.last(120031).get("cooperationid"));
		assertTrue(sdk.isInitSuc());
	}

	@Test
	public void initWithAChannelKeyThatIsNoNumberGives101() throws Exception {
		InitInfo info = info("game-sign-key");
		info.setAppId("game");
		Calls init = new Calls();
		sdk.init(act, info, init);
		assertEquals("101 授权失败", init.next());
		assertFalse(sdk.isInitSuc());
	}

	@Test
	public void loginSendsTheSignedInUserToTheUnionServer() throws Exception {
		initOk();
		Calls login = login(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.next().startsWith("onSuccess"));
		String uid = login.login.getOpenid();
		Map<String, String> sent = server.last(120032);
		assertEquals(uid, sent.get("openid"));
		assertEquals("wdj" + uid, sent.get("username"));
		assertEquals("玩家" + uid, sent.get("nickname"));
		assertEquals(login.login.getToken(), sent.get("token"));
		assertFalse(sent.get("token").isEmpty());
	}

	@Test
	public void givingUpTheSignInGives105() throws Exception {
		initOk();
		assertEquals("onError 105 用户取消登录", login(DialogInterface.BUTTON_NEGATIVE).next());
		assertNull(server.last(120032));
	}

	@Test
	public void payCreatesAnOrderThenTheUnpaidResult() throws Exception {
		initOk();
		assertTrue(login(DialogInterface.BUTTON_POSITIVE).next().startsWith("onSuccess"));
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "s1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		assertEquals("109 未支付", pay.next());
		assertEquals("600", server.last(120033).get("paybill"));
	}

	@Test
	public void payOrderErrorGives113WithItsTip() throws Exception {
		initOk();
		assertTrue(login(DialogInterface.BUTTON_POSITIVE).next().startsWith("onSuccess"));
		server.errors.put(120033, 1008);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "s1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("113 该支付通道当前不可用.", pay.next());
	}

	@Test
	public void enterPlatformGives111() throws Exception {
		initOk();
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		assertEquals("111 该平台暂时没有平台中心", platform.next());
	}

	@Test
	public void logoutSignsOutSoTheNextLoginAsksAgain() throws Exception {
		initOk();
		assertTrue(login(DialogInterface.BUTTON_POSITIVE).next().startsWith("onSuccess"));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		sdk.logout(act, new Calls());
		sdk.login(act, new Calls());
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void msgTransGivesTheTextOfTheCodeInAMessage() {
		assertEquals("用户放弃登录", MSG.trans("E7:" + MSG.USER_CANCEL_LOGIN));
		assertEquals("充值卡金额不足支付本订单", MSG.trans("pay ILLEGAL_CARDMONEY_ALLINTOBALANCE"));
		assertEquals("timeout", MSG.trans("E01:timeout:retry"));
		assertEquals("abc:", MSG.trans("abc:"));
		assertNull(MSG.trans(null));
	}
}
