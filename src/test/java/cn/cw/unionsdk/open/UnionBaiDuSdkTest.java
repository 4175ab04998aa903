package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import cn.cw.unionsdk.api.SessionStore;
import cn.cw.unionsdk.download.InitResponse;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.PreferenceStore;
import com.cw.platform.util.UrlRegistry;

public class UnionBaiDuSdkTest extends ChannelTestBase {
	private UnionBaiDuSdk sdk;

	@Before
	public void newSdk() {
		sdk = UnionBaiDuSdk.getInstance();
		// The singleton keeps its init flag across tests, so each test starts uninitialised.
		sdk.setInitSuc(false);
	}

	private void initOk() throws Exception {
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		assertEquals("100 平台初始化成功", init.next());
	}

	private UnionLogin loginOk() throws Exception {
		Calls login = new Calls();
		sdk.login(act, login);
		assertTrue(login.next().startsWith("onSuccess"));
		return login.login;
	}

	@Test
	public void initWithoutUpdateActivatesChecksVersionAndGives100() throws Exception {
		initOk();
		Map<String, String> version = server.last(120031);
		assertEquals(Md5Util.toMD5("10001|game-sign-key"), version.get("sign"));
		// The version request carries the sign, the MD5 of "10001|game-sign-key", and
		// cooperationid 1007.
		assertEquals("1007", version.get("cooperationid"));
		assertNotNull(server.last(120030));
	}

	@Test
	public void initServerErrorsGiveTheirCodes() throws Exception {
		// Error 1012 on 120031 gives 101, and error 1000 gives 102. The same Calls object reads
		// each result in turn.
		server.errors.put(120031, 1012);
		Calls init = new Calls();
		sdk.init(act, info("k"), init);
		assertEquals("101 授权失败", init.next());

		server.errors.put(120031, 1000);
		sdk.init(act, info("k"), init);
		assertEquals("102 服务器繁忙", init.next());

		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The 1000 error is still set, yet 103 comes. With no active network, init reports the
		// network error before the server error can arise.
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.init(act, info("k"), init);
		assertEquals("103 网络异常", init.next());
		assertTrue(!sdk.isInitSuc());
	}

	@Test(expected = NullPointerException.class)
	public void initWithEmptySignKeyThrows() {
		// An empty sign key makes init throw NullPointerException at once instead of reporting a
		// code.
		sdk.init(act, info(""), new Calls());
	}

	@Test
	public void loginBeforeInitGives104() throws Exception {
		Calls login = new Calls();
		sdk.login(act, login);
		assertEquals("onError 104 平台还未初始化", login.next());
	}

	@Test
	public void loginGivesAndSavesTheServersLogin() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		Map<String, String> sent = server.last(120032);
		assertEquals(sent.get("openid"), login.getOpenid());
		// The sign is the MD5 of "openid|timestamp|10001", with 10001 as the app id.
		assertEquals(Md5Util.toMD5(login.getOpenid() + "|" + login.getTimestamp() + "|10001"), login.getSign());
		assertEquals(login, SessionStore.getInstance().getLogin(act));
		// The login stored under USER_KEY parses back to the same openid and timestamp.
		UnionLogin saved = new UnionLogin(PreferenceStore.getInstance(act).getString(PreferenceStore.USER_KEY));
		assertEquals(login.getOpenid(), saved.getOpenid());
		assertEquals(login.getTimestamp(), saved.getTimestamp());
	}

	@Test
	public void loginServerErrorGivesItsTip() throws Exception {
		initOk();
		// Error 1009 on the login request comes back as onError with the server's tip.
		server.errors.put(120032, 1009);
		Calls login = new Calls();
		sdk.login(act, login);
		assertEquals("onError 1009 账号未登录.", login.next());
	}

	@Test
	public void payCreatesAnOrderThenTheUnpaidResult() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(6f, "s1", "元宝", "60元宝", "role-1"), pay);
		assertEquals("112 生成订单成功", pay.next());
		// Creating the order gives 112, then the unpaid payment gives 109; the 6f amount reaches
		// the server as paybill "600".
		assertEquals("109 支付失败", pay.next());
		Map<String, String> order = server.last(120033);
		assertEquals("600", order.get("paybill"));
		assertEquals("s1", order.get("appserverid"));
		assertEquals("role-1", order.get("custominfo"));
		assertEquals(login.getOpenid(), order.get("openid"));
	}

	@Test
	public void payOrderErrorGives113() throws Exception {
		initOk();
		loginOk();
		// Error 1008 on the order request gives code 113 with the tip for that error.
		server.errors.put(120033, 1008);
		Calls pay = new Calls();
		sdk.pay(act, new PayInfo(1f, "s1", "n", "d", "c"), pay);
		assertEquals("113 该支付通道当前不可用.", pay.next());
	}

	@Test
	public void collectDataReachesTheServer() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		sdk.collectData(act, new CollectInfo(2, "s9", "hero", "level 3"));
		waitFor(() -> server.last(120034) != null);
		Map<String, String> sent = server.last(120034);
		assertEquals("2", sent.get("dataflag"));
		assertEquals("s9", sent.get("serverid"));
		assertEquals("hero", sent.get("rolename"));
		assertEquals("level 3", sent.get("extend"));
		assertEquals(login.getOpenid(), sent.get("openid"));
	}

	@Test
	public void savedConfigAndLoginSurviveARestart() throws Exception {
		initOk();
		UnionLogin login = loginOk();
		String appId = SessionStore.getInstance().getInitConfig(act).getAppId();
		// Clearing both store singletons and the URL cache simulates a restart. Init config, the
		// URL of 120033 and the login must then reload from stored state.
		clear(PreferenceStore.class, "instance");
		clear(SessionStore.class, "instance");
		UrlRegistry.clearCache();
		InitResponse restored = SessionStore.getInstance().getInitConfig(act);
		assertEquals(appId, restored.getAppId());
		assertEquals(server.url() + "/sdk", UrlRegistry.getUrl(120033));
		assertEquals(login.getOpenid(), SessionStore.getInstance().getLogin(act).getOpenid());
	}

	@Test
	public void enterPlatformBeforeInitGives104() throws Exception {
		Calls platform = new Calls();
		sdk.enterPlatform(act, platform);
		// Unlike login, the 104 result here comes without the onError prefix.
		assertEquals("104 平台还未初始化", platform.next());
	}
}
