package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import cn.cw.unionsdk.ui.UpdateView;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.YyhPayActivity;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.UpdateDialogView;
import cn.cw.yyh.open.YyhPlatform;
import com.cw.platform.util.UrlRegistry;
import com.selrovan.pay.api.android.PayProxyActivity;
import standin.StandInServer;

/** The yyh channel's init, update, pay, collectData and logout through UnionYyhSdk. */
public class UnionYyhSdkTest extends YyhTestBase {
	@Test
	public void initActivatesAndReadsTheAppInfo() throws Exception {
		initOk(sdk);
		assertEquals("10001", server.last(100001).get("appid"));
		assertEquals(StandInServer.md5("10001|game-sign-key"), server.last(120020).get("sign"));
		assertTrue(sdk.isInitSuc());
	}

	@Test
	public void initErrorsGiveTheirCodes() throws Exception {
		Calls init = new Calls();
		server.errors.put(100001, 1012);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.OAUTH_ERR + " "));

		server.errors.remove(100001);
		server.errors.put(120020, 1000);
		sdk.init(act, info("k"), init);
		assertTrue(init.next().startsWith(UnionCode.SERVER_ERR + " "));
		assertFalse(sdk.isInitSuc());
	}

	@Test
	public void optionalUpdateShowsTheUpdateScreenAndLaterFinishesInit() throws Exception {
		server.updateFlag = 2;
		Calls init = new Calls();
		sdk.init(act, info("game-sign-key"), init);
		UpdateView union = CwTestBase.view(CwTestBase.open(UpdateActivity.class));
		union.getLeftBtn().performClick();

		cn.cw.yyh.activity.UpdateActivity update = CwTestBase.open(cn.cw.yyh.activity.UpdateActivity.class);
		UpdateDialogView view = CwTestBase.view(update);
		assertEquals("平台有新版本1.0以上，请更新。", view.getUpdateContentTv().getText().toString());
		assertEquals("稍后更新", view.getLeftBtn().getText().toString());
		view.getLeftBtn().performClick();
		assertEquals("100 平台初始化成功", init.next());
		assertTrue(update.isFinishing());
	}

	@Test
	public void savedConfigKeepsEveryAddressAfterARestart() throws Exception {
		initOk(sdk);
		String downloads = UrlRegistry.getUrl(100007);
		assertEquals(server.url() + "/cw/download", downloads);

		UrlRegistry.clearCache();
		clear(SessionStore.class, "init");
		assertEquals(downloads, SessionStore.getInit(act).getDownloadUrl());
		assertEquals(downloads, UrlRegistry.getUrl(100009));
		assertEquals(server.url() + "/cw/login", UrlRegistry.getUrl(100003));
	}

	@Test
	public void payHandsTheOrderToThePayPageWhichAnswersUnpaid() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));

		sdk.pay(act, new PayInfo(6f, "1", "元宝", "60元宝", "role-1"), calls);
		assertEquals(UnionCode.PAY_ORDER_OK + " 生成订单成功", calls.next());
		YyhPayActivity pay = CwTestBase.open(YyhPayActivity.class);
		// order number, channel code, pay key, channel game code, pay app id, price in fen
		String[] fields = pay.getIntent().getStringExtra("enterPayCenterViewPara").split(",");
		assertEquals(6, fields.length);
		String channel = server.last(120033).get("cooperationid");
		assertTrue(fields[0].startsWith(channel));
		assertEquals("c" + channel, fields[1]);
		assertEquals("g10001", fields[3]);
		assertEquals("600", fields[5]);
		PayProxyActivity page = CwTestBase.open(PayProxyActivity.class);
		assertEquals("appkey=" + fields[1] + "&appmodkey=YOUR_PAY_KEY&appresppkey=g10001&waresid=YOUR_PAY_APP_ID"
				+ "&ChargePoint=YOUR_CHARGE_POINT&Quantity=1&exOrderNo=" + fields[0] + "&price=600&keyFlag=1",
				page.getIntent().getStringExtra("pay_url"));
		CwTestBase.deliverResult(pay, page);
		assertEquals(UnionCode.PAY_ERR + " " + UnionCode.getReason(UnionCode.PAY_ERR), calls.next());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPaidResultWithoutALegalSignatureCountsAsUnpaid() throws Exception {
		LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
		YyhPlatform.getInstance().setPayResultListener(results::add);
		YyhPlatform.getInstance().enterPayCenterView(act, "o1,k,mk,rk,w,600", 600);
		YyhPayActivity pay = CwTestBase.open(YyhPayActivity.class);
		PayProxyActivity page = CwTestBase.open(PayProxyActivity.class);
		shadowOf(pay).receiveResult(page.getIntent(), Activity.RESULT_OK, new Intent().putExtra("signvalue", "o1|forged"));
		assertEquals(1, (int) results.poll());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aRecreatedPayScreenOpensNoSecondPayPage() throws Exception {
		LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
		YyhPlatform.getInstance().setPayResultListener(results::add);
		YyhPlatform.getInstance().enterPayCenterView(act, "o1,k,mk,rk,w,600", 600);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		ActivityController<YyhPayActivity> pay = Robolectric.buildActivity(YyhPayActivity.class, next[0]).setup();
		PayProxyActivity page = CwTestBase.open(PayProxyActivity.class);
		pay.recreate();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(pay.get()).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(1, (int) results.poll());
	}

	@Test
	public void collectDataAndLogoutGoWithTheSession() throws Exception {
		Calls calls = new Calls();
		LoginActivity screen = loginScreen(calls);
		registered("player01", "secret01");
		login(screen, "player01", "secret01");
		assertTrue(calls.next().startsWith("onSuccess"));
		String session = SessionStore.getLogin(act).getSessionId();

		sdk.collectData(act, new CollectInfo(1, "12", "hero", "level 1"));
		waitFor(() -> server.last(120029) != null);
		Map<String, String> role = server.last(120029);
		assertEquals(session, role.get("sessionid"));
		assertEquals("hero", role.get("rolename"));
		assertEquals("12", role.get("serverid"));

		LinkedBlockingQueue<Integer> logouts = new LinkedBlockingQueue<Integer>();
		YyhPlatform.getInstance().setLogoutListener(logouts::add);
		sdk.logout(act, calls);
		waitFor(() -> !logouts.isEmpty());
		assertEquals(104, (int) logouts.poll());
		assertEquals(session, server.last(100013).get("sessionid"));
		assertFalse(SessionStore.hasAccount(act));
	}
}
